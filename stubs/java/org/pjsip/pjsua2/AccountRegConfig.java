// Stand-in for pjsua2's AccountRegConfig: where and how often an account registers.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    String registrarUri = "";
    /**
     * This is only stored and nothing is retried here, unlike pjsip, which retries a failed
     * registration after this interval.
     */
    long retryIntervalSec;

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public void setRetryIntervalSec(long retryIntervalSec) {
        this.retryIntervalSec = retryIntervalSec;
    }
}
