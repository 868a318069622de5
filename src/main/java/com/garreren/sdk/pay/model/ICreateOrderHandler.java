/*
 * Callback that receives the parsed result once order creation finishes.
 */
package com.garreren.sdk.pay.model;

public interface ICreateOrderHandler
{
	void Callback(CreateOrderResultInfo Result);
}
