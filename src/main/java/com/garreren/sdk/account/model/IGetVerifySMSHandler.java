/*
 * Callback that receives the outcome of a verification SMS request.
 */
package com.garreren.sdk.account.model;

/**
 * 请求验证码回调
 */
public interface IGetVerifySMSHandler {
    public void Callback(GetVerifySMSResultInfo result);
}
