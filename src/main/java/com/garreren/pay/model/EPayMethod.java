/*
 * Payment methods a PayInfo can be set to. Unlike the status enums, these constants carry no
 * explicit ids.
 */
package com.garreren.pay.model;

public  enum EPayMethod
{
    Ali_MB,
    WX_MB,
    Ali_TV,
    SFT_TV_WX,
    SFT_TV_Card,
    SFT_TV_Bank
}
