/*
 * Callback that receives the finished request's ResponseInfo, success or failure.
 */
package com.talratra.sdk.net;

/**
 * 网络请求回调，在主线程调用
 */
public interface NetWorkListener {

    void onResponse(ResponseInfo response);
}
