/*
 * Runs one SIP phone line on pjsua2 for an Android app: it starts the pjsua2 library, registers a
 * single account, places, answers and ends calls, and reports what happens through local
 * broadcasts. StartEngine must succeed before anything else, and Register calls it on demand.
 * After that, the library drives MyAccount and MyCall through callbacks. Those callbacks and the
 * public methods share mCall, the audio-focus flag outsideMedia and the on-call flag in Settings,
 * and any of them may replace or clear these. Each incoming call, or each outgoing call that is
 * placed, deletes and replaces the previous mCall.
 */
package com.daldaro.service.sip;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pj_qos_params;
import org.pjsip.pjsua2.pj_qos_type;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_type_e;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class SipEngine {
    private static final String LOG_TAG = "SipEngine";
    /**
     * Used for both the file log level and the console log level of pjsua2.
     */
    private static final long LOG_LEVEL = 5;
    public static final String INCOMING_NUMBER = "bralaLin.Sip.main.INCOMING_NUMBER";
    public static final String 	OUTGOING_NAME = "bralaLin.Sip.main.OUTGOING_NAME";
    public static final String 	OUTGOING_NUMBER = "bralaLin.Sip.main.OUTGOING_NUMBER";

    /**
     * Local port for both the TCP and the UDP transport created in StartEngine.
     */
    private static final long SIP_PORT = 4000;
    /**
     * Set true only at the very end of StartEngine. Any early return leaves it false, so the next
     * Register tries a full start again.
     */
    private boolean mEngineInitialized = false;
    /**
     * Static, so all SipEngine instances share one endpoint. StartEngine destroys it and builds a
     * new one each time it runs.
     */
    private static Endpoint sEp;
    private MyLogWriter mLogWriter;
    private AccountConfig mAccCfg;
    public boolean mIsMicMute = false;
    // SIP server address as host:port
    private String mServer;
    private AudioManager aManager;
    /**
     * True only while this engine holds transient audio focus that it took from playing music. It
     * tells the hang-up and disconnect paths whether that focus must be given back.
     */
    private Boolean outsideMedia = false;

    /**
     * The single current call, outgoing or incoming. Tone, answer, hang-up and mute act only on
     * it.
     */
    private MyCall mCall;
    private MyAccount mMyAccount;
    private TransportConfig mSipTpConfig;
    private EpConfig mEpConfig;
    private Ringer mRinger;

    /**
     * Required by requestAudioFocus and abandonAudioFocus, but it ignores every focus change.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };
    private Context mContext;
    public SipEngine(Context context) {
        mContext = context;
        mRinger = new Ringer(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Follows the pjsua2 start order: libCreate, then configuration, then libInit, then
     * transports, then libStart. If libCreate, libInit or libStart throws, the method returns
     * without setting mEngineInitialized.
     */
    public void StartEngine() {
        System.loadLibrary("pjsua2");
        System.out.println("Library loaded");

        // A previous endpoint must be shut down and freed first, because a new Endpoint and
        // libCreate are not expected to work while one is still alive.
        if (sEp != null) {
            try {
                sEp.libDestroy();
            } catch (Exception e) {
                System.out.println(e);
            }
            sEp.delete();
            sEp = null;
        }
        sEp = new Endpoint();
        mEpConfig = new EpConfig();
        mSipTpConfig = new TransportConfig();

        try {
            sEp.libCreate();
        } catch (Exception e) {
            return;
        }

        // Transport
        mSipTpConfig.setPort(SIP_PORT);

        // Override log level setting
        mEpConfig.getLogConfig().setLevel(LOG_LEVEL);
        mEpConfig.getLogConfig().setConsoleLevel(LOG_LEVEL);

        LogConfig log_cfg = mEpConfig.getLogConfig();

        mLogWriter = new MyLogWriter();
        log_cfg.setWriter(mLogWriter);
        // Clears the CR and newline decoration bits and keeps all others. MyLogWriter prints each
        // entry with println, which already ends the line.
        log_cfg.setDecor(log_cfg.getDecor() &
                ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() |
                        pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));

        // Set Ua Config
        UaConfig ua_cfg = mEpConfig.getUaConfig();
        ua_cfg.setUserAgent("Pjsua2 Android " + sEp.libVersion().getFull());

        try {
            sEp.libInit(mEpConfig);
        } catch (Exception e) {
            return;
        }

        // A transport failure is only printed, so the engine can still start with just TCP, just
        // UDP, or neither transport.
        try {
            sEp.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP,
                    mSipTpConfig);
        } catch (Exception e) {
            System.out.println(e);
        }

        try {
            sEp.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP,
                    mSipTpConfig);
        } catch (Exception e) {
            System.out.println(e);
        }

        try {
            sEp.libStart();
        } catch (Exception e) {
            return;
        }

        aManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mEngineInitialized = true;
    }

    /**
     * If the engine is not running, this tries to start it first and does nothing more when that
     * start fails. It builds an account only when none exists, so a second call with other details
     * keeps the old account. The exception is when Settings report that the phone is not
     * registered: then the old account is dropped and a new one is built.
     */
    public void Register(String server, String port, String username, String password) {

        if (!mEngineInitialized) {
            StartEngine();
        }

        if (mEngineInitialized) {

            if (!Settings.getInstance().getIsSipRegistered() && mMyAccount != null) {
                mMyAccount.delete();
                mMyAccount = null;
            }

            if (mMyAccount == null) {

                mServer = server + ":" + port;

                mAccCfg = new AccountConfig();
                mAccCfg.setIdUri("sip" + ":" + username + "@" + mServer);
                mAccCfg.getRegConfig().setRegistrarUri("sip" + ":" + mServer + ";transport=tcp;lr");
                // With this setting, pjsua2 waits 500 seconds before it retries a failed
                // registration.
                mAccCfg.getRegConfig().setRetryIntervalSec(500);
                // SIP QoS tag.
                // QoS related config. You may set this up as required for your requirements.
                // For SIP packets, you likely need this:
                if (Settings.getInstance().isSipQosEnabled()) {
                    // Changes the QoS values inside the shared SIP transport config, then copies
                    // them to the account's media transport. Transports created earlier in
                    // StartEngine were already built, so only the media config picks them up here.
                    pj_qos_params qosParam = mSipTpConfig.getQosParams();
                    qosParam.setFlags((short)1);
                    qosParam.setSo_prio((short) Settings.getInstance().getSipQosSoPriority());
                    qosParam.setDscp_val((short) Settings.getInstance().getSipQosDhcpValue());

                    // For media, you can use mediaConfig.transportConfig's qosXxx settings.
                    mAccCfg.getMediaConfig().getTransportConfig().setQosParams(qosParam);
                    mAccCfg.getMediaConfig().getTransportConfig().setQosType(pj_qos_type.PJ_QOS_TYPE_VOICE);
                }

                AuthCredInfoVector creds = mAccCfg.getSipConfig().getAuthCreds();
                // The "*" realm lets these credentials answer a digest challenge from any realm.
                creds.add(new AuthCredInfo("Digest", "*", username, 0, password));
                mMyAccount = new MyAccount(mAccCfg);

                try {
                    // If create throws, mMyAccount stays non-null, so later Register calls will
                    // not try again until UnRegister clears it or Settings report the phone as
                    // unregistered.
                    mMyAccount.create(mAccCfg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } // if (mMyAccount == null)
        } // if (mEngineInitialized)
    }

    public void UnRegister() {
        Utils.log(LOG_TAG, "Unregistering account...");
        if (mMyAccount != null) {
            mMyAccount.delete();
            mMyAccount = null;
        }
    }

    /**
     * Takes focus only when music is playing, and returns true only if the request is granted. The
     * caller keeps that result in outsideMedia, so focus is later abandoned only when it was
     * actually taken.
     */
    private boolean stopOtherMedia() {
        if (aManager.isMusicActive()) {
            int result = aManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                return true;
        }
        return false;
    }

    private void restartOtherMedia() {
        aManager.abandonAudioFocus(afChangeListener);
    }

    public void MakeCall(String extension) {
        MyCall call = new MyCall(mMyAccount, -1);
        CallOpParam prm = new CallOpParam();
        CallSetting opt = prm.getOpt();
        opt.setAudioCount(1);
        opt.setVideoCount(0);
        // This is marked before the call is placed and is cleared again if makeCall throws.
        // Otherwise it is cleared only by the DISCONNECTED callback.
        Settings.getInstance().setSipIsOnCall(true);
        try {
            outsideMedia = stopOtherMedia();
            // Make call
            call.makeCall("sip:"+extension+"@"+mServer + ";transport=tcp", prm);

            // The previous call object is deleted only after the new call has been placed. If
            // makeCall fails, the current mCall is left as it was.
            if (mCall != null)
                mCall.delete();
            mCall = call;

        } catch (Exception e) {
            e.printStackTrace();
            Settings.getInstance().setSipIsOnCall(false);
            if (outsideMedia) {
                restartOtherMedia();
                outsideMedia = false;
            }
            call.delete();
        }
    }

    /**
     * Sends the digits as DTMF on the current call. If there is no call or the call fails, the
     * exception is caught and printed.
     */
    public void SendTone(String number) {
        try {
            mCall.dialDtmf(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends 200 OK on the current call. This follows the 180 Ringing that onIncomingCall already
     * sent, and it takes audio focus first if music is playing.
     */
    public void Answer() {
        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
        try {
            outsideMedia = stopOtherMedia();
            mCall.answer(prm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives back any audio focus that was taken before rejecting or ending the call with 603
     * Decline. The DISCONNECTED callback checks outsideMedia again, so focus is released only
     * once.
     */
    public void Hangup() {
        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
        try {
            if (outsideMedia) {
                restartOtherMedia();
                outsideMedia = false;
            }
            if (mCall != null)
                mCall.hangup(prm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleMute() {
        Mute(!mIsMicMute);
    }

    /**
     * The value is saved even when there is no active call, and the next toggleMute reads it. The
     * audio itself changes only for an active call.
     */
    public void Mute(boolean value) {
        mIsMicMute = value;

        try {
            if (mCall != null && mCall.isActive())
                mCall.mute(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes every pjsua2 log entry to standard output.
     */
    class MyLogWriter extends LogWriter {
        @Override
        public void write(LogEntry entry) {
            System.out.println(entry.getMsg());
        }
    }

    class MyAccount extends Account {
        public AccountConfig cfg;

        MyAccount(AccountConfig config) {
            cfg = config;
        }

        /**
         * Sends the REGISTRATION_CHANGED broadcast with isRegistered set to true only for 200 OK.
         * On any other code, the broadcast reports false, the extension and reason are logged, and
         * the message is kept in Settings for later display.
         */
        @Override
        public void onRegState(OnRegStateParam prm) {
            Intent regIntent = new Intent("com.digiSipDialer.service.REGISTRATION_CHANGED");
            if (prm.getCode() == pjsip_status_code.PJSIP_SC_OK) {
                regIntent.putExtra("isRegistered", true);
                Utils.log(LOG_TAG, "Sip server registration success");
            }
            else {
                Logger.getInstance().logInformation(String.format("Extension=%s", getExtension(cfg.getIdUri())), "Sip Registration: Failed to register");
                regIntent.putExtra("isRegistered", false);
                String logMessage = String.format("Sip server registration fail, reason: %s", prm.getReason());
                Utils.log(LOG_TAG, logMessage);

                Settings.getInstance().setSipServerRegisterErrorMessage(logMessage);
            }

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(regIntent);
        }

        /**
         * Does nothing if the ringer is already ringing, so a second incoming call does not
         * restart the ringtone.
         */
        public void startRing(String remoteContact) {
            if (!mRinger.isRinging())
                mRinger.ring(remoteContact, android.provider.Settings.System.DEFAULT_RINGTONE_URI.toString());
        }

        @Override
        public void onIncomingCall(OnIncomingCallParam prm) {
            // Replies 180 Ringing straight away, then makes this the current call. Any earlier
            // call object is deleted, even if that call was still going.
            MyCall call = new MyCall(this, prm.getCallId());
            CallOpParam callOpParam = new CallOpParam();
            callOpParam.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
            try {
                call.answer(callOpParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mCall != null) {
                mCall.delete();
            }
            mCall = call;

            try {
                // Opens the in-call screen with the caller's contact, starts the ringtone, marks
                // the phone as on a call, and then sends the INCOMING_CALL broadcast. If getInfo
                // throws partway, the remaining steps are skipped.
                Intent notificationIntent = new Intent("com.digiSipDialer.phone.action.INCALL");
                notificationIntent.putExtra("call_info", "incoming_call");
                notificationIntent.putExtra(INCOMING_NUMBER, call.getInfo().getRemoteContact());
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(notificationIntent);

                startRing(call.getInfo().getRemoteContact());
                Settings.getInstance().setSipIsOnCall(true);
                // Send out incoming call broadcast:

                Intent incomingIntent = new Intent("bralaLin.BralaLinService.Sip.INCOMING_CALL");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(incomingIntent);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        private String getExtension(String value){
            int i = value.indexOf(":") + 1;
            int j = value.indexOf("@");
            String extension=value.substring(i,j);
            return extension;
        }
    } // MyAccount

    class MyCall extends Call {
        private AudioMedia mAudioMedia;

        MyCall(MyAccount acc, int call_id) {
            super(acc, call_id);
        }

        /**
         * Sends a CALL_CHANGED broadcast only for these states: 2 for INCOMING, 5 for CONFIRMED
         * and 6 for DISCONNECTED. The CALLING, EARLY and CONNECTING states send nothing.
         */
        @Override
        public void onCallState(OnCallStateParam prm) {
            try{
                CallInfo ci = getInfo();
                if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CALLING){
                    // no broadcast while calling
                } else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED){
                    stopRing();
                    broadcastCallState(5, ci.getRemoteContact());
                } else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING ||
                        ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                    // no broadcast while connecting or early
                } else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
                    broadcastCallState(2, ci.getRemoteContact());
                } else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                    // Clears the on-call flag, stops the ringtone and gives back any audio focus.
                    // This is the normal cleanup for every call that ends, whichever side hung up.
                    Settings.getInstance().setSipIsOnCall(false);
                    stopRing();
                    if (outsideMedia) {
                        restartOtherMedia();
                        outsideMedia = false;
                    }

                    broadcastCallState(6, ci.getRemoteContact());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void stopRing() {
            if (mRinger.isRinging()) {
                mRinger.stopRing();
            }
        }

        private void broadcastCallState(int state, String number) {
            Intent intent = new Intent("com.digiSipDialer.service.CALL_CHANGED");
            intent.putExtra("state", state);
            if (number != null)
                intent.putExtra("incoming_number", number);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        /**
         * For each audio stream that is active or held by the remote side, connects the microphone
         * to the call and the call to the speaker. mAudioMedia keeps the last such stream so that
         * mute can reach it.
         */
        @Override
        public void onCallMediaState(OnCallMediaStateParam prm) {
            CallInfo ci;
            try {
                ci = getInfo();
            } catch (Exception e) {
                return;
            }
            CallMediaInfoVector cmiv = ci.getMedia();

            for (int i = 0; i < cmiv.size(); i++) {
                CallMediaInfo cmi = cmiv.get(i);
                if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO &&
                        (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE ||
                                cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD))
                {
                    Media m = getMedia(i);
                    AudioMedia am = AudioMedia.typecastFromMedia(m);
                    mAudioMedia = am;

                    // connect ports
                    try {
                        sEp.audDevManager().getCaptureDevMedia().startTransmit(am);
                        am.startTransmit(sEp.audDevManager().getPlaybackDevMedia());
                    } catch (Exception e) {
                    }
                }
            }
        }

        /**
         * Sets the level of the remembered audio stream to 0 or 1. If no media has been connected
         * yet, nothing changes.
         */
        private void mute(boolean mute) {
            try {
                if (mAudioMedia != null) {
                    mAudioMedia.adjustRxLevel(mute ? 0 : 1);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    } // MyCall

}
