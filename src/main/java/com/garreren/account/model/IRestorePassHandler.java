/*
 * Single-method callback that receives the finished password-restore result.
 */
package com.garreren.account.model;

public interface IRestorePassHandler {
	public void Callback(RestorePassResultInfo restorePassResultInfo);
}
