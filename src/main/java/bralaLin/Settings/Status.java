/*
 * Builds a diagnostics screen with one row per connectivity check (wifi, DNS, server, room
 * registration, SIP, socket, push) and rows of app and device info. onCreate inflates all rows
 * first and then runs each check. Most checks read flags from the shared Settings singleton and
 * set a check_on or check_off icon; on failure they show retry and view-error buttons. A retry
 * hides the icon, shows a progress bar, registers the one shared Receiver for the matching local
 * broadcast and then triggers the action. When the broadcast arrives, the receiver reruns that
 * row's check, and the DNS check runs its lookup on a background AsyncTask.
 */
package bralaLin.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daldaro.service.connect.DigiConnectionService;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;

import java.net.InetAddress;
import java.net.URL;

public class Status extends Activity {
	private AlertDialog mDialog;
	/**
	 * Singleton holding the connection flags and error messages that every check except wifi and
	 * DNS reads, so icons reflect its state at the time each check runs.
	 */
	private com.daldaro.common.Settings mSettings = com.daldaro.common.Settings.getInstance();
	private ViewGroup mStatusContainer;
	private ViewGroup mInfoContainer;
	/**
	 * One receiver serves every retry button; it unregisters itself on the first broadcast it
	 * gets, so each registration waits for one result only.
	 */
	private Receiver mReceiver = new Receiver();
	/**
	 * Row views are created once by the build methods; the check methods then find each row's
	 * icon, progress bar and buttons by child id.
	 */
	private View mDnsView;
	private View mWifiStatusView;
	private View mServerView;
	private View mRegisterView;
	private View mSipView;
	private View mSocketView;
	private View mGcmView;
	private View mSsidView;
	private View mIpView;
	private View mServerVersionView;
	private View mInternalVersionView;
	private View mManufacturerView;
	private View mModelView;
	private View mDeviceVersionView;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_status);
        
        View closeButton = findViewById(R.id.Status_CloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
    
        // One dialog is reused by showDialog, which changes only its title and message, so opening
        // a new error replaces the previous text.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		dialog.dismiss();
        	}
        });
        
        mStatusContainer = (ViewGroup)findViewById(R.id.Status_StatusContainer);
        mInfoContainer = (ViewGroup)findViewById(R.id.Status_InfoContainer);
        
        // Rows must exist before the checks run, because every check dereferences these view
        // fields without a null test.
        buildStatusLayout();
        buildInfoLayout();
        // wifi also fills the SSID and IP rows. serverAvailable calls gcm itself, so the push row
        // is evaluated twice at startup, and the last call wins.
        wifi();
        dnsResolution();
        serverAvailable();
        sipRegistered();
        socketRegistered();
        gcm();
    }
    
    private void buildStatusLayout() {
    	// Each row is added only while its field is null, so calling this again adds no duplicate
    	// rows; rows appear in the order of these calls.
    	if (mWifiStatusView == null) mWifiStatusView = addStatusView("Wifi Connection");
    	if (mDnsView == null) mDnsView = addStatusView("DNS Resolution");
    	if (mServerView == null) mServerView = addStatusView("Connected to Server");
    	// The register row gets its icon here from compareConnectionState(16); serverAvailable
    	// sets it again whenever the server check reruns.
    	if (mRegisterView == null) {
    		mRegisterView = addStatusView("Registered with Room");
    		((ImageView)mRegisterView.findViewById(R.id.status_item_imageView)).setImageResource(getStatusGraphic(mSettings.compareConnectionState(16)));
    	}
    	if (mSipView == null) mSipView = addStatusView("Connected to Sip");
    	if (mSocketView == null) mSocketView = addStatusView("Connected to Socket");
    	if (mGcmView == null) mGcmView = addStatusView("Push Notifications");
    }
    
    private void buildInfoLayout() {
    	if (mSsidView == null) mSsidView = addInfoView("Wifi SSID");
    	if (mIpView == null) mIpView = addInfoView("IP Address");
    	// Info rows with fixed values are filled once when created. SSID and IP are left blank
    	// here and filled by wifi, which reruns on retry.
    	if (mServerVersionView == null) {
        	mServerVersionView = addInfoView("Server Version");
    		((DigiTextView)mServerVersionView.findViewById(R.id.info_item_valueTextView)).setText(mSettings.getServerVersion());
    	}
    	if (mInternalVersionView == null) {
    		mInternalVersionView = addInfoView("Internal Version");
    		((DigiTextView)mInternalVersionView.findViewById(R.id.info_item_valueTextView)).setText(mSettings.getAppVersion());
    	}
    	if (mManufacturerView == null) {
        	mManufacturerView = addInfoView("Device Manufacturer");
        	((DigiTextView)mManufacturerView.findViewById(R.id.info_item_valueTextView)).setText(Build.MANUFACTURER);
    	}
    	if (mModelView == null) {
    		mModelView = addInfoView("Device Model");
    		((DigiTextView)mModelView.findViewById(R.id.info_item_valueTextView)).setText(Build.MODEL);
    	}
    	if (mDeviceVersionView == null) {
    		mDeviceVersionView = addInfoView("Android Version");
    		((DigiTextView)mDeviceVersionView.findViewById(R.id.info_item_valueTextView)).setText(Build.VERSION.RELEASE);
    	}
    }
    
    /**
     * Inflates with no parent and then appends to the container, so each status row lands below
     * the earlier ones.
     */
    private View addStatusView(String label) {
    	View view = View.inflate(this, R.layout.status_status_item, null);
    	((DigiTextView)view.findViewById(R.id.status_item_textView)).setText(label);
    	mStatusContainer.addView(view);
    	
    	return view;
    }
    
    private View addInfoView(String label) {
    	View view = View.inflate(this, R.layout.status_info_item, null);
    	((DigiTextView)view.findViewById(R.id.info_item_keyTextView)).setText(label);
    	mInfoContainer.addView(view);
    	
    	return view;
    }

    /**
     * Finishing directly closes the screen; the close button also routes here.
     */
    @Override
	public void onBackPressed() {
		finish();
	}    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops the shared receiver in case a retry is still waiting for its broadcast when the
    	// screen closes.
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }
    
    private void showDialog(String title, String message) {
    	mDialog.setTitle(title);
    	mDialog.setMessage(message);
    	mDialog.show();
    }
    
    private int getStatusGraphic(boolean value) {
    	return (value ? R.drawable.check_on : R.drawable.check_off);
    }
    
    private void wifi() {
    	ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
    	// Reads the wifi network's state at this moment; the result drives both the icon and
    	// whether the retry button appears.
    	NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	((ImageView)mWifiStatusView.findViewById(R.id.status_item_imageView)).setImageResource(getStatusGraphic(mWifi.isConnected()));
    	
    	// Retry is offered only when wifi is down. It reruns wifi and also gcm, because the push
    	// row requires wifi too.
    	if (!mWifi.isConnected()) {
    		final DigiButton wifiRetry = (DigiButton)mWifiStatusView.findViewById(R.id.status_item_retryButton);
    		wifiRetry.setVisibility(View.VISIBLE);
    		wifiRetry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					wifiRetry.setVisibility(View.GONE);
					wifi();
					gcm();
				}
			});
    	}
    	
    	WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
    	String ssid = wm.getConnectionInfo().getSSID();
    	String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    	
    	((DigiTextView)mSsidView.findViewById(R.id.info_item_valueTextView)).setText(ssid);
    	((DigiTextView)mIpView.findViewById(R.id.info_item_valueTextView)).setText(ip);
    }
    
    private void dnsResolution() {
    	// A fresh task is created on every call, since an AsyncTask instance can execute only
    	// once.
    	new DnsTask().execute();
    }
    
    private void serverAvailable() {
    	final ImageView serverAvailable = (ImageView)mServerView.findViewById(R.id.status_item_imageView);
    	final DigiButton serverConnectRetry = (DigiButton)mServerView.findViewById(R.id.status_item_retryButton);
    	final ProgressBar loading = (ProgressBar)mServerView.findViewById(R.id.status_item_progressBar);
    	
    	// The server row's state comes from compareConnectionState(4); the same call decides below
    	// whether retry is offered.
    	serverAvailable.setImageResource(getStatusGraphic(mSettings.compareConnectionState(4)));
    	serverAvailable.setVisibility(View.VISIBLE);
    	// Hides the progress bar a retry left visible, since the receiver calls this method again
    	// to show the result.
    	loading.setVisibility(View.GONE);
    	
    	if (!mSettings.compareConnectionState(4)) {
	    	serverConnectRetry.setVisibility(View.VISIBLE);
	    	serverConnectRetry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loading.setVisibility(View.VISIBLE);
					serverAvailable.setVisibility(View.GONE);
					serverConnectRetry.setVisibility(View.GONE);
					// The receiver is registered before the connect call so the connect
					// notification is not missed; its arrival reruns this method.
					LocalBroadcastManager.getInstance(Status.this).registerReceiver(mReceiver, new IntentFilter("bralaLin.BralaLinService.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION"));
		    		DigiConnectionService.connectToProperty(Status.this);
				}
			});
    	}
    	
    	((ImageView)mRegisterView.findViewById(R.id.status_item_imageView)).setImageResource(getStatusGraphic(mSettings.compareConnectionState(16)));
    	
    	// The push row also depends on compareConnectionState(16), which can change along with the
    	// server connection, so it is refreshed here.
    	gcm();
    }
    
    private void socketRegistered() {
    	final ProgressBar loading = (ProgressBar)mSocketView.findViewById(R.id.status_item_progressBar);
    	final ImageView socketConnection = (ImageView)mSocketView.findViewById(R.id.status_item_imageView);
    	final DigiButton viewError = (DigiButton)mSocketView.findViewById(R.id.status_item_viewErrorButton);
    	final DigiButton retrySocket = (DigiButton)mSocketView.findViewById(R.id.status_item_retryButton);
    	
    	// The socket row uses the chat-server login flag; as with the other rows, the progress bar
    	// is hidden once a result is shown.
    	socketConnection.setImageResource(getStatusGraphic(mSettings.getChatServerLoggedIn()));
    	socketConnection.setVisibility(View.VISIBLE);
    	loading.setVisibility(View.GONE);
    	
    	if (!mSettings.getChatServerLoggedIn()) {
	    	viewError.setVisibility(View.VISIBLE);
	    	retrySocket.setVisibility(View.VISIBLE);
    		retrySocket.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					socketConnection.setVisibility(View.GONE);
					viewError.setVisibility(View.GONE);
					retrySocket.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
		    		// Any of the three actions (network error, not registered, registered) ends
		    		// the wait, so both success and failure rerun socketRegistered.
		    		IntentFilter filter = new IntentFilter();
		    		filter.addAction("bralaLin.BralaLinService.Chat.SOCKET_NETWORK_ERROR_NOTIFICATION");
		    		filter.addAction("bralaLin.BralaLinService.Chat.LOGIN_ERRORNOTREGISTERED");
		    		filter.addAction("bralaLin.BralaLinService.Chat.LOGIN_REGISTERED");
					LocalBroadcastManager.getInstance(Status.this).registerReceiver(mReceiver, filter);
					// Requests a new chat registration by local broadcast; the answer comes back
					// through the actions registered just above.
					LocalBroadcastManager.getInstance(Status.this).sendBroadcast(new Intent("bralaLin.BralaLinService.Chat.CHAT_REGISTRATION_NOTIFICATION"));
				}
			});
	    	viewError.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		// The error text is chosen in a fixed order: no wifi first, then no room
	        		// registration, and only then the stored socket error message.
	        		ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	        		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		        	if (!mWifi.isConnected()) {
		        		showDialog("Socket error", "You must be connected to wifi");
		        	} else if (!mSettings.compareConnectionState(16)) {
		        		showDialog("Socket error", "Device is not registered to room");
		        	} else {
		        	    showDialog("Socket error", mSettings.getSocketErrorMessage());
		        	}
	        	}
	        });
    	}
    }
    
    private void sipRegistered() {
    	final ImageView sipRegistered = (ImageView)mSipView.findViewById(R.id.status_item_imageView);
    	final ProgressBar loading = (ProgressBar)mSipView.findViewById(R.id.status_item_progressBar);
    	
    	// SIP state is the stored registration flag; a retry waits for REGISTRATION_CHANGED and
    	// then rereads it here.
    	sipRegistered.setImageResource(getStatusGraphic(mSettings.getIsSipRegistered()));
    	sipRegistered.setVisibility(View.VISIBLE);
    	loading.setVisibility(View.GONE);
    	
    	if (!mSettings.getIsSipRegistered()) {
	    	final DigiButton showError = (DigiButton)mSipView.findViewById(R.id.status_item_viewErrorButton);
	    	final DigiButton retry = (DigiButton)mSipView.findViewById(R.id.status_item_retryButton);
	    	showError.setVisibility(View.VISIBLE);
	    	retry.setVisibility(View.VISIBLE);
	    	retry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loading.setVisibility(View.VISIBLE);
					sipRegistered.setVisibility(View.GONE);
					retry.setVisibility(View.GONE);
					showError.setVisibility(View.GONE);
					// Registers for the registration-change broadcast before sending the register
					// request, so a fast reply is still caught.
					LocalBroadcastManager.getInstance(Status.this).registerReceiver(mReceiver, new IntentFilter("com.digiSipDialer.service.REGISTRATION_CHANGED"));
					LocalBroadcastManager.getInstance(Status.this).sendBroadcast(new Intent("com.digiSipDialer.phone.action.REGISTER")); 
				}
			});
	        showError.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		// The same cause order as the socket dialog: wifi, then room registration,
	        		// then the stored SIP error message.
	        		ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	        		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		        	if (!mWifi.isConnected()) {
		        		showDialog("Sip Register error", "You must be connected to wifi");
		        	} else if (!mSettings.compareConnectionState(16)) {
		        		showDialog("Sip Register error", "Device is not registered to room");
		        	} else {
		        		showDialog("Sip Register error", mSettings.getSipServerRegisterErrorMessage());
		        	}
	        	}
	        });
    	}
    }
    
    private void gcm() {
		ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		final NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final ProgressBar loading = (ProgressBar)mGcmView.findViewById(R.id.status_item_progressBar);
    	final ImageView gcm = (ImageView)mGcmView.findViewById(R.id.status_item_imageView);
    	final DigiButton viewError = (DigiButton)mGcmView.findViewById(R.id.status_item_viewErrorButton);

    	// Shows success only when a registration id exists, wifi is connected and
    	// compareConnectionState(16) holds. For example, with an id present but wifi down, the
    	// icon is check_off and view-error shows.
    	gcm.setImageResource(getStatusGraphic(mSettings.getGcmRegistrationId() != null && mWifi.isConnected() && mSettings.compareConnectionState(16)));
    	gcm.setVisibility(View.VISIBLE);
    	loading.setVisibility(View.GONE);
    	// View-error is hidden first and shown again only on failure, so a rerun after success
    	// clears it.
    	viewError.setVisibility(View.GONE);
    	
    	if (mSettings.getGcmRegistrationId() == null || !mWifi.isConnected() || !mSettings.compareConnectionState(16)) {
    		final DigiButton retry = (DigiButton)mGcmView.findViewById(R.id.status_item_retryButton);
    		viewError.setVisibility(View.VISIBLE);
    		
	    	// Retry appears only when wifi and room registration are fine, which leaves a missing
	    	// registration id as the one case it covers.
	    	if (mWifi.isConnected() && mSettings.compareConnectionState(16)) {
		    	retry.setVisibility(View.VISIBLE);
		    	retry.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						gcm.setVisibility(View.GONE);
						viewError.setVisibility(View.GONE);
						retry.setVisibility(View.GONE);
						loading.setVisibility(View.VISIBLE);
						// Retry sends no request; it only waits for the register notification,
						// whose arrival reruns gcm.
						LocalBroadcastManager.getInstance(Status.this).registerReceiver(mReceiver, new IntentFilter("com.daldaro.service.gcm.register-notification"));
					}
				});
	    	}
	    	
	    	// Dialog causes are checked in order: wifi, then room registration, then the stored
	    	// registration error.
	    	viewError.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
	        		if (!mWifi.isConnected()) {
		        		showDialog("Push notification error", "You must be connected to wifi");
		        	} else if (!mSettings.compareConnectionState(16)) {
		        		showDialog("Push notification error", "Device is not registered to room");
		        	} else {
		        		showDialog("Push notification error", mSettings.getGcmRegistrationError());
		        	}
				}
			});
    	}
    }
    
    /**
     * Routes each awaited broadcast back to the check that started the wait, and that check resets
     * its row's icon, progress bar and buttons.
     */
    private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters before dispatching, so the rerun check can register the receiver again
			// through a later retry.
			LocalBroadcastManager.getInstance(Status.this).unregisterReceiver(mReceiver);
			
			if (intent.getAction().equals("bralaLin.BralaLinService.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION")) {
				serverAvailable();
			} else if (intent.getAction().equals("com.digiSipDialer.service.REGISTRATION_CHANGED")) {
				sipRegistered();
			} else if (intent.getAction().equals("bralaLin.BralaLinService.Chat.SOCKET_NETWORK_ERROR_NOTIFICATION") || intent.getAction().equals("bralaLin.BralaLinService.Chat.LOGIN_ERRORNOTREGISTERED") || intent.getAction().equals("bralaLin.BralaLinService.Chat.LOGIN_REGISTERED")) {
				socketRegistered();
			} else if (intent.getAction().equals("com.daldaro.service.gcm.register-notification")) {
		    	gcm(); 
			}
		}
    }
    
    /**
     * Resolves the host of the connect address off the UI thread and returns null on success or
     * the exception message on failure.
     */
    private class DnsTask extends AsyncTask<Void, Void, String> {
    	@Override
    	protected String doInBackground(Void... params) {
    		String errorMessage = null;
    		
    		try {
    			// Any exception counts as a failure, whether from a malformed URL or a failed
    			// lookup.
    			URL url = new URL(getString(R.string.Common_ConnectAddress));
    			InetAddress.getByName(url.getHost());
    		} catch (Exception e) {
    			errorMessage = e.getMessage();
    		}
    		
    		return errorMessage;
    	}
    	
    	@Override
    	protected void onPostExecute(final String errorMessage) {
    		final ImageView dnsResolution = (ImageView)mDnsView.findViewById(R.id.status_item_imageView);
    		final DigiButton dnsResolutionRetry = (DigiButton)mDnsView.findViewById(R.id.status_item_retryButton);
    		final DigiButton viewError = (DigiButton)mDnsView.findViewById(R.id.status_item_viewErrorButton);
    		final ProgressBar loading = (ProgressBar)mDnsView.findViewById(R.id.status_item_progressBar);
    		
    		dnsResolution.setVisibility(View.VISIBLE);
    		loading.setVisibility(View.GONE);
    		// The retry listener is attached on every result. A click starts a new lookup and
    		// shows the progress bar until onPostExecute runs again on the UI thread.
    		dnsResolutionRetry.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		dnsResolution();
	        		loading.setVisibility(View.VISIBLE);
	        		dnsResolution.setVisibility(View.GONE);
	        		dnsResolutionRetry.setVisibility(View.GONE);
	        		viewError.setVisibility(View.GONE);
	        	}
	        });
    		
    		if (errorMessage == null) {
    			dnsResolution.setImageResource(getStatusGraphic(true));
    			dnsResolutionRetry.setVisibility(View.GONE);
        		viewError.setVisibility(View.GONE);
    		} else {
    			dnsResolution.setImageResource(getStatusGraphic(false));
    			dnsResolutionRetry.setVisibility(View.VISIBLE);
    			viewError.setVisibility(View.VISIBLE);
    	        // The error message is captured by the listener, so view-error shows the text from
    	        // this specific lookup.
    	        viewError.setOnClickListener(new View.OnClickListener() {
    	        	public void onClick(View v) {
    	        		showDialog("DNS Resolution error", errorMessage);
    	        	}
    	        });
    		}
    	}
    }
}
