/*
 * Holds one request's outcome: transport success and raw reply text, the echoed url and params,
 * and two fields the app layer fills in after reading the reply.
 */
package com.talratra.sdk.net;

import java.util.Map;

/**
 * 一次请求的结果；url 和 params 是请求时传入的原值
 */
public class ResponseInfo {

    /** 传输是否成功（连上服务器并得到2xx回复） */
    public boolean isOk;
    /** 回复的原文 */
    public String content;
    public Map<String, String> params;
    public String url;
    /** 由应用层设置 */
    public String resultCode;
    /** 由应用层设置 */
    public boolean isRequestOk;
    /** 失败原因，不为null */
    public ResponseError error = new ResponseError();

    /**
     * Keeps the failure text in its own object, so error itself is never null while errorInfo may
     * still be null.
     */
    public static class ResponseError {
        public String errorInfo;
    }
}
