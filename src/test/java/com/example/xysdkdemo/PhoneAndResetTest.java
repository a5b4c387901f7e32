/*
 * Robolectric tests of phone registration and of resetting a forgotten password, with verification
 * codes read back through code and server.smsCode. sentCode fetches a code, then waits for the
 * screen's sent toast, so a test types the code only once the screen has asked for it.
 * registerWithPhone sets up state directly through HttpUtils: it registers, caches the login data
 * so the bind call runs as that user, then requests and submits a bind code.
 */
package com.example.xysdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixy.group.data.BaseCache;
import com.zensato.sdk.api.network.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone registration and the forgotten password, from the login screen. */
public class PhoneAndResetTest extends SdkTestBase {

    @Test
    public void phoneRegistrationSendsACodeAndLogsIn() {
        openLogin();
        tap(R.id.xy_login_account_register);
        tap(R.id.xy_register_phone_code);
        // A 10-digit number is refused on the screen with the 11-digit toast.
        type(R.id.xy_phone_register_et_phone, "1380000000");
        tap(R.id.xy_phone_register_btn);
        assertEquals("手机号码必须为11位数", ShadowToast.getTextOfLatestToast());
        type(R.id.xy_phone_register_et_phone, "13800000001");
        tap(R.id.xy_phone_register_btn);
        // The code screen opens only after the server accepts the number, so its button is
        // awaited.
        waitFor(() -> view(R.id.xy_phone_register_tv_dj_yzm) != null);

        tap(R.id.xy_phone_register_tv_dj_yzm);
        TextView codeButton = view(R.id.xy_phone_register_tv_dj_yzm);
        // After sending, the code button is disabled and counts down in seconds.
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().endsWith("秒"));
        // Here code type 7 is for phone registration, 2 for binding a phone and 3 for resetting a
        // password.
        type(R.id.xy_phone_register_et_yzm, sentCode("13800000001", "7"));
        tap(R.id.xy_phone_register_next_btn);
        assertEquals("请同意勾选：阅读并同意接受《用户协议》与《隐私政策》", ShadowToast.getTextOfLatestToast());
        tap(R.id.xy_phone_register_checkbox);
        tap(R.id.xy_phone_register_next_btn);
        waitFor(() -> result().startsWith("login: 200"));
        // A phone login is saved with source SJ.
        assertEquals("SJ", BaseCache.CACHE.getPREloginDef().optString("source"));
    }

    /** The code a screen asked for, once the screen has heard that it was sent. */
    private static String sentCode(String phone, String type) {
        String code = code(phone, type);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return code;
    }

    /** Registers an account and binds a phone to it on the server. */
    private static void registerWithPhone(String name, String password, String phone) throws Exception {
        ServerCallsTest.Answer login = new ServerCallsTest.Answer();
        HttpUtils.postRegister(RuntimeEnvironment.getApplication(), ServerCallsTest.account(name, password), login);
        // The bind call needs a logged-in account, so the register answer's data is cached as
        // account_userinfo first.
        BaseCache.CACHE.put("account_userinfo", login.await().data);
        HttpUtils.postMessageCode(RuntimeEnvironment.getApplication(), phone, "2", new ServerCallsTest.Answer());
        ServerCallsTest.Answer bind = new ServerCallsTest.Answer();
        HttpUtils.postAccountPhoneNumber(RuntimeEnvironment.getApplication(), phone, code(phone, "2"), bind);
        assertEquals("200 绑定成功", bind.await().text);
    }

    @Test
    public void forgottenPasswordNeedsTheRightCodeThenTheNewPasswordLogsIn() throws Exception {
        registerWithPhone("forgot01", "oldpass1", "13800000002");
        openLogin();
        tap(R.id.xy_login_tv_wjpwd);
        type(R.id.xy_find_pwd_et_user, "nobody01");
        type(R.id.xy_find_pwd_et_phone, "13800000002");
        tap(R.id.xy_find_pwd_tv_yzm);
        // An unknown account fails at the code request, with a toast from the server.
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.xy_find_pwd_et_user, "forgot01");
        tap(R.id.xy_find_pwd_tv_yzm);
        sentCode("13800000002", "3");
        // A wrong code keeps the screen on the form; the right one returns to the login screen,
        // where the new password must log in.
        type(R.id.xy_find_pwd_et_yzm, "000000x");
        type(R.id.xy_find_pwd_et_pwd, "newpass1");
        tap(R.id.xy_find_pwd_btn_commit);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.xy_find_pwd_et_yzm, server.smsCode("13800000002", "3"));
        tap(R.id.xy_find_pwd_btn_commit);
        waitFor(() -> view(R.id.xy_login_btn_login) != null);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        type(R.id.xy_login_et_user, "forgot01");
        type(R.id.xy_login_et_pwd, "newpass1");
        tap(R.id.xy_login_btn_login);
        waitFor(() -> result().startsWith("login: 200"));
        assertNotNull(new JSONObject(BaseCache.CACHE.get("account_userinfo")).getString("access_token"));
    }
}
