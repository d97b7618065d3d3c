// Stand-in for pjsua2's AccountMediaConfig: the media transport settings of an account.
package org.pjsip.pjsua2;

public class AccountMediaConfig {
    private final TransportConfig mTransportConfig = new TransportConfig();

    public TransportConfig getTransportConfig() {
        return mTransportConfig;
    }
}
