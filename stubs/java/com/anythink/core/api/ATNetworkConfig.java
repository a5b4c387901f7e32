// Stand-in for the TopOn (AnyThink) ad SDK, an ad service no registry here serves: only the
// members ToponAdSDKHelper calls. It shows no ads; it answers load and show as the service does.
package com.anythink.core.api;

import java.util.List;

public class ATNetworkConfig {

    final List<ATInitConfig> initConfigs;

    ATNetworkConfig(List<ATInitConfig> initConfigs) {
        this.initConfigs = initConfigs;
    }

    public static class Builder {
        private List<ATInitConfig> initConfigs;

        public Builder withInitConfigList(List<ATInitConfig> initConfigs) {
            this.initConfigs = initConfigs;
            return this;
        }

        public ATNetworkConfig build() {
            return new ATNetworkConfig(initConfigs);
        }
    }
}
