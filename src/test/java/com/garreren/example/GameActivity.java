/*
 * Chains login and pay. The pay request is made only inside the login callback, and only when the
 * status is Succeed. The public fields keep the last result of each for tests to read. onStart,
 * onResume, onRestart, onNewIntent and onActivityResult call super before notifying
 * GarrerenSDKManager. onPause, onStop and onDestroy notify the manager first and call super after.
 */
package com.garreren.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.account.model.ELoginResultStatus;
import com.garreren.sdk.account.model.ILoginHandler;
import com.garreren.sdk.account.model.LoginResultInfo;
import com.garreren.sdk.pay.model.IPayHandler;
import com.garreren.sdk.pay.model.PayInfo;
import com.garreren.sdk.pay.model.PayResultInfo;

/**
 * Example host: the game's part of using the SDK and no more. It points the SDK at this machine
 * (sandbox URLs, host list 127.0.0.1), initializes it, forwards its lifecycle, starts the login
 * screen and pays for a sample item once login succeeds.
 */
public class GameActivity extends Activity {
    /**
     * Both fields stay null until their callback runs, and LastPayResult is never set when login
     * did not succeed.
     */
    public LoginResultInfo LastLoginResult;
    public PayResultInfo LastPayResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sandbox mode and the host list must be set before Initialize, which already sends a
        // server-time request, as InitializeTest shows.
        GarrerenSDKManager.EnableSandBoxMode(true);
        GarrerenSDKManager.SDK_GARREREN_COM_HOST_LIST.clear();
        GarrerenSDKManager.SDK_GARREREN_COM_HOST_LIST.add("127.0.0.1");
        GarrerenSDKManager.Initialize(this, "10001", "example-app-key", "example", true);

        GarrerenSDKManager.StartLoginWithGUI(this, new ILoginHandler() {
            @Override
            public void Callback(LoginResultInfo result) {
                LastLoginResult = result;
                if (result.Status == ELoginResultStatus.Succeed) {
                    PayInfo payInfo = new PayInfo();
                    payInfo.setPropName("金币x100");
                    payInfo.setPropDescription("100枚金币");
                    payInfo.setPropPrice("6");
                    payInfo.setAppOrder("game-order-1");
                    // The payment is tied to the UID of the account that just logged in, taken
                    // from the login result.
                    payInfo.setUserID(result.Account.UID);
                    // GameActivity.this is passed because a plain this here would be the anonymous
                    // handler, not an Activity.
                    GarrerenSDKManager.Pay(GameActivity.this, payInfo, new IPayHandler() {
                        @Override
                        public void Callback(PayResultInfo payResult) {
                            LastPayResult = payResult;
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GarrerenSDKManager.OnContextActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarrerenSDKManager.OnContextActivityResume();
    }

    @Override
    protected void onPause() {
        GarrerenSDKManager.OnContextActivityPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        GarrerenSDKManager.OnContextActivityStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GarrerenSDKManager.OnContextActivityRestart();
    }

    @Override
    protected void onDestroy() {
        GarrerenSDKManager.OnContextActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GarrerenSDKManager.OnContextActivityNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started for a result from this activity reach the SDK only through
        // this call.
        GarrerenSDKManager.OnContextActivtiyActivityResult(requestCode, resultCode, data);
    }
}
