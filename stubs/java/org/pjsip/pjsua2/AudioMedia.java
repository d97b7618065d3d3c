// Stand-in for pjsua2's AudioMedia: an audio port of the conference bridge, kept in memory (the ports it feeds, its receive level).
package org.pjsip.pjsua2;

import java.util.LinkedHashSet;
import java.util.Set;

public class AudioMedia extends Media {
    final Set<AudioMedia> sinks = new LinkedHashSet<>();
    // what the bridge sends into this port (pjsua2's adjustRxLevel); for a call, what the far end hears
    float rxLevel = 1;

    /**
     * This is a plain Java cast, so a Media that is not an AudioMedia throws ClassCastException
     * here, while pjsua2 wraps the native port.
     */
    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }

    public void startTransmit(AudioMedia sink) throws Exception {
        sinks.add(sink);
    }

    public void adjustRxLevel(float level) throws Exception {
        rxLevel = level;
    }
}
