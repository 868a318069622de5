/*
 * Gates account calls behind one static switch: each method passes its arguments unchanged to the
 * GarrerenAccountManager method of the same name, or does nothing while the switch is off.
 * GarrerenSDKManager sends its initialization, login and Activity lifecycle events through here,
 * so turning accounts off needs no change at the host app's call sites.
 */
package com.garreren.sdk;

import android.content.Intent;

import com.garreren.sdk.account.GarrerenAccountManager;
import com.garreren.sdk.account.model.ILoginHandler;

//Enabled为false时不调用用户中心实现
public class GarrerenAccountManagerWrap {
    /**
     * Static switch. Every method below forwards to GarrerenAccountManager only while it is true.
     * GarrerenSDKManager.DisableAccount sets it to false, and it must run before Initialize to skip
     * all account calls.
     */
    public static boolean Enabled = true;

    /**
     * Called from GarrerenSDKManager.Initialize; while Enabled stays false the account manager is
     * never initialized and the later forwards are skipped as well.
     */
    public static void Initialize() {
        if(Enabled) {
            GarrerenAccountManager.Initialize();
        }

        return;
    }

    /**
     * With accounts off, loginHandler is never called, so a caller waiting on it receives nothing.
     */
    public static void StartLoginWithGUI(ILoginHandler loginHandler) {
        if(Enabled) {
            GarrerenAccountManager.StartLoginWithGUI(loginHandler);
        }

        return;
    }

    /**
     * Each lifecycle forward reads Enabled at call time, so changing the flag later takes effect
     * on the next event.
     */
    public static void OnContextActivityStart() {
        if(Enabled) {
            GarrerenAccountManager.OnContextActivityStart();
        }

        return;
    }

    public static void OnContextActivityResume() {
        if(Enabled) {
            GarrerenAccountManager.OnContextActivityResume();
        }

        return;
    }

    public static void OnContextActivityPause() {
        if(Enabled) {
            GarrerenAccountManager.OnContextActivityPause();
        }

        return;
    }

    public static void OnContextActivityStop() {
        if(Enabled) {
            GarrerenAccountManager.OnContextActivityStop();
        }

        return;
    }

    public static void OnContextActivityRestart() {
        if(Enabled) {
            GarrerenAccountManager.OnContextActivityRestart();
        }

        return;
    }

    public static void OnContextActivityDestroy() {
        if(Enabled) {
            GarrerenAccountManager.OnContextActivityDestroy();
        }

        return;
    }


    public static void OnContextActivityNewIntent(Intent intent) {
        if(Enabled) {
            GarrerenAccountManager.OnContextActivityNewIntent(intent);
        }

        return;
    }

    /**
     * The misspelled name matches GarrerenAccountManager's method and the caller in GarrerenSDKManager.
     */
    public static void OnContextActivtiyActivityResult(int requestCode, int resultCode, Intent data) {
        if(Enabled) {
            GarrerenAccountManager.OnContextActivtiyActivityResult(requestCode,resultCode,data);
        }

        return;
    }
}
