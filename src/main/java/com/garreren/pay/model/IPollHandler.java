/*
 * Receives the PollResultInfo of a payment status poll.
 */
package com.garreren.pay.model;

public interface IPollHandler
{
    void PollCallback(PollResultInfo resultInfo);
}
