/*
 * Registration outcomes with fixed int codes from getValue; 0 to 7 follow declaration order, while
 * InternalError returns 100 though its ordinal is 8.
 */
package com.garreren.account.model;

public enum ERegistResultStatus {
	Succeed(0),
    AccountFormatError(1),
    PasswordFromatError(2),
    AccountConflict(3), // 用户名已存在
    WrongVerifyCode(4), // 验证码错误
    
    ServerError(5),
    NetworkError(6),
    JsonError(7),
    
    InternalError(100); // 其他错误
    
    private final int id;
    ERegistResultStatus(int id){
        this.id = id;
    }
    public int getValue(){
        return this.id;
    }
}
