/*
 * The set of payment methods a PayInfo can be assigned.
 */
package com.garreren.sdk.pay.model;

public enum EPayMethod
{
    Ali_MB,
    SZF_MB_WX,
    QQ,
    Ali_TV,
    SFT_TV_WX,
    SFT_TV_Card,
    SFT_TV_Bank,
}
