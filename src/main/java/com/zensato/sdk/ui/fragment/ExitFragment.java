/*
 * Exit confirmation content shown inside the logo shell: the exit button reports 0 and the cancel
 * button reports 203 through mCallback.exitGame, and the service icon opens the service center
 * page in a browser.
 */
package com.zensato.sdk.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixy.group.http.api.ApiUrl;

public class ExitFragment extends BaseLogoFragment {

    private ImageView iv_exit_gs;
    private Button xy_exit_btn_exit;
    private Button xy_exit_btn_cancel;

    public static ExitFragment newInstance() {
        ExitFragment fragment = new ExitFragment();
        return fragment;
    }

    @Override
    protected View getContentView() {
        View rootView = inflate("xy_fragment_exit");
        iv_exit_gs = rootView.findViewById(getIDResId("xy_iv_exit_gs"));
        xy_exit_btn_exit = rootView.findViewById(getIDResId("xy_exit_btn_exit"));
        xy_exit_btn_cancel = rootView.findViewById(getIDResId("xy_exit_btn_cancel"));


        // The two buttons get their listener while the view is built; the service icon's listener
        // is set later in initData.
        xy_exit_btn_exit.setOnClickListener(this);
        xy_exit_btn_cancel.setOnClickListener(this);

        return rootView;
    }

    @Override
    protected void onClick(int id) {
       // Ids are compared with resource lookups by name, so each branch resolves its name again on
       // every click.
       if(id == getIDResId("xy_iv_exit_gs")){
            mCallback.skipBrowser(ApiUrl.XY_SERVICE_CENTER);

        } else if (id == getIDResId("xy_exit_btn_exit")) {
            mCallback.exitGame(0);// 0 退出游戏
        } else if (id == getIDResId("xy_exit_btn_cancel")) {
            mCallback.exitGame(203);// 203 取消退出游戏
        }
    }


    @Override
    protected void initData() {
        // Relies on getContentView having already assigned iv_exit_gs.
        iv_exit_gs.setOnClickListener(this);
    }


}
