// Stand-in for pjsua2's pjsip_inv_state: the states of a call's INVITE session.
package org.pjsip.pjsua2;

public enum pjsip_inv_state {
    /**
     * pjsua2 also has PJSIP_INV_STATE_NULL, which this enum lacks.
     */
    PJSIP_INV_STATE_CALLING,
    PJSIP_INV_STATE_INCOMING,
    PJSIP_INV_STATE_EARLY,
    PJSIP_INV_STATE_CONNECTING,
    PJSIP_INV_STATE_CONFIRMED,
    PJSIP_INV_STATE_DISCONNECTED
}
