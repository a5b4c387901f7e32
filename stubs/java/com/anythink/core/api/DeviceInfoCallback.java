// Stand-in for the TopOn (AnyThink) ad SDK, an ad service no registry here serves: only the
// members ToponAdSDKHelper calls. It shows no ads; it answers load and show as the service does.
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String deviceInfo);
}
