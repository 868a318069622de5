/*
 * Static entry point of the SDK. Initialize stores the app id, key, channel and orientation,
 * requests the server timestamp, then initializes the account wrapper and pay manager; login,
 * payment and ShowToolBar work on the Activity most recently recorded. Every Activity lifecycle
 * event is forwarded to both modules. The clock offset from the timestamp response is what
 * GetSvrTimeInSecond adds to local time, and failures are reported through GarrerenErrorReport.
 * Sandbox mode must be set before Initialize for the timestamp request to use the sandbox address.
 */
package com.garreren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garreren.base.util.GarrerenErrorReport;
import com.garreren.base.util.EStringFormat;
import com.garreren.base.util.HttpRequestAgent;
import com.garreren.base.util.HttpResponseInfo;
import com.garreren.base.util.IHttpRequestHandler;
import com.garreren.base.util.ServiceURL;
import com.garreren.base.util.Util;
import com.garreren.sdk.account.activity.UserCenterActivity;
import com.garreren.sdk.account.model.ILoginHandler;
import com.garreren.sdk.pay.GarrerenPayManager;
import com.garreren.sdk.pay.model.IPayHandler;
import com.garreren.sdk.pay.model.PayInfo;

import java.util.ArrayList;
import java.util.List;

public class GarrerenSDKManager {
    private static String tag = GarrerenSDKManager.class.getSimpleName();

    /////////////////////////公共配置/////////////////////////////////

    //Apowo平台统计ID号
    public static int GarrerenErrorReportAppID = 13;


    /////////////////////////公共配置/////////////////////////////////


    private static Activity curAppActivityContext = null;

    //游戏内工具条, 属于创建它的Activity
    private static View toolBarView = null;

    //当前程序所分配的AppID
    public static String AppID = null;

    //屏幕方向(横屏或竖屏的传感器方向)
    public static int ViewOrientation;

    //APWSDK服务器地址
    public static List<String> SDK_GARREREN_COM_HOST_LIST = new ArrayList<String>() {{
        // Passed to HttpRequestAgent only by the timestamp request; the error report passes null
        // instead.
        add("203.0.113.142");
        add("203.0.113.141");
    }};


    //Apowo分配的AppKey
    public static String AppKey = "";

    //渠道分配的Channel名称
    public static String DistributeChannelName = "";

    //服务器时间和本机时间偏差值(s)
    private static long serverTimeWhenSync = 0;
    /**
     * Local epoch seconds taken when the timestamp response is handled.
     */
    private static long localTimeWhenSync = 0;
    /**
     * Server minus local seconds; stays 0 until the timestamp callback runs, so GetSvrTimeInSecond
     * returns plain local time before then.
     */
    private static long deltaTimeC2S = 0;

    //是否开启沙盒模式
    private static boolean sandBoxModeEnabled = false;


    /**
     * Also flips the flag read by every ServiceURL, which decides the address Initialize requests.
     */
    public static void EnableSandBoxMode(boolean enabled) {
        sandBoxModeEnabled = enabled;
        ServiceURL.EnableSandBoxMode(enabled);
    }

    public static void DisableAccount() {
        GarrerenAccountManagerWrap.Enabled = false;
    }

    /**
     * landscape selects sensor-driven landscape or portrait for ViewOrientation;
     * appActivityContext becomes the current Activity and is captured by both callbacks.
     */
    public static void Initialize(final Activity appActivityContext, String appID, final String appKey, final String distributeChannelName, boolean landscape) {
        Log.i(tag, "Initialize called");

        curAppActivityContext = appActivityContext;

        AppID = appID;
        AppKey = appKey;
        DistributeChannelName = distributeChannelName;

        if(landscape) {
            ViewOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            ViewOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        final ServiceURL getServerTimeServiceURL = new ServiceURL("https://sdk.example/api/gettimestamp",
                "http://dev-laptop.example:7301/api/gettimestamp");

        // Captured by the error handler so the report names this address; execute below calls Get
        // again, which returns the same address unless sandbox mode changes in between.
        String url = getServerTimeServiceURL.Get();

        //开始获取服务器时间
        HttpRequestAgent task = new HttpRequestAgent(appActivityContext, HttpRequestAgent.RecommandDNSList, SDK_GARREREN_COM_HOST_LIST,
                EStringFormat.Integer, new IHttpRequestHandler() {
            // Sends the device's Android ID, the APK version name, the URL and the whole response
            // as JSON to GarrerenErrorReport under GarrerenErrorReportAppID.
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                //异常后的回调函数,上报错误信息
                String androidID = Util.GetAndroidID(appActivityContext);
                String apkVersionName = Util.GetAPKVersionName(appActivityContext);
                GarrerenErrorReport.ReportHttpError(appActivityContext, GarrerenErrorReportAppID, androidID, apkVersionName, url, httpResponseInfo.toString());
            }
        }, new IHttpRequestHandler() {
            // Derives the clock offset from the response body.
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                localTimeWhenSync = System.currentTimeMillis() / 1000;
                // An empty or non-numeric body falls back to local time, making the offset 0
                // rather than a wrong value.
                if (Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                    Log.e(tag, "获取到的服务器时间戳为空,通常是域名无法解析问题,采用本地时间");
                    serverTimeWhenSync = System.currentTimeMillis() / 1000;
                } else {
                    try {
                        serverTimeWhenSync = Long.valueOf(httpResponseInfo.Content);
                    } catch (NumberFormatException e) {
                        Log.e(tag, "server time api return not number, use local time instead!");
                        serverTimeWhenSync = System.currentTimeMillis() / 1000;
                    }
                }

                // A body of "1005" read at local second 1000 gives 5, so GetSvrTimeInSecond later
                // returns local seconds + 5.
                deltaTimeC2S = serverTimeWhenSync - localTimeWhenSync;
                Log.i("INFO", "服务器时间:" + httpResponseInfo.Content);
            }
        });
        task.execute(getServerTimeServiceURL.Get());

        // Account and pay setup do not depend on the timestamp result.
        GarrerenAccountManagerWrap.Initialize();
        GarrerenPayManager.Initialize();

        return;
    }


    //获取当前服务器时间戳
    public static long GetSvrTimeInSecond() {
        // Whole seconds; the offset rides on the current local clock, so changing the device clock
        // after sync shifts this result by the same amount.
        return (System.currentTimeMillis() / 1000) + deltaTimeC2S;
    }


    /**
     * Records the Activity first, so GetCurAppActivityContext and ShowToolBar use it from now on.
     */
    public static void StartLoginWithGUI(Activity appActivityContext, ILoginHandler loginHandler) {
        curAppActivityContext = appActivityContext;
        GarrerenAccountManagerWrap.StartLoginWithGUI(loginHandler);
        return;
    }

    public static void Pay(Activity appActivityContext, PayInfo payInfo, IPayHandler payHandler) {
        // Same as login: the Activity is recorded before payment starts.
        curAppActivityContext = appActivityContext;
        GarrerenPayManager.Pay(payInfo, payHandler);
        return;

    }
    //显示或者隐藏游戏内工具条
    public static void ShowToolBar(boolean show) {
        // Copied to a final local so the click listeners keep the Activity that built the toolbar
        // even if curAppActivityContext changes later.
        final Activity activity = curAppActivityContext;
        // 第一次显示或换了Activity时重新创建
        if (show && activity != null && (toolBarView == null || toolBarView.getContext() != activity)) {
            // Reached only when showing for the first time or when the current Activity differs
            // from the one the existing view belongs to.
            Resources res = activity.getResources();
            String pkg = activity.getPackageName();
            // Layout and ids are looked up by name with getIdentifier, so they must exist in the
            // host app's package under these names; an unknown name gives id 0.
            toolBarView = activity.getLayoutInflater().inflate(res.getIdentifier("pj_widget_float_view", "layout", pkg), null);
            final View menu = toolBarView.findViewById(res.getIdentifier("ll_menu", "id", pkg));
            toolBarView.findViewById(res.getIdentifier("pj_float_view_icon_imageView", "id", pkg)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the icon toggles the menu between visible and gone.
                    menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            toolBarView.findViewById(res.getIdentifier("tv_account", "id", pkg)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the user center from the Activity that owns the toolbar.
                    activity.startActivity(UserCenterActivity.NewIntent(activity));
                }
            });
            // Added over the Activity's existing content at wrap-content size.
            activity.addContentView(toolBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Hiding never builds the view; with nothing built yet, show false does nothing.
        if (toolBarView != null) {
            toolBarView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null until Initialize, StartLoginWithGUI or Pay has run.
     */
    public static Activity GetCurAppActivityContext() {
        return curAppActivityContext;
    }

    /**
     * Each lifecycle forward calls the account wrapper before the pay manager, so account handling
     * of an event runs first.
     */
    public static void OnContextActivityStart() {
        GarrerenAccountManagerWrap.OnContextActivityStart();
        GarrerenPayManager.OnContextActivityStart();
    }

    public static void OnContextActivityResume() {
        GarrerenAccountManagerWrap.OnContextActivityResume();
        GarrerenPayManager.OnContextActivityResume();
    }

    public static void OnContextActivityPause() {
        GarrerenAccountManagerWrap.OnContextActivityPause();
        GarrerenPayManager.OnContextActivityPause();
    }

    public static void OnContextActivityStop() {
        GarrerenAccountManagerWrap.OnContextActivityStop();
        GarrerenPayManager.OnContextActivityStop();
    }

    public static void OnContextActivityRestart() {
        GarrerenAccountManagerWrap.OnContextActivityRestart();
        GarrerenPayManager.OnContextActivityRestart();
    }

    public static void OnContextActivityDestroy() {
        GarrerenAccountManagerWrap.OnContextActivityDestroy();
        GarrerenPayManager.OnContextActivityDestroy();
    }

    public static void OnContextActivityNewIntent(Intent intent) {
        GarrerenAccountManagerWrap.OnContextActivityNewIntent(intent);
        GarrerenPayManager.OnContextActivityNewIntent(intent);
    }

    public static void OnContextActivtiyActivityResult(int requestCode, int resultCode, Intent data) {
        GarrerenAccountManagerWrap.OnContextActivtiyActivityResult(requestCode, resultCode, data);
        GarrerenPayManager.OnContextActivtiyActivityResult(requestCode, resultCode, data);
    }

}
