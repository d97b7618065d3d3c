// Stand-in for pjsua2's TransportConfig: port and QoS settings of a transport.
package org.pjsip.pjsua2;

public class TransportConfig {
    long port;
    private pj_qos_params mQosParams = new pj_qos_params();
    pj_qos_type qosType;

    public void setPort(long port) {
        this.port = port;
    }

    public pj_qos_params getQosParams() {
        return mQosParams;
    }

    public void setQosParams(pj_qos_params qosParams) {
        mQosParams = qosParams;
    }

    public void setQosType(pj_qos_type qosType) {
        this.qosType = qosType;
    }
}
