// Stand-in for pjsua2's pj_qos_type: traffic classes for QoS marking.
package org.pjsip.pjsua2;

public enum pj_qos_type {
    PJ_QOS_TYPE_VOICE
}
