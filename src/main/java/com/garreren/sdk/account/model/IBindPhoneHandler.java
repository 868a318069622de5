/*
 * Callback that receives the outcome of a phone-binding request.
 */
package com.garreren.sdk.account.model;

/**
 * 手机绑定请求回调
 */
public interface IBindPhoneHandler {
    public void Callback(BindPhoneResultInfo result);
}
