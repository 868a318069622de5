/*
 * Outcome codes for creating an order; each constant carries a fixed int, returned by getValue,
 * with success at 0.
 */
package com.garreren.sdk.pay.model;

public enum ECreateOrderStatus
{
	Succeed(0),

	FailedToParseCreateOrderResponse(1),
	FailedSuspectedUserNetworkError(2),
	CreateOrderResponseEmpty(3),
	Cancelled(4),
	FailedInvalidContext(5),
	FailedServiceError(6),
	FailedUnknownNetworkError(7),

	Failed(99),
	InternalError(100),
	PaySucced(101),
	;

	private final int id;
	ECreateOrderStatus(int id) { this.id = id; }
	public int getValue() { return id; }
}
