/*
 * Runs the SDK's pay flow from GarrerenSDKManager.Pay through the method pick screen and each
 * payment screen, with a StubServer answering order requests. setUp starts the example game and
 * discards the login screen it opens, so each activity started later is a pay screen. Every pay
 * goes through pay(), which clears result and results and installs a callback that stores the
 * outcome and counts calls; waitForResult polls that field. The stub's OrderStatus map shows which
 * orders were created and lets a test mark one paid. One test swaps the stub for its own
 * HttpServer on the same host and port to send bad replies.
 */
package com.garreren.sdk.pay;

import static com.garreren.sdk.SdkTestSupport.Click;
import static com.garreren.sdk.SdkTestSupport.FindView;
import static com.garreren.sdk.SdkTestSupport.LaunchNext;
import static com.garreren.sdk.SdkTestSupport.ReturnResult;
import static com.garreren.sdk.SdkTestSupport.WaitForToast;
import static com.garreren.sdk.SdkTestSupport.WaitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garreren.base.fragment.WebPageFragment;
import com.garreren.example.GameActivity;
import com.garreren.sdk.GarrerenSDKManager;
import com.garreren.sdk.SdkTestSupport;
import com.garreren.sdk.pay.activity.AliMBPayActivity;
import com.garreren.sdk.pay.activity.AliTVPayActivity;
import com.garreren.sdk.pay.activity.PayMethodPickActivity;
import com.garreren.sdk.pay.activity.QQPayActivity;
import com.garreren.sdk.pay.activity.SFTTVCardDetailActivity;
import com.garreren.sdk.pay.activity.SFTTVCardPayActivity;
import com.garreren.sdk.pay.activity.SFTTVCardTypePickActivity;
import com.garreren.sdk.pay.activity.SFTTVWXPayActivity;
import com.garreren.sdk.pay.activity.SZF_WXPayActivity;
import com.garreren.sdk.pay.model.EPayMethod;
import com.garreren.sdk.pay.model.EPayResultStatus;
import com.garreren.sdk.pay.model.PayInfo;
import com.garreren.sdk.pay.model.PayResultInfo;
import com.garreren.stub.StubServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Order id the game passes in PayInfo; the TV methods and the card pay are checked against it
     * as the server's order key.
     */
    private static final String GameOrder = "game-order-1";

    private StubServer server;
    /**
     * Replaces the stub in createOrderFailuresEndThePay; tearDown stops it if it is still running.
     */
    private HttpServer ownServer;
    /**
     * Read by the HttpServer's handler thread and set by the test thread, hence volatile.
     */
    private volatile String ownAlipayReply;
    private GameActivity game;
    /**
     * Last outcome delivered by the pay callback; null until one arrives.
     */
    private PayResultInfo result;
    /**
     * Number of callback calls since the last pay(), used to check the game is told once.
     */
    private int results;

    @Before
    public void setUp() {
        server = StubServer.Start();
        game = SdkTestSupport.StartGame();
        // Consuming it here keeps peekNextStartedActivity and LaunchNext from mistaking it for a
        // pay screen.
        app().getNextStartedActivity(); // the login screen the game opens
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.Stop();
        }
        if (ownServer != null) {
            ownServer.stop(0);
        }
    }

    @Test
    public void pickScreenShowsTheItemAndItsPrice() {
        PayMethodPickActivity pick = payAndPick();
        // Name and price come from pay(); the price "6" is shown with the currency suffix added.
        assertEquals("金币x100", text(FindView(pick, "lbPropName")));
        assertEquals("6元", text(FindView(pick, "lbPrice")));
    }

    @Test
    public void backOnThePickScreenCancelsThePayAndAPickedMethodGoesOn() throws Exception {
        PayMethodPickActivity pick = payAndPick();
        // Only a key-down back press is sent; ReturnResult then delivers the pick screen's result
        // to the game, which ends the pay as Cancelled.
        pick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ReturnResult(game, pick);
        waitForResult(EPayResultStatus.Cancelled);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        // Choosing Alipay instead keeps the pay going: a screen is started and no result reaches
        // the game.
        Click(pick = payAndPick(), "btnAliMBPay");
        ReturnResult(game, pick);
        WaitUntil("the Alipay screen", () -> app().peekNextStartedActivity() != null);
        assertNull("the pay goes on", result);
    }

    @Test
    public void alipayCreatesTheOrderAndTheUnpaidAnswerEndsThePayFailed() throws Exception {
        AliMBPayActivity page = choose("btnAliMBPay", AliMBPayActivity.class);
        // The order was created on the server with status 0, the unpaid answer, so the pay ends
        // Failed.
        assertEquals(Integer.valueOf(0), server.OrderStatus.get(GarrerenPayManager.getCurPayInfo().getAppOrder()));
        waitForResult(EPayResultStatus.Failed);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void weChatAndQQNeedTheirAppThenPayOnTheLocalPageUntilPaidOrClosed() throws Exception {
        // Without an app that resolves the method's URL scheme, the pay is cancelled with a toast
        // before any order is made.
        assertNeedsApp("btnSZF_WX_MOB_Pay", "请安装微信");
        assertNeedsApp("btnQQPay", "请安装QQ");
        assertTrue("no order without the app", server.OrderStatus.isEmpty());

        // Registering an app for the scheme lets the same buttons go on to create an order and
        // open the local page.
        payOnLocalPage("btnSZF_WX_MOB_Pay", "weixin", SZF_WXPayActivity.class);
        payOnLocalPage("btnQQPay", "mqqapi", QQPayActivity.class);

        // The page's close button (AndroidInterface.ReqCloseActivity) cancels the pay.
        QQPayActivity page = choose("btnQQPay", QQPayActivity.class);
        // No order is marked paid here, so closing from the page ends the pay as Cancelled.
        javascriptInterface(page).ReqCloseActivity();
        waitForResult(EPayResultStatus.Cancelled);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aliTVShowsTheStandInsPayPageAndBackCancels() throws Exception {
        AliTVPayActivity page = payOnTV(EPayMethod.Ali_TV, AliTVPayActivity.class);
        // The page HTML arrives through loadDataWithBaseURL rather than a URL load, so the
        // shadow's last data is checked.
        String html = shadowOf(webView(page)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<") && html.contains(GameOrder));
        assertBackCancels(page);
    }

    @Test
    public void sftWeChatShowsTheStandInsUrlAsQRCodeAndBackCancels() throws Exception {
        SFTTVWXPayActivity page = payOnTV(EPayMethod.SFT_TV_WX, SFTTVWXPayActivity.class);
        // The QR code is read back from the ImageView's bitmap and decoded with ZXing.
        Bitmap qr = ((BitmapDrawable) ((ImageView) FindView(page, "ivQRCode")).getDrawable()).getBitmap();
        int width = qr.getWidth();
        int height = qr.getHeight();
        int[] pixels = new int[width * height];
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource expects.
        qr.getPixels(pixels, 0, width, 0, 0, width, height);
        // HybridBinarizer turns the luminance into the black-and-white matrix that QRCodeReader
        // decodes.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        assertEquals("weixin://wxpay/bizpayurl?pr=" + GameOrder, new QRCodeReader().decode(image).getText());
        assertBackCancels(page);
    }

    @Test
    public void sftCardPayTakesATypeAndCardsThenPollsUntilBack() throws Exception {
        SFTTVCardPayActivity pay = payOnTV(EPayMethod.SFT_TV_Card, SFTTVCardPayActivity.class);
        // Paying before a card type is picked is refused with a toast.
        Click(pay, "btnPay");
        assertEquals("请选择卡片类型", ShadowToast.getTextOfLatestToast());

        Click(pay, "card_type_button");
        SFTTVCardTypePickActivity typePick = LaunchNext(SFTTVCardTypePickActivity.class);
        // Picks row 1 of the type list; that type's name then labels the type button.
        row(typePick, "card_type_recycler_view", 1).performClick();
        ReturnResult(pay, typePick);
        assertEquals("联通充值卡", text(FindView(pay, "card_type_button")));

        // Row 0 is the card slot present from the start; tapping it opens the detail screen.
        row(pay, "cards_recycler_view", 0).performClick();
        SFTTVCardDetailActivity detail = LaunchNext(SFTTVCardDetailActivity.class);
        ((TextView) FindView(detail, "card_num_edit_text")).setText("1234567890");
        ((TextView) FindView(detail, "worth_price_edit_text")).setText("10");
        ((TextView) FindView(detail, "password_edit_text")).setText("secret");
        Click(detail, "confirm_button");
        // returnTo resumes the pay screen so it shows the entered card number.
        returnTo(pay, detail);
        assertEquals("卡号:1234567890", text(row(pay, "cards_recycler_view", 0)));

        Click(pay, "btnAddCard");
        // The added slot is row 1; deleting it leaves one card.
        row(pay, "cards_recycler_view", 1).performClick();
        Click(detail = LaunchNext(SFTTVCardDetailActivity.class), "delete_button");
        returnTo(pay, detail);
        assertEquals(1, list(pay, "cards_recycler_view").getChildCount());

        Click(pay, "btnPay");
        // Captures the wait dialog shown for the card request, so its dismissal marks the server's
        // answer.
        final Dialog wait = ShadowDialog.getLatestDialog();
        WaitUntil("the stand-in's answer", () -> !wait.isShowing());
        // The cards reached the server, which holds the order under GameOrder with status 0; the
        // pay keeps polling instead of ending.
        assertEquals("the stand-in took the cards", Integer.valueOf(0), server.OrderStatus.get(GameOrder));
        assertNull("the pay goes on (polling)", result);
        assertFalse(pay.isFinishing());
        assertBackCancels(pay);
    }

    @Test
    public void checkOrderStatusToastsTheStandInsReply() throws Exception {
        // An order made on the stand-in by choosing Alipay; its pay screen is left unopened.
        Click(payAndPick(), "btnAliMBPay");
        WaitUntil("the order", () -> app().peekNextStartedActivity() != null);
        // Order id the SDK assigned when it created the order, read from its current pay info.
        String orderId = GarrerenPayManager.getCurPayInfo().getAppOrder();

        GarrerenPayManager.CheckOrderStatus(game, orderId);
        // The toast is the server's raw JSON reply, so it changes as soon as OrderStatus does.
        WaitForToast("{\"status\":0,\"orderid\":\"" + orderId + "\"}");
        server.OrderStatus.put(orderId, 1);
        GarrerenPayManager.CheckOrderStatus(game, orderId);
        WaitForToast("{\"status\":1,\"orderid\":\"" + orderId + "\"}");
    }

    @Test
    public void createOrderFailuresEndThePay() throws Exception {
        server.Stop();
        server = null;
        // Binds the same host and port the SDK calls, after the stub has released them.
        ownServer = HttpServer.create(new InetSocketAddress(StubServer.HOST, StubServer.PORT), 0);
        ownServer.createContext("/pay/create/alipay", exchange -> {
            byte[] body = ownAlipayReply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so the empty reply sends none; any
            // other reply sends its exact byte length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ownServer.start();

        // An empty body and a non-JSON body both fail to parse.
        ownAlipayReply = "";
        assertAlipayEndsWith(EPayResultStatus.FailedToParseCreateOrderResult);
        ownAlipayReply = "not json";
        assertAlipayEndsWith(EPayResultStatus.FailedToParseCreateOrderResult);

        // With nothing listening the connection fails, which ends the pay as UnknownNetworkError.
        ownServer.stop(0);
        ownServer = null;
        assertAlipayEndsWith(EPayResultStatus.UnknownNetworkError);
    }

    // ---------------------------------------------------------------- steps

    /** The game pays for its sample item; the SDK starts the pick screen. */
    private void pay() {
        // Cleared first so a result from an earlier pay in the same test cannot satisfy
        // waitForResult.
        result = null;
        results = 0;
        PayInfo payInfo = new PayInfo();
        payInfo.setPropName("金币x100");
        payInfo.setPropDescription("100枚金币");
        payInfo.setPropPrice("6");
        payInfo.setAppOrder(GameOrder);
        payInfo.setUserID("u1");
        // Stores the latest result and counts calls; the SDK then starts the pick screen itself.
        GarrerenSDKManager.Pay(game, payInfo, payResult -> {
            result = payResult;
            ++results;
        });
    }

    private PayMethodPickActivity payAndPick() {
        pay();
        return LaunchNext(PayMethodPickActivity.class);
    }

    /** Clicks a method on the pick screen and opens the screen it starts once the order is made. */
    private <T extends Activity> T choose(String button, Class<T> screen) throws Exception {
        // The chosen screen starts only after the order request returns, so the test waits for it
        // instead of building it at once.
        Click(payAndPick(), button);
        return launchWhenStarted(screen);
    }

    /** The TV methods are hidden on the pick screen, so they are chosen as a TV build would. */
    private <T extends Activity> T payOnTV(EPayMethod method, Class<T> screen) throws Exception {
        pay();
        // Consumed so that launchWhenStarted waits for the TV method's own screen.
        app().getNextStartedActivity(); // the pick screen, not used on TV
        // Setting the method directly skips the pick screen's buttons.
        GarrerenPayManager.setPayMethod(method);
        return launchWhenStarted(screen);
    }

    private <T extends Activity> T launchWhenStarted(Class<T> screen) throws Exception {
        // peek leaves the started intent in place for LaunchNext to build.
        WaitUntil(screen.getSimpleName(), () -> app().peekNextStartedActivity() != null);
        return LaunchNext(screen);
    }

    private void assertNeedsApp(String button, String toast) throws Exception {
        Click(payAndPick(), button);
        // The pay ends Cancelled, the toast names the missing app, and no screen is started.
        waitForResult(EPayResultStatus.Cancelled);
        assertTrue(toast, ShadowToast.showedToast(toast));
        assertNull(app().peekNextStartedActivity());
    }

    /** With the app installed: the local page gets the stand-in's pay URL; polling ends the pay once it is paid. */
    private void payOnLocalPage(String button, String scheme, Class<? extends Activity> screen) throws Exception {
        // A ResolveInfo for a VIEW intent on the scheme makes the package manager report the app
        // as installed.
        ResolveInfo payApp = new ResolveInfo();
        payApp.activityInfo = new ActivityInfo();
        payApp.activityInfo.packageName = "com.example." + scheme;
        payApp.activityInfo.name = "PayActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://dummy")), payApp);

        Activity page = choose(button, screen);
        String orderId = GarrerenPayManager.getCurPayInfo().getAppOrder();
        assertEquals(Integer.valueOf(0), server.OrderStatus.get(orderId));
        // The page loads a local asset, and the pay URL for this order is handed to it through
        // GetParam1.
        assertEquals("file:///android_asset/GarrerenPay_AutoClose.html", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:7301/pay/page?orderid=" + orderId, javascriptInterface(page).GetParam1());

        // Marking the order paid lets the next status poll end the pay.
        server.OrderStatus.put(orderId, 1);
        Thread.sleep(6500); // a busy UI thread: two queries answer before it runs either reply
        waitForResult(EPayResultStatus.Succeed);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // Even with two paid answers queued, the callback fires only once.
        assertEquals("the game is told once", 1, results);
    }

    private void assertAlipayEndsWith(EPayResultStatus status) throws Exception {
        Click(payAndPick(), "btnAliMBPay");
        waitForResult(status);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // A failed create starts no screen.
        assertNull("no pay screen", app().peekNextStartedActivity());
    }

    private void assertBackCancels(Activity screen) throws Exception {
        // Sends a full back press, key-down then key-up.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitForResult(EPayResultStatus.Cancelled);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    private void waitForResult(EPayResultStatus status) throws Exception {
        // Polls the callback field; assertSame works because the statuses are enum constants.
        WaitUntil("the pay result", () -> result != null);
        assertSame(status, result.Status);
    }

    /** Back from a child screen: the parent is paused while the child shows, then resumed. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must already be finishing, as it is after its confirm or delete button.
        assertTrue(child.isFinishing());
        // Pause then resume runs the parent's onResume as on a real return, and idling runs
        // whatever that posts.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(parent);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
        idle();
    }

    // ---------------------------------------------------------------- views

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A list, laid out as the screen would before showing its rows. */
    private static RecyclerView list(Activity activity, String idName) {
        RecyclerView list = (RecyclerView) FindView(activity, idName);
        // RecyclerView creates row views only during layout, so it is measured and laid out in an
        // exact 1000 by 1000 box first.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private static View row(Activity activity, String listIdName, int position) {
        // getChildAt counts laid-out children from the top, which matches the adapter position in
        // this fresh, unscrolled layout.
        return list(activity, listIdName).getChildAt(position);
    }

    private static WebView webView(Activity page) {
        return (WebView) FindView(page, "webView");
    }

    private static WebPageFragment.AndroidInterface javascriptInterface(Activity page) {
        // Robolectric's WebView shadow keeps interfaces added with addJavascriptInterface by name,
        // so the page's AndroidInterface can be called directly.
        return (WebPageFragment.AndroidInterface) shadowOf(webView(page)).getJavascriptInterface("AndroidInterface");
    }
}
