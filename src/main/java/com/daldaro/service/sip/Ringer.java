/*
 * ring starts vibration unless the ringer is silent, and plays the given ringtone URI only in
 * normal mode; stopRing ends both. All three methods synchronize on the instance, so calls from
 * different threads do not interleave over mRingtone.
 */
package com.daldaro.service.sip;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

/**
 * Rings and vibrates for an incoming call as the phone's ringer mode allows.
 */
public class Ringer {
    /**
     * Waits 0 ms, vibrates 1000 ms, pauses 1000 ms; the repeat index 1 passed to vibrate loops
     * from the vibrate step until cancel.
     */
    private static final long[] VIBRATE_PATTERN = {0, 1000, 1000};

    private Context mContext;
    private Ringtone mRingtone;
    private boolean mIsRinging = false;

    public Ringer(Context context) {
        mContext = context;
    }

    /**
     * The remote contact is not used: every caller gets the given ringtone.
     */
    public synchronized void ring(String remoteContact, String defaultRingtone) {
        int ringerMode = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();

        if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
            ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_PATTERN, 1);
        }

        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            // If getRingtone returns null for the URI, the call only vibrates.
            mRingtone = RingtoneManager.getRingtone(mContext, Uri.parse(defaultRingtone));
            if (mRingtone != null) {
                // setLooping exists from API 28; below that the ringtone is played without being
                // set to loop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    mRingtone.setLooping(true);
                mRingtone.play();
            }
        }
        // Set in every ringer mode, including silent, where nothing plays.
        mIsRinging = true;
    }

    public synchronized void stopRing() {
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
        mIsRinging = false;
    }

    public synchronized boolean isRinging() {
        return mIsRinging;
    }
}
