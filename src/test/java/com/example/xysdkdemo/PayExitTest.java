/*
 * Robolectric tests of the pay and exit dialogs opened from the demo's buttons. They check the
 * game's result text, WebView loads, started intents and a decoded QR code. PayThread's order
 * polling is sped up before each test through its static intervalMs and maxTries, then stopped
 * after it, so an answer from one test's server cannot arrive during the next test. A payment
 * completes only when the test marks the order paid on its server, after which polling reports
 * success.
 */
package com.example.xysdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixy.group.XYGameSDK;
import com.zensato.sdk.pay.PayThread;
import com.zensato.sdk.ui.view.PayDialog;
import com.zensato.sdk.ui.view.PayQRCodeDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Pay through PayDialog against the billing stand-in, and exit. */
public class PayExitTest extends SdkTestBase {

    private Dialog dialog;

    @Before
    public void pollFast() {
        // 50 ms between polls and 100 tries give a payment about five seconds to be marked paid.
        ReflectionHelpers.setStaticField(PayThread.class, "intervalMs", 50L);
        ReflectionHelpers.setStaticField(PayThread.class, "maxTries", 100);
    }

    /** Ends this test's order polling here, so no late answer reaches the next test's game. */
    @After
    public void stopPolling() throws InterruptedException {
        // maxTries 0 leaves any running poll no tries, and 600 ms of looper time lets its last
        // callbacks land inside this test.
        ReflectionHelpers.setStaticField(PayThread.class, "maxTries", 0);
        runLooperFor(600);
    }

    private Dialog openPay() {
        click(activity().findViewById(R.id.demo_pay));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayDialog);
        return dialog;
    }

    private void tapIn(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /**
     * The background polling needs real time to pass, so this loops on wall-clock time and drains
     * the main looper every 10 ms.
     */
    private static void runLooperFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void alipayOnADeviceLoadsThePayPageAndPollsUntilPaid() throws Exception {
        openPay();
        assertEquals("60金币", ((TextView) dialog.findViewById(R.id.xy_tv_product)).getText().toString());
        assertEquals("￥6.00", ((TextView) dialog.findViewById(R.id.xy_tv_price_pay)).getText().toString());
        // With both methods offered, the missing-method notice stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.xy_tv_pay_set_gone).getVisibility());
        tapIn(dialog, R.id.xy_confirm_pay);
        WebView web = dialog.findViewById(R.id.xy_web_view_pay);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The pay page URL carries the generated order id and the chosen method, alipay by
        // default.
        assertEquals(server.baseUrl() + "/pay/page?order=" + PayDialog.orderId + "&payment=alipay", shadowOf(web).getLastLoadedUrl());
        runLooperFor(300);
        // Before the order is paid the last result is still init's, so polling has reported
        // nothing yet.
        assertEquals("init: 200 ok", result());
        server.markPaid(PayDialog.orderId);
        waitFor(() -> result().equals("pay: 0 支付成功"));
    }

    @Test
    public void wechatOnADeviceStartsTheIntentOrReports203WithoutAnApp() throws Exception {
        // With checkActivities on, starting an intent that no activity resolves fails, and the SDK
        // reports that as 203; with it off, the weixin intent is recorded.
        shadowOf(activity().getApplication()).checkActivities(true);
        openPay();
        click(dialog.findViewById(R.id.xy_rb_wechat_pay));
        tapIn(dialog, R.id.xy_confirm_pay);
        waitFor(() -> result().equals("pay: 203 支付取消"));

        shadowOf(activity().getApplication()).checkActivities(false);
        openPay();
        click(dialog.findViewById(R.id.xy_rb_wechat_pay));
        tapIn(dialog, R.id.xy_confirm_pay);
        waitFor(() -> !dialog.isShowing());
        assertEquals("weixin://wap/pay?prepayid=" + PayDialog.orderId, shadowOf(activity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void onAnEmulatorTheQrCodeCarriesThePayUrlAndClosesOncePaid() throws Exception {
        // An emulator build fingerprint makes the SDK show a QR code instead of loading the page.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AE3A/1:userdebug/dev-keys");
        openPay();
        tapIn(dialog, R.id.xy_confirm_pay);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayQRCodeDialog);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("请使用支付宝扫描二维码支付", ((TextView) qr.findViewById(R.id.xy_tv_pay_qr_payment)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.xy_iv_pay_qr_code)).getDrawable()).getBitmap();
        // The bitmap's pixels go to ZXing's reader, which must decode the same pay page URL.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(server.baseUrl() + "/pay/page?order=" + PayDialog.orderId + "&payment=alipay", text);
        server.markPaid(PayDialog.orderId);
        waitFor(() -> result().equals("pay: 0 支付成功"));
        assertFalse(qr.isShowing());
    }

    @Test
    public void closeReportsCancelAndMissingMethodIsHidden() throws Exception {
        // A payment map with only alipay hides the WeChat option and shows the missing-method
        // notice.
        XYGameSDK.getInstance().pay(activity(), new JSONObject().put("m_order_no", "one-method")
                .put("product_name", "p").put("order_amt", "1").put("payment", "{\"alipay\":\"alipay\"}"));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.xy_rb_wechat_pay).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.xy_tv_pay_set_gone).getVisibility());
        tapIn(dialog, R.id.xy_iv_pay_close);
        assertEquals("pay: 203 支付取消", result());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pollingGivesUpAfterItsTries() {
        // Two tries at 50 ms run out before any payment, so polling reports failure with code 203.
        ReflectionHelpers.setStaticField(PayThread.class, "maxTries", 2);
        openPay();
        tapIn(dialog, R.id.xy_confirm_pay);
        waitFor(() -> result().equals("pay: 203 支付失败"));
    }

    @Test
    public void exitTellsTheGameZeroAndCancelTwoHundredThree() {
        // Cancel reports 203 and closes the dialog, the service icon opens a signed service page,
        // and exit reports 0.
        click(activity().findViewById(R.id.demo_exit));
        Dialog exit = ShadowDialog.getLatestDialog();
        tapIn(exit, R.id.xy_exit_btn_cancel);
        assertEquals("exit: 203", result());
        assertFalse(exit.isShowing());
        click(activity().findViewById(R.id.demo_exit));
        exit = ShadowDialog.getLatestDialog();
        tapIn(exit, R.id.xy_iv_exit_gs);
        String url = shadowOf((WebView) lastWebView().findViewById(R.id.xy_web_view_content)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/service?") && url.contains("sign="));
        tapIn(exit, R.id.xy_exit_btn_exit);
        assertEquals("exit: 0", result());
    }
}
