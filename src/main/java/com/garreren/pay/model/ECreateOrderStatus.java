/*
 * Outcome codes for creating an order. getValue returns the explicit ids, so Failed reads 99 and
 * not its position 4.
 */
package com.garreren.pay.model;

public enum ECreateOrderStatus
{
    Succeed(0),
    FailedToParseCreateOrderResponse(1),
    HttpErrorWhenCreateOrder(2),
    CreateOrderResponseEmpty(3),
    Failed(99),
    InternalError(100),
    PaySucced(101);

    private final int id;
    ECreateOrderStatus(int id)
    {
        this.id = id;
    }

    public int getValue()
    {
        return id;
    }
}
