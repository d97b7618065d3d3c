// Stand-in for pjsua2's CallOpParam: the status code and settings of a call operation.
package org.pjsip.pjsua2;

public class CallOpParam {
    private final CallSetting mOpt = new CallSetting();
    pjsip_status_code statusCode;

    public CallSetting getOpt() {
        return mOpt;
    }

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }
}
