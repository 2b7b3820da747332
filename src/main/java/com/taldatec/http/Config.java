package com.taldatec.http;

/**
 * Messages that the http callbacks hand to HttpListener.onFailure.
 */
public class Config {
    public static final String ERROR_TIMEOUT_MSG = "网络请求超时";
    public static final String ERROR_PARSER_MSG = "数据解析异常";
    public static final String ERROR_NULL_MSG = "返回数据为空";
}
