/*
 * Callback that pay methods pass to createOrder to receive the parsed CreateOrderResultInfo.
 */
package com.garreren.pay.model;

public interface ICreateOrderHandler
{
    void Callback(CreateOrderResultInfo resultInfo);
}
