/*
 * Carries the status and text returned by a verification SMS request.
 */
package com.garreren.sdk.account.model;

/**
 * 包装请求发送短信返回结果
 */
public class GetVerifySMSResultInfo {
    public EGetVerifySMSResultStatus Status;
    public String Info;
}
