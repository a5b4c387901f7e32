/*
 * Shows an order-confirmation dialog where the player picks Alipay or WeChat, asks the server for
 * a payment URL for that channel, and sends the URL to the right place. The order fields come from
 * the JSON passed to the constructor. The allowed channels come from a nested JSON string in its
 * "payment" entry, which decides which radio buttons stay visible. After a successful order
 * request, an emulator gets a PayQRCodeDialog to scan. On a device the Alipay URL is loaded in the
 * embedded WebView or the WeChat URL is launched as an intent, and then order polling starts
 * through PayThread. The WebView's client sends Alipay scheme links to an external activity and
 * closes the dialog one second after any page finishes loading.
 */
package com.zensato.sdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zensato.sdk.callback.ApiCallback;
import com.zensato.sdk.pay.PayThread;
import com.zensato.sdk.pay.ThreadPoolManager;
import com.zensato.sdk.ui.XYBaseImpl;
import com.zensato.sdk.util.APKUtils;
import com.zensato.sdk.util.JJUtils;
import com.zensato.sdk.util.LogUtils;
import com.ixy.group.http.api.HttpManager;
import com.ixy.group.http.api.ResponseData;
import com.ixy.group.http.api.httpUtils;
import com.ixy.group.http.client.OpenCallBack;
import com.ixy.group.util.ToastUtils;
import com.ixy.group.util.device.DeviceUtils;
import com.ixy.group.view.ProgressDialog;
import com.ixy.group.xysdk.model.init.SDKDataConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor's context must be an Activity, since it is cast and used to start activities and
 * run code on the UI thread.
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    private ImageView iv_close;
    private TextView tv_product, tv_red_price, tv_gone;
    private RadioButton wechatPayBtn, aliPayBtn;
    private Button confirmPayBtn;

    /**
     * Signature of the last parameter map built by addPayParams; it is sent as that map's "sign"
     * entry.
     */
    private String sign;
    private Context mContext;
    protected ApiCallback mCallback;
    private Activity mActivity;

    public static ConcurrentHashMap<String, Thread> consoleThreadMap = new ConcurrentHashMap<>();
    /**
     * Static reference to the most recent QR dialog opened on an emulator.
     */
    public static PayQRCodeDialog payQRCodeDialog;
    public ProgressDialog progressDialog;
    /**
     * Static, so each new PayDialog overwrites the values stored by the previous one.
     */
    public static String orderId, productName, redPrice, payWay;
    /**
     * Channel codes parsed from the payment JSON; an empty or null value hides that channel's
     * button, and the value is what addPayParams sends as "payment".
     */
    public String alipay, wechatPay;
    private JSONObject payJson;
    private WebView mWebView;
    private WindowManager.LayoutParams mWmParams;
    /**
     * Created on the first finished page load and reused afterwards.
     */
    private CountDownTimer countDownTimer;
    public ProgressDialog checkDialog;
    /**
     * Non-null only while startAlipayChecking's polling loop is scheduled; stopChecking clears it
     * so polling can be started again.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Read once in initData; it chooses between the QR dialog path and the on-device app path in
     * onClick.
     */
    private boolean isEmulator;


    /**
     * Navigation handling for the embedded WebView that loads the Alipay payment URL.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // 页面加载完成一秒后关闭支付弹窗
            if (countDownTimer == null) {
                // With a one-second total and a one-second interval the timer finishes about 1000
                // ms after start, so the dialog closes one second after the page load completes.
                countDownTimer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        dismiss();
                    }
                };
            }
            // start() restarts the same timer on each finished page, so a later page load pushes
            // the dismissal back to one second after that load.
            countDownTimer.start();
        }

        // Every branch returns true, so the WebView never navigates on its own. Alipay scheme
        // links go to an external activity, and all other links are loaded explicitly into this
        // same WebView.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 判断是否调起支付宝app
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                LogUtils.d("shouldOverrideUrlLoading --- url1: " + url);
                try{
                    // Any app registered for the alipay URI scheme handles this VIEW intent; if
                    // none does, startActivity throws and the catch reports a cancel.
                    mActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    // Hides the spinner from the confirm click, tells the game the payment was
                    // cancelled with code 203, and closes this dialog.
                    progressDialog.dismiss();
                    ToastUtils.show(mContext, "请先安装支付宝，再支付");
                    XYBaseImpl.getInstance().payNotify(203, "支付取消");
                    dismiss();
                }
                return true;
            }
            if (url.startsWith("http") || url.startsWith("https")) {
                LogUtils.d("shouldOverrideUrlLoading --- url2: " + url);
            }
            // Both branches load the URL in place; the log tag only separates the h5sdk host from
            // other URLs.
            if (url.startsWith("https://h5sdk")){
                LogUtils.d("shouldOverrideUrlLoading --- url3: " + url);
                view.loadUrl(url);
                return true;
            } else {
                LogUtils.d("shouldOverrideUrlLoading --- url4: " + url);
                view.loadUrl(url);
                return true;
            }
        }
    };


    /**
     * Copies the order number, product name, amount and payment JSON string out of payJson.
     * optString yields an empty string for a missing key, so a missing "payment" makes initData's
     * JSON parse fail.
     */
    public PayDialog(Context context, JSONObject payJson) {
        super(context, JJUtils.getStyleResId(context, "sdkDialogStyle"));
        this.mActivity = (Activity) context;
        this.mContext = context;
        this.payJson = payJson;
        orderId = payJson.optString("m_order_no");
        productName = payJson.optString("product_name");
        redPrice = payJson.optString("order_amt");
        payWay = payJson.optString("payment");
        //初始化加载进度条
        progressDialog = new ProgressDialog(mContext);
    }

    /**
     * initView must run before initData, which fills and wires the views it finds, and initWebView
     * looks up the WebView in the same content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The back key cannot close the dialog; only the close icon, a finished page load or a
        // payment path dismisses it.
        setCancelable(false);
        initView();
        initData();
        initWebView();
    }

    /**
     * Dialog dismissal passes through onStop, so the spinner never outlives the dialog.
     */
    @Override
    protected void onStop() {
        super.onStop();
        progressDialog.dismiss();
    }

    private void initView() {
        // The layout and view ids are looked up by name at run time through JJUtils.
        setContentView(JJUtils.getLayoutResId(getContext(), "xy_dialog_pay"));
        iv_close = findViewById(JJUtils.getIDResId(getContext(), "xy_iv_pay_close"));
        tv_product = findViewById(JJUtils.getIDResId(getContext(), "xy_tv_product"));
        tv_red_price = findViewById(JJUtils.getIDResId(getContext(), "xy_tv_price_pay"));
        wechatPayBtn = findViewById(JJUtils.getIDResId(getContext(), "xy_rb_wechat_pay"));
        aliPayBtn = findViewById(JJUtils.getIDResId(getContext(), "xy_rb_alipay"));
        confirmPayBtn = findViewById(JJUtils.getIDResId(getContext(), "xy_confirm_pay"));
        tv_gone = findViewById(JJUtils.getIDResId(getContext(), "xy_tv_pay_set_gone"));
    }

    /**
     * Enables JavaScript, DOM storage and automatic window opening so the payment page can run. It
     * also turns off caching and file access and exposes JSBridge to page scripts under the name
     * androidPayJSPlug.
     */
    private void initWebView() {
        // 初始化WebView
        mWebView = findViewById(JJUtils.getIDResId(getContext(), "xy_web_view_pay"));
        // 获取WebView设置对象
        WebSettings webSettings = mWebView.getSettings();
        // 设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // 不显示缩放按钮
        webSettings.setBuiltInZoomControls(false);
        // 设置支持多窗口 
        webSettings.setSupportMultipleWindows(true);
        //开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        // 设置启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 自动获取视频播放权限
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // 当JS中执行window.open后自动打开新页面
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持viewport
        webSettings.setUseWideViewPort(true);
        // 设置不保存密码
        webSettings.setSavePassword(false);
        // 设置不允许访问文件
        webSettings.setAllowFileAccess(false);
        // 启动应用缓存。
        webSettings.setAppCacheEnabled(true);
        // JS通信接口，JS中名为androidPayJSPlug
        mWebView.addJavascriptInterface(new JSBridge(), "androidPayJSPlug");
        // 设置WebViewClient
        mWebView.setWebViewClient(webViewClient);
        // 设置WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * The payment JSON holds "alipay", "wxpay" and "default" keys. For example, an empty "alipay"
     * hides the Alipay button and shows tv_gone, and "default":"wxpay" pre-checks WeChat.
     */
    private void initData() {
        tv_product.setText(productName);
        tv_red_price.setText("￥"+ redPrice);
        isEmulator = DeviceUtils.isEmulator();
        LogUtils.d("PayDialog --- payWay " + payWay);
        // 解析支付方式json
        String defPayWay = "";
        // If payWay is not valid JSON, the catch leaves defPayWay empty and both channel fields
        // null, so both buttons end up hidden.
        try {
            JSONObject json = new JSONObject(payWay);
            alipay = json.optString("alipay");
            wechatPay = json.optString("wxpay");
            defPayWay  = json.optString("default");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.d("PayDialog --- alipay: " + alipay + ", wechatPay: " + wechatPay);
        iv_close.setOnClickListener(this);
        confirmPayBtn.setOnClickListener(this);
        if (defPayWay.equals("wxpay")){
            wechatPayBtn.setChecked(true);
        }
        // tv_gone is shown when at least one channel is missing.
        if (TextUtils.isEmpty(alipay)){
            aliPayBtn.setVisibility(View.GONE);
            tv_gone.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(wechatPay)){
            wechatPayBtn.setVisibility(View.GONE);
            tv_gone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the order-pay form from payJson, sets payment to the channel code the caller chose,
     * and signs it.
     */
    public HashMap<String, String> addPayParams(String payment){
        HashMap<String, String> hashMap = new HashMap<>();
        // Seconds since the epoch as a string; for example, 12345678 ms becomes "12345".
        hashMap.put("tm", System.currentTimeMillis()/1000 +"");
        hashMap.put("cchid", payJson.optString("cchid"));
        hashMap.put("appid", payJson.optString("appid"));
        hashMap.put("mdid", payJson.optString("mdid"));
        hashMap.put("access_token", payJson.optString("access_token"));
        hashMap.put("m_order_no", payJson.optString("m_order_no"));
        hashMap.put("order_amt", payJson.optString("order_amt"));
        hashMap.put("currency", "CNY");
        hashMap.put("payment", payment);
        hashMap.put("product_id", payJson.optString("product_id"));
        hashMap.put("product_name", payJson.optString("product_name"));
        hashMap.put("product_amount", payJson.optString("product_amount"));
        hashMap.put("product_desc", payJson.optString("product_desc"));
        // dev_type reports emulator status as SDKDataConfig formats it, separate from the
        // isEmulator flag used for routing.
        hashMap.put("dev_type", SDKDataConfig.getIsSimulator(mContext));
        hashMap.put("ext", payJson.optString("ext"));
        LogUtils.w("hashMap no sign keys = " + hashMap.keySet());
        try {
            // The signature covers every entry added so far, so a new parameter must be put before
            // this call to be included.
            sign = httpUtils.getKey(hashMap, mContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.w("hashMap = " + sign);
        // sign is added last and so is not part of its own signed input.
        hashMap.put("sign", sign);
        return hashMap;
    }

    /**
     * Handles the confirm button and the close icon, matching the clicked view against ids
     * resolved by name.
     */
    @Override
    public void onClick(final View view) {
        if (view.getId() == JJUtils.getIDResId(getContext(), "xy_confirm_pay")) {
            // Drops rapid repeat taps so one tap sends only one order request.
            if (JJUtils.isFastDoubleClick()) return;
            // The spinner is hidden by onStop when the dialog closes.
            progressDialog.show();
            LogUtils.d("PayDialog ---> pay ---> isEmulator: " + isEmulator);
            // The Alipay and WeChat checks are separate ifs, each sending its own order request
            // with its own channel code.
            if (aliPayBtn.isChecked()) {
                LogUtils.d("支付宝APP已安装为: " + isAlipayInstall());
                HttpManager httpManager = new HttpManager(mActivity);
                httpManager.orderPayRequest(addPayParams(alipay), new OpenCallBack() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        // Only code 200 is handled; the data field is a JSON object whose "v"
                        // entry holds the payment URL.
                        if (responseData.getCode() == 200) {
                            String body = responseData.getData();
                            try {
                                JSONObject json = new JSONObject(body);
                                String ali_url = json.optString("v");
                                LogUtils.d("ali_url: " + ali_url);
                                // On an emulator the URL is shown as a QR code to scan from a
                                // phone (payment type 1 is Alipay), and this dialog closes.
                                if (isEmulator) {
                                    payQRCodeDialog = new PayQRCodeDialog(mContext, payJson, 1, ali_url);
                                    payQRCodeDialog.show();
                                    PayDialog.this.dismiss();
                                } else {
                                    // If this page redirects to an alipays: link, webViewClient
                                    // hands it to the Alipay app, and onPageFinished later closes
                                    // this dialog.
                                    mWebView.loadUrl(ali_url);
                                    // Posted to the UI thread so polling starts from the main
                                    // thread whichever thread delivers this callback.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            startChecking(orderId);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            }
            // Same flow as Alipay, except that the device path launches the URL as an intent and
            // the dialog closes in both the emulator and device cases.
            if (wechatPayBtn.isChecked()) {
                LogUtils.d("微信APP已安装为: " + isWXAppInstalledAndSupported());
                HttpManager httpManager = new HttpManager(mActivity);
                httpManager.orderPayRequest(addPayParams(wechatPay), new OpenCallBack() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        if (responseData.getCode() == 200) {
                            String body = responseData.getData();
                            try {
                                JSONObject json = new JSONObject(body);
                                String wx_url = json.optString("v");
                                LogUtils.d("wx_url: " + wx_url);
                                if (isEmulator) {
                                    // Payment type 2 makes PayQRCodeDialog show the WeChat scan
                                    // prompt.
                                    payQRCodeDialog = new PayQRCodeDialog(mContext, payJson, 2, wx_url);
                                    payQRCodeDialog.show();
                                } else {
                                    startThirdPayActivity(wx_url);
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            startChecking(orderId);
                                        }
                                    });
                                }
                                PayDialog.this.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            }
        } else if (view.getId() == JJUtils.getIDResId(getContext(), "xy_iv_pay_close")) {
            // Closing reports code 203 with a cancel message before dismissing.
            XYBaseImpl.getInstance().payNotify(203, "支付取消");
            this.dismiss();
        }

    }

    // 判断是否安装微信
    private boolean isWXAppInstalledAndSupported() {
        // The result is used only for logging in onClick.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        return msgApi.isWXAppInstalled();
    }

    /**
     * APKUtils.getAppInfo returns an int; only the value 1 counts as installed.
     */
    public boolean isWechatInstall() {
        int app = APKUtils.getAppInfo(getContext(), "com.tencent.mm");
        return app == 1;
    }

    public boolean isAlipayInstall() {
        int app = APKUtils.getAppInfo(getContext(), "com.eg.android.AlipayGphone");
        return app == 1;
    }

    /**
     * Parses the URL with the intent: URI scheme so it can describe an activity to launch.
     */
    private void startThirdPayActivity(String simulatorPayUrl) {
        // 跳转支付界面
        try {
            Intent intent = Intent.parseUri(simulatorPayUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With component and selector cleared, the parsed URI cannot name a target class, so
            // the system resolves it by action, data and the BROWSABLE category alone.
            intent.setComponent(null);
            intent.setSelector(null);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // A parse or launch failure, such as no app handling the link, is reported to the game
            // as a 203 cancel.
            e.printStackTrace();
            LogUtils.d("请先安装微信，再支付");
            ToastUtils.show(mContext, "请先安装微信，再支付");
            XYBaseImpl.getInstance().payNotify(203, "支付取消");
        }
    }

    /**
     * Hands the order id to a PayThread run on the shared ThreadPoolManager, away from this
     * dialog's thread.
     */
    private void startChecking(String orderId) {
        LogUtils.d("PayDialog --- startChecking");
        PayThread payThread = new PayThread(mContext, orderId);
        ThreadPoolManager.getInstance().addExecuteTask(payThread);
    }

    // handler 轮询支付状态
    private void startAlipayChecking() {
        // A non-null handler means a loop is already scheduled, so repeat calls do nothing.
        if (handler != null){ // 已经开启检查状态
            return;
        }
        checkDialog = new ProgressDialog(mActivity);
        checkDialog.show();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                check();
                // The runnable re-posts itself, so checks run at 1 s, 6 s, 11 s and so on until
                // stopChecking removes it.
                handler.postDelayed(this, 5000);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Queries the server for orderId, the static field of the latest PayDialog, and reports
     * success through XYBaseImpl.
     */
    private void check() {
        HttpManager httpManager = new HttpManager(mContext);
        httpManager.queryOrderRequest(orderId, new OpenCallBack() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if (responseData.getCode() == 200) {
                    // Any 200 reply ends polling, whether or not the order is paid.
                    stopChecking();
                    LogUtils.d("check AliPay order state: " + responseData.toString());
                    String body = responseData.getData();
                    try {
                        JSONObject json = new JSONObject(body);
                        String state = json.optString("state");
                        // Only state "1" is reported, as success with code 0; other states produce
                        // no notification.
                        if (state.equals("1")){
                            XYBaseImpl.getInstance().payNotify(0, "支付成功");
                            ToastUtils.show(mContext, "支付成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                XYBaseImpl.getInstance().payNotify(203, "支付失败");
                ToastUtils.show(mContext, "支付失败");
            }
        });
    }

    /**
     * Must be called after startAlipayChecking, which creates checkDialog.
     */
    private void stopChecking() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // Clearing both fields lets startAlipayChecking's guard allow a new loop.
        handler = null;
        runnable = null;
        checkDialog.dismiss();
    }

    private class JSBridge {
        // 通过 @JavascriptInterface 注解的方式声明JS可调用的Java方法
        @JavascriptInterface
        public void backGame() {
            // Logs the call and does nothing else.
            LogUtils.d("backGame()");
        }
    }

}
