/*
 * Single-method callback that receives the finished login result.
 */
package com.garreren.account.model;

public interface ILoginHandler {
	public void Callback(LoginResultInfo loginResultInfo);
}
