/*
 * Holds the account details returned after a successful login; toString renders every public field
 * as JSON using a new Gson instance.
 */
package com.garreren.sdk.account.model;

import com.google.gson.Gson;

/**
 * 包装登录请求成功之后返回的账号信息。
 *
 */
public class AccountInfo {
    public boolean IsGuest;//是否为游客模式
    public String UID;//用户ID
    public String Token;//下次通过token登录
    public String Account;//账号
    public String Password;//密码
    public long LoginTimestamp;//登录时间戳

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
