// Stand-in for pjsua2's pjmedia_type: kinds of media stream.
package org.pjsip.pjsua2;

public enum pjmedia_type {
    PJMEDIA_TYPE_AUDIO
}
