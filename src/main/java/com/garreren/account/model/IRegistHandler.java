/*
 * Single-method callback that receives the finished registration result.
 */
package com.garreren.account.model;

public interface IRegistHandler {
	public void Callback(RegistResultInfo registResultInfo);
}
