package com.garreren.base.util;

import android.util.Log;

/**
 * Installs a process-wide uncaught-exception handler that logs, prints the stack trace, then hands
 * the exception to whichever default handler was in place before, or exits with status 2 if there
 * was none. The two registration methods do the same work with separate flags and saved handlers;
 * each installs at most once, and calling both chains them, because the second saves the first
 * one's handler as its predecessor.
 */
public class GlobalExceptionHandler {
    public static String TAG = GlobalExceptionHandler.class.getSimpleName();

    /**
     * Stops a second call from wrapping this class's own handler, which would then log each
     * exception twice.
     */
    private static boolean registered = false;
    private static boolean registered2 = false;

    // 提供一个变量用于保存原来的(默认)UncaughtExceptionHandler
    private static Thread.UncaughtExceptionHandler orgExceptionHandler;

    private static Thread.UncaughtExceptionHandler orgExceptionHandler2;


    public static void RegisterGlobalExceptionHandler() {
        if (registered == false) {
            Log.i(TAG, "RegisterGlobalExceptionHandler registered");
            registered = true;

            // Read before the new handler is set; read afterwards, it would be the wrapper itself
            // and forwarding would call itself.
            orgExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

            Thread.setDefaultUncaughtExceptionHandler(
                    new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread thread, Throwable ex) {
                            Log.e(TAG, "unhandled exception caughted!");
                            ex.printStackTrace();
                            // Forwarding keeps the earlier handler's behaviour after the log.
                            if(orgExceptionHandler != null) {
                                orgExceptionHandler.uncaughtException(thread, ex);
                            } else {
                                //直接退出
                                System.exit(2);
                            }
                        }
                    });
        }
    }

    public static void RegisterGlobalExceptionHandler2() {
        if (registered2 == false) {
            Log.i(TAG, "RegisterGlobalExceptionHandler2 registered");
            registered2 = true;

            // Saved separately, so after both registrations this wrapper forwards to the first
            // one.
            orgExceptionHandler2 = Thread.getDefaultUncaughtExceptionHandler();

            Thread.setDefaultUncaughtExceptionHandler(
                    new Thread.UncaughtExceptionHandler() {

                        @Override
                        public void uncaughtException(Thread thread, Throwable ex) {
                            Log.e(TAG, "unhandled exception caughted!");
                            ex.printStackTrace();
                            if(orgExceptionHandler2 != null) {
                                orgExceptionHandler2.uncaughtException(thread, ex);
                            } else {
                                //直接退出
                                System.exit(2);
                            }
                        }
                    });
        }
    }
}
