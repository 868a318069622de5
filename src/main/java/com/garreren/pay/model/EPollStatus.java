/*
 * Outcome codes of a poll, carried by PollResultInfo. getValue returns the explicit id, so Failed
 * reads 99.
 */
package com.garreren.pay.model;

public enum EPollStatus
{
    Succeed(0),
    PaymentCancelled(1),
    Failed(99);

    private final int id;
    EPollStatus(int id)
    {
        this.id = id;
    }

    public int getValue()
    {
        return id;
    }
}
