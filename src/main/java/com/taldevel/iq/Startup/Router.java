/*
 * Startup activity that shows a splash screen and decides where the app goes next. Each time the
 * activity resumes it refreshes the network state. With internet it listens for a local broadcast
 * from the connection service and asks the service to connect, polling until the service is
 * running. Without internet it goes straight to the next screen. When the broadcast arrives it
 * checks the language and the version state, then shows an update dialog or moves on. onPause
 * drops the listener and any pending retries, so both work only while this activity is in front.
 */
package com.taldevel.iq.Startup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.daldaro.service.connect.DigiConnectionService;
import com.crashlytics.android.Crashlytics;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.AppStoreUpdateDialog;
import bralaLin.FullMenu.HomePage;
import bralaLin.FullMenu.Intro;

import io.fabric.sdk.android.Fabric;

public class Router extends Activity {
  private AppStoreUpdateDialog mUpdateDialog;
  private AppStoreUpdateDialog mServerUpdateDialog;
  private DigiConnectionServiceReceiver mDigiConnectionServiceReceiver = new DigiConnectionServiceReceiver();
  /**
   * Set once the next screen has been started, so a later broadcast or error path cannot launch it
   * a second time.
   */
  private boolean isNavigateToHomePage = false;
  /**
   * Created on the UI thread, so the retry runnables run on the main looper.
   */
  private Handler mRetryServerConnecRequest = new Handler();


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      Fabric.with(this, new Crashlytics());

      setContentView(R.layout.startup_router);

      ImageView image = (ImageView) findViewById(R.id.FullMenu_HomePage1_SplashScreen);
      image.setBackgroundResource(R.drawable.splash_screen_new);
      image.setScaleType(ImageView.ScaleType.CENTER_CROP);

      mUpdateDialog = new AppStoreUpdateDialog(this,
              getString(R.string.Common_AppUpdate_UpdateHeader),
              getString(R.string.Common_AppUpdate_UpdateMessage),
              getString(R.string.Common_AppUpdate_Button));

      // The app-update button only opens the store listing with ACTION_VIEW and does not dismiss
      // the dialog.
      mUpdateDialog.setOnclickListener(new android.view.View.OnClickListener() {

        public void onClick(android.view.View v) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse("http://market.android.com/details?id=com.daldaro.rccl"));
          startActivity(intent);
        }
      });

      mServerUpdateDialog = new AppStoreUpdateDialog(this,
              getString(R.string.Common_AppUpdate_UpdateHeader),
              getString(R.string.Common_ServerUpdate_Message),
              getString(R.string.Common_ServerUpdate_Button));

      // Dismissing does not navigate, so the user stays on the splash screen.
      mServerUpdateDialog.setOnclickListener(new android.view.View.OnClickListener() {
        public void onClick(View v) {
          mServerUpdateDialog.dismiss();
        }
      });
    } catch (Exception ex) {
      Logger.getInstance().logError(ex);
    }
  }

  @Override
  protected void onResume() {
    try {
      super.onResume();


      Settings settings = Settings.getInstance();
      // The state must be refreshed here, before compareConnectionState reads it.
      settings.checkNetworkState();

      // 256: connection state with internet access
      if (settings.compareConnectionState(256)) {
        // Registered before the connect request is sent, so a quick reply cannot arrive before
        // anyone is listening.
        LocalBroadcastManager.getInstance(this).registerReceiver(mDigiConnectionServiceReceiver, new IntentFilter("bralaLin.BralaLinService.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION"));
        sendServerConnectRequest();

      } else {
        // The offline path skips the language check and both update dialogs.
        log_states("Connected no Internet");
        navigateToHomePage();
      }
    } catch (Exception ex) {
      Logger.getInstance().logError(ex);
    }
  }

  /**
   * Writes two log lines: the given state, then whether the connection service is running.
   */
  private void log_states(String state) {
    String LOG_TAG = "digiState";
    Util.log(LOG_TAG, "Router-TestIsAdded: " + state);

    boolean isConnectionServiceRunning = DigiConnectionService.isServiceRunning();
    String msg = "ConnectionService " + isConnectionServiceRunning;
    Util.log(LOG_TAG, "Router-TestIsAdded: " + msg);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pairs with the registration in onResume, so a broadcast is not handled while paused.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mDigiConnectionServiceReceiver);
    // A null token removes every pending retry, which ends the polling loop.
    mRetryServerConnecRequest.removeCallbacksAndMessages(null);
  }

  /**
   * Polls every 500 ms until the service runs or the activity pauses. If the service starts 1.2 s
   * after resume, attempts come at 0, 0.5, 1.0 and 1.5 s, and the request goes out at 1.5 s.
   */
  private void sendServerConnectRequest() {
    if (DigiConnectionService.isServiceRunning()) {
      DigiConnectionService.connectToProperty(this);
    } else {
      mRetryServerConnecRequest.postDelayed(new RetryServerConnectRequest(), 500);
    }
  }

  private class RetryServerConnectRequest implements Runnable {
    public void run() {
      sendServerConnectRequest();
    }
  }


  private void navigateToHomePage() throws Exception {
    if (!isNavigateToHomePage) {
      Intent main;

      // Shows the intro screen instead of the home page when settings ask for it.
      if (Settings.getInstance().isShowIntroScreen())
        main = new Intent(this, Intro.class);
      else
        main = new Intent(this, HomePage.class);

      main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      startActivity(main);
      // Finishing removes this screen from the back stack, so Back does not return to the splash.
      finish();
      isNavigateToHomePage = true;
    }
  }

  public class DigiConnectionServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        log_states("Connected via Broadcast");
        Settings settings = Settings.getInstance();

        // An unsupported language falls back to "ENG", which is applied to the device and saved.
        if (!Util.getSupportedLanguages().contains(settings.getLanguageCode())) {
          settings.setLanguageCode("ENG");
          Utils.SetDeviceDefaultLanguageCode(Router.this, "ENG");
          settings.saveData("languageCode", settings.getLanguageCode());
        }

        // version state 2: server update required, 1: app update required
        if (settings.getVersionState() == 2) {
          if (!mServerUpdateDialog.isShowing())
            mServerUpdateDialog.show();
        } else {
          try {
            if (settings.getVersionState() == 1) {
              if (!mUpdateDialog.isShowing())
                mUpdateDialog.show();
            } else {
              navigateToHomePage();
            }
          } catch (Exception e) {
            e.printStackTrace();
            navigateToHomePage();
          }
        }
      } catch (Exception ex) {
        Logger.getInstance().logError(ex);
      }
    }
  }
}
