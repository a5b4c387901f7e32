package com.ixy.group.http.api;

/** Endpoint addresses under the server address from the settings, and the init data's switches. */
public class ApiUrl {

    public static String BASE_URL = "";

    /** Customer service page; the init data may replace it. */
    public static String XY_SERVICE_CENTER = "";
    /** "true" when the real-name check is on. */
    public static String XY_REAL_NAME_SWITCH = "false";
    /** "true" when the float ball shows. */
    public static String XY_BOL_USER_BALL = "true";

    public static final String INIT = "/sdk/init";
    public static final String REGISTER = "/user/register";
    public static final String LOGIN = "/user/login";
    public static final String PHONE_QUICK_LOGIN = "/user/phone_quick_login";
    public static final String SILENT_LOGIN = "/user/silent_login";
    public static final String PHONE_CHECK = "/user/phone_check";
    public static final String PHONE_LOGIN = "/user/phone_login";
    public static final String LOCAL_LOGIN = "/user/local_login";
    public static final String BIND_PHONE = "/user/bind_phone";
    public static final String REAL_NAME = "/user/real_name";
    public static final String SMS_CODE = "/sms/send";
    public static final String SMS_CODE_ACCOUNT = "/sms/send_account";
    public static final String FIND_PWD = "/user/find_pwd";
    public static final String FIND_PWD_COMMIT = "/user/find_pwd_commit";
    public static final String RESET_PWD = "/user/reset_pwd";
    public static final String ORDER_PAY = "/pay/order";
    public static final String ORDER_QUERY = "/pay/query";
    public static final String SERVICE = "/service";

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
        XY_SERVICE_CENTER = baseUrl + SERVICE;
    }

    public static String url(String path) {
        return BASE_URL + path;
    }
}
