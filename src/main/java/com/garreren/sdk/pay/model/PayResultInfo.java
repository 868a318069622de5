package com.garreren.sdk.pay.model;

public class PayResultInfo {

    public EPayResultStatus Status;

    //other info, such as error, etc
    public String Info;

}
