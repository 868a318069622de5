/*
 * Callback that receives the outcome of a login request.
 */
package com.garreren.sdk.account.model;

/**
 * 账号登录回调
 */
public interface ILoginHandler {
    public void Callback(LoginResultInfo result);
}
