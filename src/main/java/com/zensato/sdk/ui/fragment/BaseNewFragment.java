/*
 * Same shell as the logo variant but with a layout that has no title: the subclass view from
 * getContentView is added to a FrameLayout, and clicks are forwarded to onClick(int) as view ids.
 */
package com.zensato.sdk.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseNewFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout xy_base_no_title_fl_content;


    @Override
    protected int getLayoutId() {
        return getLayoutResId("xy_fragment_base_no_title");
    }

    @Override
    protected void initView(View rootView) {
        xy_base_no_title_fl_content = rootView.findViewById( getIDResId("xy_base_no_title_fl_content") );
        // getContentView runs here, so widget fields that subclasses assign there are ready once
        // initView returns.
        xy_base_no_title_fl_content.addView( getContentView() );
    }

    @Override
    public void onClick(View v) {
        onClick( v.getId() );
    }

    protected abstract View getContentView();
    protected abstract void onClick(int id);
}
