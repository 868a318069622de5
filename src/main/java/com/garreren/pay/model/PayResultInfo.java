/*
 * Final status and optional detail text passed to FinishCurrentPay; the failure paths shown set
 * only Status.
 */
package com.garreren.pay.model;

public class PayResultInfo
{
    public EPayResultStatus Status;
    public String Info;
}
