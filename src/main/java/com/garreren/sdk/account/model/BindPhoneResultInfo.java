package com.garreren.sdk.account.model;

import com.google.gson.Gson;

/**
 * 绑定手机号请求返回，包含账号信息
 * <p/>
 * {"ErrorCode":0,"Status":"Succeed","ErrorMsg":"","Account":{
 * "IsGuest": false,
 * "UID":"aaaa",
 * "Token":"aaaa",
 * "Account": "139XXXXXXXX",
 * "Password":"aaaa",
 * "LoginTimestamp":123456
 * }
 * }
 */
public class BindPhoneResultInfo {
    public int ErrorCode;     //错误码
    public EBindPhoneResultStatus Status;//绑定结果状态
    public String ErrorMsg;//错误描述
    /**
     * Starts as an empty AccountInfo rather than null, so reading its fields after a failure gives
     * null, false or 0.
     */
    public AccountInfo Account = new AccountInfo();// 若绑定成功返回该字段，其它错误返回空数据

    /**
     * Gson writes Status by enum name, such as "Succeed", not by getValue().
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
