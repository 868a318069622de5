package com.garreren.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.SdkTestSupport;
import com.garreren.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command, not a test (its name keeps it out of `mvn test`): starts the
 * stand-in server and the example game under Robolectric, and prints what the SDK did.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityRun {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.Start();
        try {
            SdkTestSupport.StartGame();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            System.out.println("SDK opened: " + started.getComponent().getClassName());

            // Give the server-time request a moment to answer.
            for (int i = 0; i < 50 && ShadowLog.getLogsForTag("HttpRequestAgent").isEmpty(); ++i) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpRequestAgent")) {
                System.out.println("SDK request: " + item.msg);
            }
            System.out.println("Server time offset (s): "
                    + (GarrerenSDKManager.GetSvrTimeInSecond() - System.currentTimeMillis() / 1000));
        } finally {
            server.Stop();
        }
    }
}
