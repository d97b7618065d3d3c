// Stand-in for pjsua2's CallInfo: what the stack reports about a call (state, far end, media).
package org.pjsip.pjsua2;

public class CallInfo {
    private final pjsip_inv_state mState;
    private final String mRemoteContact;
    private final CallMediaInfoVector mMedia = new CallMediaInfoVector();

    CallInfo(pjsip_inv_state state, String remoteContact, CallMediaInfoVector media) {
        mState = state;
        mRemoteContact = remoteContact;
        mMedia.addAll(media);
    }

    public pjsip_inv_state getState() {
        return mState;
    }

    public String getRemoteContact() {
        return mRemoteContact;
    }

    public CallMediaInfoVector getMedia() {
        return mMedia;
    }
}
