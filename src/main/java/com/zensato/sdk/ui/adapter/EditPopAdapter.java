/*
 * Backs a dropdown list of saved logins, with one JSONObject per row showing a name, the last
 * login time and a delete icon. getView tags each icon with its row position and sends its clicks
 * to onClick, which asks for confirmation in a MsgDialog. Confirming removes the entry from
 * BaseCache and from the list the caller passed in, redraws the list, and then notifies any
 * OnClickRemoveListener.
 */
package com.zensato.sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensato.sdk.ui.view.MsgDialog;
import com.zensato.sdk.ui.view.MsgDialogModel;
import com.zensato.sdk.util.JJUtils;
import com.ixy.group.data.BaseCache;

import java.util.ArrayList;

import org.json.JSONObject;

public class EditPopAdapter extends BaseAdapter implements View.OnClickListener {

    public static interface OnClickRemoveListener{
        void onClickRemove();
    }

    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * Holds the caller's list itself, not a copy, so removals in onClick also change it for the
     * caller.
     */
    private ArrayList<JSONObject> mData;

    /**
     * Holds the holder of the row bound most recently; getView reassigns it on every call.
     */
    private ViewHolder mHolder;


    private OnClickRemoveListener onClickRemoveListener;

    public EditPopAdapter(ArrayList<JSONObject> data, Context mContext) {
        mData = data;
        mInflater = LayoutInflater.from(mContext);
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return (mData==null) ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder in its tag, so the resource lookups and
        // findViewById calls run only for newly inflated rows.
        if(convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(JJUtils.getLayoutResId(mInflater.getContext(), "xy_center_item_pop_window"), parent, false);

            mHolder.xy_item_editpop_iv = convertView.findViewById(JJUtils.getIDResId(mInflater.getContext(), "xy_item_editpop_iv"));
            mHolder.xy_item_editpop_tv = convertView.findViewById(JJUtils.getIDResId(mInflater.getContext(), "xy_item_editpop_tv"));
            mHolder.xy_item_editpop_tv_date = convertView.findViewById(JJUtils.getIDResId(mInflater.getContext(), "xy_item_editpop_tv_date"));
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }
        JSONObject user = mData.get(position);

        String source = user.optString("source");
        // The name line is written only for entries whose source is "KD", as register() in
        // AccountRegisterFragment sets it. It shows the mobile number when that is non-empty, and
        // user_name otherwise.
        if(!JJUtils.isEmpty(source) && source.equals("KD")) {
            if(!TextUtils.isEmpty(user.optString("mobile"))){
                mHolder.xy_item_editpop_tv.setText(user.optString("mobile"));
            }else{
                mHolder.xy_item_editpop_tv.setText(user.optString("user_name"));
            }
        }
        mHolder.xy_item_editpop_tv_date.setText("上次登录时间:"+JJUtils.getDateHHMM(user.optString("time")));
        // The position tag is how onClick finds the entry to delete. It is set again on every bind
        // because recycled rows move between positions.
        mHolder.xy_item_editpop_iv.setTag(position);
        mHolder.xy_item_editpop_iv.setOnClickListener(this);

        return convertView;
    }



    private class ViewHolder {
        ImageView xy_item_editpop_iv;
        TextView xy_item_editpop_tv,xy_item_editpop_tv_date;
    }

    private String getString(String name){
       return mInflater.getContext().getString(JJUtils.getStringResId(mInflater.getContext(),name));
    }

    @Override
    public void onClick(View v) {

        // position and login are captured now because the dialog's button callback runs later.
        final int position = (int) v.getTag();
        final JSONObject login=mData.get(position);

        MsgDialogModel model = new MsgDialogModel(getString("xy_dialog_msg_title_wxts"),getString("xy_fragment_account_delete_msg"),mInflater.getContext().getString(android.R.string.ok),mInflater.getContext().getString(android.R.string.cancel));
        MsgDialog dialog = new MsgDialog(mInflater.getContext(), model, new MsgDialog.OnClickButton() {
            @Override
            public void leftClick(View item) {
                // The left button carries the OK label. The entry is deleted from the cache by its
                // uid, then the row is dropped and the list redrawn before the listener hears of
                // it.
                BaseCache.CACHE.deletePRElogin(login.optString("uid"));
                mData.remove(position);
                notifyDataSetChanged();
                if (onClickRemoveListener!=null)  onClickRemoveListener.onClickRemove();
            }

            @Override
            public void rightClick(View item) {
            }
        });
        dialog.show();
    }

    /**
     * Optional; while it is null, removals are not reported.
     */
    public void setOnClickRemoveListener(OnClickRemoveListener listener){
        this.onClickRemoveListener = listener;
    }
}
