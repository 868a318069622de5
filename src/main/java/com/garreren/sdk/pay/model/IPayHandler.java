/*
 * Callback that receives the final PayResultInfo of a payment attempt.
 */
package com.garreren.sdk.pay.model;

public interface IPayHandler
{
	void Callback(PayResultInfo Result);
}
