/*
 * Runs as an Android service that owns one ChatEngine and routes work to it through broadcasts.
 * The static send helpers post local broadcasts, and SendChatReceiver hands each one to the engine
 * on a fresh thread. Registration broadcasts start or stop the engine, and a wifi connection calls
 * stopEngine(true). onCreate builds the engine before registering any receiver, and onDestroy
 * unregisters them before destroying it. The static sServiceRunning flag is set in onCreate and
 * cleared in onLowMemory and onDestroy; it keeps startService from issuing repeated start
 * requests. The binder gives in-process clients the running instance.
 */
package com.daldaro.service.chat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.Settings;
import com.daldaro.common.Utils;

public class DigiChatService extends Service {
    /**
     * Returned by onBind so a client in the same process can cast it and reach this instance.
     */
    private final IBinder mBinder = new DigiChatServiceBinder();

    private static final String LOG_TAG = "DigiChatService";

    /**
     * Every receiver below calls into the engine, so onCreate builds it before registering any of
     * them.
     */
    private ChatEngine mChatEngine = null;
    private WifiBroadcastReceiver mWifiBroadcastReceiver;
    private ChatRegistrationStateReceiver mChatRegistrationStateReceiver;
    /**
     * Created together with the service object, unlike the other two receivers, but registered
     * only in onCreate.
     */
    private SendChatReceiver mChatReceiver = new SendChatReceiver();

    public static final String SEND_CHAT = "com.daldaro.service.chat.send_chat";
    public static final String CHAT_SENT = "com.daldaro.service.chat.chat_sent";
    public static final String STAFF_SESSION_START = "com.daldaro.service.chat.staff_session_start";
    public static final String STAFF_SESSION_END = "com.daldaro.service.chat.staff_session_end";
    public static final String STAFF_MESSAGE = "com.daldaro.service.chat.staff_message";
    /**
     * Static, so it is shared by every caller in the process; it only tracks onCreate and the two
     * teardown callbacks.
     */
    private static boolean sServiceRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mChatEngine = new ChatEngine(this);

        // These actions come through the local broadcast manager, so only senders inside this
        // process reach this receiver.
        IntentFilter filterChat = new IntentFilter();
        filterChat.addAction("bralaLin.BralaLinService.Chat.CHAT_REGISTRATION_NOTIFICATION");
        filterChat.addAction("bralaLin.BralaLinService.Chat.CHAT_UNREGISTER");

        mChatRegistrationStateReceiver = new ChatRegistrationStateReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatRegistrationStateReceiver, filterChat);

        // The four static send helpers below post exactly these actions.
        IntentFilter chatReceiverFilters = new IntentFilter();
        chatReceiverFilters.addAction(SEND_CHAT);
        chatReceiverFilters.addAction(STAFF_SESSION_START);
        chatReceiverFilters.addAction(STAFF_MESSAGE);
        chatReceiverFilters.addAction(STAFF_SESSION_END);
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatReceiver, chatReceiverFilters);


        //Add wifiListener
        IntentFilter filterSip = new IntentFilter();
        // Both actions reach one receiver, but it acts only on NETWORK_STATE_CHANGED_ACTION;
        // CONNECTIVITY_ACTION broadcasts fall through without effect.
        filterSip.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filterSip.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  // mobile data or wifi
        mWifiBroadcastReceiver = new WifiBroadcastReceiver();

        // Registered on the service context rather than the local manager because these are system
        // broadcasts.
        this.registerReceiver(mWifiBroadcastReceiver, filterSip);

        sServiceRunning = true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the flag without stopping the service, so a later startService call sends a start
        // request again.
        sServiceRunning = false;
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no new broadcast can hand work to the engine after destroy
        // runs.
        this.unregisterReceiver(mWifiBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatRegistrationStateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatReceiver);
        mChatEngine.destroy();
        sServiceRunning = false;
    }

    public ChatEngine getChatEngine() {
        return mChatEngine;
    }

    /**
     * The start request is skipped while the flag is set; onCreate sets it, so a second call made
     * before onCreate runs still sends one.
     */
    public static void startService(Context context) {
        if (!sServiceRunning) {
            Utils.log(LOG_TAG, "Digi App Trying to Start Chat Service");


            Intent intent = new Intent(context, DigiChatService.class);
            context.startService(intent);
        }
    }

    public static void stopDigiChatService(Context context) {
        Intent intent = new Intent(context, DigiChatService.class);
        context.stopService(intent);
    }

    /**
     * Rejects null and whitespace-only values before broadcasting; for example a message of "  "
     * throws. The staff senders below pass their values through without these checks, including
     * null.
     */
    public static void sendChatMessage(Context context, String strMessage, String strExtension) {
        if (strMessage == null || strExtension == null) {
            throw new IllegalArgumentException("Message or extension cannot be null");
        }

        if (strMessage.trim().equals("") || strExtension.trim().equals("")) {
            throw new IllegalArgumentException("Message or extension cannot be empty string");
        }

        Intent sendMessageIntent = new Intent();
        sendMessageIntent.setAction(SEND_CHAT);
        sendMessageIntent.putExtra("message", strMessage);
        sendMessageIntent.putExtra("extension", strExtension);

        // With no registered receiver, for example before the service is created, the local
        // broadcast is simply not delivered.
        LocalBroadcastManager.getInstance(context).sendBroadcast(sendMessageIntent);
    }

    public static void sendStaffSessionStart(Context context, String szGuestName, String szMessage, String szExtension) {
        Intent intent = new Intent(STAFF_SESSION_START);
        intent.putExtra("name", szGuestName);
        intent.putExtra("message", szMessage);
        intent.putExtra("extension", szExtension);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendStaffMessage(Context context, String szMessage, String szExtension) {
        Intent intent = new Intent(STAFF_MESSAGE);
        intent.putExtra("message", szMessage);
        intent.putExtra("extension", szExtension);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendStaffSessionEnd(Context context, String szExtension) {
        Intent intent = new Intent(STAFF_SESSION_END);
        intent.putExtra("extension", szExtension);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new wifi connection needs another socket registration for chat
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                    //Restart the chat engine so a new socket can be registered for the recieved messages
                    if (mChatEngine != null) {
                        // Passes true, while the CHAT_UNREGISTER path passes false.
                        mChatEngine.stopEngine(true);
                    }
                }
            }
        }
    }

    private class SendChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // write buffer must be performed on non UI-thread
            new Thread(new Runnable() {
                public void run() {
                    // The extra keys read here match those written by the static senders:
                    // "message", "extension" and, for session start, "name".
                    if (intent.getAction().equals(SEND_CHAT)) {
                        mChatEngine.sendChat(context, intent.getStringExtra("message"), intent.getStringExtra("extension"));
                    } else if (intent.getAction().equals(STAFF_SESSION_START)) {
                        mChatEngine.sendStaffSessionStart(context, intent.getStringExtra("name"), intent.getStringExtra("message"), intent.getStringExtra("extension"));
                    } else if (intent.getAction().equals(STAFF_MESSAGE)) {
                        mChatEngine.sendStaffMessage(context, intent.getStringExtra("message"), intent.getStringExtra("extension"));
                    } else if (intent.getAction().equals(STAFF_SESSION_END)) {
                        mChatEngine.sendStaffSessionEnd(intent.getStringExtra("extension"));
                    }
                }
            }).start();
        }
    }

    private class ChatRegistrationStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Settings _settings = Settings.getInstance();

            if (intent.getAction().equals("bralaLin.BralaLinService.Chat.CHAT_UNREGISTER")) {
                mChatEngine.stopEngine(false);
            }

            if (intent.getAction().equals("bralaLin.BralaLinService.Chat.CHAT_REGISTRATION_NOTIFICATION")) {
                // The engine starts only when the IP is set, the port is positive, the extension
                // is non-empty and the service is not logged in. If all data is present but
                // already logged in, the else branch can still run, finds nothing missing and
                // sends no broadcast.
                if (_settings.getChatServerIp() != null &&
                        _settings.getChatServerPort() > 0 &&
                        _settings.getGuestExtension() != null &&
                        _settings.getGuestExtension().length() > 0 &&
                        !_settings.getChatServerLoggedIn()) {
                    // socket ip, port and guest extension info are available
                    // and we are not logged in to the room, so do start/restart chat engine
                    mChatEngine.startEngine();
                } else if (_settings.compareConnectionState(16)) {
                    // socket server data are not available:
                    // send a broadcast to the activity to present a proper message to the user
                    boolean needToSendBroadcast = false;
                    // Each missing item overwrites the previous text, so the last check wins. With
                    // both IP and extension missing, the stored message is "Guest extension is
                    // missing".
                    if (_settings.getChatServerIp() == null) {
                        _settings.setSocketErrorMessage("Socket server ip address is missing");
                        needToSendBroadcast = true;
                    }

                    if (_settings.getChatServerPort() == 0) {
                        _settings.setSocketErrorMessage("Socket server port is missing");
                        needToSendBroadcast = true;
                    }

                    if (_settings.getGuestExtension() == null || _settings.getGuestExtension().length() == 0) {
                        _settings.setSocketErrorMessage("Guest extension is missing");
                        needToSendBroadcast = true;
                    }

                    // The error text is not put in the intent; it travels only through
                    // Settings.setSocketErrorMessage.
                    if (needToSendBroadcast) {
                        Intent i = new Intent();
                        i.setAction("bralaLin.BralaLinService.Chat.LOGIN_ERRORNOTREGISTERED");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }
                }
            }
        }
    }

    /**
     * Lets a component bound in the same process reach this instance and, through getChatEngine,
     * its engine.
     */
    public class DigiChatServiceBinder extends Binder {
        public DigiChatService getService() {
            return DigiChatService.this;
        }
    }
}
