/*
 * Logs Activity lifecycle events with a running count per Activity hash code, kept in a static
 * map.
 */
package com.garreren.base.util;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DebugUtil {
    private static String tag = DebugUtil.class.getSimpleName();


    private static Map<Integer, Integer> activityLifeCycleCountMap = new HashMap<Integer, Integer>();

    //Debug Activity的生命周期
    public static void DebugActivityLifeCycle(Activity activity, String event) {
        int objHash = activity.hashCode();
        int eventCnt = 1;
        // A hash not seen before starts at 1; entries are never removed, and Activities with equal
        // hash codes share one count.
        if(activityLifeCycleCountMap.containsKey(objHash)) {
            eventCnt = activityLifeCycleCountMap.get(objHash) + 1;
        }
        activityLifeCycleCountMap.put(objHash, eventCnt);

        Log.i(tag, "DebugActivityLifeCycle Activity:" + activity.getClass().getSimpleName() +
                " Hash:" + objHash + " EventCnt:" + eventCnt + " Event:" + event );
    }

}
