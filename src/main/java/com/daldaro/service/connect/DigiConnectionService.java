/*
 * Keeps the device linked to a property server and stores what that server returns in the shared
 * Settings singleton. Three things start a request: network connectivity changes, local broadcasts
 * sent by the static helpers, and a five-minute timer that only re-runs Connect. Connect and
 * CorporateConnect set mConnectingToProperty and run a WebServiceAsync task with this service as
 * its listener. onWebServiceTaskComplete then applies the response, writes connection-state
 * numbers, broadcasts a notification and clears the flag. The static startService, stopService and
 * connectToProperty helpers let other components drive the service without binding to it.
 */
package com.daldaro.service.connect;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.service.utility.MenuItemService;
import com.daldaro.types.digiglass.connect.ConnectRequest;
import com.daldaro.types.digiglass.connect.ConnectResponse;
import com.daldaro.types.digiglass.connect.CorporateConnectRequest;
import com.daldaro.types.digiglass.connect.CorporateConnectResponse;

import bralaLin.Common.Util;

/**
 * Acts as the listener for the WebServiceAsync tasks it starts, so their results arrive in
 * onWebServiceTaskComplete.
 */
public class DigiConnectionService extends Service implements WebServiceAsync.WebServiceListener<WebServiceResponse> {

	private static final String LOG_TAG = "DigiConnectionService";

	/**
	 * Travels only over LocalBroadcastManager: connectToProperty sends it and
	 * RequestConnectReceiver turns it into a Connect call.
	 */
	private static final String CONNECTION_SERVICE_CONNECT_TO_PROPERTY = "bralaLin.BralaLinService.Connect.CONNECT_TO_PROPERTY";

	private static final String CONNECTION_SERVICE_CORPORATE_CONNECT_TO_PROPERTY = "bralaLin.BralaLinService.Connect.CORPORATE_CONNECT_TO_PROPERTY";

	/**
	 * Milliseconds: 300000 / 1000 = 300 s. It is the wait from each handled Connect response to
	 * the next Connect attempt.
	 */
	private static final int CONNECTION_RETRY_DELAY = 300000; // 5 min

	private final IBinder mBinder = new DigiConnectionBinder();

	private Settings mSettings = null;

	private RequestConnectReceiver mRequestConnectReceiver = new RequestConnectReceiver();

	private WifiBroadcastReceiver mWifiBroadcastReceiver = new WifiBroadcastReceiver();

	/**
	 * Static so the static helpers can read it with no instance. It holds for the whole process,
	 * not for one service object.
	 */
	private static boolean sServiceRunning = false;

	/**
	 * Allows only one request of either kind at a time. It is set just before a task is launched
	 * and cleared in the finally blocks of onWebServiceTaskComplete.
	 */
	private boolean mConnectingToProperty = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the service, so the
	 * retry runs on that thread.
	 */
	private Handler mHandler = new Handler();

	private ConnectionRunnable mConnectionRunnable = new ConnectionRunnable();

	/**
	 * When true, Connect omits the property code and the connectivity receiver never chooses
	 * CorporateConnect.
	 */
	private boolean mSingleProperty = false;

	@Override
	public void onCreate() {

		// Any failure is only logged and leaves sServiceRunning false, so a later startService
		// call sends another start intent.
		try {
			this.mSettings = Settings.getInstance();

			IntentFilter requestConnectToPropertyFilter = new IntentFilter();
			requestConnectToPropertyFilter.addAction(CONNECTION_SERVICE_CONNECT_TO_PROPERTY);
			requestConnectToPropertyFilter.addAction(CONNECTION_SERVICE_CORPORATE_CONNECT_TO_PROPERTY);
			LocalBroadcastManager.getInstance(this).registerReceiver(this.mRequestConnectReceiver,
					requestConnectToPropertyFilter);

			IntentFilter wifiFilter = new IntentFilter();
			wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current
			// network state at once. A connect attempt can therefore begin right after creation.
			registerReceiver(this.mWifiBroadcastReceiver, wifiFilter);
			sServiceRunning = true;
		}
		catch (Exception ex) {
			Logger.getInstance().logError(ex);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			// A null intent arrives when the system restarts a sticky service. In that case the
			// flag keeps its current value, which is false in a fresh instance.
			this.mSingleProperty = intent.getBooleanExtra("singleProperty", false);
		}

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases what onCreate registered and the scheduled retry, and lets the next startService
		// call start the service again.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mRequestConnectReceiver);
		unregisterReceiver(this.mWifiBroadcastReceiver);
		this.mHandler.removeCallbacks(this.mConnectionRunnable);
		sServiceRunning = false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Clears the flag without stopping the service, so the next startService call reaches
		// onStartCommand of the instance that is already running.
		DigiConnectionService.sServiceRunning = false;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return this.mBinder;
	}

	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result) {

		// Picks the branch by the method name that Connect or CorporateConnect passed as the third
		// WebServiceRequest argument.
		if (result.method.equals("Connect")) {

			try {
				if (result != null && result.isSuccess) {

					ConnectResponse connectResponse = GSON.getInstance().fromJson(result.response,
							ConnectResponse.class);

					if (connectResponse.getResponseHeader().IsSuccess) {

						// Applies the response only when CompareVersions puts the server version
						// at or above the configured minimum, that is, a result of zero or more.
						boolean isUpdated = Utils.CompareVersions(connectResponse.ServerVersion, Settings.getInstance()
								.getMinServerVersion()) >= 0;
						if (isUpdated) {
							this.mSettings.setServerVersion(connectResponse.ServerVersion);
							this.mSettings.setVersionState((byte) 0);
							this.mSettings.setServiceAddress(connectResponse.ServiceAddress);
							this.mSettings.setContentAddress(connectResponse.ContentAddress);
							this.mSettings.setDefaultLanguageCode(connectResponse.DefaultLanguageCode);
							this.mSettings.setLanguagesSupported(connectResponse.LanguagesSupported);
							this.mSettings.setRoomNumber(connectResponse.RoomNumber);
							this.mSettings.setGuestName(connectResponse.GuestName);
							this.mSettings.setGuestId(connectResponse.GuestId);
							this.mSettings.setChatServerIp(connectResponse.ChatServerAddress);
							this.mSettings.setChatServerPort(connectResponse.ChatServerPort);
							this.mSettings.setPropertyCode(connectResponse.getResponseHeader().PropertyCode);
							this.mSettings.setPropertyName(connectResponse.PropertyName);
							this.mSettings.setIsGuestClassingDining(connectResponse.guestIsClassicDining());

							// Both conditions must hold. A response with IsRegistered true but
							// GuestId 0 still takes the unregistered branch, which unregisters the
							// device and writes state 36.
							if (connectResponse.IsRegistered && connectResponse.GuestId > 0) {
								this.mSettings.setConnectionState(20);
								this.mSettings.setRegisteredPropertyCode(connectResponse.getResponseHeader()
										.PropertyCode);

								Utils.log(LOG_TAG, "Digi App Connection Service - Registered with property");
							}
							else {
								this.mSettings.unregisterDevice(false);
								this.mSettings.setConnectionState(36);

								Utils.log(LOG_TAG, "Digi App Connection Service - UnRegistered with property");
							}

							// Tells other components to register again and recheck, now that the
							// addresses and guest data in Settings have changed.
							LocalBroadcastManager.getInstance(this).sendBroadcast(
									new Intent("com.digiSipDialer.phone.action.REGISTER"));

							LocalBroadcastManager.getInstance(this).sendBroadcast(
									new Intent("bralaLin.BralaLinService.Chat.CHAT_REGISTRATION_NOTIFICATION"));

							LocalBroadcastManager.getInstance(this).sendBroadcast(
									new Intent("bralaLin.BralaLinService.PurchasedPackages.PURCHASEDPACKEAGES_CHECK"));
							
							//Check for updated menu items
							Util.callMenuItemService(this);
						}
						else {
							this.mSettings.setVersionState((byte) 2);
							// Worked values: a registered device gets 16 | 8 = 24, an unregistered
							// one 32 | 8 = 40.
							this.mSettings.setConnectionState((this.mSettings.getIsRegistered() ? 16 : 32) | 8);
						}
					}
					else {

						// Only error code 1003 changes the version state. Other failure codes
						// leave it as it was.
						if (connectResponse.getResponseHeader().ErrorCode.intValue() == 1003) {
							this.mSettings.setVersionState((byte) 1);
						}

						this.mSettings.setConnectionState((this.mSettings.getIsRegistered() ? 16 : 32) | 8);
						Utils.log(LOG_TAG, "Digi App Connection Service - Connected to property Failed");
					}

					// saveData is called only on this path. The transport-failure and exception
					// branches set the connection state without it.
					this.mSettings.saveData();
				}
				else {
					this.mSettings.setConnectionState((this.mSettings.getIsRegistered() ? 16 : 32) | 8);
				}
			}
			catch (Exception ex) {
				// Gives the same values as above, 24 when registered and 40 otherwise, with the
				// condition written the other way round.
				this.mSettings.setConnectionState((!this.mSettings.getIsRegistered() ? 32 : 16) | 8);

				Logger.getInstance().logError(ex);
			}
			finally {

				// Runs on every outcome, success included. Listeners are always notified, the flag
				// is always cleared and the next attempt is always scheduled, so Connect repeats
				// for as long as the timer keeps being re-posted.
				Intent intent = new Intent("bralaLin.BralaLinService.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

				this.mConnectingToProperty = false;

				// Schedule connection to property every X amount of time
				this.mHandler.removeCallbacks(this.mConnectionRunnable);
				this.mHandler.postDelayed(this.mConnectionRunnable, CONNECTION_RETRY_DELAY);
			}
		}
		else if (result.method.equals("CorporateConnect")) {

			try {
				if (result != null && result.isSuccess) {

					CorporateConnectResponse corporateConnectResponse = GSON.getInstance().fromJson(result.response,
							CorporateConnectResponse.class);
					// A success that carries no service address changes nothing here. No retry is
					// scheduled on the corporate path.
					if (corporateConnectResponse.getResponseHeader().IsSuccess
							&& corporateConnectResponse.getServiceAddress() != null) {

						this.mSettings.setServiceAddress(corporateConnectResponse.getServiceAddress());
						this.mSettings.setConnectionState(4);
					}
				}
				else {
					this.mSettings.setConnectionState(8);
				}
			}
			catch (Exception ex) {
				this.mSettings.setConnectionState(8);

				Logger.getInstance().logError(ex);
			}
			finally {
				Intent intent = new Intent("bralaLin.BralaLinService.Connect.CONNECTION_SERVICE_CORPORATE_CONNECT_NOTIFICATION");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

				this.mConnectingToProperty = false;
			}
		}
	}

	/**
	 * Does nothing while another request is pending, whatever its kind.
	 */
	private void Connect() throws Exception {

		if (!this.mConnectingToProperty) {
			this.mConnectingToProperty = true;

			ConnectRequest request = null;

			Class<ConnectRequest> requestClass = ConnectRequest.class;
			request = new ConnectRequest();
			((ConnectRequest) request).setDeviceId(this.mSettings.getDeviceId());
			((ConnectRequest) request).setClientVersion(Settings.getInstance().getClientVersion());
			// Sends the stored property code only in multi-property mode.
			if (!this.mSingleProperty)
				((ConnectRequest) request).setPropertyCode(Settings.getInstance().getPropertyCode());

			WebServiceAsync task = new WebServiceAsync(this);
			// The method name "Connect" is what later comes back in result.method and selects the
			// handling branch.
			WebServiceRequest webRequest = new WebServiceRequest(this.mSettings.getConnectAddress(),
					"ConnectService", "Connect", GSON.getInstance().toJson(request, requestClass));
			task.execute(webRequest);
		}
	}

	private void CorporateConnect() throws Exception {

		if (!this.mConnectingToProperty) {
			this.mConnectingToProperty = true;

			CorporateConnectRequest request = null;

			Class<CorporateConnectRequest> requestClass = CorporateConnectRequest.class;
			request = new CorporateConnectRequest();
			((CorporateConnectRequest) request).setDeviceId(this.mSettings.getDeviceId());
			((CorporateConnectRequest) request).setClientVersion(this.mSettings.getClientVersion());

			WebServiceAsync task = new WebServiceAsync(this);
			WebServiceRequest webRequest = new WebServiceRequest(this.mSettings.getConnectAddress(),
					"ConnectService", "CorporateConnect", GSON.getInstance().toJson(request, requestClass));
			task.execute(webRequest);
		}
	}

	/* Static Methods */

	public static void startService(Context context) {
		// Defaults to multi-property mode.
		DigiConnectionService.startService(context, false);
	}

	public static void startService(Context context, boolean isSingleProperty) {

		// This check only skips startService calls in the same process. sServiceRunning is set in
		// onCreate and cleared on low memory and in onDestroy.
		if (!DigiConnectionService.sServiceRunning) {

			Intent intent = new Intent(context, DigiConnectionService.class);
			intent.putExtra("singleProperty", isSingleProperty);
			context.startService(intent);
		}
	}

	public static boolean isServiceRunning() {
		return DigiConnectionService.sServiceRunning;
	}

	public static void stopService(Context context) {

		Intent intent = new Intent(context, DigiConnectionService.class);
		// Stopping leads to onDestroy, which unregisters the receivers, removes the pending retry
		// and clears the flag.
		context.stopService(intent);
	}

	public static void connectToProperty(Context context) {

		// Fire-and-forget: nothing happens unless the service's receiver is registered and no
		// request is pending.
		Intent intent = new Intent();
		intent.setAction(CONNECTION_SERVICE_CONNECT_TO_PROPERTY);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void corporateConnectToProperty(Context context) {

		Intent intent = new Intent();
		intent.setAction(CONNECTION_SERVICE_CORPORATE_CONNECT_TO_PROPERTY);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/* Nested Classes */

	private class WifiBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Any active network counts, not just Wi-Fi, even though the name and setWifiConnected
			// say Wi-Fi.
			NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
			if (networkInfo != null) { // Network is connected

				DigiConnectionService.this.mSettings.setWifiConnected(true);
				DigiConnectionService.this.mSettings.setConnectionState(64);

				try {
					// With no stored property code in multi-property mode, the service first asks
					// CorporateConnect for a service address. Otherwise it connects directly.
					if (DigiConnectionService.this.mSettings.getPropertyCode() == null
							&& !DigiConnectionService.this.mSingleProperty) {
						CorporateConnect();
					}
					else {
						Connect();
					}
				}
				catch (Exception ex) {

					Logger.getInstance().logError(ex);
				}
			}
			else {

				DigiConnectionService.this.mSettings.setWifiConnected(false);
				// Marks the device as having no network. No request is made and any scheduled
				// retry stays queued.
				DigiConnectionService.this.mSettings.setConnectionState(136);
			}
		}
	}

	private class RequestConnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// Connect and CorporateConnect check the same flag. An action other than the two
				// registered ones does nothing.
				if (!DigiConnectionService.this.mConnectingToProperty) {
					if (intent.getAction().equals(CONNECTION_SERVICE_CONNECT_TO_PROPERTY)) {
						Connect();
					}
					else if (intent.getAction().equals(CONNECTION_SERVICE_CORPORATE_CONNECT_TO_PROPERTY)) {
						CorporateConnect();
					}
				}
			}
			catch (Exception ex) {
				Logger.getInstance().logError(ex);
			}
		}
	}

	/**
	 * Hands the running instance to clients that bind in the same process.
	 */
	public class DigiConnectionBinder extends Binder {

		public DigiConnectionService getService() {
			return DigiConnectionService.this;
		}
	}

	private class ConnectionRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// Connects only when Settings matches both state 8 and state 64. Otherwise nothing
				// is re-posted, and the five-minute cycle stops until a connectivity change or a
				// broadcast request triggers Connect again.
				if (Settings.getInstance().compareConnectionState(8))
					if (Settings.getInstance().compareConnectionState(64))
						Connect();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
