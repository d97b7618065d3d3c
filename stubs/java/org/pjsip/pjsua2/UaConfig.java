// Stand-in for pjsua2's UaConfig: user-agent settings.
package org.pjsip.pjsua2;

public class UaConfig {
    String userAgent;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
