/*
 * Result of one create-order request, filled by a pay method's reply parser.
 */
package com.garreren.sdk.pay.model;

public class CreateOrderResultInfo {
    public ECreateOrderStatus Status;
    public String Info;

    public String QRCodeURL;
    public String PayPageURL;
    public String WebViewContent;

}
