// Stand-in for the SMS verification service's SDK: no SMS is sent; a random 4-digit code is
// "delivered" by logging it (tag "SMSSDK"), and registered handlers are told the outcome on a
// background thread, as the real service answers off the UI thread.
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    private static final String TAG = "SMSSDK";

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
    private static final SecureRandom random = new SecureRandom();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    /**
     * Makes a random 4-digit code and "sends" it to the phone by logging it. Every handler
     * registered at call time gets afterEvent on a new background thread: RESULT_COMPLETE with
     * Boolean.TRUE, or RESULT_ERROR with a Throwable when the country or phone is empty or the
     * phone is not all digits.
     */
    public static void getVerificationCode(String country, String phone) {
        final int result;
        final Object data;

        if (isEmpty(country)) {
            result = RESULT_ERROR;
            data = new Throwable("country code is empty");
        } else if (isEmpty(phone)) {
            result = RESULT_ERROR;
            data = new Throwable("phone number is empty");
        } else if (!isAllDigits(phone)) {
            result = RESULT_ERROR;
            data = new Throwable("phone number is not all digits: " + phone);
        } else {
            String code = String.format("%04d", random.nextInt(10000));
            Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
            result = RESULT_COMPLETE;
            data = Boolean.TRUE;
        }

        final Object[] snapshot = handlers.toArray();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (Object handler : snapshot) {
                    ((EventHandler) handler).afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
                }
            }
        }, "SMSSDK-callback");
        thread.start();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static boolean isAllDigits(String s) {
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
