/*
 * Implements IPayMethod with no behaviour. OnPayMethodDecided does nothing, and both compose
 * methods return null.
 */
package com.garreren.pay.model.impl;

import com.garreren.pay.model.CreateOrderResultInfo;
import com.garreren.pay.model.IPayMethod;
import com.garreren.pay.model.PayInfo;

import java.io.UnsupportedEncodingException;

public class PayMethodSFT_TV_Bank  implements IPayMethod
{
    @Override
    public void OnPayMethodDecided() {

    }

    @Override
    public String ComposeCreateOrderRequest(PayInfo payInfo ) throws UnsupportedEncodingException
    {
        // Callers receive null here rather than a request URL.
        return null;
    }

    @Override
    public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr)
    {
        // Callers receive null here rather than a CreateOrderResultInfo.
        return null;
    }
}
