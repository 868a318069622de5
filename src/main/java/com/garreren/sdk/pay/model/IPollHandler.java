/*
 * Callback that receives a PollResultInfo when a poll completes.
 */
package com.garreren.sdk.pay.model;

public interface IPollHandler
{
	void PollCallback(PollResultInfo Result);
}
