// Stand-in for pjsua2's AccountSipConfig: an account's SIP credentials.
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private final AuthCredInfoVector mAuthCreds = new AuthCredInfoVector();

    public AuthCredInfoVector getAuthCreds() {
        return mAuthCreds;
    }
}
