/*
 * Lists the outcomes of a registration request, each paired with a fixed numeric code.
 */
package com.garreren.sdk.account.model;

public enum ERegistResultStatus {
    Succeed(0),                //成功
    AccountFormatError(1),  //账号格式有误
    PasswordFromatError(2), //密码格式有误
    AccountConflict(3),     //账号冲突
    WrongVerifyCode(4),     //验证码错误
    ServerError(5),         //服务器错误
    NetworkError(6),        //网络连接有问题
    JsonError(7),           //请求返回json有问题
    InternalError(100);      //程序内部错误

    /**
     * Codes run 0 to 7 then 100, so InternalError has ordinal 8 but getValue returns 100.
     */
    private final int id;

    private ERegistResultStatus(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }
}
