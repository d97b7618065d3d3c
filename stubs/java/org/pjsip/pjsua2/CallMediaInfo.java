// Stand-in for pjsua2's CallMediaInfo: type and status of one media stream of a call.
package org.pjsip.pjsua2;

public class CallMediaInfo {
    private final pjmedia_type mType;
    private final pjsua_call_media_status mStatus;
    final Media media;

    CallMediaInfo(pjmedia_type type, pjsua_call_media_status status, Media media) {
        mType = type;
        mStatus = status;
        this.media = media;
    }

    public pjmedia_type getType() {
        return mType;
    }

    public pjsua_call_media_status getStatus() {
        return mStatus;
    }
}
