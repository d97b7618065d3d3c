/*
 * An Android service that owns a PurchasedPackages instance and starts its periodic package check
 * when a local broadcast with the check action arrives. Bound clients get the service object
 * itself through the binder.
 */
package com.daldaro.service.modulepackage;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.Utils;

/**
 * Service to get the available packages from the server and packages that the user has purchased.
 */
public class DigiPurchasedPackagesService extends Service {

    private static final String LOG_TAG = "DigiPurchasedPackagesService";

    private final IBinder _binder = new DigiPurchasedPackagesBinder();
    private PurchasedPackages _purchasedPackages = null;

    private PurchasedPackagesServiceCheckReciever _purchasedPackagesServiceCheckReciever = null;
    @Override
    public void onCreate(){
        super.onCreate();
        // Created before the receiver is registered, so a check broadcast always finds it set.
        _purchasedPackages = new PurchasedPackages(this);

        final IntentFilter filter = new IntentFilter();
        // The receiver below compares against this same action string, so the two must change
        // together.
        filter.addAction("bralaLin.BralaLinService.PurchasedPackages.PURCHASEDPACKEAGES_CHECK");
        _purchasedPackagesServiceCheckReciever = new PurchasedPackagesServiceCheckReciever();
        LocalBroadcastManager.getInstance(this).registerReceiver(_purchasedPackagesServiceCheckReciever, filter);
    }
    @Override
    public IBinder onBind(Intent arg0) {
        // A local binder: clients in the same process cast it to DigiPurchasedPackagesBinder and
        // call getService.
        return _binder;
    }


    public class DigiPurchasedPackagesBinder extends Binder {
        public DigiPurchasedPackagesService getService() {
            return DigiPurchasedPackagesService.this;
        }
    }

    // Receiver for check requests from activities etc
    private class PurchasedPackagesServiceCheckReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("bralaLin.BralaLinService.PurchasedPackages.PURCHASEDPACKEAGES_CHECK")) {
                Utils.log(LOG_TAG, "Digi App About to do Package Purchase Check");
                // Repeated check broadcasts do no harm, because startPackagePurchaseCheck starts
                // its loop only once per instance.
                _purchasedPackages.startPackagePurchaseCheck();
            }
        }
    }
    @Override
    public void onDestroy(){
        // Undoes the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(_purchasedPackagesServiceCheckReciever);
        super.onDestroy();
    }
    // Convenience method for starting the service
    public static void startPurchasedPackagesService(Context context) {
        // There is no running check; Android delivers a start command to an existing instance
        // rather than creating a second one.
        final Intent intent = new Intent(context, DigiPurchasedPackagesService.class);
        context.startService(intent);
    }
}
