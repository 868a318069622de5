/*
 * Callback that receives the outcome of a password reset request.
 */
package com.garreren.sdk.account.model;

/**
 * 账号重设密码回调
 */
public interface IRestorePassHandler {
    public void Callback(RestorePassResultInfo result);
}
