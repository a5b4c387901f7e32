// Stand-in for the TopOn (AnyThink) ad SDK, an ad service no registry here serves: only the
// members ToponAdSDKHelper calls. It shows no ads; it answers load and show as the service does.
package com.anythink.core.api;

public class AdError {

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code[ " + code + " ],desc[ " + desc + " ]";
    }
}
