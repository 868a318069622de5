package com.garreren.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garreren.example.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Test helpers: wait for the SDK's background requests, and open the screens the SDK starts, as
 * Android would.
 */
public final class SdkTestSupport {

    /** Runs the main looper until the condition holds (the SDK's requests answer on it). */
    public static void WaitUntil(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Starts the example game, which initializes the SDK against the stand-in server and opens the login screen. */
    public static GameActivity StartGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Launches the activity that was started last, which must be of the expected class. */
    public static <T extends Activity> T LaunchNext(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started, expected " + expected.getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Hands the finished child's result back to the activity that started it for a result. */
    public static void ReturnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with that id name, looked up as the SDK's fragments do. */
    public static View FindView(Activity activity, String idName) {
        View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        assertNotNull(idName, view);
        return view;
    }

    /** Taps a view the player can see and reach, then runs what the tap posted. */
    public static void Click(Activity activity, String idName) {
        View view = FindView(activity, idName);
        assertTrue(idName + " is shown", view.isShown());
        assertTrue(idName + " is enabled", view.isEnabled());
        assertTrue(idName + " has a click listener", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void WaitForToast(final String text) throws Exception {
        WaitUntil("the toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
