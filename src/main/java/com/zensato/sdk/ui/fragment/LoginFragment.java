/*
 * Builds the account-login screen and drives it from saved logins. getContentView inflates the
 * layout and routes clicks on the customer-service icon, register and forgot-password links, login
 * button, dropdown arrow and password eye to onClick, which hands navigation to mCallback.
 * initData reads saved logins from BaseCache and pre-fills the fields from the first entry whose
 * source is "KD". Only when such an entry exists does it build a ListPopupWindow of the saved
 * entries minus those with source "SJ". onItemClick refills the fields from a chosen entry, and
 * the login button trims and checks both fields before posting through HttpUtils.postLogin with a
 * LoginBaseCallback.
 */
package com.zensato.sdk.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensato.sdk.api.network.HttpUtils;
import com.zensato.sdk.callback.LoginBaseCallback;
import com.zensato.sdk.ui.adapter.EditPopAdapter;
import com.zensato.sdk.util.JJUtils;
import com.zensato.sdk.util.LogUtils;
import com.ixy.group.data.BaseCache;
import com.ixy.group.http.api.ApiUrl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关
 */
public class LoginFragment extends BaseLogoFragment implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    /**
     * Static, so one value is shared by every instance; newInstance sets it and initData replaces
     * it with the hosting activity, and it is the context given to HttpUtils.postLogin and
     * LoginBaseCallback.
     */
    private static Context mContext;
    private Button xy_login_btn_login; // 登录按钮
    private ImageView xy_login_iv_popwindow; // 下拉框按钮
    public EditText xy_login_et_user; // 用户名输入框
    public EditText xy_login_et_pwd; // 密码输入框
    private TextView xy_login_account_register; // 账号注册
    private TextView xy_login_tv_zhaohui; // 忘记密码
    private EditPopAdapter mPopAdapter; // 加载下拉数据
    private ListPopupWindow mPopupWindow; // 下拉框的window
    private ImageView iv_login_gs; // 客服中心
    private ImageView xy_login_pwd_ishide;
    /**
     * True while the password is masked; each eye click calls showPwd or hidePwd and then flips
     * it.
     */
    private boolean isHideFirst = true;
    /**
     * Left by setDefUserPwd holding the source of the last saved entry it examined, so it equals
     * "KD" only when a KD entry was found; initData relies on this to decide whether the dropdown
     * is built.
     */
    public String account_source;
    /**
     * Scratch value for the loop in initData that drops "SJ" entries.
     */
    public String login_source;

    /**
     * 创建登录fragment
     */
    public static LoginFragment newInstance(Context context) {
        // Stored before the fragment exists; a second newInstance call replaces it for all
        // instances.
        mContext = context;
        return new LoginFragment();
    }

    @Override
    protected View getContentView() {
        View view = inflate("xy_fragment_login");
        iv_login_gs = view.findViewById(getIDResId("xy_iv_login_gs"));
        xy_login_et_user = view.findViewById(getIDResId("xy_login_et_user"));
        xy_login_et_pwd = view.findViewById(getIDResId("xy_login_et_pwd"));
        xy_login_account_register = view.findViewById(getIDResId("xy_login_account_register"));
        xy_login_tv_zhaohui = view.findViewById(getIDResId("xy_login_tv_wjpwd"));
        xy_login_btn_login = view.findViewById(getIDResId("xy_login_btn_login"));
        xy_login_iv_popwindow = view.findViewById(getIDResId("xy_login_iv_popwindow"));
        xy_login_pwd_ishide = view.findViewById(getIDResId("xy_login_pwd_ishide"));
        //设置点击监听
        xy_login_account_register.setOnClickListener(this);
        xy_login_tv_zhaohui.setOnClickListener(this);
        xy_login_btn_login.setOnClickListener(this);
        xy_login_iv_popwindow.setOnClickListener(this);
        xy_login_pwd_ishide.setOnClickListener(this);
        iv_login_gs.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onClick(int viewId) {
        // Every action needs mCallback, so clicks are ignored until it is set.
        if (mCallback == null) {
            return;
        }
        // These two checks stand apart from the chain below; view ids differ, so at most one
        // branch runs per click.
        if (viewId == getIDResId("xy_iv_login_gs")  ){
            //跳转到客服中心
            mCallback.skipBrowser(ApiUrl.XY_SERVICE_CENTER);
        }
        if (viewId == getIDResId("xy_login_account_register")) {
            //  显示注册的界面。
            mCallback.showRegisterView(this);
        }
        if (viewId == getIDResId("xy_login_tv_wjpwd")) {
            //  忘记密码，重置密码的界面
            mCallback.showResetPwdView(this);
        } else if (viewId == getIDResId("xy_login_btn_login")) {
            //  避免多短手重复点击
            if (JJUtils.isFastDoubleClick()) {
                return;
            }
            // Trimming makes whitespace-only input count as empty, and the trimmed password is the
            // one sent.
            String usernameStr = xy_login_et_user.getText().toString().trim();
            String passwordStr = xy_login_et_pwd.getText().toString().trim();
            //  对用户名密码进行非空检验
            if (TextUtils.isEmpty(usernameStr)) {
                mCallback.showToast(getString(getStringResId("xy_login_et_user")));
                return;
            }
            if (TextUtils.isEmpty(passwordStr)) {
                mCallback.showToast(getString(getStringResId("xy_login_et_pwd")));
                return;
            }
            // loginParamsJson is the request body, marked with is_login "1"; loginJSON repeats the
            // credentials with source "KD" and is_aut_login false and goes to LoginBaseCallback. A
            // JSONException is only printed, so the request is still sent with whatever keys were
            // put.
            JSONObject loginParamsJson = new JSONObject();
            JSONObject loginJSON = new JSONObject();
            try {
                loginParamsJson.put("user_name", usernameStr);
                loginParamsJson.put("user_password", passwordStr);
                loginParamsJson.put("is_login", "1");
                loginJSON.put("user_name", usernameStr);
                loginJSON.put("user_password", passwordStr);
                loginJSON.put("source", "KD");
                loginJSON.put("is_aut_login", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.d("LoginFragment ---> loginJSON user_name: " + usernameStr);

            HttpUtils.postLogin(mContext, loginParamsJson, new LoginBaseCallback(mContext, mCallback, loginJSON));
        } else if (viewId == getIDResId("xy_login_iv_popwindow")) {
            // 显示登录界面的拉出的一个下拉列表
            if (mPopupWindow.isShowing()) {
                // The down arrow is set here as well as in onDismiss, which the dismiss also
                // triggers.
                mPopupWindow.dismiss();
                xy_login_iv_popwindow.setImageResource(getDrawableResId("xy_ic_pull_down"));
            } else {
                mPopupWindow.show();
                final ListView listView = mPopupWindow.getListView();
                if (listView != null) {
                    // ListPopupWindow.getListView returns null until the popup is showing, so the
                    // scrollbar can only be turned off after show.
                    listView.setVerticalScrollBarEnabled(false);
                }
                xy_login_iv_popwindow.setImageResource(getDrawableResId("xy_ic_pull_up"));
            }
        } else if (viewId == getIDResId("xy_login_pwd_ishide")) {
            if (isHideFirst) {  //将密码设置成可见
                showPwd(xy_login_pwd_ishide, xy_login_et_pwd);
                isHideFirst = false;
            } else {           //将密码设置成不可见
                hidePwd(xy_login_pwd_ishide, xy_login_et_pwd);
                isHideFirst = true;
            }
            // Toggling the input type resets the cursor, so it is moved back to the end; for "abc"
            // the selection becomes 3.
            int  pos= xy_login_et_pwd.getText().toString().length();
            xy_login_et_pwd.setSelection(pos);  //光标移到末尾
        }
    }

    /**
     * 根据列表中的第一个KD来源的账号密码，设置默认的用户名和密码。
     */
    private void setDefUserPwd(ArrayList<JSONObject> userList) {
        //  对用户名和密码进行非空检验
        for (JSONObject object : userList) {
            // The loop stops at the first "KD" entry; for [SJ, KD a/x, KD b/y] the fields get a
            // and x. A missing user_name or user_password is printed as a JSONException and the
            // loop still stops there.
            account_source = object.optString("source");
            if (TextUtils.isEmpty(account_source) == false) {
                if (account_source.equals("KD")) {
                    try {
                        xy_login_et_user.setText(object.getString("user_name"));
                        xy_login_et_pwd.setText(object.getString("user_password"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 加载注册过的过的账号密码
     */
    @Override
    protected void initData() {
        // From here on the static context is the hosting activity rather than the one given to
        // newInstance.
        mContext = getActivity();

        ArrayList<JSONObject> list = BaseCache.CACHE.getPREAllLogin();

        LogUtils.d("LoginFragment ---> list size: " + list.size());
        if (list.size() > 0) {  //如果有账号的话，
            //  设置默认的用户名和密码
            setDefUserPwd(list);
            // True only when setDefUserPwd stopped on a KD entry; otherwise the dropdown arrow is
            // hidden and no popup is built.
            if (account_source.equals("KD")) {
                xy_login_iv_popwindow.setVisibility(View.VISIBLE);
                //排除SJ登录方式注册的的账号
                for (int i = 0; i < list.size(); i++) {
                    try {
                        // getString throws when an entry has no source key; that entry is kept and
                        // the loop goes on.
                        login_source = list.get(i).getString("source");
                        if (TextUtils.isEmpty(login_source) == false) {
                            if (login_source.equals("SJ")) {
                                list.remove(i);
                                // Stepping back makes the element shifted into slot i get checked;
                                // for [SJ, SJ, KD] both SJ entries are removed at i = 0 and KD is
                                // then checked at i = 0.
                                i--;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mPopAdapter = new EditPopAdapter(list, getActivity());
                // The style is looked up by name; the popup is 210dp wide, anchored under the user
                // field and shifted 8dp right and 3dp down.
                mPopupWindow = new ListPopupWindow(getActivity(), null, JJUtils.getStyleResId(getActivity(),
                        "xy_style_list_popstyle"));
                mPopupWindow.setWidth(dp2px(210));
                mPopupWindow.setVerticalOffset(dp2px(3));
                mPopupWindow.setHorizontalOffset(dp2px(8));
                mPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
                mPopupWindow.setAdapter(mPopAdapter);
                // Modal, so the popup takes all touch and key input while it is shown.
                mPopupWindow.setModal(true);
                mPopupWindow.setAnchorView(xy_login_et_user);
                mPopupWindow.setListSelector(getResources().getDrawable(getDrawableResId("xy_de_list_item_pop")));
                mPopupWindow.setBackgroundDrawable(getResources().getDrawable(getDrawableResId("xy_bg_radius_white")));
                mPopupWindow.setOnItemClickListener(this);
                mPopupWindow.setOnDismissListener(this);

                // When the adapter reports a removal, the popup closes and both fields are emptied
                // so no removed credentials stay filled in.
                mPopAdapter.setOnClickRemoveListener(new EditPopAdapter.OnClickRemoveListener() {
                    @Override
                    public void onClickRemove() {
                        mPopupWindow.dismiss();
                        xy_login_et_user.setText("");
                        xy_login_et_pwd.setText("");
                    }
                });
            } else {
                xy_login_iv_popwindow.setVisibility(View.GONE);
            }
        } else {
            xy_login_iv_popwindow.setVisibility(View.GONE);
        }
    }

    /**
     * 设置用户名和密码为下拉列表选中的。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPopupWindow.dismiss();
        // Only "KD" entries refill the fields; others just close the popup. A missing password
        // empties the password field so an earlier one is not left beside the new name.
        JSONObject object = (JSONObject) mPopAdapter.getItem(position);
        String source = object.optString("source");
        if (!JJUtils.isEmpty(source)) {
            if (source.equals("KD")) {
                xy_login_et_user.setText(object.optString("user_name"));
                if (!TextUtils.isEmpty(object.optString("user_password"))) {
                    xy_login_et_pwd.setText(object.optString("user_password"));
                } else {
                    xy_login_et_pwd.setText("");
                }
            }
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including outside touches, so the arrow always matches the
        // popup's state.
        xy_login_iv_popwindow.setImageResource(getDrawableResId("xy_ic_pull_down"));
    }

    /**
     * Rounds to the nearest pixel using the system display density; at density 2.0, 210dp gives
     * 420.5 and casts to 420, and at 1.5, 3dp gives 5.0 and casts to 5.
     */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True only for landscape; portrait and any other orientation give false.
     */
    public static boolean isScreenChange(Context context) {
        Configuration cf = context.getResources().getConfiguration();
        return cf.orientation == Configuration.ORIENTATION_LANDSCAPE; // 横屏
    }
}
