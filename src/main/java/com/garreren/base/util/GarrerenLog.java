/*
 * Static logging helpers gated by the public DEBUG flag; all three write at error level, the first
 * two under LOG_TAG and the third under the caller's tag.
 */
package com.garreren.base.util;

import android.util.Log;

public class GarrerenLog {
    public static final String LOG_TAG = "GarrerenLog";

    public static boolean DEBUG = true;

    public static final void error(String str){
        if(DEBUG){
            Log.e(LOG_TAG, ""+str);
        }
    }

    public static final void log(String str) {
        if(DEBUG) {
            Log.e(LOG_TAG, str);
        }
    }

    public static final void log(String tag, String str) {

        if(DEBUG) {
            Log.e(tag,str);
        }
    }

}
