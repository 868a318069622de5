/*
 * Contract each payment method implements. OnPayMethodDecided starts that method's flow,
 * ComposeCreateOrderRequest builds the create-order request URL from a PayInfo, and
 * ComposeCreateOrderResult turns the raw reply text into a CreateOrderResultInfo.
 */
package com.garreren.pay.model;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface IPayMethod
{
    void OnPayMethodDecided();
    String ComposeCreateOrderRequest(PayInfo payInfo) throws UnsupportedEncodingException;
    CreateOrderResultInfo ComposeCreateOrderResult(String resultStr) throws JSONException;
}
