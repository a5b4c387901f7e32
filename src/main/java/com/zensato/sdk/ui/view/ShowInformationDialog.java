/*
 * Shows account details in a small dialog with masked values: either a bound phone number, or a
 * real name with an ID number. The constructor used decides which fields are set. onCreate
 * inflates the layout by resource name, then initData fills the title and the one or two message
 * lines from those fields. The close icon dismisses the dialog, and three public helpers do the
 * masking.
 */
package com.zensato.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensato.sdk.util.JJUtils;
import com.ixy.group.util.ResUtil;

public class ShowInformationDialog extends Dialog implements View.OnClickListener {
    private String show_title;
    private String show_phone;
    private String show_real_name;
    private String show_id_card;

    private ImageView iv_show_close;
    private TextView tv_show_title;
    private TextView tv_msg_one;
    private TextView tv_msg_two;

    /**
     * 绑定手机
     *
     * @param context
     * @param show_title
     * @param show_phone
     */
    public ShowInformationDialog(Context context, String show_title, String show_phone) {
        // The dialog style is looked up by name at runtime through ResUtil.
        super(context, ResUtil.getStyleResId(context, "sdkDialogStyle"));
        this.show_title = show_title;
        this.show_phone = show_phone;
    }

    /**
     * 实名认证
     *
     * @param context
     * @param show_title
     * @param show_real_name
     * @param show_id_card
     */
    public ShowInformationDialog(Context context, String show_title, String show_real_name, String show_id_card) {
        super(context, ResUtil.getStyleResId(context, "sdkDialogStyle"));
        this.show_title = show_title;
        this.show_real_name = show_real_name;
        this.show_id_card = show_id_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before initData writes into them.
        initView();
        initData();
    }

    private void initView() {
        setContentView(JJUtils.getLayoutResId(getContext(), "xy_dialog_show_information"));
        iv_show_close = findViewById(JJUtils.getIDResId(getContext(), "xy_iv_show_close"));
        tv_show_title = findViewById(JJUtils.getIDResId(getContext(), "xy_tv_show_message_title"));
        tv_msg_one = findViewById(JJUtils.getIDResId(getContext(), "xy_tv_show_message_one"));
        tv_msg_two = findViewById(JJUtils.getIDResId(getContext(), "xy_tv_show_message_two"));
    }

    private void initData() {
        iv_show_close.setOnClickListener(this);
        tv_show_title.setText(show_title);
        // The phone case uses only the first message line and hides the second.
        if(!TextUtils.isEmpty(show_phone)){
            tv_msg_one.setText(changePhoneNumber(show_phone));
            tv_msg_two.setVisibility(View.GONE);
        }

        // Name and ID must both be non-empty. If a phone were also set, this branch would
        // overwrite the first line. If neither case matches, both message lines keep their layout
        // text.
        if(!TextUtils.isEmpty(show_id_card) && !TextUtils.isEmpty(show_real_name)){
            tv_msg_one.setText(changeName(show_real_name));
            tv_msg_two.setText(changeIdCard(show_id_card));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == JJUtils.getIDResId(getContext(), "xy_iv_show_close")) {
            dismiss();
        }
    }

    //把手机号中间4位*处理
    public String changePhoneNumber(String phone){
        StringBuffer stringBuffer = new StringBuffer();
        // Only strings of 11 or more characters are masked. Characters 0-2 are kept, 3-6 become
        // four asterisks, and 7-10 are kept, e.g. "12345678901" gives "123****8901". Shorter input
        // returns an empty string.
        if(phone.length()>10){
            stringBuffer.append(phone.substring(0,3));
            stringBuffer.append("****");
            return stringBuffer.append(phone.substring(7,11)).toString();
        }
        return "";
    }

    //实名之后的用户的名字，其他长度原样返回
    public String changeName(String name){
        StringBuffer stringBuffer = new StringBuffer();
        String change = name;
        // Keeps the first character and, for 3 to 5 characters, also the last. The middle
        // characters (or the second one, for length 2) become asterisks, e.g. "ABCD" gives "A**D".
        // Lengths 1 and 6 or more come back unchanged.
        if(name.length() == 2){
            stringBuffer.append(name.substring(0,1));
            change = stringBuffer.append("*").toString();
        }else if(name.length() == 3){
            stringBuffer.append(name.substring(0,1));
            stringBuffer.append("*");
            change = stringBuffer.append(name.substring(2,3)).toString();
        }else if(name.length() == 4){
            stringBuffer.append(name.substring(0,1));
            stringBuffer.append("**");
            change = stringBuffer.append(name.substring(3,4)).toString();
        }else if(name.length() == 5){
            stringBuffer.append(name.substring(0,1));
            stringBuffer.append("***");
            change = stringBuffer.append(name.substring(4,5)).toString();
        }
        return change;
    }

    //实名之后的用户的身份证

    public String changeIdCard(String idCard){
        StringBuffer idCardStr = new StringBuffer();
        String change = "";
        // Only 18-character values are masked, keeping the first two and last two characters with
        // 14 asterisks between them. Any other length yields an empty string.
        if(idCard.length() == 18){
            idCardStr.append(idCard.substring(0,2));
            idCardStr.append("**************");
            change = idCardStr.append(idCard.substring(16,18)).toString();
        }
        return change;
    }

}
