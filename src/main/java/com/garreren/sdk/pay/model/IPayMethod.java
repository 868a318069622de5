/*
 * Contract for each payment method: build the create-order request URL from a PayInfo, parse the
 * reply, and start the flow once chosen.
 */
package com.garreren.sdk.pay.model;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface IPayMethod {
    void OnPayMethodDecided();
    String ComposeCreateOrderRequest(PayInfo payInfo) throws UnsupportedEncodingException;
    CreateOrderResultInfo ComposeCreateOrderResult(String createOrderResultStr) throws JSONException;
}
