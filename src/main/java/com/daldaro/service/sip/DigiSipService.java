/*
 * Runs a background Android service that, on ARM devices, starts a SIP engine and drives it from
 * in-process local broadcasts. onCreate clears the stored registration flag, creates the engine,
 * registers one receiver for the phone and registration actions, and sets the process-wide running
 * flag; onDestroy unregisters that receiver. The receiver turns each action into an engine call.
 * It checks settings before a register request and records the outcome of REGISTRATION_CHANGED in
 * the shared Settings singleton. Other components either bind to reach the instance or start and
 * stop it with the two static helpers.
 */
package com.daldaro.service.sip;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.Settings;
import com.daldaro.common.Utils;

public class DigiSipService extends Service {
    private static final String LOG_TAG = "DigiSipService";
    private final IBinder mBinder = new DigiSipServiceBinder();
    /**
     * Process-wide guard read by startService; it is set in onCreate and cleared in
     * onLowMemory and onDestroy.
     */
    private static boolean sServiceRunning = false;
    /**
     * Stays null unless onCreate saw an ARM architecture; the receiver repeats the same check, so
     * engine calls are reached only when the engine was created.
     */
    private SipEngine mSipEngine = null;
    private Settings mSettings = Settings.getInstance();

    @Override
    public void onCreate() {
        try
        {
            // Starts each service instance unregistered, so the REGISTER branch will call the
            // engine; a failure here is printed and creation continues.
            mSettings.setIsSipRegistered(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The SIP engine is only started on ARM architectures
        String arch = System.getProperty("os.arch").substring(0, 3).toLowerCase();
        // Only the first three lowercased characters are compared: "armv7l" gives "arm" and
        // "aarch64" gives "aar", while "x86_64" gives "x86" and leaves the engine unset.
        if(arch.equals("arm") || arch.equals("aar"))
        {
            mSipEngine = new SipEngine(this);
            mSipEngine.StartEngine();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.digiSipDialer.phone.action.MUTE");
        filter.addAction("com.digiSipDialer.phone.action.MAKE_CALL");
        filter.addAction("com.digiSipDialer.phone.action.HANG_UP");
        filter.addAction("com.digiSipDialer.phone.action.ANSWER_CALL");
        filter.addAction("com.digiSipDialer.phone.action.TOGGLE_MUTE");
        filter.addAction("com.digiSipDialer.phone.action.SEND_TONE");
        // The service listens to its own registration result action, which the REGISTER branch
        // also sends when settings are incomplete.
        filter.addAction("com.digiSipDialer.service.REGISTRATION_CHANGED");
        filter.addAction("com.digiSipDialer.phone.action.REGISTER");
        filter.addAction("com.digiSipDialer.phone.action.UNREGISTER");
        // Local broadcasts stay inside this app's process; the receiver stays registered until
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSipReceiver, filter);

        sServiceRunning = true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the guard without stopping the service, so a later startService call goes through
        // to Android again.
        sServiceRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSipReceiver);
        sServiceRunning = false;
    }

    public class DigiSipServiceBinder extends Binder {
        /**
         * Lets a client bound in the same process call the running instance directly.
         */
        public DigiSipService getService() {
            return DigiSipService.this;
        }
    }

    public static void startService(Context context) {
        // If the service object still exists, Android does not create another; the start request
        // goes to the existing instance and onCreate does not run again.
        if(!sServiceRunning) {
            Utils.log(LOG_TAG, "Digi App Trying to Start Sip Service");
            Intent i = new Intent(context, DigiSipService.class);
            context.startService(i);
        }
    }

    public static void stopDigiChatService(Context context) {
        Intent i = new Intent(context, DigiSipService.class);
        // Does not touch the guard, which is cleared when onDestroy runs.
        context.stopService(i);
    }

    private class SipReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String arch = System.getProperty("os.arch").substring(0, 3).toLowerCase();
            if(arch.equals("arm") || arch.equals("aar"))
            {
                // The action checks are independent ifs, but each action string matches at most
                // one of them.
                if(intent.getAction().equals("com.digiSipDialer.phone.action.REGISTER"))
                {
                    Utils.log(LOG_TAG, "com.digiSipDialer.phone.action.REGISTER received");
                    // IP, password and guest extension must all be non-empty; the port is not
                    // checked. If any is missing, the engine is not called and a failed result is
                    // broadcast instead.
                    if(mSettings.getSipIp() == null || mSettings.getSipIp().length() <= 0 || mSettings.getSipPassword() == null || mSettings.getSipPassword().length() <= 0 || mSettings.getGuestExtension() == null || mSettings.getGuestExtension().length() <= 0)
                    {
                        Intent i = new Intent("com.digiSipDialer.service.REGISTRATION_CHANGED");
                        i.putExtra("isRegistered", false);
                        // The checks run in order and each overwrites the stored message, so when
                        // several values are missing the last matching one is kept; for example,
                        // no IP and no extension leaves the extension message.
                        if(mSettings.getSipIp() == null || mSettings.getSipIp().length() == 0)
                        {
                            mSettings.setSipServerRegisterErrorMessage("Sip server ip address is missing");
                        }
                        if(mSettings.getSipPassword() == null || mSettings.getSipPassword().length() == 0)
                        {
                            mSettings.setSipServerRegisterErrorMessage("Sip server port is missing");
                        }
                        if(mSettings.getGuestExtension() == null || mSettings.getGuestExtension().length() == 0)
                        {
                            mSettings.setSipServerRegisterErrorMessage("Guest extension is missing");
                        }
                        // This broadcast comes back to this same receiver, whose
                        // REGISTRATION_CHANGED branch then stores and saves the unregistered
                        // state.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }
                    else
                    {
                        // Skips repeat requests once registered; the flag becomes true only
                        // through the REGISTRATION_CHANGED branch.
                        if(!mSettings.getIsSipRegistered())
                        {
                            Utils.log(LOG_TAG, "About to register with sip server");
                            mSipEngine.Register(mSettings.getSipIp(), mSettings.getSipPort(), mSettings.getGuestExtension(), mSettings.getSipPassword());
                        }
                    }
                }
                if(intent.getAction().equals("com.digiSipDialer.phone.action.UNREGISTER"))
                {

                    Utils.log(LOG_TAG, "Unregistering with Sip Server");
                    // The flag is cleared and saved before the engine call, so a later REGISTER
                    // reaches the engine again.
                    mSettings.setIsSipRegistered(false);
                    try
                    {
                        mSettings.saveData("isSipRegistered", mSettings.getIsSipRegistered());
                    }
                    catch (Exception e)
                    {
                        Utils.logError(LOG_TAG, e.getMessage());
                    }
                    mSipEngine.UnRegister();
                }

                if(intent.getAction().equals("com.digiSipDialer.phone.action.MUTE"))
                {
                    // A missing extra reads as false, so the request unmutes.
                    boolean value = intent.getBooleanExtra("value", false);
                    mSipEngine.Mute(value);
                }
                if(intent.getAction().equals("com.digiSipDialer.phone.action.MAKE_CALL"))
                {
                    // Passed on as is; it is null when the extra is absent.
                    String phoneNumber = intent.getStringExtra("phoneNumber");
                    mSipEngine.MakeCall(phoneNumber);
                }
                if(intent.getAction().equals("com.digiSipDialer.phone.action.HANG_UP"))
                {
                    mSipEngine.Hangup();
                }
                if(intent.getAction().equals("com.digiSipDialer.phone.action.ANSWER_CALL"))
                {
                    mSipEngine.Answer();
                }
                if(intent.getAction().equals("com.digiSipDialer.phone.action.TOGGLE_MUTE"))
                {
                    mSipEngine.toggleMute();
                }
                if(intent.getAction().equals("com.digiSipDialer.phone.action.SEND_TONE"))
                {
                    String tone = intent.getStringExtra("tone");
                    mSipEngine.SendTone(tone);
                }
                if(intent.getAction().equals("com.digiSipDialer.service.REGISTRATION_CHANGED"))
                {
                    // A missing extra counts as a failed registration.
                    if(intent.getBooleanExtra("isRegistered", false))
                    {
                        Utils.log(LOG_TAG, "Registered with Sip Server");
                        mSettings.setIsSipRegistered(true);
                    }
                    else
                    {
                        Utils.log(LOG_TAG, "Failed to register to Sip server");
                        mSettings.setIsSipRegistered(false);
                    }
                    try
                    {
                        // A save failure is only logged; the in-memory flag keeps the new value.
                        mSettings.saveData("isSipRegistered", mSettings.getIsSipRegistered());
                    }
                    catch (Exception e)
                    {
                        Utils.logError(LOG_TAG, e.getMessage());
                    }
                }
            }
        }
    }
    /**
     * Created with the service object, before onCreate registers it, so registration and the
     * unregister in onDestroy use the same receiver instance.
     */
    private SipReceiver mSipReceiver = new SipReceiver();
}
