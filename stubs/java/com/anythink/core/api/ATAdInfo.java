// Stand-in for the TopOn (AnyThink) ad SDK, an ad service no registry here serves: only the
// members ToponAdSDKHelper calls. It shows no ads; it answers load and show as the service does.
package com.anythink.core.api;

/** The ad that played: its placement. */
public class ATAdInfo {

    public final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }
}
