/*
 * Keeps one app-wide loading dialog in static fields: IncreaseTransferring shows it only while no
 * transfer is flagged, and DecreaseTransferring clears the flag and dismisses it.
 */
package com.garreren.sdk.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class LoadingManager {
    private static String tag = LoadingManager.class.getSimpleName();

    private static boolean isTransferring = false;

    private static ProgressDialog progressDialog = null;

    public static void IncreaseTransferring(Context context) {
        // Calls are not counted: two IncreaseTransferring calls followed by one
        // DecreaseTransferring leave no dialog showing.
        if (!isTransferring) {
            progressDialog = ProgressDialog.show(context, "", "请稍等...", true);
            isTransferring = true;
        }
    }

    public static void DecreaseTransferring() {
        isTransferring = false;

        if (progressDialog != null && progressDialog.isShowing()) {
            // 等待框所在的Activity可能已关闭, 此时dismiss会抛异常
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.w(tag, "dismiss loading dialog failed: " + e);
            }
        }
        progressDialog = null;
    }

}
