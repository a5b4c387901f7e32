/*
 * Wraps the ATSDK reward-video API behind one lazily created shared instance. initApp copies the
 * app id, app key and reward placement id from InitParams into fields and, on API 28 and up, gives
 * WebView its own data directory in each non-main process. init stores the activity and callback,
 * then starts ATSDK with those id and key values. loadVideo builds the reward ad once and forwards
 * its events to the XYAdCallback, and showVideo plays the ad or starts a new load. Each step reads
 * fields set by the one before, so calls must follow the order initApp, init, loadVideo,
 * showVideo.
 */
package com.veldaza.ad.topon;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATInitConfig;
import com.anythink.core.api.ATNetworkConfig;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.DeviceInfoCallback;
import com.anythink.network.gdt.GDTATInitConfig;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.ixy.group.util.LogUtils;
import com.ixy.group.util.ToastUtils;
import com.ixy.group.xysdk.model.init.InitParams;
import com.veldaza.ad.XYAdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToponAdSDKHelper {

    private static String TAG = "ToponAdSDKHelper";
    public static ToponAdSDKHelper instance;
    private String appId = "";
    private String appKey = "";
    private Activity mActivity;
    private ATRewardVideoAd mRewardVideoAd;
    private XYAdCallback mAdCallback;
    private String rewardId;

    //获取单例
    public static ToponAdSDKHelper getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, stops two threads from both constructing one.
        if (instance == null) {
            synchronized (ToponAdSDKHelper.class) {
                if (instance == null) {
                    instance = new ToponAdSDKHelper();
                }
            }
        }
        return instance;
    }

    //在Application中 获取Topon参数和开启WebView多进程
    public void initApp(Application application, InitParams initParams) {
        // A null or empty value is only logged and leaves the field as it was: "" for appId and
        // appKey, null for rewardId.
        if (TextUtils.isEmpty(initParams.getGuangAppid()) || initParams.getGuangAppid().equals("")) {
            LogUtils.d(TAG + " --- appid为空");
        } else {
            appId = initParams.getGuangAppid();
        }

        if (TextUtils.isEmpty(initParams.getGuangAppkey()) || initParams.getGuangAppkey().equals("")) {
            LogUtils.d(TAG + " --- appKey为空");
        } else {
            appKey = initParams.getGuangAppkey();
        }

        if (TextUtils.isEmpty(initParams.getGuangRewardId()) || initParams.getGuangRewardId().equals("")) {
            LogUtils.d(TAG + " --- rewardId为空");
        } else {
            rewardId = initParams.getGuangRewardId();
        }

        // Application.getProcessName exists only from API 28, and from that level WebView cannot
        // share one data directory across processes. The suffix must be set before the process
        // first uses WebView.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Application.getProcessName();
            if (!application.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    //初始化方法
    public void init(Activity activity, XYAdCallback callback) {
        // loadVideo and showVideo later use this activity and callback. GDTATInitConfig and
        // ATSDK.init read appId and appKey as they stand now, so initApp has to run first.
        this.mActivity = activity;
        this.mAdCallback = callback;
        ATSDK.setNetworkLogDebug(true);
        ATSDK.testModeDeviceInfo(activity, new DeviceInfoCallback() {
            @Override
            public void deviceInfo(String info) {
                LogUtils.d(TAG + " --- deviceInfo: " + info);
            }
        });

        List<ATInitConfig> initConfigs = new ArrayList<ATInitConfig>();
        initConfigs.add(new GDTATInitConfig(appId));
        ATNetworkConfig.Builder builder = new ATNetworkConfig.Builder();
        builder.withInitConfigList(initConfigs);
        ATNetworkConfig config = builder.build();
        ATSDK.init(activity, appId, appKey, config);
    }

    public void loadVideo() {
        // The ad and its listener are built only on the first call, bound to the activity and
        // rewardId current at that time. Later calls reuse them, even after init is called again
        // with another activity.
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new ATRewardVideoAd(mActivity, rewardId);
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // Every forwarded event except onReward passes 2 as the callback's argument.
                    mAdCallback.onAdLoadSuccess(2);
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    mAdCallback.onAdLoadFail(2);
                    LogUtils.d(TAG + " --- onRewardedVideoAdFailed:" + adError.getFullErrorInfo());
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    mAdCallback.onAdShow(2);
                }

                // The end of playback is not forwarded. The callback learns of completion through
                // onRewarded and onAdClose.
                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    mAdCallback.onAdFail(2);
                    LogUtils.d(TAG + " --- onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    mAdCallback.onAdClose(2);
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    mAdCallback.onRewarded();
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    mAdCallback.onAdClicked(2);
                }
            });
        }
        // The extras are set again on every call, before load(), so each load request carries
        // them.
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("user_id", "test_userid_001");
        localExtra.put("user_custom_data", "test_userdata_001");
        mRewardVideoAd.setLocalExtra(localExtra);

        //在调用load之前设置
        mRewardVideoAd.load();
    }

    public void showVideo() {
        ATRewardVideoAd.entryAdScenario(rewardId, "YOUR_SCENARIO_ID");

        // mRewardVideoAd is set only in loadVideo, so loadVideo must run before this. When the ad
        // is not ready, a toast is shown and a new load starts. The caller has to call showVideo
        // again after onAdLoadSuccess.
        boolean isReady = this.mRewardVideoAd.isAdReady();
        if (isReady) {
            mRewardVideoAd.show(mActivity);
        } else {
            ToastUtils.show(mActivity, "广告内容加载失败，请稍后再试");
            loadVideo();
        }
    }
}
