/*
 * A demo activity that wires one button to each SDK and ad call and prints every callback result
 * into a single text view. onCreate registers the buttons, then sets up the game SDK and the ad
 * helper with this activity as both callbacks, and starts one video load. The lifecycle and
 * activity-result methods pass their events to the SDK, so the channel sees what the activity
 * sees. Each callback overwrites the text view, so only the latest result is visible.
 */
package com.example.xysdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixy.group.XYGameCallback;
import com.ixy.group.XYGameSDK;
import com.veldaza.ad.XYAdCallback;
import com.veldaza.ad.topon.ToponAdSDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** The demo game: one button for each SDK call; what the SDK answers shows in the text below them. */
public class MainActivity extends Activity implements View.OnClickListener, XYGameCallback, XYAdCallback {

    /**
     * Holds only the most recent callback text; each call to show replaces the previous one.
     */
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        result = findViewById(R.id.demo_result);
        // Every listed button routes to onClick on this activity; a button id left out of this
        // array would do nothing when tapped.
        for (int id : new int[]{R.id.demo_tk_test, R.id.demo_login, R.id.demo_switch_account, R.id.demo_real_name,
                R.id.demo_pay, R.id.demo_exit, R.id.demo_ad_load, R.id.demo_ad_show}) {
            findViewById(id).setOnClickListener(this);
        }
        // Needs DemoApplication's initApplication to have run first, since the SDK singleton
        // creates its channel there; the init result comes back through onInit.
        XYGameSDK.getInstance().init(this, this);
        // The ad helper gets this activity as its callback, so ad events arrive at the
        // XYAdCallback methods below.
        ToponAdSDKHelper.getInstance().init(this, this);
        // One load up front, as a game does, so the show button always finds an ad object.
        ToponAdSDKHelper.getInstance().loadVideo();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here fall through with no effect.
        int id = v.getId();
        if (id == R.id.demo_tk_test) {
            startActivity(new Intent(this, TKTestActivity.class));
        } else if (id == R.id.demo_login) {
            XYGameSDK.getInstance().login(this);
        } else if (id == R.id.demo_switch_account) {
            XYGameSDK.getInstance().switchAccount(this);
        } else if (id == R.id.demo_real_name) {
            XYGameSDK.getInstance().showRealName(this);
        } else if (id == R.id.demo_pay) {
            XYGameSDK.getInstance().pay(this, samplePay());
        } else if (id == R.id.demo_exit) {
            XYGameSDK.getInstance().exit(this);
        } else if (id == R.id.demo_ad_load) {
            ToponAdSDKHelper.getInstance().loadVideo();
        } else if (id == R.id.demo_ad_show) {
            ToponAdSDKHelper.getInstance().showVideo();
        }
    }

    /** A fixed sample order with both pay methods. */
    private JSONObject samplePay() {
        JSONObject pay = new JSONObject();
        try {
            // Appending the current millisecond time gives each tap its own merchant order number.
            pay.put("m_order_no", "demo" + System.currentTimeMillis());
            pay.put("product_id", "coin_60");
            pay.put("product_name", "60金币");
            pay.put("product_amount", "1");
            pay.put("product_desc", "60金币");
            pay.put("order_amt", "6.00");
            // The payment methods are a JSON string nested inside the order, not a JSON object,
            // and name alipay as the default.
            pay.put("payment", "{\"alipay\":\"alipay\",\"wxpay\":\"wxpay\",\"default\":\"alipay\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pay;
    }

    private void show(String text) {
        result.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle method calls super first and then tells the SDK, so the channel follows
        // the activity's resume, pause and destroy.
        XYGameSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XYGameSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XYGameSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the channel unfiltered, whatever request code started
        // it.
        XYGameSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    //--------------------------XYGameCallback--------------------------

    @Override
    public void onInit(int code, String msg) {
        show("init: " + code + " " + msg);
    }

    @Override
    public void onLogin(int code, JSONObject data) {
        // Shows only the uid field of the login data; optString gives an empty string when it is
        // missing.
        show("login: " + code + " " + data.optString("uid"));
    }

    @Override
    public void onChangeAccount(int status) {
        show("changeAccount: " + status);
    }

    @Override
    public void onSwitchAccount() {
        show("switchAccount");
    }

    @Override
    public void onPay(int code, String msg) {
        show("pay: " + code + " " + msg);
    }

    @Override
    public void onExit(int code) {
        show("exit: " + code);
    }

    @Override
    public void onRealName(boolean isDeviceExamine, JSONObject info) {
        // The info object prints as its JSON text.
        show("realName: " + isDeviceExamine + " " + info);
    }

    //--------------------------XYAdCallback--------------------------

    @Override
    public void onAdLoadSuccess(int adType) {
        show("ad loaded: " + adType);
    }

    @Override
    public void onAdLoadFail(int adType) {
        show("ad load failed: " + adType);
    }

    @Override
    public void onAdShow(int adType) {
        show("ad shown: " + adType);
    }

    @Override
    public void onAdFail(int adType) {
        show("ad failed: " + adType);
    }

    @Override
    public void onAdClose(int adType) {
        show("ad closed: " + adType);
    }

    @Override
    public void onRewarded() {
        show("ad rewarded");
    }

    @Override
    public void onAdClicked(int adType) {
        show("ad clicked: " + adType);
    }
}
