// Stand-in for pjsua2's OnRegStateParam: the registrar's answer to a registration.
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private final pjsip_status_code mCode;
    private final String mReason;

    OnRegStateParam(pjsip_status_code code, String reason) {
        mCode = code;
        mReason = reason;
    }

    public pjsip_status_code getCode() {
        return mCode;
    }

    public String getReason() {
        return mReason;
    }
}
