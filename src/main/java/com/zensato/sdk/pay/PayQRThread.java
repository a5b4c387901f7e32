package com.zensato.sdk.pay;

import android.content.Context;

import com.zensato.sdk.ui.view.PayDialog;

/** Polls an order paid by QR code; once paid the QR dialog closes. */
public class PayQRThread extends PayThread {

    public PayQRThread(Context context, String orderId) {
        super(context, orderId);
    }

    @Override
    protected void onPaid() {
        if (PayDialog.payQRCodeDialog != null) {
            PayDialog.payQRCodeDialog.dismiss();
        }
    }
}
