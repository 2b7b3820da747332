package com.taldatec.http;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends params as a form POST; CallBackImpl hands the answer to the listener. Call it on a Looper
 * thread, since CallBackImpl binds its Handler there.
 */
public class HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static void post(String url, Map<String, String> params, HttpListener listener) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                body.add(param.getKey(), param.getValue());
            }
        }
        LogUtils.i("post " + url);
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new CallBackImpl(url, listener));
    }
}
