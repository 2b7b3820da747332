/*
 * Adapts an OkHttp callback to HttpListener for replies that wrap a JSON object inside a <value>
 * element. A 2xx body is read on the callback thread, then cut out and parsed in a task posted to
 * the constructor's Handler. Non-2xx replies and connection failures call the listener directly
 * with a fixed code.
 */
package com.taldatec.http;

import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBackImplVer1 implements Callback {

    private HttpListener mHttpListener;
    private Handler mHandler;

    public CallBackImplVer1(Object tag, HttpListener listener) {
        mHttpListener = listener;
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
            final String result = response.body().string();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if(TextUtils.isEmpty(result.trim())) { //判断输出的json格式数据是否为空
                        mHttpListener.onFailure(-1003, Config.ERROR_NULL_MSG); //json为空，错误码-1003
                    }else {
                        LogUtils.i("原始报文: " + result);
                        String pattern = "<value>";
                        String pattern2 = "</value>";
                        int start = result.indexOf(pattern);
                        int end = result.indexOf(pattern2);
                        // Uses the first "<value>" and the first "</value>". A missing opening tag
                        // gives -1, and a missing closing tag (-1) or one before the opening tag
                        // makes end smaller than start. For example "</value><value>{}</value>"
                        // gives start 8 and end 0, so it fails even though a later pair exists.
                        if (start < 0 || end < start) {
                            mHttpListener.onFailure(-1004, Config.ERROR_PARSER_MSG);
                            return;
                        }
                        // The substring still begins with "<value>", which the replace strips; for
                        // "<r><value>{"a":1}</value></r>" it leaves {"a":1}. The replace also
                        // removes any further "<value>" inside the span.
                        String subResult = result.substring(start, end);
                        subResult = subResult.replace(pattern,"");
                        LogUtils.i("处理后报文: " + subResult);
                        try {
                            JSONObject xmlToJson = new JSONObject(subResult);
                            mHttpListener.onSuccess(xmlToJson);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHttpListener.onFailure(-1004, Config.ERROR_PARSER_MSG);
                        }
                    }
                }
            });

        }else{
            String errorMSG = response.body().string();
            LogUtils.i("请求失败，报文："+errorMSG);
            // The error body is only logged; every non-2xx status maps to -1004.
            mHttpListener.onFailure(-1004, Config.ERROR_PARSER_MSG);

        }

    }
}
