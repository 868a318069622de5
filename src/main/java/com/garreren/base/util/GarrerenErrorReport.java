/*
 * Sends an HTTP error report as a GET query. ReportHttpError puts the app id, user or device id,
 * version, failing URL, a fixed status of 0 and the info text into a map, turns it into a sorted,
 * URL-encoded query with CryptoUtil and passes the full URL to an HttpRequestAgent whose two
 * handlers ignore the outcome.
 */
package com.garreren.base.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GarrerenErrorReport {

    private static String tag = GarrerenErrorReport.class.getSimpleName();

    public static void ReportHttpError(Context context, int appID, String uIDorDeviceID,
                                       String version, String url, String info) {
        // Unlike the timestamp request in GarrerenSDKManager, this passes null for the host list
        // and EStringFormat.NotSet; both callbacks are empty, so the report's response is
        // discarded.
        HttpRequestAgent httpRequestAgent = new HttpRequestAgent(context, HttpRequestAgent.RecommandDNSList,
                null, EStringFormat.NotSet,
                new IHttpRequestHandler() {
                    @Override
                    public void Callback(HttpResponseInfo httpResponseInfo) {
                    }
                }, new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
            }
        });

        Map<String, String> urlParamMap = new HashMap<String, String>();
        urlParamMap.put("gid", String.valueOf(appID));
        urlParamMap.put("uid", uIDorDeviceID);
        urlParamMap.put("swfver", version);
        urlParamMap.put("uri", url);
        urlParamMap.put("status", "0");
        urlParamMap.put("info", info);

        try {
            // Sorting puts the keys in the order gid, info, status, swfver, uid, uri.
            String urlParamStr = CryptoUtil.UrlArgMapToSortString(urlParamMap);
            String reportURL = "https://analysis.example/ADA_LoginResult/push.php?" + urlParamStr;
            httpRequestAgent.execute(reportURL);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
