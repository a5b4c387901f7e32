// Stand-in for the TopOn (AnyThink) ad SDK, an ad service no registry here serves: only the
// members ToponAdSDKHelper calls. It shows no ads; it answers load and show as the service does.
package com.anythink.network.gdt;

import com.anythink.core.api.ATInitConfig;

public class GDTATInitConfig extends ATInitConfig {

    public final String appId;

    public GDTATInitConfig(String appId) {
        this.appId = appId;
    }
}
