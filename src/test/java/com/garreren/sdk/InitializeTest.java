package com.garreren.sdk;

import static com.garreren.sdk.SdkTestSupport.WaitUntil;

import android.app.Activity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {
    /**
     * One hour, far larger than the one-second tolerance in offsetIs, so the two outcomes cannot
     * be confused.
     */
    private static final long SkewSeconds = 3600;

    @Test
    public void serverTimeFollowsTheServerClockAndFallsBackToLocalTime() throws Exception {
        // A clock one hour ahead of this machine, where the sandbox URL's host list points.
        HttpServer clock = HttpServer.create(new InetSocketAddress("127.0.0.1", 7301), 0);
        clock.createContext("/api/gettimestamp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A plain decimal count of seconds, e.g. a local time of 1000 gives the body 4600.
                byte[] body = String.valueOf(System.currentTimeMillis() / 1000 + SkewSeconds).getBytes("UTF-8");
                // The length is sent up front, so the client reads exactly body.length bytes and
                // the exchange then closes.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        clock.start();
        // A plain Activity is enough as the host here, since only Initialize and the time offset
        // are exercised.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GarrerenSDKManager.EnableSandBoxMode(true);
        GarrerenSDKManager.SDK_GARREREN_COM_HOST_LIST.clear();
        GarrerenSDKManager.SDK_GARREREN_COM_HOST_LIST.add("127.0.0.1");
        try {
            GarrerenSDKManager.Initialize(game, "10001", "key", "test", true);
            WaitUntil("the server's clock", offsetIs(SkewSeconds));
        } finally {
            // stop(0) returns without waiting, and the finally block frees the port even when the
            // first wait times out.
            clock.stop(0);
        }

        // No server: the offset goes back to the local time.
        GarrerenSDKManager.Initialize(game, "10001", "key", "test", true);
        // With the port closed the time request fails, so the offset must fall back to the local
        // clock.
        WaitUntil("the local clock", offsetIs(0));
    }

    private static Callable<Boolean> offsetIs(final long seconds) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Example: server time 4600 against local time 1000 gives offset 3600, which is
                // within 1 of the 3600 expected.
                long offset = GarrerenSDKManager.GetSvrTimeInSecond() - System.currentTimeMillis() / 1000;
                return Math.abs(offset - seconds) <= 1;
            }
        };
    }
}
