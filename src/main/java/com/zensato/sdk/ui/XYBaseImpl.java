/*
 * A singleton that gives a host game one entry point for login, real-name checks, payment, exit
 * and account switching, and reports results back through the callback passed to init. SDK screens
 * open through showXYYXActivity, which starts one activity with a tag that picks its content and
 * also serves as the request code. onActivityResult reads the real-name result back when that code
 * is 35. init should run first, because showRealNameView, showFloatView and the login notice use
 * the activity it stores. After a successful login a floating ball and a short notice appear, and
 * switching account or onDestroy removes the ball.
 */
package com.zensato.sdk.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zensato.sdk.callback.ApiCallback;
import com.zensato.sdk.callback.XYBaseCallback;
import com.zensato.sdk.ui.floatview.FloatingBallView;
import com.zensato.sdk.ui.view.ExitDialog;
import com.zensato.sdk.ui.view.PayDialog;
import com.zensato.sdk.util.JJUtils;
import com.zensato.sdk.util.LogUtils;
import com.zensato.sdk.util.MenuUtil;
import com.ixy.group.http.api.ApiUrl;
import com.ixy.group.xysdk.model.init.InitParams;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class XYBaseImpl {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile XYBaseImpl instance;
    private ApiCallback mCallback;
    private XYBaseCallback mBaseCallback;
    /**
     * Set by login so that repeated calls open only one login screen. onResume and both switch
     * methods clear it.
     */
    private boolean showLogin;

    /**
     * Static and set by init. showRealNameView, showFloatView and loginSuccessNotify read it
     * instead of taking an activity argument.
     */
    public static Activity mActivity;

    protected int identify;//身份
    public String id_card; //实名ID
    public String real_name; //真实姓名

    /**
     * Private and never reassigned here, so it stays 1 and both isFixed checks in
     * loginSuccessNotify pass.
     */
    private int isFixed = 1;
    public Dialog myDialog;
    /**
     * Non-null exactly while a ball is shown. showFloatView relies on this so it never adds a
     * second ball.
     */
    public FloatingBallView mFloatingBallView;

    public WeakReference<Activity> reference;

    private XYBaseImpl() {
    }

    public static XYBaseImpl getInstance() {
        if (instance == null) {
            synchronized (XYBaseImpl.class) {
                if (instance == null) {
                    instance = new XYBaseImpl();
                }
            }
        }

        return instance;
    }

    public void initApplication(Application application, InitParams params) {
        LogUtils.d("XYBaseImpl ---> initApplication ---> txAppId: " + params.getTencentSdkAppId());
    }

    /**
     * mCallback is only replaced when the activity implements ApiCallback. Otherwise it keeps its
     * earlier value, which is null before any such activity.
     */
    public void init(Activity activity, XYBaseCallback callback) {
        mActivity = activity;
        mBaseCallback = callback;
        if (activity instanceof ApiCallback) {
            mCallback = (ApiCallback) activity;
        }
        reference = new WeakReference<>(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("返回游戏*****requestCode= " + requestCode + ", resultCode= " + resultCode + ", data=" + data);
        // 35 is the tag that showRealNameView passes as the request code, so only the real-name
        // screen's result is read here. A result without data, or with no callback set, is
        // ignored.
        if (requestCode == 35 && resultCode == 35 && data != null && mBaseCallback != null) {
            try {
                // If the data extra is absent, the callback gets null JSON. If the string is not
                // valid JSON, the exception is caught and no notification is sent.
                if (data.getStringExtra("ACTIVITY_SEND_DATA") != null) {
                    mBaseCallback.xyRealNameNotify(data.getBooleanExtra("ACTIVITY_SEND_CODE", false), new JSONObject(data.getStringExtra("ACTIVITY_SEND_DATA")));
                } else {
                    mBaseCallback.xyRealNameNotify(data.getBooleanExtra("ACTIVITY_SEND_CODE", false), null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void alignLogin(Activity activity) {
    }

    public void login(Activity activity) {
        // A second call returns here until onResume or an account switch resets the flag.
        if (showLogin) {
            return;
        }
        showLogin = true;
        LogUtils.d("调用登录界面");
        showXYYXActivity(activity, 31, null);
    }

    public void quickAccount(Activity activity) {

    }

    public void showRealName(Activity activity) {
        showRealNameView("0");
    }

    /**
     * Differs from backswitchAccount only in passing 0 to the callback.
     */
    public void switchAccount() {
        showLogin = false;
        hideFloatView();
        LogUtils.d("*********主动调用changeAccount切换账号***********");
        if (mBaseCallback != null) {
            mBaseCallback.xySwitchAccountNotify(0);
        }
    }

    public void backswitchAccount() {
        showLogin = false;
        hideFloatView();
        if (mBaseCallback != null) {
            mBaseCallback.xySwitchAccountNotify();
        }
    }

    public void pay(Activity activity, JSONObject payInfo) {
        // Returns without any callback when the activity is finishing or there is nothing to pay.
        if (JJUtils.isFinishing(activity) || payInfo == null) {
            LogUtils.d("pay Activity == null");
            return;
        }
        PayDialog mDialog = new PayDialog(activity, payInfo);
        mDialog.getWindow().setDimAmount(0.5f);
        mDialog.show();
    }

    public void exitGame(Activity activity) {
        ExitDialog alertDialog = new ExitDialog(activity);
        alertDialog.show();
    }

    /**
     * 登录成功回调
     */
    public void loginSuccessNotify(JSONObject data) {
        // Parses the user info, shows the real-name screen if needed, then shows a top notice
        // whose button switches account.
        if (isFixed == 1) {
            showFloatView();
        }
        LogUtils.w("XYBaseImpl ----> " + data.length());
        JSONObject jsonObject = new JSONObject();
        try {
            // Both keys must be present. If either is missing or unparsable, jsonObject stays
            // empty and identify keeps its previous value.
            String uinfo = data.getString("uinfo");
            String auth_info = data.getString("auth_info");
            jsonObject = new JSONObject(uinfo);
            JSONObject authInfo = new JSONObject(auth_info);
            identify = authInfo.getInt("identify");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("XYBaseImpl-- uinfo --> " + jsonObject.optString("uname"));
        // Cleared first so a previous user's identity cannot carry over when this user has no
        // binding.
        id_card = null;
        real_name = null;
        try {
            String bind_info = jsonObject.getString("bind_info");
            // The string "[]" marks no binding. Any other non-object text throws, is caught, and
            // leaves both fields null.
            if (!bind_info.equals("[]")) {
                JSONObject uinfoObj = new JSONObject(bind_info);
                id_card = uinfoObj.getString("idcard");
                real_name = uinfoObj.getString("real_name");
                LogUtils.d("XYBaseImpl-- bind_info --> " + uinfoObj.length());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String isreal = ApiUrl.XY_REAL_NAME_SWITCH;
        // The real-name screen opens only when the switch is "true", both identity fields are
        // empty, and identify is 2 or 3.
        if (isreal.equals("true")) {
            if (TextUtils.isEmpty(id_card) && TextUtils.isEmpty(real_name)) {
                LogUtils.d("XYBaseImpl --- identify: " + identify);
                if (identify == 2 || identify == 3) {
                    showRealNameView("0");
                }
            }
        }
        if (mActivity != null) {
            if (isFixed == 1) {
                // With no uname, optString yields an empty string, so the notice shows only the
                // suffix.
                showSwitchAccountView(mActivity, jsonObject.optString("uname") + ",登录成功!", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getInstance().myDialog != null || getInstance().myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        LogUtils.d("用户在SDK登录成功的提示中点解了切换账号");
                        backswitchAccount();
                    }
                });
            }
        }

    }

    public void showRealNameView(String androidFrom) {
        showXYYXActivity(mActivity, 35, androidFrom);
    }

    public void payNotify(int code, String msg) {
        if (mBaseCallback != null) {
            mBaseCallback.xyPayNotify(code, msg);
        }
        LogUtils.d("********支付结果通知*********" + msg);
    }

    public void exitNotify(int code) {
        if (mBaseCallback != null) {
            mBaseCallback.xyExitGame(code);
        }
    }

    public void showFloatView() {
        // Skips when the activity is finishing or a ball already exists, so calling it again after
        // each login is harmless.
        if (JJUtils.isFinishing(mActivity) || mFloatingBallView != null) {
            LogUtils.d("mFloatingBallView mMenuView != null");
            return;
        }
        /**判断是不是要显示悬浮球 true:显示悬浮球   false:不显示悬浮球**/
        if (ApiUrl.XY_BOL_USER_BALL.equals("false")) {
            LogUtils.d("不显示悬浮球------");
            return;
        }
        mFloatingBallView = new FloatingBallView(mActivity);
        mFloatingBallView.setOnFloatingBallClickListener(new FloatingBallView.OnFloatingBallClickListener() {

            @Override
            public void onFloatingBallClick() {
                // Tag 48 opens the activity's content for that tag, with no extra data.
                showXYYXActivity(mActivity, 48, null);
            }

        });
        mFloatingBallView.show();

    }

    public void hideFloatView() {
        if (mFloatingBallView != null) {
            mFloatingBallView.removeSelfView();
            // Nulled so a later showFloatView can create a fresh ball.
            mFloatingBallView = null;
        }
    }

    public void onResume(Activity activity) {
        LogUtils.d("********onResume*********");
        // Returning to the game unlocks login again, for example after the login screen closes
        // without a result.
        showLogin = false;
    }

    public void onPause(Activity activity) {
        LogUtils.d("*******onPause**********");

    }

    public void onDestroy(Activity activity) {
        hideFloatView();
    }

    /**
     * tagValue is both the fragment extra and the request code, so onActivityResult can tell
     * screens apart. data may be null. FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an
     * existing XYYXActivity instead of adding another on top of it.
     */
    private void showXYYXActivity(Activity activity, int tagValue, String data) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "com.zensato.sdk.ui.activity.XYYXActivity");
        intent.putExtra("SHOW_TAG_FRAGMENT", tagValue);
        intent.putExtra("ACTIVITY_SEND_DATA", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, tagValue);
    }

    public void showSwitchAccountView(Activity activity, String name, View.OnClickListener changeAccountListener) {
        // The dialog is created once for each activity and reused. Its content view is replaced on
        // every call.
        if (myDialog == null || myDialog.getOwnerActivity() != activity) {
            myDialog = new Dialog(activity);
            myDialog.setOwnerActivity(activity);
        }
        // Layout and view IDs are looked up by name through JJUtils rather than through a
        // generated R class.
        View view = View.inflate(activity, JJUtils.getLayoutResId(activity, "xy_view_accountview"), null);
        TextView text = view.findViewById(JJUtils.getIDResId(activity, "xy_view_text"));
        TextView qh = view.findViewById(JJUtils.getIDResId(activity, "xy_view_tv_qh"));
        qh.setText("切换用户");
        text.setText(name);
        qh.setOnClickListener(changeAccountListener);
        myDialog.setContentView(view);
        Window window = myDialog.getWindow();
        // 把对话框显示在顶端
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawableResource(JJUtils.getColorResId(activity, "xy_color_transparent"));
        window.setGravity(Gravity.TOP | Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        MenuUtil.hideBottomUIMenu(activity, p);
        // The setLayout call below then overrides width and height to WRAP_CONTENT.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        // With TOP gravity, y = 100 places the notice 100 pixels below the top edge.
        p.x = -1;
        p.y = 100;
        window.setAttributes(p);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        myDialog.show();
        // Handler() binds to the calling thread's looper, so this must run on a looper thread such
        // as the UI thread. The notice hides itself after 3000 ms, unless a later notice or a
        // closed window has taken its view away.
        final Dialog dialog = myDialog;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismisses only if this view is still attached. If a newer notice has replaced
                // the content, its view is the one attached, so the older timer leaves it alone.
                if (view.isAttachedToWindow()) dialog.dismiss();
            }
        }, 3000);
    }
}
