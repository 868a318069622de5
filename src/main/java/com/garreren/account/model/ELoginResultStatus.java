/*
 * Login outcomes, each with a fixed int code that getValue returns; InternalError returns 100
 * although its ordinal is 10.
 */
package com.garreren.account.model;

public enum ELoginResultStatus {
	Succeed(0),
    AccountFormatError(1),
    AccountNotExist(2),
    PasswordFormatError(3),
    WrongPassword(4),
    Cancelled(5), // 取消
    VerifyFailed(6),
    
    ServerError(7),
    NetworkError(8),
    JsonError(9),
    
    InternalError(100); // 其他错误
    
    private final int id;
    ELoginResultStatus(int id){
        this.id = id;
    }
    public int getValue(){
        return this.id;
    }
}
