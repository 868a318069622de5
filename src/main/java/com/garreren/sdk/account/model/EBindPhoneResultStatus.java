/*
 * Lists the outcomes of a phone-binding request, each paired with a fixed numeric code.
 */
package com.garreren.sdk.account.model;

public enum EBindPhoneResultStatus {
    Succeed(0),                //成功
    AccountFormatError(1),  //账号格式有误
    PasswordFormatError(3), //密码格式有误
    Cancelled(5),
    WrongVerifyCode(6),     //验证码错误
    ServerError(7),         //服务器错误
    NetworkError(8),        //网络连接有问题
    JsonError(9),           //请求返回json有问题
    AccountConflict(10),  //账号冲突
    InternalError(100);      //程序内部错误

    /**
     * Codes skip 2 and 4 and jump to 100, so read them with getValue rather than ordinal().
     */
    private final int id;

    private EBindPhoneResultStatus(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }
}
