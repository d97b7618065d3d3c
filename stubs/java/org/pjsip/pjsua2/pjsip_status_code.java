// Stand-in for pjsua2's pjsip_status_code: the SIP status codes the app and the PBX stand-in use.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_RINGING(180),
    PJSIP_SC_OK(200),
    PJSIP_SC_DECLINE(603);

    /**
     * This is a plain field here, while pjsua2's enum lists every SIP code and gives the number
     * through swigValue.
     */
    final int code;

    pjsip_status_code(int code) {
        this.code = code;
    }
}
