/*
 * Counts down 60 seconds on a disabled button: StartTimer records the start time, disables the
 * button and posts the Runnable, which reposts itself every 500 ms with the remaining seconds as
 * text until more than 60 000 ms have passed, then re-enables the button and shows the time-up
 * text.
 */
package com.garreren.base.control;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

//带有计时功能的ButtonView
public class TimedButton  extends Button {
    private static String tag = TimedButton.class.getSimpleName();

    public TimedButton(Context context) {
        super(context);
    }

    public TimedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String timeUpText = "";

    private long startTime = 0;
    private Handler timerHandler = new Handler();
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            long millis = System.currentTimeMillis() - startTime;
            long seconds = millis / 1000;
            long smsWaitMillis = 60 * 1000;
            // After 12 500 ms, 12 whole elapsed seconds give 60 - 12 = 48, shown as 48秒.
            seconds = smsWaitMillis/1000 - seconds;

            setText(String.format("%d秒", seconds));

            // Reposting comes before the end check, so removeCallbacks below is what cancels this
            // repost.
            timerHandler.postDelayed(this, 500);
            Log.i(tag, "t: " + millis);
            if(millis > smsWaitMillis) {
                timerHandler.removeCallbacks(timerRunnable);
                setEnabled(true);
                setText(timeUpText);
            }

        }
    };

    public void StartTimer() {
        startTime = System.currentTimeMillis();
        timerHandler.postDelayed(timerRunnable, 0);
        setEnabled(false);
    }

    public void SetTimeUpText(String text) {
        timeUpText = text;
    }
}
