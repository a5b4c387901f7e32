/*
 * Abstract base that fixes the setup order for SDK fragments. onAttach keeps the host as
 * ApiCallback, onCreateView inflates getLayoutId() and hands the root to initView, and
 * onActivityCreated calls initData, so subclasses can rely on views being bound before data loads.
 * It also offers password show/hide toggling and helpers that resolve resource ids by name in the
 * host package at run time.
 */
package com.zensato.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zensato.sdk.callback.ApiCallback;

/**
 * 基类
 */
public abstract class BaseFragment extends Fragment{


    protected abstract int getLayoutId();
    protected abstract void initView(View rootView);
    protected abstract void initData();

    /**
     * Null when the host does not implement ApiCallback; AccountRegisterFragment checks for that
     * before each click is handled.
     */
    protected ApiCallback mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApiCallback) {
            mCallback = (ApiCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        rootView.setClickable(true);//防止点击穿透
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected View inflate(String name) {
        int resId = getLayoutResId(name);
        // With a null parent, the layout's root attributes are not applied against any container,
        // and the view is returned unattached.
        return View.inflate(getActivity(), resId, null);
    }

    /**
     * 显示密码
     */
    public void showPwd(ImageView imageView,EditText editText){
        // Shows the open-eye icon and disables masking, so the text appears as typed.
        imageView.setImageResource(getDrawableResId("xygame_eye_open_icon"));
        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }
    /**
     * 隐藏密码
     */
    public void hidePwd(ImageView imageView,EditText editText){
        imageView.setImageResource(getDrawableResId("xygame_close_eye_icon"));
        // Masks the text again and swaps in the closed-eye icon.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    protected int getLayoutResId(String name) {
        int resId = 0;
        try {
            // getIdentifier returns 0 when no resource has that name. A detached fragment, whether
            // through a null activity or getResources throwing, is caught here and also yields 0,
            // so callers see 0 in every failure case.
            resId = getResources().getIdentifier(name, "layout", getActivity().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
    protected int getDrawableResId(String name) {
        int resId = 0;
        try {
            resId = getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
    protected int getStyleResId(String name) {
        int resId = 0;
        try {
            resId = getResources().getIdentifier(name, "style", getActivity().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
    protected int getStringResId(String name) {
        int resId = 0;
        try {
            resId = getResources().getIdentifier(name, "string", getActivity().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
    protected int getColorResId(String name) {
        int resId = 0;
        try {
            resId = getResources().getIdentifier(name, "color", getActivity().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
    /**
     * Public, unlike the other lookups; AccountRegisterFragment's onClick matches its click ids
     * through this method.
     */
    public int getIDResId(String name) {
        int resId = 0;
        try {
            resId = getResources().getIdentifier(name, "id", getActivity().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
}
