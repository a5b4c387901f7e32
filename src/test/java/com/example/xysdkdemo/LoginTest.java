/*
 * Robolectric tests that drive the SDK's login screens from the demo's login button. They check
 * results through toasts, BaseCache.CACHE, XYBaseImpl's floating ball and bar dialog, and the
 * result text the game receives. Server answers arrive asynchronously, so they are awaited with
 * waitFor, while local UI steps settle with idle. Most tests register or log in an account first,
 * so the form, the saved-account list and switch account start from known server and cache state.
 */
package com.example.xysdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Environment;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.ixy.group.data.BaseCache;
import com.ixy.group.http.api.ApiUrl;
import com.zensato.sdk.ui.XYBaseImpl;
import com.zensato.sdk.ui.activity.XYYXActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, registration, the service page, switch account and lifecycle from the demo's login button. */
public class LoginTest extends SdkTestBase {

    @Test
    public void accountLoginSavesTheAccountAndShowsBallAndBar() throws Exception {
        // The account must exist on the server before the form can log in with it; the first two
        // taps only reach the empty-field checks.
        register("login01", "pass0001");
        openLogin();
        tap(R.id.xy_login_btn_login);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(R.id.xy_login_et_user, "login01");
        tap(R.id.xy_login_btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(R.id.xy_login_et_pwd, "wrong-pass");
        tap(R.id.xy_login_btn_login);
        // A wrong password is rejected by the server, so its toast is awaited instead of asserted
        // at once.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        tap(R.id.xy_login_pwd_ishide);
        assertTrue(((EditText) view(R.id.xy_login_et_pwd)).getTransformationMethod() instanceof HideReturnsTransformationMethod);

        type(R.id.xy_login_et_pwd, "pass0001");
        tap(R.id.xy_login_btn_login);
        waitFor(() -> result().startsWith("login: 200"));
        // A successful login finishes the SDK activity and saves the user name as the default
        // login.
        assertTrue(sdk.isFinishing());
        assertEquals("login01", BaseCache.CACHE.getPREloginDef().getString("user_name"));
        assertNotNull(BaseCache.CACHE.get("account_userinfo"));
        assertTrue(XYBaseImpl.getInstance().mFloatingBallView.isAttachedToWindow());
        assertEquals("我的", wordOn(XYBaseImpl.getInstance().mFloatingBallView.findViewById(R.id.xy_iv_float_ball)));
        Dialog bar = XYBaseImpl.getInstance().myDialog;
        assertTrue(bar.isShowing());
        assertEquals("login01,登录成功!", ((TextView) bar.findViewById(R.id.xy_view_text)).getText().toString());
        // identify 2 with the real-name switch on: the real-name screen is asked for
        assertEquals(35, nextStarted().getIntExtra("SHOW_TAG_FRAGMENT", 0));

        // The bar's switch text logs out: the game hears switchAccount, the ball is removed and
        // the cached user info is cleared.
        bar.findViewById(R.id.xy_view_tv_qh).performClick();
        idle();
        assertEquals("switchAccount", result());
        assertNull(XYBaseImpl.getInstance().mFloatingBallView);
        assertNull(BaseCache.CACHE.get("account_userinfo"));
    }

    @Test
    public void savedAccountsFillTheFormAndDeleteThroughTheDialog() throws Exception {
        register("saved01", "pass0001");
        login("saved01", "pass0001");
        openLogin();
        assertEquals("saved01", ((EditText) view(R.id.xy_login_et_user)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.xy_login_iv_popwindow).getVisibility());
        tap(R.id.xy_login_iv_popwindow);
        // The popup is reached by reflection on the first fragment's mPopupWindow field.
        ListPopupWindow popup = (ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(
                sdk.getSupportFragmentManager().getFragments().get(0), "mPopupWindow");
        assertTrue(popup.isShowing());
        // Row 0 is built straight from the adapter, which gives the saved account's row without
        // laying out the list.
        View row = popup.getListView().getAdapter().getView(0, null, popup.getListView());
        assertEquals("saved01", ((TextView) row.findViewById(R.id.xy_item_editpop_tv)).getText().toString());
        row.findViewById(R.id.xy_item_editpop_iv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) ask.findViewById(R.id.xy_tv_msg_title)).getText().toString());
        // The dialog's left button carries out the delete: afterwards no saved logins remain and
        // the user field is empty.
        ask.findViewById(R.id.xy_btn_msg_left).performClick();
        idle();
        assertTrue(BaseCache.CACHE.getPREAllLogin().isEmpty());
        assertEquals("", ((EditText) view(R.id.xy_login_et_user)).getText().toString());
    }

    @Test
    public void registrationChecksItsRulesThenRegistersAndLogsIn() throws Exception {
        openLogin();
        tap(R.id.xy_login_account_register);
        String random = ((EditText) view(R.id.xy_register_et_user)).getText().toString();
        // The register screen fills in a random account, x followed by digits, and a password of
        // Xy plus nine digits.
        assertTrue(random.matches("x\\d+"));
        assertTrue(((EditText) view(R.id.xy_register_et_pwd)).getText().toString().matches("Xy\\d{9}"));
        tap(R.id.xy_register_btn_register);
        assertEquals("请同意勾选：阅读并同意接受《用户协议》与《隐私政策》", ShadowToast.getTextOfLatestToast());
        tap(R.id.xy_account_register_checkbox);
        // Each rule pairs an account and a password with the toast it must produce: empty account,
        // empty password, digits only, a 3-character account and a 5-character password.
        String[][] rules = {{"", "pass0001", "账号不能为空"}, {"reg02", "", "密码不能为空"},
                {"123456", "pass0001", "账号不能为纯数字，至少包含一个字母"}, {"ab1", "pass0001", "账号不能少于5位或多于14位"},
                {"reg02", "12345", "密码不能少于6位或多于16位"}};
        for (String[] rule : rules) {
            type(R.id.xy_register_et_user, rule[0]);
            type(R.id.xy_register_et_pwd, rule[1]);
            tap(R.id.xy_register_btn_register);
            assertEquals(rule[2], ShadowToast.getTextOfLatestToast());
        }
        tap(R.id.xy_account_register_tv_yhxy);
        WebViewAssert.loaded(lastWebView(), "用户协议", "http://127.0.0.1:8765/agreement");
        tap(R.id.xy_account_register_tv_yszc);
        WebViewAssert.loaded(lastWebView(), "隐私政策", "http://127.0.0.1:8765/privacy");

        // Characters 1 to 7 of the random name give 7 digits, so each run registers a new
        // 10-character name, inside the 5 to 14 range.
        type(R.id.xy_register_et_user, "reg" + random.substring(1, 8));
        type(R.id.xy_register_et_pwd, "pass0001");
        tap(R.id.xy_register_btn_register);
        waitFor(() -> result().startsWith("login: 200"));
        File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/reg" + random.substring(1, 8) + ".png");
        // A successful registration saves a non-empty PNG named after the account under
        // DCIM/Camera.
        assertTrue(shot.length() > 0);
    }

    @Test
    public void recreatedRegisterScreenOpensItsPagesOnTheNewActivity() {
        game.resume();
        click(activity().findViewById(R.id.demo_login));
        // The SDK screen is built from the intent the demo started, so the test can recreate it.
        ActivityController<XYYXActivity> screen = Robolectric.buildActivity(XYYXActivity.class, nextStarted()).setup();
        sdk = screen.get();
        tap(R.id.xy_login_account_register);
        sdk = screen.recreate().get();
        tap(R.id.xy_account_register_tv_yhxy);
        // After recreation the agreement page must open on the new activity, not on the destroyed
        // one.
        assertSame(sdk, ((ContextWrapper) lastWebView().getContext()).getBaseContext());
    }

    @Test
    public void eachLoginNoticeReadsItsOwnDataOnTheGamesCurrentActivity() throws Exception {
        XYBaseImpl impl = XYBaseImpl.getInstance();
        // The JSON decides the outcome: a bound real name with identify 2 starts nothing, an empty
        // bind_info with identify 2 starts the real-name screen (tag 35), and no auth_info only
        // shows the bar.
        impl.loginSuccessNotify(new JSONObject("{\"uinfo\":{\"uname\":\"named\",\"bind_info\":{\"idcard\":\"11010519491231002X\",\"real_name\":\"张三\"}},\"auth_info\":{\"identify\":2}}"));
        assertNull("a named account is not asked for its real name", nextStarted());
        impl.loginSuccessNotify(new JSONObject("{\"uinfo\":{\"uname\":\"unnamed\",\"bind_info\":[]},\"auth_info\":{\"identify\":2}}"));
        assertEquals(35, nextStarted().getIntExtra("SHOW_TAG_FRAGMENT", 0));
        impl.loginSuccessNotify(new JSONObject("{\"uinfo\":{\"uname\":\"no-auth\"}}"));
        assertTrue(impl.myDialog.isShowing());

        // Once another activity exists, the next bar dialog is owned by it, so each notice uses
        // the game's current activity.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        impl.loginSuccessNotify(new JSONObject("{\"uinfo\":{\"uname\":\"named\",\"bind_info\":[]},\"auth_info\":{\"identify\":1}}"));
        assertSame(next.get(), impl.myDialog.getOwnerActivity());
        next.pause().stop().destroy();
    }

    @Test
    public void serviceIconOpensTheSignedServicePage() {
        openLogin();
        assertEquals("客服", wordOn(view(R.id.xy_iv_login_gs)));
        tap(R.id.xy_iv_login_gs);
        WebView page = lastWebView().findViewById(R.id.xy_web_view_content);
        String url = shadowOf(page).getLastLoadedUrl();
        // The service page URL carries a query with a 32-hex-digit sign and channel id 10001.
        assertTrue(url, url.startsWith(ApiUrl.XY_SERVICE_CENTER + "?"));
        assertTrue(url, url.matches(".*sign=[0-9a-f]{32}.*") && url.contains("cchid=10001"));
    }

    @Test
    public void switchAccountAndLifecycleReachTheChannel() throws Exception {
        register("switch01", "pass0001");
        login("switch01", "pass0001");
        View ball = XYBaseImpl.getInstance().mFloatingBallView;
        click(activity().findViewById(R.id.demo_switch_account));
        // The demo's switch account gets code 0 and clears the ball, the cached user info and the
        // default login.
        assertEquals("changeAccount: 0", result());
        assertFalse(ball.isAttachedToWindow());
        assertNull(BaseCache.CACHE.get("account_userinfo"));
        assertNull(BaseCache.CACHE.getPREloginDef());

        shadowOf(activity()).clearNextStartedActivities();
        click(activity().findViewById(R.id.demo_login));
        assertNotNull(nextStarted());
        // A second tap while the first login screen is still pending starts nothing; pausing and
        // resuming the game clears that state, so the next tap opens the screen again.
        click(activity().findViewById(R.id.demo_login));
        assertNull("a pending login screen is not opened twice", nextStarted());
        game.pause().resume();
        click(activity().findViewById(R.id.demo_login));
        assertNotNull(nextStarted());
    }
}
