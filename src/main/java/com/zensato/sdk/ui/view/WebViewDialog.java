/*
 * Shows a web page inside a translucent dialog with a title bar and a back button. onCreate binds
 * the views, turns on JavaScript and DOM storage, and shows a progress dialog that closes when a
 * page finishes loading. It then registers a JavaScript bridge before initData loads the URL. For
 * the customer service title, the URL gets signed query parameters built from the account token,
 * app and device identifiers and a timestamp. Any other title loads the URL as given.
 */
package com.zensato.sdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensato.sdk.api.network.HttpUtils;
import com.zensato.sdk.api.network.XYData;
import com.zensato.sdk.util.JJUtils;
import com.zensato.sdk.util.LogUtils;
import com.ixy.group.http.api.httpUtils;
import com.ixy.group.view.ProgressDialog;
import com.ixy.group.xysdk.model.init.SDKDataConfig;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义Dialog WebView 访问网页的
 */
public class WebViewDialog extends Dialog  implements View.OnClickListener{
    private Context mContext;
    public ProgressDialog loadingDialog;
    private WebView webView;

    private TextView tv_web_title;
    private ImageView iv_web_back;

    private String str_title;
    private String str_url;
    private Activity mActivity;

    private String gs_url;
    private String access_token ;
    private String tm ;
    private String sign ;
    private String app_id;
    private String md_id;


    public WebViewDialog(Context context,String title,String url) {
        super(context, JJUtils.getStyleResId(context,"xy_style_dialog_window_translucent"));
        this.mContext =context;
        // The context must be an Activity, because any other Context makes this cast throw
        // ClassCastException. The bridge later uses this Activity to start intents.
        this.mActivity = (Activity) context;
        this.str_title = title;
        this.str_url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JJUtils.getLayoutResId(getContext(),"xy_dialog_web_view"));
        iv_web_back = findViewById(JJUtils.getIDResId(getContext(),"xy_iv_web_view_back"));
        tv_web_title = findViewById(JJUtils.getIDResId(getContext(),"xy_tv_web_view_title"));
        webView = findViewById(JJUtils.getIDResId(getContext(),"xy_web_view_content"));
        iv_web_back.setOnClickListener(this);
        tv_web_title.setText(str_title);

        // 开启webview支持javascript
        WebSettings settings = webView.getSettings();
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);//开启数据库的储存功能


        // The progress dialog is made once and reused. It is dismissed only in onPageFinished, so
        // it stays up until a page finishes loading.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mContext);
        }
        loadingDialog.show();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                loadingDialog.dismiss();
            }
        });

        // Pages reach the bridge as window.androidJSPlug. It is registered before loadUrl, so the
        // first page can already call it.
        webView.addJavascriptInterface(new JavaScriptInterface(), "androidJSPlug");

        initData();

    }

    private void initData() {
        LogUtils.d("WebViewDialog ---> str_title: "+str_title);
        // Only this exact title triggers the signed URL. The check compares display text, so
        // changing the title string changes which branch runs.
        if(str_title.equals("客服服务中心")){
            HashMap<String, String> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            JSONObject accountInfo = XYData.getAccountUserinfo();
            LogUtils.d("WebViewDialog ---> jsonObject: "+(accountInfo != null));
            if (accountInfo != null) {
                // Without account info, access_token stays null and is still put into the params
                // and the JSON.
                access_token = accountInfo.optString("access_token");
            }
            // The timestamp is in whole seconds, e.g. 12 345 678 ms becomes "12345".
            tm =((System.currentTimeMillis() / 1000))+"";
            app_id = SDKDataConfig.getAppID(mContext);
            md_id = SDKDataConfig.getMDID(mContext);

            params.put("tm",tm);
            params.put("access_token",access_token);
            params.put("cchid", app_id);
            params.put("mdid", md_id);

            LogUtils.w("WebViewDialog ---> map no sign= " + params.keySet());

            try {
                // The signature is computed over the same four key/value pairs that are sent. If
                // getKey throws, sign keeps its earlier value (null on first load) and the URL is
                // still built.
                sign = httpUtils.getKey(params,mContext);
            } catch (IOException e) {
                e.printStackTrace();
            }

            LogUtils.w("WebViewDialog ---> map= " + sign);
            try {
                jsonObject.put("tm",tm);
                jsonObject.put("access_token",access_token);
                jsonObject.put("cchid", app_id);
                jsonObject.put("mdid", md_id);
                jsonObject.put("sign", sign);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // jointURL attaches the JSON fields, including sign, to str_url to form the address
            // that is loaded.
            gs_url = HttpUtils.jointURL(str_url,jsonObject);
            LogUtils.d("WebViewDialog ---> gs_url: "+str_url);
            webView.loadUrl(gs_url);
        }else {
            webView.loadUrl(str_url);
        }


    }

    @Override
    public void onClick(View view) {
        if (view.getId()==JJUtils.getIDResId(getContext(),"xy_iv_web_view_back")){
            dismiss();
        }
    }

    //JavaScript调用方法
    final class JavaScriptInterface {

        @JavascriptInterface
        public void startWeb(String param1) {
            Uri content_url = Uri.parse(param1);
            Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }

    }

}
