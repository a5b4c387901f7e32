/*
 * Runs the SDK's application-wide setup once per process, before any activity starts.
 */
package com.example.xysdkdemo;

import android.app.Application;

import com.ixy.group.XYGameSDK;

public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XYGameSDK.getInstance().initApplication(this);
    }
}
