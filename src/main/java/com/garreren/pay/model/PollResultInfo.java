/*
 * Wraps the status of one poll for IPollHandler.PollCallback.
 */
package com.garreren.pay.model;

public class PollResultInfo
{
    public EPollStatus Status;
}
