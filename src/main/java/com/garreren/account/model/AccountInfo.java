/*
 * Holds one account's login name, password, user ID, token and login time; toString renders all
 * public fields as JSON through Gson.
 */
package com.garreren.account.model;

import com.google.gson.Gson;

public class AccountInfo {
	public String Account;
	public String Password;
	public String UID;
	public String Token;
	public long LoginTimestamp;

	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
