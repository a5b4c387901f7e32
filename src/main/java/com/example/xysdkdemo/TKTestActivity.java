/*
 * Demo screen that wires thirteen buttons to calls on the XYGameSDK singleton and shows each
 * result or a confirmation in one TextView. onCreate finds every button and registers the activity
 * as the single click listener for all of them. onClick dispatches by view id to small helpers,
 * which build JSONObject payloads and hand them to the SDK. No button except initialise reaches
 * the SDK until the static isInit flag is set. The status and coin fields are per-instance
 * counters, so repeated presses send different values.
 */
package com.example.xysdkdemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixy.group.XYGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class TKTestActivity extends Activity implements View.OnClickListener {
    private Button initSdkBtn;
    private Button getDataBtn;
    private Button send_event;
    private Button set_data;
    private Button unset;
    private Button clear_data;
    private Button get_data;
    private Button reset_data;
    private Button recordStart;
    private Button recordEnd;
    private Button userSet;
    private Button userUnset;
    private Button userDelete;
    private TextView tk_toast;
    /**
     * Static, so the flag outlives this instance and is shared by every instance of the activity
     * in the process. The init button sets it; until then every other button shows the guard.
     */
    private static boolean isInit = false;
    /**
     * Starts at 1 and is sent as the status property of type 3 events, then raised by one, so it
     * counts the type 3 sends made by this activity instance.
     */
    private int status = 1;
    /**
     * Raised before each setDynamicSuperProperties payload is built, so the first press sends 2
     * and the next sends 3.
     */
    private int coin = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must contain every id looked up below, because findViewById returns null for
        // a missing one and the matching setOnClickListener call would then throw.
        setContentView(R.layout.mytk);
        initSdkBtn = findViewById(R.id.initSDK);
        getDataBtn = findViewById(R.id.get_distinct_id);
        send_event = findViewById(R.id.send_event);
        set_data = findViewById(R.id.set_data);
        unset = findViewById(R.id.unset);
        clear_data = findViewById(R.id.clear_data);
        get_data = findViewById(R.id.get_data);
        reset_data = findViewById(R.id.reset_data);
        recordStart = findViewById(R.id.recordStart);
        recordEnd = findViewById(R.id.recordEnd);
        userSet = findViewById(R.id.userSet);
        userUnset = findViewById(R.id.userUnset);
        userDelete = findViewById(R.id.userDelete);
        tk_toast = findViewById(R.id.tk_toast);
        // One listener serves every button, and onClick tells them apart by view id.
        initSdkBtn.setOnClickListener(this);
        getDataBtn.setOnClickListener(this);
        send_event.setOnClickListener(this);
        set_data.setOnClickListener(this);
        unset.setOnClickListener(this);
        clear_data.setOnClickListener(this);
        get_data.setOnClickListener(this);
        reset_data.setOnClickListener(this);
        recordStart.setOnClickListener(this);
        recordEnd.setOnClickListener(this);
        userSet.setOnClickListener(this);
        userUnset.setOnClickListener(this);
        userDelete.setOnClickListener(this);
    }

    /**
     * 发送事件
     * type=1：     合法键值对事件
     * type=2：     提供静态首次事件
     * type=3;      提供累加公共属性事件
     * type=4;      带了重复key的事件
     * */
    private void sendEvent(int type) {
        // All four payloads are built on every call, though only the one matching type is sent; a
        // type outside 1 to 4 sends nothing.
        JSONObject properties = new JSONObject();
        JSONObject firstTimeProperties = new JSONObject();
        JSONObject updateTimeProperties = new JSONObject();
        JSONObject overTimeProperties = new JSONObject();
        // If a put throws, the exception is only logged, and the partly filled objects are still
        // sent below.
        try {
            properties.put("product_name", "钵钵鸡");
            properties.put("price", 6.00D);
            // Wall-clock time in milliseconds at this call, so each type 2 send carries a new
            // value.
            firstTimeProperties.put("firstTime", System.currentTimeMillis());
            updateTimeProperties.put("status", status);
            updateTimeProperties.put("number", 10086);
            overTimeProperties.put("status", 13333333);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == 1) {
            XYGameSDK.getInstance().sendEvent("generalEvent", "purchase", "", properties);
        } else if (type == 2) {
            XYGameSDK.getInstance().sendEvent("firstEvent", "firstOpen", "", firstTimeProperties);
        } else if (type == 3) {
            // The increment comes after updateTimeProperties has already captured the old value,
            // so the first type 3 call sends status 1 and leaves the field at 2.
            status++;
            XYGameSDK.getInstance().sendEvent("updateEvent", "firstUpdate", "9527", updateTimeProperties);
        } else if (type == 4) {
            // overTimeProperties reuses the status key with a fixed value, separate from the
            // counter that type 3 sends.
            XYGameSDK.getInstance().sendEvent("overridesEvent", "overridesEvent", "9527",  overTimeProperties);
        }
    }

    private void setSuperProperties() {
        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put("vip_level", 100);
            superProperties.put("role_level", 1500);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is fixed, so repeated clicks send the same two values.
        XYGameSDK.getInstance().setSuperProperties(superProperties);
    }

    /**
     * 每次调用金币数量增加 1
     * */
    private void setDynamicSuperProperties() {
        coin++;
        JSONObject superProperties = new JSONObject();
        try {
            superProperties.put("coin", coin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XYGameSDK.getInstance().setDynamicSuperProperties(superProperties);
    }

    /**
     * type 1：     执行一次开始
     * type 2：     任意时间执行一次结束
     * */
    private void recordEventTime(int type) {
        // Both calls pass the same event name, stay_shop; a type other than 1 or 2 does nothing.
        if (type == 1) {
            XYGameSDK.getInstance().recordEventTime("start", "stay_shop");
        } else if (type == 2) {
            XYGameSDK.getInstance().recordEventTime("end", "stay_shop");
        }
    }

    /**
     * Maps types 1 to 5 onto the operation names userSet, userSetOnce, userAdd, userAppend and
     * userUniqAppend, each with its own single-key payload; onClick uses only type 5.
     */
    private void userSet(int type) {
        JSONObject username = new JSONObject();
        JSONObject first_payment_time = new JSONObject();
        JSONObject total_revenue = new JSONObject();
        JSONObject user_list = new JSONObject();
        JSONObject uni_user_list = new JSONObject();
        try {
            username.put("username", "牛波一");
            first_payment_time.put("first_payment_time", "2023-09-13 01:23:45.678");
            total_revenue.put("total_revenue", 30);
            // The array is parsed from a literal string, and a parse failure lands in the catch
            // below, leaving user_list without its key.
            user_list.put("user_list", new org.json.JSONArray("[\"apple\", \"ball\"]"));
            // Uses the same key, user_list, as the append payload; only the second element
            // differs.
            uni_user_list.put("user_list", new org.json.JSONArray("[\"apple\", \"cube\"]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == 1) {
            XYGameSDK.getInstance().userSet("userSet", username);
        } else if (type == 2) {
            XYGameSDK.getInstance().userSet("userSetOnce", first_payment_time);
        } else if (type == 3) {
            XYGameSDK.getInstance().userSet("userAdd", total_revenue);
        } else if (type == 4) {
            XYGameSDK.getInstance().userSet("userAppend", user_list);
        } else if (type == 5) {
            XYGameSDK.getInstance().userSet("userUniqAppend", uni_user_list);
        }
    }

    private void userUnset() {
        // Names the same key that userSet writes for type 2.
        XYGameSDK.getInstance().userUnset("first_payment_time");
    }

    private void userDelete() {
        XYGameSDK.getInstance().userDelete();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The SDK itself was initialised by the Application; this opens the other buttons. The
        // click then still reaches the isInit check, where no branch matches this id.
        if (viewId == R.id.initSDK) {
            tk_toast.setText("已触发初始化SDK");
            isInit = true;
        }
        if (isInit) {
            if (viewId == R.id.get_distinct_id) {
                String dataId = XYGameSDK.getInstance().getDistinctId();
                tk_toast.setText(dataId);
            }
            else if (viewId == R.id.send_event) {
                // The UI sends only type 4, so the other sendEvent types are not reached from this
                // activity.
                sendEvent(4);
                tk_toast.setText("已触发发送事件");
            }
            else if (viewId == R.id.set_data) {
                setSuperProperties();
                tk_toast.setText("已触发setSuperProperties");
            }
            else if (viewId == R.id.unset) {
                XYGameSDK.getInstance().unsetSuperProperty("vip_level");
                tk_toast.setText("已触发unsetSuperProperty");
            }
            else if (viewId == R.id.clear_data) {
                XYGameSDK.getInstance().clearSuperProperties();
                tk_toast.setText("已触发clearSuperProperties");
            }
            else if (viewId == R.id.get_data) {
                // Shows the SDK's current super properties as JSON text, so the effect of the set,
                // unset and clear buttons can be checked here.
                String dataSuper = XYGameSDK.getInstance().getSuperProperties().toString();
                tk_toast.setText(dataSuper);
            }
            else if (viewId == R.id.reset_data) {
                // Despite its id, this button calls setDynamicSuperProperties, which raises coin
                // by one on each press.
                setDynamicSuperProperties();
                tk_toast.setText("已触发setDynamicSuperProperties");
            }
            else if (viewId == R.id.recordStart) {
                recordEventTime(1);
                tk_toast.setText("已触发recordStart");
            }
            else if (viewId == R.id.recordEnd) {
                recordEventTime(2);
                tk_toast.setText("已触发recordEnd");
            }
            else if (viewId == R.id.userSet) {
                userSet(5);
                tk_toast.setText("已触发userSet");
            }
            else if (viewId == R.id.userUnset) {
                userUnset();
                tk_toast.setText("已触发userUnset");
            }
            else if (viewId == R.id.userDelete) {
                userDelete();
                tk_toast.setText("已触发userDelete");
            }
        } else {
            // Until the flag is set, every button except initSDK lands here, including on a new
            // instance if no earlier instance in the process set it.
            tk_toast.setText("请先触发初始化SDK");
        }
    }
}
