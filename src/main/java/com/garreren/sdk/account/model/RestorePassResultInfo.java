/*
 * Carries a password reset response's error code, status, message and account; Account starts as
 * an empty AccountInfo, and toString emits JSON.
 */
package com.garreren.sdk.account.model;

import com.google.gson.Gson;

/**
 * 重设密码请求返回，包含账号信息
 */
public class RestorePassResultInfo {
    public int ErrorCode;     //错误码
    public ERestorePassResultStatus Status;//重设密码结果状态
    public String ErrorMsg;//错误描述
    public AccountInfo Account = new AccountInfo();// 若重设成功返回该字段，其它错误返回空数据

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
