/*
 * Each pass sends one order query, blocks on a fresh latch until that answer arrives or 15 s pass,
 * then sleeps 3 s unless the answer marked the order paid. A paid answer sets the flag, tells
 * XYBaseImpl and calls onPaid from within the answer's callback; the 203 notice is instead posted
 * to the main looper once the loop ends unpaid.
 */
package com.zensato.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixy.group.http.api.HttpManager;
import com.ixy.group.http.api.ResponseData;
import com.ixy.group.http.client.OpenCallBack;
import com.ixy.group.util.LogUtils;
import com.zensato.sdk.ui.XYBaseImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polls one order until the server says it is paid (state "1"), then tells the game 0; after the
 * last try it tells the game 203.
 */
public class PayThread extends Thread {

    /**
     * Package-level and read on every pass, so changing them also alters polls already running.
     * Worst case is 40 passes of a 15 s wait plus a 3 s sleep, 720 s in all.
     */
    static int maxTries = 40;
    static long intervalMs = 3000;

    private final Context mContext;
    private final String orderId;
    /**
     * volatile because the HTTP callback, which may run on another thread, writes it while the
     * polling loop reads it.
     */
    private volatile boolean paid;

    public PayThread(Context context, String orderId) {
        mContext = context;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        for (int i = 0; i < maxTries && !paid; i++) {
            final CountDownLatch answered = new CountDownLatch(1);
            new HttpManager(mContext).queryOrderRequest(orderId, new OpenCallBack() {
                @Override
                public void onSuccess(ResponseData responseData) {
                    try {
                        if (responseData.getCode() == 200
                                && "1".equals(new JSONObject(responseData.getData()).optString("state"))) {
                            paid = true;
                            XYBaseImpl.getInstance().payNotify(0, "支付成功");
                            onPaid();
                        }
                    } catch (JSONException e) {
                        LogUtils.w("PayThread --- " + e);
                    }
                    answered.countDown();
                }

                @Override
                public void onFail(int code, String msg) {
                    answered.countDown();
                }
            });
            try {
                // The wait is capped at five intervals so a lost answer cannot stall the loop; the
                // sleep is skipped once paid so the loop ends at once.
                answered.await(intervalMs * 5, TimeUnit.MILLISECONDS);
                if (!paid) Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                // Interruption ends polling silently: neither 0 nor 203 is sent.
                return;
            }
        }
        if (!paid) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    XYBaseImpl.getInstance().payNotify(203, "支付失败");
                }
            });
        }
    }

    /** Runs on the main thread once the order is paid. */
    protected void onPaid() {
    }
}
