// Stand-in for the ship's PBX, which can't be had: holds the registered account and the calls, and plays the far end, which a test or the start drives through the public static methods. Callbacks are posted to the main looper.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Pbx {
    static Account sRegistered;
    static final Map<Integer, Dialog> sDialogs = new LinkedHashMap<>();
    private static int sNextCallId;

    private Pbx() {
    }

    /** A call from fromUri arrives on the registered account. */
    public static void callIn(String fromUri) {
        if (sRegistered == null)
            throw new IllegalStateException("no account registered");
        final Dialog dialog = open(sRegistered, fromUri, false, 1);
        dialog.state = dialog.reported = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
        post(() -> dialog.account.onIncomingCall(new OnIncomingCallParam(dialog.id)));
    }

    /** The far end answers the outgoing call. */
    public static void answer() {
        Dialog dialog = current();
        if (dialog == null || !dialog.outgoing || dialog.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
            throw new IllegalStateException("no outgoing call ringing");
        dialog.confirm();
    }

    /** The far end ends the current call. */
    public static void hangUp() {
        Dialog dialog = current();
        if (dialog == null)
            throw new IllegalStateException("no call");
        dialog.move(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    /** The DTMF digits the far end has received on the current call. */
    public static String digits() {
        Dialog dialog = current();
        return dialog == null ? "" : dialog.digits.toString();
    }

    /** Whether the far end hears the phone's microphone on the current call. */
    public static boolean hearsPhone() {
        Dialog dialog = current();
        if (dialog == null || dialog.media.isEmpty() || !Endpoint.isStarted())
            return false;
        AudioMedia call = (AudioMedia) dialog.media.get(0).media;
        return Endpoint.capture().sinks.contains(call) && call.rxLevel > 0;
    }

    /**
     * Callbacks run on the main thread here, while pjsua2 runs them on pjsip's own threads, so
     * code run against this meets no cross-thread calls.
     */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static Dialog open(Account account, String remote, boolean outgoing, long audioCount) {
        Dialog dialog = new Dialog(sNextCallId++, account, remote, outgoing, audioCount);
        sDialogs.put(dialog.id, dialog);
        return dialog;
    }

    // The most recent call that has not ended.
    private static Dialog current() {
        Dialog last = null;
        for (Dialog dialog : sDialogs.values())
            last = dialog;
        return last;
    }

    static final class Dialog {
        final int id;
        final Account account;
        final String remote;
        final boolean outgoing;
        final long audioCount;
        Call call;
        // state moves at once; reported is what getInfo shows, moved when its callback runs.
        pjsip_inv_state state;
        pjsip_inv_state reported;
        final CallMediaInfoVector media = new CallMediaInfoVector();
        final StringBuilder digits = new StringBuilder();

        Dialog(int id, Account account, String remote, boolean outgoing, long audioCount) {
            this.id = id;
            this.account = account;
            this.remote = remote;
            this.outgoing = outgoing;
            this.audioCount = audioCount;
        }

        void move(final pjsip_inv_state newState) {
            state = newState;
            if (newState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                sDialogs.remove(id);
            post(() -> {
                reported = newState;
                if (newState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                    media.clear();
                Endpoint.log(4, "Call " + id + " with " + remote + ": " + newState);
                if (call != null)
                    call.onCallState(new OnCallStateParam());
            });
        }

        void confirm() {
            move(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
            post(() -> {
                if (reported != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
                    return;
                for (long i = 0; i < audioCount; i++)
                    media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE, new AudioMedia()));
                if (call != null)
                    call.onCallMediaState(new OnCallMediaStateParam());
            });
        }
    }
}
