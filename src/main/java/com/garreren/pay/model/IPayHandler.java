/*
 * Receives the final PayResultInfo of a payment when it ends.
 */
package com.garreren.pay.model;

public interface IPayHandler
{
    void Callback(PayResultInfo resultInfo);
}
