/*
 * Result record given to IHttpRequestHandler callbacks, holding the error kind, HTTP status,
 * internal error code and message, and body. Strings start empty, not null; toString serializes
 * the public fields to JSON with Gson.
 */
package com.garreren.base.util;

import com.google.gson.Gson;

public class HttpResponseInfo {
    public HttpResponseInfo() {
        InternalErrorMsg = "";
        Content = "";
    }

    //错误类型(网络错误, HTTP错误, 内部错误)
    public EHttpResponseStatus Status;

    //HTTP错误状态码
    public int HttpStatusCode;

    //内部错误码
    public int InternalErrorCode;

    //内部错误提示信息
    public String InternalErrorMsg;

    //HTTP返回内容
    public String Content;

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
