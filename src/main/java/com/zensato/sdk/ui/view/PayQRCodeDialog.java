/*
 * Shows a scannable QR code for a payment URL and starts background checking of the order;
 * PayDialog opens it on emulators. The constructor only stores the URL, the order JSON and the
 * payment type. onCreate builds the views, renders the URL into a 200 by 200 bitmap with ZXing,
 * chooses the Alipay or WeChat prompt, and submits a PayQRThread to the shared thread pool. The
 * back icon reports failure code 203 and closes the dialog.
 */
package com.zensato.sdk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zensato.sdk.pay.PayQRThread;
import com.zensato.sdk.pay.ThreadPoolManager;
import com.zensato.sdk.ui.XYBaseImpl;
import com.zensato.sdk.util.JJUtils;
import com.zensato.sdk.util.LogUtils;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PayQRCodeDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private JSONObject pay_QR_Json;

    private ImageView xy_iv_pay_qr_back, xy_iv_pay_qr_code;
    private TextView xy_tv_pay_qr_payment;
    private int payment;
    private String qr_orderId,qr_url;
    public static ConcurrentHashMap<String, Thread> consoleThreadMap = new ConcurrentHashMap<>();


    /**
     * payment 1 selects the Alipay prompt and any other value selects WeChat; the context must be
     * an Activity because it is cast.
     */
    public PayQRCodeDialog(Context context, JSONObject pay_QR_Json, int payment, String qr_url) {
        super(context, JJUtils.getStyleResId(context, "sdkDialogStyle"));
        this.mActivity = (Activity) context;
        this.pay_QR_Json = pay_QR_Json;
        this.payment = payment;
        this.qr_url = qr_url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The back key cannot close it; the back icon is the dialog's own way out.
        setCancelable(false);
        initView();
        initData();
    }

    private void initView() {
        setContentView(JJUtils.getLayoutResId(mActivity, "xy_dialog_pay_qr_code"));
        xy_iv_pay_qr_back = findViewById(JJUtils.getIDResId(mActivity, "xy_iv_pay_qr_back"));
        xy_iv_pay_qr_code = findViewById(JJUtils.getIDResId(mActivity, "xy_iv_pay_qr_code"));
        xy_tv_pay_qr_payment = findViewById(JJUtils.getIDResId(mActivity, "xy_tv_pay_qr_payment"));
    }

    private void initData() {
        xy_iv_pay_qr_back.setOnClickListener(this);
        qr_orderId = pay_QR_Json.optString("m_order_no");
        // If encoding fails, createQRCode returns null and the image view is set to no bitmap.
        showImg(createQRCode(qr_url, 200, 200));
        if (payment == 1){
            xy_tv_pay_qr_payment.setText("请使用支付宝扫描二维码支付");
        } else {
            xy_tv_pay_qr_payment.setText("请使用微信扫描二维码支付");
        }
        // Polling starts as soon as the code is shown, using the order number from the JSON.
        startChecking(qr_orderId);
    }

    @Override
    public void onClick(View view) {

        // Leaving the QR screen is reported as a failed payment, not a cancel.
        if (view.getId() == JJUtils.getIDResId(mActivity, "xy_iv_pay_qr_back")) {
            XYBaseImpl.getInstance().payNotify(203, "支付失败");
            this.dismiss();
        }
    }

    private void startChecking(String orderId) {
        LogUtils.d("PayQRCodeDialog ---> startChecking");
        PayQRThread payQRThread = new PayQRThread(mActivity, orderId);
        ThreadPoolManager.getInstance().addExecuteTask(payQRThread);
    }

    private void showImg(final Bitmap mBitmap) {
        // The bitmap is set on the activity's UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                xy_iv_pay_qr_code.setImageBitmap(mBitmap);
            }
        });
    }

    /**
     * Encodes content as a QR matrix and converts it to an ARGB bitmap, black for set modules and
     * white otherwise. Any encoder exception, such as one for empty content, yields null.
     */
    private Bitmap createQRCode(String content, int QR_WIDTH, int QR_HEIGHT) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Uses level H error correction and a one-module quiet zone; ZXing scales the matrix
            // to the requested size.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Row-major pixel array; for a 200-wide matrix, row 3 column 5 goes to index 3*200+5 =
            // 605.
            int[] pixels = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    if (bitMatrix.get(column, row)) {
                        pixels[row * width + column] = Color.BLACK;
                    } else {
                        pixels[row * width + column] = Color.WHITE;
                    }
                }
            }

            Bitmap bitmap = null;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

}
