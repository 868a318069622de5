/*
 * Mutable result of one create-order attempt, filled by a pay method and handed to
 * ICreateOrderHandler callbacks.
 */
package com.garreren.pay.model;

public class CreateOrderResultInfo
{
    public ECreateOrderStatus Status;
    public String Info;
    public String WebViewContent;
    public String QRCodeURL;
}
