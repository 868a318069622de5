/*
 * Drives the account screens the way a player would, against a StubServer started fresh for each
 * test and stopped afterwards. Each test starts the example GameActivity, which opens
 * LoginActivity. It then builds the next started screen with LaunchNext, fills fields with type,
 * clicks through SdkTestSupport helpers and reads the outcome from the game's LastLoginResult via
 * awaitLogin. Account state the SDK keeps across StartGame calls, such as the remembered account
 * and the visitor account, carries from one step of a test to the next, so the order of steps
 * within a test matters. Several tests destroy a screen right after its request is sent, to show
 * the reply still reaches the game.
 */
package com.garreren.sdk.account;

import static com.garreren.sdk.SdkTestSupport.Click;
import static com.garreren.sdk.SdkTestSupport.FindView;
import static com.garreren.sdk.SdkTestSupport.LaunchNext;
import static com.garreren.sdk.SdkTestSupport.ReturnResult;
import static com.garreren.sdk.SdkTestSupport.StartGame;
import static com.garreren.sdk.SdkTestSupport.WaitForToast;
import static com.garreren.sdk.SdkTestSupport.WaitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garreren.example.GameActivity;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.account.activity.BindNoticeActivity;
import com.garreren.sdk.account.activity.BindPhoneActivity;
import com.garreren.sdk.account.activity.LoginActivity;
import com.garreren.sdk.account.activity.RegistActivity;
import com.garreren.sdk.account.activity.RestorePassActivity;
import com.garreren.sdk.account.activity.UserCenterActivity;
import com.garreren.sdk.account.model.EGetVerifySMSResultStatus;
import com.garreren.sdk.account.model.ELoginResultStatus;
import com.garreren.sdk.account.model.LoginResultInfo;
import com.garreren.sdk.pay.activity.PayMethodPickActivity;
import com.garreren.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Sign-in as a player goes through it: the screens StartLoginWithGUI opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Eleven digits; the ten-digit number typed in later tests is this one minus its last digit
     * and fails the local format check.
     */
    private static final String PHONE = "13800138000";
    /**
     * Shares PASSWORD with PHONE, so once the login screen remembers PHONE's password only the
     * username has to change to sign in as this account.
     */
    private static final String OTHER_PHONE = "13900139000";
    /**
     * Seven characters; the five-character password typed in the format test is refused locally
     * with a toast.
     */
    private static final String PASSWORD = "secret1";
    private static final String NEW_PASSWORD = "secret2";

    /**
     * Started fresh before each test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.Start();
    }

    @After
    public void tearDown() {
        // Null when the test already stopped the server itself to cause a network failure, so it
        // is not stopped twice.
        if (server != null) {
            server.Stop();
        }
    }

    @Test
    public void phoneLoginSucceedsIsRememberedAndCloseCancels() throws Exception {
        // Created by a direct HTTP request, so the login below exercises only the login screen.
        registerAccount(PHONE, PASSWORD);
        // loginByPhone returns the game, whose LastLoginResult the SDK's callback filled in.
        LoginResultInfo result = loginByPhone(PHONE, PASSWORD).LastLoginResult;
        assertSame(ELoginResultStatus.Succeed, result.Status);
        assertEquals(PHONE, result.Account.Account);
        assertFalse(result.Account.IsGuest);
        // The SDK's current account now matches the one just logged in.
        assertEquals(PHONE, GarrerenAccountManager.GetCurAccountInfo().Account);
        // After the successful login, the next activity recorded as started is the pay method pick
        // screen, not another login screen.
        assertEquals(PayMethodPickActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        // A second game start reopens the login screen with the remembered account's username and
        // password already filled in.
        GameActivity game = StartGame();
        LoginActivity login = LaunchNext(LoginActivity.class);
        assertEquals(PHONE, text(login, "etUsername"));
        assertEquals(PASSWORD, text(login, "etPassword"));
        // Closing without logging in reports Cancelled to the game and finishes the screen.
        Click(login, "btnClose");
        assertSame(ELoginResultStatus.Cancelled, game.LastLoginResult.Status);
        assertTrue(login.isFinishing());

        // The screen is destroyed (say, recreated on a configuration change) while the login is
        // on its way: the late reply still logs in.
        registerAccount(OTHER_PHONE, PASSWORD);
        game = StartGame();
        login = LaunchNext(LoginActivity.class);
        // Only the username changes; the password field still holds PASSWORD from the remembered
        // account, which OTHER_PHONE also uses.
        type(login, "etUsername", OTHER_PHONE);
        // performClick sends the request and destroy follows straight after, so the reply can only
        // arrive at a destroyed screen.
        FindView(login, "garreren_account_btnLogin").performClick();
        destroy(login);
        assertEquals(OTHER_PHONE, awaitLogin(game).Account.Account);
    }

    @Test
    public void registerWithAnSmsCodeLogsInAndClosesTheLoginScreen() throws Exception {
        GameActivity game = StartGame();
        LoginActivity login = LaunchNext(LoginActivity.class);
        // The register button on the login screen starts RegistActivity.
        Click(login, "btnRegist");
        RegistActivity regist = LaunchNext(RegistActivity.class);
        type(regist, "etUsername", PHONE);
        // A valid phone makes the button request a code and start a countdown that disables it.
        Click(regist, "btnGetVerifyCode");
        final TextView getCode = (TextView) FindView(regist, "btnGetVerifyCode");
        WaitUntil("the countdown", () -> !getCode.isEnabled());
        // Idling the main looper lets the countdown update the button label before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // While the countdown runs, the label is one or more digits followed by the unit
        // character.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+秒"));

        // The real code is read back from the SMSSDK log rather than assumed.
        type(regist, "etVerifyCode", smsCodeSentTo(PHONE));
        type(regist, "etPassword", PASSWORD);
        Click(regist, "btnRegist");
        LoginResultInfo result = awaitLogin(game);
        assertSame(ELoginResultStatus.Succeed, result.Status);
        assertEquals(PHONE, result.Account.Account);
        // Registration finishes RegistActivity but leaves the login screen open until ReturnResult
        // hands it the register screen's result, which then closes it too.
        assertTrue(regist.isFinishing());
        assertFalse(login.isFinishing());
        ReturnResult(login, regist);
        assertTrue(login.isFinishing());

        // The same phone again: refused, and the register screen stays open.
        game = StartGame();
        // PHONE is already registered now, so registering it again must be refused by the server.
        login = LaunchNext(LoginActivity.class);
        Click(login, "btnRegist");
        regist = LaunchNext(RegistActivity.class);
        type(regist, "etUsername", PHONE);
        type(regist, "etVerifyCode", "1234");
        type(regist, "etPassword", PASSWORD);
        Click(regist, "btnRegist");
        // The refusal shows only as a toast: nothing is reported to the game and the form stays
        // open for another try.
        WaitForToast("用户名已存在");
        assertNull(game.LastLoginResult);
        assertFalse(regist.isFinishing());

        // Destroyed while the registration is on its way: the late reply still logs in.
        type(regist, "etUsername", OTHER_PHONE);
        // Code and password are still filled from the refused attempt, so only the new username is
        // needed.
        FindView(regist, "btnRegist").performClick();
        destroy(regist);
        assertEquals(OTHER_PHONE, awaitLogin(game).Account.Account);
    }

    @Test
    public void restorePasswordLogsInAndReplacesTheOldPassword() throws Exception {
        registerAccount(PHONE, PASSWORD);
        GameActivity game = StartGame();
        LoginActivity login = LaunchNext(LoginActivity.class);
        // openRestorePass fills in PHONE, the code 1234 and NEW_PASSWORD.
        RestorePassActivity restore = openRestorePass(login, NEW_PASSWORD);
        Click(restore, "btnRestorePass");
        // A successful reset logs in straight away, as a login would.
        LoginResultInfo result = awaitLogin(game);
        assertSame(ELoginResultStatus.Succeed, result.Status);
        assertEquals(PHONE, result.Account.Account);
        ReturnResult(login, restore);
        assertTrue(login.isFinishing());

        game = StartGame();
        login = LaunchNext(LoginActivity.class);
        // The username is prefilled with the remembered PHONE, so only the password is typed; the
        // old password is now refused with a toast and the game gets no result.
        type(login, "etPassword", PASSWORD);
        Click(login, "garreren_account_btnLogin");
        WaitForToast("密码错误");
        assertNull(game.LastLoginResult);
        type(login, "etPassword", NEW_PASSWORD);
        Click(login, "garreren_account_btnLogin");
        assertSame(ELoginResultStatus.Succeed, awaitLogin(game).Status);

        // Destroyed while the reset is on its way: the late reply still logs in.
        game = StartGame();
        // Resets back to PASSWORD, this time with the screen destroyed mid-request.
        restore = openRestorePass(LaunchNext(LoginActivity.class), PASSWORD);
        FindView(restore, "btnRestorePass").performClick();
        destroy(restore);
        assertSame(ELoginResultStatus.Succeed, awaitLogin(game).Status);
        // The second element of the saved account is compared with the password, so the late reply
        // also updated what is stored.
        assertEquals(PASSWORD, GarrerenAccountManager.LoadSavedAccount()[1]);
    }

    @Test
    public void visitorLoginLogsInAGuestAfterFourSecondsWithoutATap() throws Exception {
        GameActivity game = StartGame();
        // openBindNotice taps the visitor button on the login screen, which finishes it and starts
        // BindNoticeActivity.
        BindNoticeActivity notice = openBindNotice();
        // At 3900 ms, 100 ms short of four seconds, the notice is still open and no visitor
        // account exists yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertFalse(notice.isFinishing());
        assertFalse(GarrerenAccountManager.HasVisitorAccount());

        // The extra 100 ms brings the total to 4000 ms, when the auto login fires without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(notice.isFinishing());
        LoginResultInfo result = awaitLogin(game);
        assertSame(ELoginResultStatus.Succeed, result.Status);
        assertTrue(result.Account.IsGuest);
        assertTrue(GarrerenAccountManager.HasVisitorAccount());
        // The stored visitor account is the very account the game received.
        assertEquals(result.Account.Account, GarrerenAccountManager.LoadVisitorAccount());
    }

    @Test
    public void visitorBindsAPhoneFromTheBindNotice() throws Exception {
        // Makes a guest first, so the bind below turns that guest into a phone account.
        loginAsVisitor();
        GameActivity game = StartGame();
        BindNoticeActivity notice = openBindNotice();
        // Tapping bind on the notice opens BindPhoneActivity, filled in for PHONE.
        BindPhoneActivity bind = openBindPhone(notice, PHONE);
        Click(bind, "btnBindPhone");
        LoginResultInfo result = awaitLogin(game);
        assertSame(ELoginResultStatus.Succeed, result.Status);
        assertFalse(result.Account.IsGuest);
        assertEquals(PHONE, result.Account.Account);
        assertFalse("the guest became the phone's account", GarrerenAccountManager.HasVisitorAccount());
        assertTrue(bind.isFinishing());

        // The tap stopped the notice's auto login (it would disable the button), and the bind's
        // result closes the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds is past the four-second mark, so an enabled button here shows the auto
        // login never ran.
        assertTrue(FindView(notice, "btnBindPhone").isEnabled());
        ReturnResult(notice, bind);
        assertTrue(notice.isFinishing());

        // Destroyed while the bind is on its way: the late reply still logs in.
        loginAsVisitor();
        // A fresh guest is needed because the bind above used up the first one.
        game = StartGame();
        bind = openBindPhone(openBindNotice(), OTHER_PHONE);
        FindView(bind, "btnBindPhone").performClick();
        destroy(bind);
        assertEquals(OTHER_PHONE, awaitLogin(game).Account.Account);
    }

    @Test
    public void userCentreOffersBindingToGuestsOnly() throws Exception {
        // A guest's centre shows the unbound text, and its bind button opens BindPhoneActivity.
        UserCenterActivity centre = openUserCentre(loginAsVisitor());
        assertEquals("尚未绑定", text(centre, "tvPhone"));
        Click(centre, "btnBindPhone");
        LaunchNext(BindPhoneActivity.class);

        registerAccount(PHONE, PASSWORD);
        // For a phone account the centre shows the number and hides the bind button entirely.
        centre = openUserCentre(loginByPhone(PHONE, PASSWORD));
        assertEquals(PHONE, text(centre, "tvPhone"));
        assertEquals(View.GONE, FindView(centre, "btnBindPhone").getVisibility());
    }

    @Test
    public void toolBarMenuOpensTheUserCentreAndHides() {
        GameActivity game = StartGame();
        // Showing the tool bar puts a floating icon in the game's view tree; its menu stays hidden
        // until the icon is clicked.
        GarrerenSDKManager.ShowToolBar(true);
        View icon = FindView(game, "pj_float_view_icon_imageView");
        View menu = FindView(game, "ll_menu");
        assertTrue(icon.isShown());
        assertFalse(menu.isShown());
        Click(game, "pj_float_view_icon_imageView");
        assertTrue(menu.isShown());
        // The account entry in the menu opens the user centre.
        Click(game, "tv_account");
        LaunchNext(UserCenterActivity.class);

        // Hiding the tool bar leaves the icon no longer shown.
        GarrerenSDKManager.ShowToolBar(false);
        assertFalse(icon.isShown());
    }

    @Test
    public void verifyCodeRequestChecksThePhoneLocally() throws Exception {
        StartGame();
        LoginActivity login = LaunchNext(LoginActivity.class);
        final List<EGetVerifySMSResultStatus> statuses = new ArrayList<>();
        // Called directly with an empty and a ten-digit number; each call is rejected before any
        // request, and one status per call is expected, in call order.
        GarrerenAccountManager.GetVerifySMS(login, "", r -> statuses.add(r.Status));
        GarrerenAccountManager.GetVerifySMS(login, "1380013800", r -> statuses.add(r.Status));
        // Idling runs any callback posted to the main looper before the list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(EGetVerifySMSResultStatus.PhoneNumEmpty,
                EGetVerifySMSResultStatus.PhoneNumFormatError), statuses);

        Click(login, "btnRegist");
        RegistActivity regist = LaunchNext(RegistActivity.class);
        assertCodeButtonRefusesBadPhones(regist);
        // Back from RegistActivity returns a result that leaves the login screen open, unlike a
        // finished registration.
        Click(regist, "btnBack");
        ReturnResult(login, regist);
        assertFalse(login.isFinishing());
        Click(login, "btnRestorePass");
        assertCodeButtonRefusesBadPhones(LaunchNext(RestorePassActivity.class));
        // A sent code is logged under the SMSSDK tag, so an empty log means none of the refused
        // taps sent a code.
        assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());
    }

    @Test
    public void formatErrorsSendNoRequestAndServerDownIsANetworkError() throws Exception {
        // With the server stopped, any request that is sent fails to connect.
        server.Stop();
        server = null;
        GameActivity game = StartGame();
        LoginActivity login = LaunchNext(LoginActivity.class);
        type(login, "etUsername", "1380013800");
        type(login, "etPassword", PASSWORD);
        // The format errors are read from the latest toast right after the click, with no wait, so
        // they must be shown synchronously.
        Click(login, "garreren_account_btnLogin");
        assertEquals("账号格式错误", ShadowToast.getTextOfLatestToast());
        type(login, "etUsername", PHONE);
        // A five-character password is refused locally even though the account name is valid.
        type(login, "etPassword", "12345");
        Click(login, "garreren_account_btnLogin");
        assertEquals("密码格式错误", ShadowToast.getTextOfLatestToast());

        // The login screen shows the network error and stays open for another try.
        type(login, "etPassword", PASSWORD);
        Click(login, "garreren_account_btnLogin");
        // The loading dialog is a ProgressDialog, which latestAlertMessage ignores, so this waits
        // for the real error alert.
        WaitUntil("the network alert", () -> latestAlertMessage() != null);
        assertTrue(latestAlertMessage(), latestAlertMessage().startsWith("网络错误 msg: ConnectionFailed"));
        assertNull(game.LastLoginResult);
        assertFalse(login.isFinishing());
        // Requests run one at a time, so any sent for the format errors would be logged by now.
        int sent = 0;
        // Counts only log lines for the login path on the local server's port, expecting exactly
        // the one valid attempt.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpRequestAgent")) {
            sent += item.msg.contains("127.0.0.1:7301/api/login") ? 1 : 0;
        }
        assertEquals(1, sent);

        // The bind notice's auto login has no screen left to retry on: the game gets the error.
        ShadowAlertDialog.reset();
        // ShadowAlertDialog.reset cleared the earlier network alert, so the check below sees only
        // this login's alert.
        Click(login, "garreren_account_btnVisitorLogin");
        LaunchNext(BindNoticeActivity.class);
        // Four seconds triggers the notice's auto login, which fails to connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertSame(ELoginResultStatus.NetworkError, awaitLogin(game).Status);
        assertTrue(latestAlertMessage(), latestAlertMessage().startsWith("网络错误 msg: "));
    }

    // ---------------------------------------------------------------- steps

    private static void assertCodeButtonRefusesBadPhones(Activity screen) {
        // Empty and ten-digit numbers each get their own toast, and the button stays enabled
        // because no countdown starts.
        type(screen, "etUsername", "");
        Click(screen, "btnGetVerifyCode");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(FindView(screen, "btnGetVerifyCode").isEnabled());
        type(screen, "etUsername", "1380013800");
        Click(screen, "btnGetVerifyCode");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue(FindView(screen, "btnGetVerifyCode").isEnabled());
    }

    /** The game, logged in through the login screen. */
    private static GameActivity loginByPhone(String phone, String password) throws Exception {
        // Fails unless the SDK reports a result and the login screen finishes; the caller checks
        // the result itself.
        GameActivity game = StartGame();
        LoginActivity login = LaunchNext(LoginActivity.class);
        type(login, "etUsername", phone);
        type(login, "etPassword", password);
        Click(login, "garreren_account_btnLogin");
        awaitLogin(game);
        assertTrue(login.isFinishing());
        return game;
    }

    /** The game, logged in as a guest by the bind notice's auto login. */
    private static GameActivity loginAsVisitor() throws Exception {
        // Idling exactly four seconds fires the bind notice's auto login.
        GameActivity game = StartGame();
        openBindNotice();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(awaitLogin(game).Account.IsGuest);
        return game;
    }

    private static BindNoticeActivity openBindNotice() {
        // Needs a game already started, since the login screen built here is the one the game
        // opened.
        LoginActivity login = LaunchNext(LoginActivity.class);
        Click(login, "garreren_account_btnVisitorLogin");
        assertTrue(login.isFinishing());
        return LaunchNext(BindNoticeActivity.class);
    }

    /** The restore screen from the login screen, filled in for PHONE. */
    private static RestorePassActivity openRestorePass(LoginActivity login, String newPassword) {
        // The fixed code 1234 is the same one registerAccount sends.
        Click(login, "btnRestorePass");
        RestorePassActivity restore = LaunchNext(RestorePassActivity.class);
        type(restore, "etUsername", PHONE);
        type(restore, "etVerifyCode", "1234");
        type(restore, "etPasswordNew", newPassword);
        return restore;
    }

    /** The bind screen from the bind notice, filled in for that phone. */
    private static BindPhoneActivity openBindPhone(BindNoticeActivity notice, String phone) {
        // Every bind uses the fixed code 1234 and PASSWORD; only the phone varies.
        Click(notice, "btnBindPhone");
        BindPhoneActivity bind = LaunchNext(BindPhoneActivity.class);
        type(bind, "etPhone", phone);
        type(bind, "etVerifyCode", "1234");
        type(bind, "etPassword", PASSWORD);
        return bind;
    }

    private static UserCenterActivity openUserCentre(Activity game) {
        // Starting the intent from the game records it, and LaunchNext then builds the recorded
        // screen.
        game.startActivity(UserCenterActivity.NewIntent(game));
        return LaunchNext(UserCenterActivity.class);
    }

    /** The screen is paused, stopped and destroyed before anything else runs. */
    private static void destroy(Activity screen) {
        // Calling the lifecycle methods through instrumentation runs onPause, onStop and onDestroy
        // synchronously on this thread, in that order.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
    }

    private static LoginResultInfo awaitLogin(final GameActivity game) throws Exception {
        // Polls until the SDK's callback has stored a result on the game; the tests expect that
        // field to be null right after StartGame.
        WaitUntil("the game's login result", () -> game.LastLoginResult != null);
        return game.LastLoginResult;
    }

    /** The message of the latest alert, or null while there is none but the loading dialog. */
    private static String latestAlertMessage() {
        // ProgressDialog extends AlertDialog, so without the check the loading spinner would be
        // taken for the latest alert.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || alert instanceof ProgressDialog ? null : shadowOf(alert).getMessage().toString();
    }

    /** A registered account, made by a direct request to the stand-in. */
    private static void registerAccount(String phone, String password) throws Exception {
        // Registers directly on the local stub with the fixed code 1234, bypassing the SDK and its
        // screens.
        URL url = new URL("http://127.0.0.1:7301/api/regist?phone=" + phone + "&password=" + password + "&verifycode=1234");
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole reply one token, so next() returns the full body.
            String reply = scanner.useDelimiter("\\A").next();
            // The reply is the assertion message, so a refusal shows what the server said.
            assertTrue(reply, reply.contains("\"Status\":\"Succeed\""));
        }
    }

    /** The code the SMS stand-in "sent" (it logs it). */
    private static String smsCodeSentTo(String phone) {
        // Returns the code from the first matching entry, taken after the last space, so a message
        // ending in "PHONE: 4821" gives "4821".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(phone + ": ")) {
                return item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        // Reached only when no SMSSDK entry names this phone.
        throw new AssertionError("no code was sent to " + phone);
    }

    private static String text(Activity activity, String idName) {
        // Labels and input fields are both read as TextView, since EditText extends it.
        return ((TextView) FindView(activity, idName)).getText().toString();
    }

    /**
     * Replaces the whole text; an empty string clears the field.
     */
    private static void type(Activity activity, String idName, String text) {
        ((TextView) FindView(activity, idName)).setText(text);
    }
}
