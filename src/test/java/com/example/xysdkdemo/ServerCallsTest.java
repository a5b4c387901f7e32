/*
 * Calls the SDK's server endpoints through HttpUtils against the local server and checks each
 * answer. It also exercises the pieces around those calls: the request signature, the readers over
 * cached init data, the saved-login list and the encrypted preference store. Answer turns each
 * callback into one string that a test can wait for and compare. The server is a single static
 * instance, so state a test leaves there, such as a registered account, stays for later tests.
 */
package com.example.xysdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixy.group.data.BaseCache;
import com.ixy.group.http.api.ApiUrl;
import com.ixy.group.http.api.ResponseData;
import com.ixy.group.http.api.httpUtils;
import com.ixy.group.http.client.OpenCallBack;
import com.zensato.sdk.api.network.HttpUtils;
import com.zensato.sdk.api.network.XYData;
import com.zensato.sdk.util.JJUtils;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The server calls through HttpUtils, the init data readers and the stores. */
public class ServerCallsTest extends SdkTestBase {

    /** Records one answer: "code msg" and the data. */
    static class Answer implements OpenCallBack {
        /**
         * Set in both callbacks and polled by await, so non-null means an answer has arrived;
         * success gives "code msg", failure "fail code msg".
         */
        String text;
        /**
         * The response's data string; filled only on success.
         */
        String data;

        @Override
        public void onSuccess(ResponseData responseData) {
            data = responseData.getData();
            text = responseData.getCode() + " " + responseData.getMsg();
        }

        @Override
        public void onFail(int code, String msg) {
            text = "fail " + code + " " + msg;
        }

        /**
         * Runs the main looper through waitFor until a callback has fired, failing after waitFor's
         * ten-second limit; returns this so calls can be chained.
         */
        Answer await() {
            waitFor(() -> text != null);
            return this;
        }
    }

    /**
     * JSON body with the account name and password fields used by the account calls here.
     */
    static JSONObject account(String name, String password) throws Exception {
        return new JSONObject().put("user_name", name).put("user_password", password);
    }

    @Test
    public void registerThenLoginAndWrongPassword() throws Exception {
        Answer registered = new Answer();
        HttpUtils.postRegister(activity(), account("srv01", "secret1"), registered);
        assertEquals("200 ok", registered.await().text);
        Answer login = new Answer();
        HttpUtils.postLogin(activity(), account("srv01", "secret1"), login);
        assertEquals("200 ok", login.await().text);
        // Login returns the uid that registration issued, so both calls refer to one stored
        // account.
        assertEquals(new JSONObject(registered.data).getString("uid"), new JSONObject(login.data).getString("uid"));
        Answer wrong = new Answer();
        HttpUtils.postLogin(activity(), account("srv01", "secret2"), wrong);
        assertEquals("201 账号或密码错误", wrong.await().text);
        Answer again = new Answer();
        HttpUtils.postRegister(activity(), account("srv01", "secret1"), again);
        // A repeated name is refused with code 201 through onSuccess, not reported as a transport
        // failure.
        assertEquals("201 账号已存在", again.await().text);
    }

    @Test
    public void smsCodeThenPhoneLogin() throws Exception {
        HttpUtils.postMessageCode(activity(), "13900000001", "7", new Answer());
        // Blocks until the server has recorded a code for this phone under type 7, the same type
        // the login body sends as is_login.
        code("13900000001", "7");
        JSONObject phone = new JSONObject().put("mobile", "13900000001").put("is_login", "7");
        Answer wrongCode = new Answer();
        // A copy gets the wrong code, so phone itself stays without verify_code until the real
        // attempt below.
        HttpUtils.postPhoneLogin(activity(), new JSONObject(phone.toString()).put("verify_code", "x"), wrongCode);
        assertEquals("201 验证码错误", wrongCode.await().text);
        Answer login = new Answer();
        HttpUtils.postPhoneLogin(activity(), phone.put("verify_code", server.smsCode("13900000001", "7")), login);
        assertEquals("200 ok", login.await().text);
        // The account made by phone login takes the phone number as its name.
        assertEquals("13900000001", new JSONObject(login.data).getString("uname"));
    }

    @Test
    public void unknownAccountAndLoggedOutCallsAreRefused() throws Exception {
        Answer find = new Answer();
        HttpUtils.postFindLoginPwd(activity(), account("nobody", ""), find);
        assertEquals("201 账号不存在", find.await().text);
        // With the stored user info removed there is no login state, so the bind call is refused
        // with 203; text is read without await because onFail has already fired by the time the
        // call returns.
        BaseCache.CACHE.remove("account_userinfo");
        Answer bind = new Answer();
        HttpUtils.postAccountPhoneNumber(activity(), "13900000002", "123456", bind);
        assertEquals("fail 203 登录状态已失效，请重新登录", bind.text);
    }

    @Test
    public void transportErrorReachesOnFail() throws Exception {
        int closedPort;
        // Opening and then closing a socket on port 0 yields a port that nothing listens on after
        // the try block, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only this test sees the dead URL: the base class sets the server's URL again before each
        // test.
        ApiUrl.setBaseUrl("http://127.0.0.1:" + closedPort);
        Answer login = new Answer();
        HttpUtils.postLogin(activity(), account("srv01", "secret1"), login);
        // A transport error reaches onFail with code -1.
        assertTrue(login.await().text.startsWith("fail -1"));
    }

    @Test
    public void signatureCoversSortedNonEmptyParametersAndTheAppKey() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("tm", "1700000000");
        params.put("b", "2");
        params.put("a", "1");
        params.put("empty", "");
        // Worked example: keys sorted to a, b, tm; the empty value dropped; pairs joined with &,
        // then &key= and the app key appended; the MD5 of that string is expected. HashMap
        // insertion order does not matter.
        assertEquals(JJUtils.getMD5("a=1&b=2&tm=1700000000&key=demo-app-key-0123456789"), httpUtils.getKey(params, activity()));
    }

    @Test
    public void initDataReadersAnswerFromTheDataAndTheirDefaultsWithout() throws Exception {
        // These values come from the init data the server sent during setup.
        assertEquals("demo-qq", XYData.getQQappid());
        assertEquals("demo-wx-secret", XYData.getWXappSecret());
        assertTrue(XYData.isInitYSDK());
        assertTrue(XYData.isPhoneRegister());
        assertEquals("1", XYData.isBindPhone());
        assertTrue(XYData.isShowWindowPay());
        assertFalse(XYData.getSizeWindowWidth());

        // Replacing the cached init data with only these switches turns the float view, websocket
        // and YSDK flags off and the window-width flag on.
        BaseCache.CACHE.setDynamicInitData(new JSONObject().put("all_setting", new JSONObject()
                .put("k_xyyx_game_is_show_float_view", "0").put("k_xyyx_sdk_is_show_websocket", "0")
                .put("k_xyyx_game_is_show_ysdk", "0").put("k_xyyx_window_width", "1")).toString());
        assertFalse(XYData.isShowFloatView());
        assertFalse(XYData.isWebsocket());
        assertFalse(XYData.isInitYSDK());
        assertEquals("1", BaseCache.CACHE.getPRE("key_is_xysdk"));
        assertTrue(XYData.getSizeWindowWidth());

        // With no init data cached, string readers give null and each flag falls back to its own
        // default: FCM and isShowFloatViewHongBao off, float view and websocket on.
        BaseCache.CACHE.remove("dynamic_init_data");
        assertNull(XYData.getQQappid());
        assertNull(XYData.isBindPhone());
        assertFalse(XYData.isFCM());
        assertTrue(XYData.isShowFloatView());
        assertTrue(XYData.isWebsocket());
        assertFalse(XYData.isShowFloatViewHongBao());
    }

    @Test
    public void savedLoginsKeepNewestFirstAndDeleteByUid() throws Exception {
        BaseCache.CACHE.addPRElogin("1", "{\"uid\":\"1\",\"user_name\":\"a\"}");
        BaseCache.CACHE.addPRElogin("2", "{\"uid\":\"2\",\"user_name\":\"b\"}");
        // Adding uid 1 again replaces its entry and moves it to the front, so two entries remain,
        // with a2 first and uid 1 as the default.
        BaseCache.CACHE.addPRElogin("1", "{\"uid\":\"1\",\"user_name\":\"a2\"}");
        List<JSONObject> all = BaseCache.CACHE.getPREAllLogin();
        assertEquals(2, all.size());
        assertEquals("a2", all.get(0).getString("user_name"));
        assertEquals("1", BaseCache.CACHE.getPREloginDef().getString("uid"));
        // Deleting the default account also clears the default, though uid 2 stays in the list.
        BaseCache.CACHE.deletePRElogin("1");
        assertEquals("b", BaseCache.CACHE.getPREAllLogin().get(0).getString("user_name"));
        assertNull(BaseCache.CACHE.getPREloginDef());
        BaseCache.CACHE.addPRElogin("3", "{\"uid\":\"3\"}");
        // removePREloginDef clears only the default; uids 2 and 3 both stay saved.
        BaseCache.CACHE.removePREloginDef();
        assertNull(BaseCache.CACHE.getPREloginDef());
        assertEquals(2, BaseCache.CACHE.getPREAllLogin().size());
    }

    @Test
    public void encryptedStoreRoundTripsAndStoresNoPlainText() {
        XYData.saveOrderId("order-42");
        assertEquals("order-42", XYData.getOrderId());
        // The raw preference under the order-id key differs from the value, so saveOrderId stores
        // it encrypted and getOrderId decrypts it.
        assertNotEquals("order-42", BaseCache.CACHE.getPRE("key_pay_orderid"));
        BaseCache.CACHE.setPRE("plain", "v");
        assertEquals("v", BaseCache.CACHE.getPRE("plain"));
        assertNull(BaseCache.CACHE.getPRE_AES("missing"));
    }
}
