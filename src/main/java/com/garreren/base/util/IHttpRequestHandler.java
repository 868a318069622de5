/*
 * Serves as both the error reporter and the final result handler of HttpRequestAgent.
 */
package com.garreren.base.util;

/**
 * HttpRequestAgent的回调, 在UI线程执行
 */
public interface IHttpRequestHandler {
    public void Callback(HttpResponseInfo httpResponseInfo);
}
