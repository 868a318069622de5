/*
 * Final outcome codes of a whole payment, delivered in PayResultInfo. getValue returns the
 * explicit id, so Failed reads 99 and not its ordinal 5.
 */
package com.garreren.pay.model;

public enum  EPayResultStatus
{
    Succeed(0),
    FailedToCreateYouguOrder(1),
    FailedToParseCreateOrderResult(2),
    Cancelled(3),
    PaymentMethodNotImplemented(4),
    Failed(99);

    private final int id;
    EPayResultStatus(int id)
    {
        this.id = id;
    }

    public int getValue()
    {
        return id;
    }
}
