/*
 * Runs the 60-second cooldown on a verification-code button and sends the code request at the same
 * moment. Each static factory picks a numeric type code and one of two constructors. Both
 * constructors disable the given TextView, start a CountDownTimer that writes the remaining
 * seconds into it, then call a getYZM overload that posts the request through HttpUtils. A failed
 * call, or any response code other than 200, calls cancelTimer to restore the button early. The
 * timer callbacks and cancelTimer share tv_get and timer, and cancelTimer clears both so later
 * callbacks do nothing.
 */
package com.zensato.sdk.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zensato.sdk.api.network.HttpUtils;
import com.ixy.group.http.api.ResponseData;
import com.ixy.group.http.client.OpenCallBack;
import com.ixy.group.util.ToastUtils;

/**
 * 短信验证码按钮
 */
public class SMSTimerNew {

    /**
     * The button being counted down. cancelTimer sets it to null, and the timer callbacks check
     * for that before touching it.
     */
    private TextView tv_get;
    private CountDownTimer timer;


    /**
     * 注册：获取验证码
     *
     * @param context
     * @param textview
     * @param phone
     * @return
     */
    public static SMSTimerNew sendSMSPhoneRegister(Context context, final TextView textview, String phone) {
        // Type 7 is sent as the string "7" to postMessageCode. The other factories differ only in
        // this code and, for the two password flows, the user name.
        return new SMSTimerNew(context, textview, phone, 7);
    }

    /**
     * 绑定手机号：获取验证码
     *
     * @param context
     * @param textview
     * @param phone
     * @return
     */
    public static SMSTimerNew sendSMSBindPhone(Context context, final TextView textview, String phone) {
        return new SMSTimerNew(context, textview, phone, 2);
    }

    /**
     * 找回密码
     *
     * @param context
     * @param textview
     * @param phone
     * @return
     */
    public static SMSTimerNew sendSMSFindPwd(Context context, final TextView textview, String phone, String userName) {
        // Uses the five-argument constructor, so the request goes to postMessageCodePwd with
        // userName attached.
        return new SMSTimerNew(context, textview, phone, 3, userName);
    }

    /**
     * 修改密码
     *
     * @param context
     * @param textview
     * @param phone
     * @param userName
     * @return
     */
    public static SMSTimerNew sendSMSResetPwd(Context context, final TextView textview, String phone, String userName) {
        return new SMSTimerNew(context, textview, phone, 4, userName);
    }

    public SMSTimerNew(Context context, final TextView textview, String phone, int type) {
        textview.setEnabled(false);
        tv_get = textview;
        // Total 60 000 ms with a 1000 ms interval, so roughly one tick per second.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tv_get == null) return;
                tv_get.setEnabled(false);
                // Integer division shows whole seconds left, e.g. 59 800 ms becomes "59秒".
                tv_get.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Cleared first, so a cancelTimer call after the natural end does not cancel a
                // timer that has already finished.
                timer = null;
                if (tv_get == null) return;
                tv_get.setEnabled(true);
                tv_get.setText("获取验证码");
            }
        };
        // Started before the request so the button is already locked while the call is in flight,
        // which blocks repeat taps.
        timer.start();
        getYZM(context, type, phone);
    }

    /**
     * Same as the four-argument constructor, except that the request also carries userName.
     */
    public SMSTimerNew(Context context, final TextView textview, String phone, int type, String userName) {
        textview.setEnabled(false);
        tv_get = textview;
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tv_get == null) return;
                tv_get.setEnabled(false);
                tv_get.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                timer = null;
                if (tv_get == null) return;
                tv_get.setEnabled(true);
                tv_get.setText("获取验证码");
            }
        };
        timer.start();
        getYZM(context, type, phone, userName);
    }

    /**
     * 获取短信验证码
     */
    private void getYZM(final Context context, int type, String phone) {
        // The int type is sent as its decimal string.
        HttpUtils.postMessageCode(context, phone, type + "", new OpenCallBack() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                cancelTimer();
                ToastUtils.show(context, errorMsg);
            }

            @Override
            public void onSuccess(ResponseData responseData) {
                // Only code 200 keeps the countdown running. Any other code shows the server
                // message and unlocks the button at once.
                if (responseData.getCode() == 200) {
                    ToastUtils.show(context, responseData.getMsg());
                } else {
                    cancelTimer();
                    ToastUtils.show(context, responseData.getMsg());
                }
            }
        });
    }

    private void getYZM(final Context context, int type, String phone, String userName) {
        HttpUtils.postMessageCodePwd(context, phone, type + "", userName, new OpenCallBack() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                cancelTimer();
                ToastUtils.show(context, errorMsg);
            }

            @Override
            public void onSuccess(ResponseData responseData) {
                if (responseData.getCode() == 200) {
                    ToastUtils.show(context, responseData.getMsg());
                } else {
                    cancelTimer();
                    ToastUtils.show(context, responseData.getMsg());
                }
            }
        });
    }


    /**
     * 取消计时器
     */
    public void cancelTimer() {
        // Each step is guarded, so calls after the first do nothing.
        if (tv_get != null) {
            tv_get.setText("获取验证码");
            tv_get.setEnabled(true);
            // Dropping the reference makes a tick that is still queued return early instead of
            // overwriting the restored label.
            tv_get = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
