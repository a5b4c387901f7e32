/*
 * Declares the operations a login and pay channel implements. XYGameSDK.initApplication creates
 * the XYChannel implementation, and its public methods pass game calls and activity lifecycle
 * events on to it.
 */
package com.ixy.group.manage.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixy.group.xysdk.model.init.InitParams;

import org.json.JSONObject;

/** One login and pay channel; XYGameSDK hands each game call to it. */
public abstract class Channel {

    /**
     * Gets the settings already read by XYGameSDK; called once from the application, before
     * init(Activity).
     */
    public abstract void initApplication(Application application, InitParams initParams);

    /**
     * Called from XYGameSDK.init just before the server init request is sent.
     */
    public abstract void init(Activity activity);

    public abstract void login(Activity activity);

    public abstract void quickAccount(Activity activity);

    public abstract void alignLogin(Activity activity);

    public abstract void showRealName(Activity activity);

    public abstract void pay(Activity activity, JSONObject payParams);

    public abstract void switchAccount(Activity activity);

    public abstract void exit(Activity activity);

    /**
     * Receives every activity result the game passes on, unfiltered by request code.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void showToast(String msg);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void hideFloatView();
}
