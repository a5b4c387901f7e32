/*
 * Each public method names an endpoint and its fields. params adds the common fields, post signs
 * the map, and send runs request on a shared thread pool. request does the blocking form POST and
 * returns the body text, which send parses into a ResponseData. Any failure after signing reaches
 * onFail with code -1 and a fixed message. Only a signing failure calls onFail directly on the
 * caller's thread. Server error codes still arrive through onSuccess.
 */
package com.ixy.group.http.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixy.group.http.client.OpenCallBack;
import com.ixy.group.util.FileIOUtils;
import com.ixy.group.util.LogUtils;
import com.ixy.group.xysdk.model.init.SDKDataConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK server's calls: signed form POSTs sent off the main thread, answered on the main looper.
 */
public class HttpManager {

    /**
     * A cached pool creates threads as requests need them and reuses idle ones; it is static, so
     * every HttpManager shares it.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context mContext;

    public HttpManager(Context context) {
        // Keeps the application context when there is one, so holding this object does not hold an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void initRequest(OpenCallBack callBack) {
        post(ApiUrl.INIT, params(), callBack);
    }

    public void registerRequest(String userName, String mdPassWord, OpenCallBack callBack, boolean isLogin) {
        // The boolean goes out as "1" or "0"; the password is sent as passed in.
        post(ApiUrl.REGISTER, params("user_name", userName, "user_password", mdPassWord, "is_login", isLogin ? "1" : "0"), callBack);
    }

    public void loginRequest(String userName, String mdPassWord, OpenCallBack callBack, boolean isLogin) {
        post(ApiUrl.LOGIN, params("user_name", userName, "user_password", mdPassWord, "is_login", isLogin ? "1" : "0"), callBack);
    }

    public void phoneQuickLogin(String phone, String accessToken, OpenCallBack callBack) {
        post(ApiUrl.PHONE_QUICK_LOGIN, params("mobile", phone, "access_token", accessToken), callBack);
    }

    public void silentSignInRequest(OpenCallBack callBack, boolean isLogin) {
        post(ApiUrl.SILENT_LOGIN, params("is_login", isLogin ? "1" : "0"), callBack);
    }

    public void postPhoneNumberRegister(String phone, OpenCallBack callBack) {
        post(ApiUrl.PHONE_CHECK, params("mobile", phone), callBack);
    }

    public void bindPhoneRequest(String accessToken, String phone, String code, OpenCallBack callBack) {
        post(ApiUrl.BIND_PHONE, params("access_token", accessToken, "mobile", phone, "verify_code", code), callBack);
    }

    public void postRealNameAuth(String accessToken, String realName, String idCard, OpenCallBack callBack) {
        post(ApiUrl.REAL_NAME, params("access_token", accessToken, "real_name", realName, "idcard", idCard), callBack);
    }

    public void getMessageCode(String phone, String type, OpenCallBack callBack) {
        post(ApiUrl.SMS_CODE, params("mobile", phone, "type", type), callBack);
    }

    /** A code for an account's own phone. */
    public void getMessageCodePwd(String phone, String type, String userName, OpenCallBack callBack) {
        post(ApiUrl.SMS_CODE_ACCOUNT, params("mobile", phone, "type", type, "user_name", userName), callBack);
    }

    public void phoneLoginRequest(String isLogin, String phone, String code, OpenCallBack callBack) {
        // Here isLogin is passed as text, unlike the boolean forms above.
        post(ApiUrl.PHONE_LOGIN, params("is_login", isLogin, "mobile", phone, "verify_code", code), callBack);
    }

    public void localLoginRequest(String sdkAppId, String carrier, String token, OpenCallBack callBack) {
        post(ApiUrl.LOCAL_LOGIN, params("sdkappid", sdkAppId, "carrier", carrier, "token", token), callBack);
    }

    public void findLoginPwd(String userName, OpenCallBack callBack) {
        post(ApiUrl.FIND_PWD, params("user_name", userName), callBack);
    }

    public void changeLoginPwd(String userName, String isLogin, String phone, String code, String mdNewPwd, OpenCallBack callBack) {
        post(ApiUrl.FIND_PWD_COMMIT, params("user_name", userName, "is_login", isLogin, "mobile", phone,
                "verify_code", code, "new_user_password", mdNewPwd), callBack);
    }

    public void resetLoginPwd(String userName, String isLogin, String phone, String code, String mdNewPwd,
                              String accessToken, OpenCallBack callBack) {
        post(ApiUrl.RESET_PWD, params("user_name", userName, "is_login", isLogin, "mobile", phone,
                "verify_code", code, "new_user_password", mdNewPwd, "access_token", accessToken), callBack);
    }

    /** The order parameters come signed from PayDialog and are sent as they are. */
    public void orderPayRequest(HashMap<String, String> signedParams, OpenCallBack callBack) {
        // Calls send directly, so these parameters gain neither the common fields nor a new sign.
        send(ApiUrl.ORDER_PAY, signedParams, callBack);
    }

    public void queryOrderRequest(String orderId, OpenCallBack callBack) {
        post(ApiUrl.ORDER_QUERY, params("m_order_no", orderId), callBack);
    }

    private HashMap<String, String> params(String... keyValues) {
        // Pairs come as key, value, key, value; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        HashMap<String, String> map = new HashMap<>();
        // Whole seconds since the epoch, e.g. 123456789 ms becomes "123456".
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("cchid", SDKDataConfig.getAppID(mContext));
        map.put("mdid", SDKDataConfig.getMDID(mContext));
        // Caller pairs are put after the common fields, so a caller key such as "tm" replaces the
        // common value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private void post(String path, HashMap<String, String> params, OpenCallBack callBack) {
        try {
            // The sign is computed over the finished map, which is why it is added last; the
            // signer skips any existing "sign" entry, and the put then overwrites it.
            params.put("sign", httpUtils.getKey(params, mContext));
        } catch (IOException e) {
            // This failure is reported right away on the calling thread, not posted to the main
            // looper.
            callBack.onFail(-1, e.toString());
            return;
        }
        send(path, params, callBack);
    }

    private void send(final String path, final Map<String, String> params, final OpenCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // JSON errors from ResponseData, such as a body without "code", fall into the
                    // catch below like network errors.
                    final ResponseData data = new ResponseData(request(ApiUrl.url(path), params));
                    // A new Handler on the main looper posts the callback, so callers can touch
                    // views in it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(data);
                        }
                    });
                } catch (final Exception e) {
                    LogUtils.w("HttpManager --- " + path + " failed: " + e);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The real exception only reaches the log; the callback gets code -1
                            // and a fixed message.
                            callBack.onFail(-1, "网络异常，请稍后再试");
                        }
                    });
                }
            }
        });
    }

    private static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Fields are joined in the map's iteration order; only the signature sorts them.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            // Keys and values are form-encoded as UTF-8; a null value is sent as an empty field.
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each time out after ten seconds, surfacing as an IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 throws, so a 4xx or 5xx body is never read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                return FileIOUtils.readString(in);
            }
        } finally {
            // Runs on success and on every exception, releasing the connection each time.
            conn.disconnect();
        }
    }
}
