/*
 * Adapts an OkHttp callback to HttpListener for replies whose JSON object carries its outcome in
 * the name of its first key. A 2xx body is read on the callback thread. A task posted to the
 * constructor's Handler then reshapes it into {"result": key, "data": value} and passes it to
 * onSuccess. Non-2xx replies and connection failures call the listener directly.
 */
package com.taldatec.http;

import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBackImplVer2 implements Callback {

    private HttpListener mHttpListener;
    private Handler mHandler;

    public CallBackImplVer2(Object tag, HttpListener listener) {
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
                        try {
                            // Unlike the other callbacks, the body is parsed untrimmed; a body
                            // that is not a JSON object lands in the outer catch and is reported
                            // as -1003.
                            JSONObject bodyjson = new JSONObject(result);
                            Map<String,String> dataMap = new HashMap<String, String>(2);
                            Iterator<String> keys = bodyjson.keys();
                            // 只取第一个键：键名作为 result，其值作为 data
                            if(keys.hasNext()){
                                try{
                                    // Any further keys are dropped; {"OK":"done"} becomes
                                    // {"result":"OK","data":"done"}, and getString turns a numeric
                                    // value such as 5 into "5".
                                    String key = keys.next();
                                    String keyName = key.trim();
                                    String value = bodyjson.has(key)?
                                            bodyjson.getString(key):"";
                                    dataMap.put("result", keyName);
                                    dataMap.put("data",value);
                                }catch(JSONException e){
                                    e.printStackTrace();
                                }
                            }
                            // For "{}" the map stays empty, both get calls return null, and
                            // putting null removes the key, so onSuccess receives an empty object
                            // rather than a failure.
                            JSONObject json = new JSONObject();
                            json.put("result", dataMap.get("result"));
                            json.put("data", dataMap.get("data"));
                            mHttpListener.onSuccess(json);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHttpListener.onFailure(-1003, Config.ERROR_NULL_MSG); //json为空，错误码-1003
                        }
                    }
                }
            });

        }else{
            String errorMSG = response.body().string();
            LogUtils.i("原始报文: " + errorMSG);
            // Every non-2xx status maps to code -1 whatever the body says.
            mHttpListener.onFailure(-1, "请求失败");

        }

    }
}
