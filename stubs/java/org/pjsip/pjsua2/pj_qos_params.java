// Stand-in for pjsua2's pj_qos_params: QoS marking values for a transport.
package org.pjsip.pjsua2;

public class pj_qos_params {
    short flags;
    short soPrio;
    short dscpVal;

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public void setSo_prio(short soPrio) {
        this.soPrio = soPrio;
    }

    public void setDscp_val(short dscpVal) {
        this.dscpVal = dscpVal;
    }
}
