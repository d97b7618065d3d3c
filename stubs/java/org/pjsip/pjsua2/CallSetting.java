// Stand-in for pjsua2's CallSetting: how many audio and video streams a call offers.
package org.pjsip.pjsua2;

public class CallSetting {
    long audioCount = 1;
    /**
     * This is only stored, and calls here carry audio streams alone, whatever video count is set.
     */
    long videoCount;

    public void setAudioCount(long audioCount) {
        this.audioCount = audioCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }
}
