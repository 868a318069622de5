/*
 * Final outcome of a payment as carried by PayResultInfo; getValue returns each constant's fixed
 * int code, 0 meaning success.
 */
package com.garreren.sdk.pay.model;

public enum EPayResultStatus
{
	Succeed(0),

	FailedToCreateYouguOrder(1),
	FailedToParseCreateOrderResult(2),
	Cancelled(3),
	PaymentMethodNotImplemented(4),
	SuspectedUserNetworkError(5),
	ServiceError(6),
	UnknownNetworkError(7),

	Failed(99),
	;

	private final int id;
	EPayResultStatus(int id) { this.id = id; }
	public int getValue() { return id; }
}
