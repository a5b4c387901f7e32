/*
 * Validates the two fields, sends them through HttpUtils.postRealNameAuth with the loading view
 * up, and on a 200 reply saves them to UserDataConfig, where UserCenterFragment reads them back to
 * choose between this screen and an info dialog.
 */
package com.zensato.sdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixy.group.http.api.ResponseData;
import com.ixy.group.http.client.OpenCallBack;
import com.zensato.sdk.api.bean.UserDataConfig;
import com.zensato.sdk.api.network.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name check (tag 35): on success the name and ID are kept and the screen closes with result
 * 35, ACTIVITY_SEND_CODE true and ACTIVITY_SEND_DATA holding them.
 */
public class RealNameFragment extends BaseNewFragment {

    private EditText et_name;
    private EditText et_id_card;

    @Override
    protected View getContentView() {
        View rootView = inflate("xy_fragment_real_name");
        et_name = rootView.findViewById(getIDResId("xy_real_name_et_name"));
        et_id_card = rootView.findViewById(getIDResId("xy_real_name_et_idcard"));
        // The submit button is the only view wired to this fragment, so onClick handles every id
        // the same way.
        rootView.findViewById(getIDResId("xy_real_name_btn_submit")).setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onClick(int id) {
        // Trimmed values are both checked and sent, so input of only spaces counts as empty and
        // padding never reaches the server.
        final String name = et_name.getText().toString().trim();
        final String idCard = et_id_card.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            mCallback.showToast("请输入真实姓名和身份证号");
            return;
        }
        // Both reply paths hide the loading view first, so it never stays up after an answer.
        mCallback.showLoadingView();
        HttpUtils.postRealNameAuth(getActivity(), name, idCard, new OpenCallBack() {
            @Override
            public void onSuccess(ResponseData data) {
                mCallback.hideLoadingView();
                // A non-200 reply keeps the screen open with the server's message for another try.
                if (data.getCode() != 200) {
                    mCallback.showToast(data.getMsg());
                    return;
                }
                Activity activity = getActivity();
                // Saved before the result is set, so the user center treats the check as done even
                // if no caller reads the result.
                UserDataConfig.putUserIdName(activity, name);
                UserDataConfig.putUserIdCard(activity, idCard);
                JSONObject info = new JSONObject();
                try {
                    info.put("real_name", name);
                    info.put("idcard", idCard);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result goes to whichever activity started this host for a result; a host
                // started without one drops it.
                activity.setResult(35, new Intent().putExtra("ACTIVITY_SEND_CODE", true)
                        .putExtra("ACTIVITY_SEND_DATA", info.toString()));
                activity.finish();
            }

            @Override
            public void onFail(int code, String msg) {
                mCallback.hideLoadingView();
                mCallback.showToast(msg);
            }
        });
    }
}
