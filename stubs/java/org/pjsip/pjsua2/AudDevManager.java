// Stand-in for pjsua2's AudDevManager: the ports of the sound device (no real device is opened).
package org.pjsip.pjsua2;

public class AudDevManager {
    final AudioMedia mCapture = new AudioMedia();
    private final AudioMedia mPlayback = new AudioMedia();

    public AudioMedia getCaptureDevMedia() throws Exception {
        return mCapture;
    }

    public AudioMedia getPlaybackDevMedia() throws Exception {
        return mPlayback;
    }
}
