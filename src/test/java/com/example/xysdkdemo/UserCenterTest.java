/*
 * Logs a registered account in through the SDK's login screen, then drives the user center reached
 * from the floating ball. That covers binding a phone, rebinding over an already bound one,
 * changing the password and showing masked details, plus the real-name form and hiding the ball.
 * Screens the SDK asks the launcher to start are opened by hand from the queued intents, matched
 * by tag. SMS codes are read from the server once it has recorded them, and toasts and the game's
 * result text show each outcome.
 */
package com.example.xysdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixy.group.XYGameSDK;
import com.ixy.group.data.BaseCache;
import com.zensato.sdk.api.network.HttpUtils;
import com.zensato.sdk.api.network.XYData;
import com.zensato.sdk.api.bean.UserDataConfig;
import com.zensato.sdk.ui.XYBaseImpl;
import com.zensato.sdk.ui.activity.XYYXActivity;
import com.zensato.sdk.ui.view.ShowInformationDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The float ball's user center: bind phone, change password, account info; the real-name check. */
public class UserCenterTest extends SdkTestBase {

    /** Opens the SDK screen the game was last asked to start with this tag. */
    private XYYXActivity openStarted(int tag) {
        // Discards queued start requests until one carries the tag, failing if the queue runs out;
        // the screen built from it becomes sdk, which view, type and tap act on.
        Intent intent;
        do {
            intent = nextStarted();
            assertNotNull("no screen " + tag + " was asked for", intent);
        } while (intent.getIntExtra("SHOW_TAG_FRAGMENT", 0) != tag);
        sdk = Robolectric.buildActivity(XYYXActivity.class, intent).setup().get();
        return sdk;
    }

    private XYYXActivity tapBall() {
        View ball = XYBaseImpl.getInstance().mFloatingBallView;
        // A down and an up at the same point and instant make a tap, after which the ball asks for
        // the screen with tag 48.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        return openStarted(48);
    }

    private String shownInfo() {
        // Joins the dialog's two message lines with a space, so an empty second line leaves a
        // trailing space.
        ShowInformationDialog info = (ShowInformationDialog) ShadowDialog.getLatestDialog();
        return ((TextView) info.findViewById(R.id.xy_tv_show_message_one)).getText() + " "
                + ((TextView) info.findViewById(R.id.xy_tv_show_message_two)).getText();
    }

    @Test
    public void ballOpensUserCenterToBindPhoneChangePasswordAndShowInfo() throws Exception {
        register("center01", "pass0001");
        login("center01", "pass0001");
        tapBall();
        tap(R.id.xy_user_center_bind_phone);
        tap(R.id.xy_bindphone_btn_bind);
        // An empty phone is caught first; a filled phone without a code is caught next.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.xy_bindphone_et_phone, "13812345678");
        tap(R.id.xy_bindphone_btn_bind);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Requests a bind code, which the server records under type 2.
        tap(R.id.xy_bind_txt_yzm);
        type(R.id.xy_bindphone_et_yzm, code("13812345678", "2"));
        tap(R.id.xy_bindphone_btn_bind);
        // A successful bind finishes the SDK screen and saves the phone for the user.
        waitFor(() -> sdk.isFinishing());
        assertEquals("13812345678", UserDataConfig.getUserPhone(RuntimeEnvironment.getApplication()));

        tapBall();
        tap(R.id.xy_user_center_bind_phone);
        // With a phone bound, the same button shows the number masked in an information dialog.
        assertEquals("138****5678 ", shownInfo());

        tap(R.id.xy_user_center_change_pwd);
        type(R.id.xy_reset_new_et_phone, "13812345678");
        type(R.id.xy_reset_pwd_et_yzm, "1");
        type(R.id.xy_reset_pwd_et_pwd, "12345");
        tap(R.id.xy_reset_pwd_btn_commit);
        // Five characters fail the local length check of six.
        assertEquals("密码长度不能小于6", ShadowToast.getTextOfLatestToast());
        type(R.id.xy_reset_pwd_et_pwd, "newpass2");
        tap(R.id.xy_reset_pwd_btn_commit);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses code 1, and the saved login still holds the old password.
        assertEquals("a rejected change keeps the saved password", "pass0001", BaseCache.CACHE.getPREloginDef().getString("user_password"));
        tap(R.id.xy_reset_pwd_tv_djyzm);
        // Password-reset codes are recorded under type 4.
        type(R.id.xy_reset_pwd_et_yzm, code("13812345678", "4"));
        type(R.id.xy_reset_pwd_et_pwd, "newpass2");
        tap(R.id.xy_reset_pwd_btn_commit);
        // A successful change ends the session: the game hears switchAccount, the floating ball is
        // gone, and the account logs in again only with the new password.
        waitFor(() -> result().equals("switchAccount"));
        View ball = XYBaseImpl.getInstance().mFloatingBallView;
        assertEquals(null, ball);
        login("center01", "newpass2");
    }

    @Test
    public void boundPhoneIsCheckedBeforeTheNewOneIsBound() throws Exception {
        register("center04", "pass0001");
        login("center04", "pass0001");
        // Storing the phone as the account's openid makes the bind screen treat it as bound; its
        // code is requested directly, since the phone field starts disabled.
        BaseCache.CACHE.put("account_userinfo", XYData.getAccountUserinfo().put("openid", "13900000001").toString());
        HttpUtils.postMessageCode(activity(), "13900000001", "2", new ServerCallsTest.Answer());
        tapBall();
        tap(R.id.xy_user_center_bind_phone);
        assertFalse(view(R.id.xy_bindphone_et_phone).isEnabled());
        type(R.id.xy_bindphone_et_yzm, code("13900000001", "2"));
        tap(R.id.xy_bindphone_btn_bind);
        // A correct code for the old phone unlocks the phone field without saving any phone, so
        // the new number is bound in a second round.
        waitFor(() -> view(R.id.xy_bindphone_et_phone).isEnabled());
        assertEquals("", UserDataConfig.getUserPhone(RuntimeEnvironment.getApplication()));
        type(R.id.xy_bindphone_et_phone, "13900000002");
        tap(R.id.xy_bind_txt_yzm);
        type(R.id.xy_bindphone_et_yzm, code("13900000002", "2"));
        tap(R.id.xy_bindphone_btn_bind);
        waitFor(() -> sdk.isFinishing());
        assertEquals("13900000002", UserDataConfig.getUserPhone(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void hiddenBallLeavesTheWindow() throws Exception {
        register("center02", "pass0001");
        login("center02", "pass0001");
        View ball = XYBaseImpl.getInstance().mFloatingBallView;
        // Holds the view itself, so the checks after hiding look at the same object even if the
        // field changes.
        assertTrue(ball.isAttachedToWindow());
        XYGameSDK.getInstance().hideFloatView();
        idle();
        assertFalse(ball.isAttachedToWindow());
        assertEquals(0, ((android.view.ViewGroup) ball).getChildCount());
    }

    @Test
    public void realNameReachesTheGameAndShowsMasked() throws Exception {
        register("center03", "pass0001");
        login("center03", "pass0001");
        // Clears earlier start requests so the real-name screen's intent is the next one queued.
        shadowOf(activity()).clearNextStartedActivities();
        click(activity().findViewById(R.id.demo_real_name));
        // Peeks without removing, so openStarted can still take the intent; asked is kept to hand
        // the result back later.
        Intent asked = shadowOf(activity()).peekNextStartedActivityForResult().intent;
        openStarted(35);
        tap(R.id.xy_real_name_btn_submit);
        assertEquals("请输入真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        type(R.id.xy_real_name_et_name, "张三");
        // A 16-digit number gets the format toast; the 18-character one ending in X below is
        // accepted.
        type(R.id.xy_real_name_et_idcard, "1101051949123100");
        tap(R.id.xy_real_name_btn_submit);
        waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.xy_real_name_et_idcard, "11010519491231002X");
        tap(R.id.xy_real_name_btn_submit);
        waitFor(() -> sdk.isFinishing());
        assertEquals(35, shadowOf(sdk).getResultCode());
        // The two activities were built separately, so the SDK screen's result code and data are
        // delivered to the launcher by hand.
        shadowOf(activity()).receiveResult(asked, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertEquals("realName: true {\"real_name\":\"张三\",\"idcard\":\"11010519491231002X\"}", result());

        tapBall();
        tap(R.id.xy_user_center_real_name);
        // Worked example: the two-character name keeps its first character; the 18-character id
        // keeps two characters at each end with 14 stars between.
        assertEquals("张* 11**************2X", shownInfo());
    }

    @Test
    public void masksKeepTheEndsOfPhoneNameAndIdCard() {
        Activity activity = activity();
        // The dialog is built only to reach its masking methods.
        ShowInformationDialog dialog = new ShowInformationDialog(activity, "t", "13812345678");
        // An 11-digit phone keeps three leading and four trailing digits; a 7-digit one masks to
        // empty.
        assertEquals("138****5678", dialog.changePhoneNumber("13812345678"));
        assertEquals("", dialog.changePhoneNumber("1381234"));
        // Names keep their first and last characters and star each one between; a single character
        // is left unchanged.
        assertEquals("张*丰", dialog.changeName("张三丰"));
        assertEquals("欧**锋", dialog.changeName("欧阳小锋"));
        assertEquals("阿***提", dialog.changeName("阿依古丽提"));
        assertEquals("张", dialog.changeName("张"));
        // A 15-digit id masks to empty.
        assertEquals("", dialog.changeIdCard("110105194912310"));
    }
}
