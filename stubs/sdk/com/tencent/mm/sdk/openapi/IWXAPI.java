// Stand-in for the WeChat app's pay API: the handle the SDK registers its app id with and sends
// pay requests through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    /** Returns true if the WeChat app accepted the app id. */
    boolean registerApp(String appId);

    /** Returns true if the request was handed to the WeChat app. */
    boolean sendReq(PayReq req);
}
