// Stand-in for pjsua2's AccountConfig: an account's id URI and its registration, media and SIP settings.
package org.pjsip.pjsua2;

public class AccountConfig {
    private String mIdUri = "";
    private final AccountRegConfig mRegConfig = new AccountRegConfig();
    private final AccountMediaConfig mMediaConfig = new AccountMediaConfig();
    private final AccountSipConfig mSipConfig = new AccountSipConfig();

    public void setIdUri(String idUri) {
        mIdUri = idUri;
    }

    public String getIdUri() {
        return mIdUri;
    }

    public AccountRegConfig getRegConfig() {
        return mRegConfig;
    }

    public AccountMediaConfig getMediaConfig() {
        return mMediaConfig;
    }

    public AccountSipConfig getSipConfig() {
        return mSipConfig;
    }
}
