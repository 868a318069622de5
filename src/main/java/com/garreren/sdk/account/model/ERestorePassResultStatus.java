/*
 * Lists the outcomes of a password reset request, each paired with a fixed numeric code.
 */
package com.garreren.sdk.account.model;

public enum ERestorePassResultStatus {
    Succeed(0),             //成功
    AccountFormatError(1),  //账号格式有误
    PasswordFormatError(2), //密码格式有误
    WrongVerifyCode(3),     //验证码错误
    ServerError(4),         //服务器错误
    NetworkError(5),        //网络连接有问题
    JsonError(6),           //请求返回json有问题
    InternalError(100);     //程序内部错误

    /**
     * Codes run 0 to 6 then 100; InternalError has ordinal 7 but getValue returns 100.
     */
    private final int id;

    private ERestorePassResultStatus(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }
}
