/*
 * Adapts an OkHttp callback to HttpListener, turning each outcome into one onSuccess or onFailure
 * call. A 2xx body is read on the callback thread and then handled in a task posted to the Handler
 * made in the constructor. There it becomes a synthetic {"result":1}, a -999 failure for any other
 * bare number, a parsed JSON object, or an error code. Connection failures and non-2xx replies
 * call the listener straight from the callback thread without posting.
 */
package com.taldatec.http;

import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBackImpl implements Callback {

    private HttpListener mHttpListener;
    private Handler mHandler;

    public CallBackImpl(Object tag,HttpListener listener) {
        mHttpListener = listener;
        // The no-argument Handler binds to the Looper of the constructing thread, so the object
        // must be built on a thread that has one, such as the main thread; posted results run
        // there.
        mHandler = new Handler();
    }

    /**
     * 回调接口说明
     * @param call
     * @param e 连接异常
     */
    @Override
    public void onFailure(Call call, final IOException e) {
        if(e instanceof SocketTimeoutException) {
            mHttpListener.onFailure(-1002,Config.ERROR_TIMEOUT_MSG);
        } else {
            // A refused connection, an unknown host, a failed TLS handshake or any other IOException.
            mHttpListener.onFailure(-1004, Config.ERROR_PARSER_MSG);
        }

    }

    /**
     * 解析报文
     * @param response
     * @throws IOException
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if(response.isSuccessful()){
            // The whole body is read here, off the Handler thread, and only the finished string is
            // captured by the task.
            final String result = response.body().string();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(TextUtils.isEmpty(result.trim())) { //判断输出的json格式数据是否为空
                        mHttpListener.onFailure(-1003, Config.ERROR_NULL_MSG); //json为空，错误码-1003
                    }else {
                        LogUtils.i("原始报文: " + result);
                        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
                        // The regex runs on the trimmed body. "1" or "1\n" yields {"result":1}, and
                        // "0" or "-2.5" yields -999.
                        if(pattern.matcher(result.trim()).matches()){
                            //处理支付类接口解析出错
                            if(TextUtils.equals("1",result.trim())){
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("result",1);
                                    mHttpListener.onSuccess(data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                mHttpListener.onFailure(-999, "支付认证失败");
                            }
                            return;
                        }
                        try {
                            // Only a top-level object parses; a body such as "[1]" or plain text
                            // throws and ends as -1004.
                            JSONObject json = new JSONObject(result.trim());
                            mHttpListener.onSuccess(json);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.i("解析异常");
                            mHttpListener.onFailure(-1004, Config.ERROR_PARSER_MSG);
                            return;
                        }

                    }
                }
            });

        }else{
            String result = response.body().string();
            LogUtils.i("原始报文: "+result);

            try {
                // Error bodies are expected to carry "status" and "error"; for
                // {"status":401,"error":"denied"} the listener gets 401 and "denied", while a
                // missing key or a non-JSON body falls to -1004.
                JSONObject json = new JSONObject(result.trim());
                LogUtils.i("错误码:" + json.getInt("status") + "，失败原因：" + json.getString("error"));
                mHttpListener.onFailure(json.getInt("status"), json.getString("error"));

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.i("解析异常");
                mHttpListener.onFailure(-1004, Config.ERROR_PARSER_MSG);
                return;
            }

        }

    }
}
