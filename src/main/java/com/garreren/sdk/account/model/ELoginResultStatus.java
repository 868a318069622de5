/*
 * Lists the outcomes of a login request, each paired with a fixed numeric code.
 */
package com.garreren.sdk.account.model;

public enum ELoginResultStatus {
    Succeed(0),                //成功
    AccountFormatError(1),  //账号格式有误
    AccountNotExist(2),     //账号不存在
    PasswordFormatError(3), //密码格式有误
    WrongPassword(4),       //密码错误
    Cancelled(5),
    VerifyFailed(6),
    ServerError(7),         //服务器错误
    NetworkError(8),        //网络连接有问题
    JsonError(9),           //请求返回json有问题
    InternalError(100);      //程序内部错误

    /**
     * Codes run 0 to 9 then 100; NetworkError is 8 here but 6 and 5 in the registration and reset
     * enums.
     */
    private final int id;

    private ELoginResultStatus(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }
}
