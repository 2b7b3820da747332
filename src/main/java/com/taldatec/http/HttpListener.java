package com.taldatec.http;

import org.json.JSONObject;

/**
 * Reports a parsed JSON body on success, or an error code and description.
 */
public interface HttpListener {

    /**
     * json格式报文解析处理
     * @param body
     */
    void onSuccess(JSONObject body);

    /**
     * @param errorCode ，失败或异常错误码
     * @param errorMsg ，异常描述
     */
    void onFailure(int errorCode, String errorMsg);
}
