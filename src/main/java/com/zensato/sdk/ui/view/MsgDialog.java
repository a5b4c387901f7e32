/*
 * Builds its texts from a MsgDialogModel when first created and routes button taps to an
 * OnClickButton listener.
 */
package com.zensato.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensato.sdk.util.JJUtils;

/** A title, a message and two buttons; either button closes it after telling the listener. */
public class MsgDialog extends Dialog implements View.OnClickListener {

    public interface OnClickButton {
        void leftClick(View item);

        void rightClick(View item);
    }

    /**
     * Read only in onCreate, so the texts are fixed when the dialog is first shown.
     */
    private final MsgDialogModel model;
    /**
     * Must be non-null, since every tap calls it.
     */
    private final OnClickButton listener;
    /**
     * Kept so onClick can tell the buttons apart; only left and right have this dialog as
     * listener, so any view that is not left is the right button.
     */
    private Button left;

    public MsgDialog(Context context, MsgDialogModel model, OnClickButton listener) {
        super(context, JJUtils.getStyleResId(context, "sdkDialogStyle"));
        this.model = model;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JJUtils.getLayoutResId(getContext(), "xy_dialog_msg"));
        ((TextView) findViewById(JJUtils.getIDResId(getContext(), "xy_tv_msg_title"))).setText(model.title);
        ((TextView) findViewById(JJUtils.getIDResId(getContext(), "xy_tv_msg_content"))).setText(model.msg);
        left = findViewById(JJUtils.getIDResId(getContext(), "xy_btn_msg_left"));
        Button right = findViewById(JJUtils.getIDResId(getContext(), "xy_btn_msg_right"));
        left.setText(model.left);
        right.setText(model.right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == left) {
            listener.leftClick(v);
        } else {
            listener.rightClick(v);
        }
        // Dismissed after the listener returns, so the listener runs while the dialog is still
        // showing.
        dismiss();
    }
}
