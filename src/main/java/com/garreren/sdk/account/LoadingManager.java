package com.garreren.sdk.account;

import android.content.Context;

/**
 * Every caller shares this one static flag for the whole process, whatever Context is passed in.
 */
public class LoadingManager {
    private static boolean isTransferring = false;

    public static void IncreaseTransferring(Context context) {
        if (!isTransferring) {

        }
    }

    public static void DecreaseTransferring() {

    }

}
