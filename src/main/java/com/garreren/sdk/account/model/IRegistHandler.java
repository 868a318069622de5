/*
 * Callback that receives the outcome of a registration request.
 */
package com.garreren.sdk.account.model;

/**
 * 帐号注册回调
 */
public interface IRegistHandler {
    public void Callback(RegistResultInfo result);
}
