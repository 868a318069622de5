/*
 * Password-restore result with status, error code (0 by default), message and account details;
 * Account starts as an empty AccountInfo, not null.
 */
package com.garreren.account.model;

import com.google.gson.Gson;

/***
 * 找回密码结果
 *
 */
public class RestorePassResultInfo {
	public ERestorePassResultStatus Status;
	public AccountInfo Account = new AccountInfo();
	public int ErrorCode = 0;
	public String ErrorMsg;

	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
