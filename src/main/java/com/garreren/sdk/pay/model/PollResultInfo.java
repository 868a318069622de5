/*
 * Holds the status of one poll, passed to IPollHandler.PollCallback.
 */
package com.garreren.sdk.pay.model;

public class PollResultInfo
{
	public EPollStatus Status;

}
