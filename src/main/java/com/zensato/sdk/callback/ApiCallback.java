/*
 * Implemented by the hosting activity, XYYXActivity; fragments call it to toast, show loading,
 * open a page, switch to another screen or finish.
 */
package com.zensato.sdk.callback;

import androidx.fragment.app.Fragment;

/** What the SDK's screens ask of the activity that hosts them. */
public interface ApiCallback {

    void showToast(String msg);

    void showLoadingView();

    void hideLoadingView();

    void skipBrowser(String url);

    void showLoginView(Fragment from);

    void showRegisterView(Fragment from);

    void showPhoneRegisterView(Fragment from);

    void showPhoneRegisterNext(Fragment from, String phone);

    void showResetPwdView(Fragment from);

    void showUserCenterFragment(Fragment from);

    void closeFragment(Fragment fragment);

    void exitGame(int code);
}
