/*
 * Reports whether an Activity is non-null and not finishing, and on API 18 (JELLY_BEAN_MR2) or
 * later, where isDestroyed exists, also not destroyed.
 */
package com.garreren.base.util;

import android.app.Activity;
import android.os.Build;

public class AppContextUtil {

    public static boolean IsActivityValid(Activity activity) {
        boolean isDestroyed = false;
        if (activity != null) {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                isDestroyed = activity.isDestroyed();
            }
        }

        return activity != null && isDestroyed == false && activity.isFinishing() == false;
    }
}
