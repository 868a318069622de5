/*
 * Password-restore outcomes with fixed int codes from getValue; InternalError returns 100 although
 * its ordinal is 7.
 */
package com.garreren.account.model;

public enum ERestorePassResultStatus {
	Succeed(0),
    AccountFormatError(1),
    PasswordFormatError(2),
    WrongVerifyCode(3), // 验证码错误
    
    ServerError(4),
    NetworkError(5),
    JsonError(6),
    
    InternalError(100); // 其他错误

	private final int id;
	ERestorePassResultStatus(int id){
        this.id = id;
    }
    public int getValue(){
        return this.id;
    }
}
