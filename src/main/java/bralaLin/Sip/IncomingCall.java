/*
 * Runs the screen for one SIP call, incoming or outgoing, from the moment the call is shown until
 * it ends. onCreate reads the numbers from the launching intent, wires the controls, and asks a
 * web service whether the call is authorized. The reply decides what happens next: an outgoing
 * call is placed through a broadcast, and an incoming call can be answered, in some cases only
 * after a package purchase. The activity talks to the call service only through local broadcasts,
 * sending mute, answer, hang-up, tone and make-call actions and receiving call-state changes that
 * start the timer or end the screen. The fields _answered, _logged and _insertId are shared by the
 * answer button, hangup and the end-of-call receiver, so the call log gets one row per call whose
 * duration can be updated later.
 */
package bralaLin.Sip;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaro.common.Contact;
import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.sqlite.AddressBookDataSource;
import com.daldaro.sqlite.CallLogEntry;
import com.daldaro.sqlite.SipCallLogDataSource;
import com.daldaro.sqlite.SipPresetExtDataSource;
import com.daldaro.types.digiglass.modulepackage.ModulePackage;
import com.daldaro.types.digiglass.sip.AuthorizeCallRequest;
import com.daldaro.types.digiglass.sip.AuthorizeCallResponse;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiAddressBook;
import bralaLin.Controls.DigiErrorDialog;
import bralaLin.Controls.DigiPurchasePackage;
import bralaLin.Controls.DigiUserDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * The activity is its own callback for two things: the asynchronous authorization request and the
 * proximity sensor readings.
 */
public class IncomingCall extends Activity implements WebServiceAsync.WebServiceListener<WebServiceResponse>, SensorEventListener {
	private Context _context = null;
	private SensorManager _sensorManager;
	/**
	 * Stays null for outgoing calls, because onCreate only looks it up when _outgoingNumber is
	 * null.
	 */
	private DigiPurchasePackage _packageView = null;
	/**
	 * Number after cleanNumber, used for display, for the call log, and for the off-property test
	 * that checks for a length of at least 10.
	 */
	private String _ext;
	private String _incomingNumber;
	private String _outgoingNumber;
	private String _outgoingName;
	private TextView _txtDuration;
	private ToneGenerator _tone;
	private DigiErrorDialog _errorDialog = null;
	private DigiUserDialog _acceptCallRateDialog = null;
	private Chronometer _stopWatch;
	/**
	 * Row id returned when an answered incoming call is inserted; the end-of-call path later
	 * updates that row's duration.
	 */
	private long _insertId;
	/**
	 * Set once this activity has already written a call-log row. The end-of-call path then updates
	 * that row instead of inserting a new one.
	 */
	private boolean _logged;
	/**
	 * True from the answer tap until the end-of-call path has written the duration.
	 */
	private boolean _answered = false;
	private boolean _isSpeakerPhoneOn = false;
	/**
	 * Set by proximity readings. While it is true, taps on mute, speaker, hang-up, the dial keys
	 * and hide-keypad are ignored.
	 */
	private boolean _disableTouch = false;
	private Settings _settings = Settings.getInstance();
	/**
	 * Screen wake lock acquired only for incoming calls in bindToService. Released on the
	 * end-of-call state or in onDestroy.
	 */
	private PowerManager.WakeLock _wakeLock;
	private PowerManager _powerManager;
	private LinearLayout _pnlKeypad;
	/**
	 * Acquired in onCreate and held for the whole life of the screen. Released only in onDestroy.
	 */
	private PowerManager.WakeLock _proximityWakeLock;
	
	/**
	 * Raw wake-lock level passed to newWakeLock in onCreate.
	 */
	private static final int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 0x00000020;
	
	/**
	 * Package purchase required.
	 */
	private boolean _packagePurchaseRequired = false;

	/**
	 * Setup order matters. The extras are read before setViews, which disables mute and keypad
	 * when _incomingNumber is set. bindToService comes after _pnlKeypad, _txtDuration and
	 * _sensorManager exist, because it updates the call status through them. Everything sits in
	 * one try, so an exception is logged and the remaining setup is skipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.sip_incoming_call);
			
			_powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
			
			_proximityWakeLock = _powerManager.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Tag");
			
			_proximityWakeLock.acquire();
			
			_errorDialog = new DigiErrorDialog(IncomingCall.this);
			
			Intent incomingIntent = getIntent();
	
			// The INCALL action marks an incoming call. Any other action reads the outgoing
			// extras. From here on, a null _outgoingNumber is how every method tells an incoming
			// call apart.
			if ("com.digiSipDialer.phone.action.INCALL".equals(getIntent().getAction())) {
				_incomingNumber = incomingIntent.getExtras().getString("bralaLin.Sip.main.INCOMING_NUMBER");
			} else {
				_outgoingNumber = incomingIntent.getExtras().getString("bralaLin.Sip.main.OUTGOING_NUMBER");
				_outgoingName = incomingIntent.getExtras().getString("bralaLin.Sip.main.OUTGOING_NAME");
				_incomingNumber = incomingIntent.getExtras().getString("bralaLin.Sip.main.INCOMING_NUMBER");
			}
			
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			_sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
			_sensorManager.registerListener(this, _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
			setViews();
			
			// ToneGenerator volume ranges from 0 to 100, so local key tones play at full volume on
			// the DTMF stream.
			_tone = new ToneGenerator(AudioManager.STREAM_DTMF, 100);
	
			_stopWatch = (Chronometer)findViewById(R.id.chrono);
			_txtDuration = (TextView)findViewById(R.id.Sip_IncomingCall_Duration);
			
			_formatter = new DecimalFormat("00");
			_formatter.setDecimalSeparatorAlwaysShown(false);
			_stopWatch.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener(){
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					// Elapsed seconds since the chronometer base, split into minutes and seconds
					// by the two-digit formatter. For example, 125 s gives 125/60 = 2 and 125%60 =
					// 5, shown as "02:05".
					long countUp = ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
					String asText = _formatter.format((countUp / 60)) + ":" + _formatter.format((countUp % 60));
					_txtDuration.setText(asText);
				}
			});
	
			// Initialize Rates and Packages Views
			if (_outgoingNumber == null) {
			// The purchase view is only prepared for incoming calls, since only the incoming
			// branch of the authorization reply can require a package.
			_packageView = (DigiPurchasePackage)findViewById(R.id.Sip_Rates_RatesPackage);
	
	_packageView.setListener(new DigiPurchasePackage.DigiPurchasePackageListener() {
		@Override
		public void onLoaded() {}
	
		// After a purchase the view is hidden and the plain billing-rate text replaces the
		// rate-and-package text for off-property numbers. _packagePurchaseRequired is cleared so
		// the next answer tap goes through.
		@Override
		public void onPackagePurchased(ModulePackage packagePurchased) {
			try {
				_packageView.setVisibility(View.GONE);
	
				if (_ext.length() >= 10 && _settings.getSipOffPropertyBillingRateValue() > 0) {
					TextView tvIncomingCallMessage = (TextView) findViewById(R.id.Sip_IncomingCall_IncomingCallMessage);
					tvIncomingCallMessage.setText(
							getString(R.string.Sip_OffPropertyCallBillingRateMessage).
							replace("#amount#", _settings.getSipOffPropertyBillingRate()));
				}
	
				_packagePurchaseRequired = false;
	
			Common.SetModulePackageInformation(packagePurchased);
			} catch (Exception ex) {
				Logger.getInstance().logError(ex);
			}
		}
	
		@Override
		public void onPackageGot(ModulePackage modulePackage) {}
	
		// Package errors with a null message are dropped silently; others appear in the shared
		// error dialog.
		@Override
		public void onError(int errorCode, String errorMessage) {
			if (errorMessage != null) {
				if (_errorDialog != null) {
					_errorDialog.show(errorMessage, 0);
				}
			}
		}
	});
			
			_packageView.load(this, getLayoutInflater(), "Sip",
					getString(R.string.Sip_PackageConfirmationDialogMessage), null);
			}
	
			// The receivers are registered only after bindToService has sent the authorization
			// request. Both are unregistered in onDestroy.
			bindToService();
			
			LocalBroadcastManager.getInstance(this).registerReceiver(callStateReceiver, new IntentFilter("com.digiSipDialer.service.CALL_CHANGED"));
			LocalBroadcastManager.getInstance(this).registerReceiver(connectionStateReceiver, new IntentFilter("bralaLin.Settings.ConnectionState.CONNECTION_STATE_CHANGE_NOTIFICATION"));

		} catch (Exception ex) {
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * Leaving the screen sends an unmute broadcast and turns the speakerphone off, so the audio
	 * state does not carry past the call screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Intent intent = new Intent("com.digiSipDialer.phone.action.MUTE");
		intent.putExtra("value", false);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		setSpeakerPhone(false);
	}
	
	/**
	 * Releases what onCreate and bindToService took: the tone generator, the rate dialog, both
	 * wake locks, and both receivers. The isHeld checks keep a release from being attempted on a
	 * lock that was never acquired.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		
		if (_tone != null) {
			_tone.release();
			_tone = null;
		}
	
		if (_acceptCallRateDialog != null) {
			_acceptCallRateDialog.destroy();
	}

	if (_proximityWakeLock != null && _proximityWakeLock.isHeld()) {
	    _proximityWakeLock.release();
	}

	if (_wakeLock != null && _wakeLock.isHeld()) {
	    _wakeLock.release();
	}

	LocalBroadcastManager.getInstance(this).unregisterReceiver(callStateReceiver);
	LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionStateReceiver);
}

	/**
	 * Back hides the purchase view if it is showing and returns false without calling
	 * super.onKeyDown. Every other key gets the default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
	
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (_packageView != null && _packageView.getVisibility() == View.VISIBLE) {
				_packageView.setVisibility(View.GONE);
			}
			
			result = false;
		}
		else
			result = super.onKeyDown(keyCode, event);
	
		return result;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// A proximity reading below 1 counts as near and blocks touch. For example, 0 blocks
			// and 5 unblocks.
			_disableTouch = event.values[0] < 1 ? true : false;
		}
	}

	/**
	 * Receives call state events.
	 */
	private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
		// Only the state values 5 and 6 are acted on; any other value, including the -1 default,
		// is ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			_context = context;
			ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
			switch (intent.getIntExtra("state", -1)) {
			// Handled as IN_CALL, which resets the chronometer base to now and starts it.
			case 5:
				updateCallStatus(CallStatus.IN_CALL);
				break;
			// Runs the end-of-call path: release the screen wake lock, write or update the call
			// log, clear the incoming notification, broadcast that the call was processed, and
			// always finish in the finally block.
			case 6:
				try {
					if (_wakeLock != null && _wakeLock.isHeld()) {
						_wakeLock.release();
					}
					// When _logged is false, no row exists yet. This is either an unanswered
					// incoming call or an outgoing call, and a new row is inserted.
					if (_logged == false) {
						_stopWatch.stop();
	
						if (_incomingNumber != null) {
							if (_answered == false) {
								SipCallLogDataSource callLogDs = new SipCallLogDataSource(IncomingCall.this);
								callLogDs.insert("", _ext, new GregorianCalendar(), CallLogEntry.CallType.IncomingMissed, 0L);
								
								// Only an unanswered incoming call reaches here, and it also
								// refreshes the missed-call notification.
								setMissedCallNotification(callLogDs);
							}
						}
						else {
							// An outgoing call is logged with the seconds since the chronometer
							// base, as set by the last IN_CALL state.
							SipCallLogDataSource callLogDs = new SipCallLogDataSource(IncomingCall.this);
							callLogDs.insert("", _ext, new GregorianCalendar(), CallLogEntry.CallType.Outgoing, (SystemClock.elapsedRealtime() - _stopWatch.getBase()) / 1000);
						}
					}
					else {
						// The row inserted at answer time gets its final duration. For example, a
						// base set 95 s ago updates row _insertId to 95. Clearing _answered keeps
						// a repeated end state from updating the row again.
						if (_answered) {
							SipCallLogDataSource callLogDs = new SipCallLogDataSource(IncomingCall.this);
							long duration = (SystemClock.elapsedRealtime() - _stopWatch.getBase()) / 1000;
							callLogDs.updateDuration(_insertId, duration);
							_answered = false;
						}
					}
					
					clearIncomingCallNotification(context);
					
					Intent callProcessedIntent = new Intent("bralaLin.Sip.CALL_PROCESSED");
					LocalBroadcastManager.getInstance(IncomingCall.this).sendBroadcast(callProcessedIntent);
				} catch (Exception ex) {
					Logger.getInstance().logError(ex);
				} finally {
					finish();
				}
				break;
			}
		}
	};

	/**
	 * Cancels the notification posted under id 4. Both the answer tap and the end-of-call path
	 * call this.
	 */
	private void clearIncomingCallNotification(Context context) {
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(4);
    }
	
	/**
	 * Receives device connection events.
	 */
	private BroadcastReceiver connectionStateReceiver = new BroadcastReceiver() {
		// When the shared settings report connection state 8, the call is hung up without a
		// call-log entry.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Settings.getInstance().compareConnectionState(8))
				wifiDisconnectHangup();
		}
	};

	/**
	 * Only replies whose method is AuthorizeCall are handled. Any exception, including parsing
	 * failures, is logged, and the status text stays as it was.
	 */
	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result) {
		try {
			if (result.method.equals("AuthorizeCall")) {
				AuthorizeCallResponse response = GSON.getInstance().fromJson(result.response, AuthorizeCallResponse.class);
	
				if (response.getResponseHeader().IsSuccess) {
					// For an outgoing call, the number broadcast to the dialer service is the one
					// in the reply, not the dialed _outgoingNumber.
					if (_outgoingNumber != null) {
						updateCallStatus(CallStatus.CALLING);
						
						Intent intent = new Intent("com.digiSipDialer.phone.action.MAKE_CALL");
						intent.putExtra("phoneNumber", response.getPhoneNumber());
						LocalBroadcastManager.getInstance(IncomingCall.this).sendBroadcast(intent);
					}
					else {
						updateCallStatus(CallStatus.INCOMING_CALL);
	
						// Off-property means an extension of at least 10 digits and a nonzero
						// billing rate. Here the message shows the rate, with a purchase demanded
						// only when the package state is 0 and the setting requires a package. For
						// example, ext "5551234567", state 0, requires true:
						// _packagePurchaseRequired becomes true and the rate-and-package text is
						// shown.
						if (_ext.length() >= 10 && _settings.getSipOffPropertyBillingRateValue() > 0) {
							TextView tvOffPropertyCallMessage = (TextView) findViewById(R.id.Sip_IncomingCall_IncomingCallMessage);
							if (_settings.getSipPackageState() != -1
																							&& _settings.getSipOffPropertyCallingRequiresPackage()) {
								if (_settings.getSipPackageState() == 0
										&& _settings.getSipOffPropertyCallingRequiresPackage()) {
									_packagePurchaseRequired = true;
									tvOffPropertyCallMessage.setText(
											getString(R.string.Sip_OffPropertyCallBillingRateAndPackageMessage).replace("#amount#",
													_settings.getSipOffPropertyBillingRate()));
								}
								else tvOffPropertyCallMessage.setText(
										getString(R.string.Sip_OffPropertyCallBillingRateMessage).replace("#amount#",
												_settings.getSipOffPropertyBillingRate()));
							} else tvOffPropertyCallMessage.setText(
									getString(R.string.Sip_OffPropertyCallBillingRateMessage).replace("#amount#",
											_settings.getSipOffPropertyBillingRate()));
							tvOffPropertyCallMessage.setVisibility(View.VISIBLE);
						} else {
							// For an on-property or free call, a package state of 0 alone is
							// enough to require a purchase before answering.
							if (_settings.getSipPackageState() != -1
									&& _settings.getSipPackageState() == 0) {
								_packagePurchaseRequired = true;
							}
						}
					}
				}
				else {
					// A refused call shows the service's error text, or the friendly fallback
					// string when the header supplies none.
					updateCallStatus(CallStatus.NOT_AUTHORIZED);
	
					// When the call is refused, the error is shown here. Dismissing it hangs up and
					// closes this screen.
					final IncomingCall call =  this;
					_errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							Intent intent = new Intent("com.digiSipDialer.phone.action.HANG_UP");
							LocalBroadcastManager.getInstance(IncomingCall.this).sendBroadcast(intent);
							((Activity)call).finish();
						}
					});
					
					_errorDialog.show(
							response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)), 0);
				}
			}
		} catch (Exception ex) {
			Logger.getInstance().logError(ex);
		}
	}

	/**
	 * Resets call audio, shows the caller details and requests call authorization.
	 */
	private void bindToService() {
		// Audio is reset to unmuted with the speaker off before the call is shown, the same reset
		// onStop performs.
		Intent intent = new Intent("com.digiSipDialer.phone.action.MUTE");
		intent.putExtra("value", false);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	
		setSpeakerPhone(false);
		
		AddressBookDataSource addressBook = new AddressBookDataSource(IncomingCall.this);
		ArrayList<Contact> _contacts;
		// If the address book cannot be read, an empty list is used, so name lookups fall through
		// to the next source.
		try {
			_contacts = addressBook.getAllExt(Settings.getInstance().getGuestId());
		} catch (Exception e) {
			_contacts = new ArrayList<Contact>();
		}
	
		TextView tvMenuNumberText = (TextView)findViewById(R.id.Sip_IncomingCall_NumberText);
		// Outgoing branch. The name comes from the caller's extra, then from the address book,
		// then falls back to the Unknown string. _outgoingName must be non-null for the equals
		// check.
		if (_outgoingNumber != null) {
			_ext = cleanNumber(_outgoingNumber);
			tvMenuNumberText.setText(_ext);
			String name = _outgoingName;
	
			if (name.equals("")) {
				name = DigiAddressBook.getNameByExtension(_contacts, _ext);
		
		if (name.equals("")) {
			name = getString(R.string.Sip_Unknown);
		}
	}
	
	((TextView)findViewById(R.id.Sip_IncomingCall_NumberName)).setText(name);
	
	_pnlKeypad.setVisibility(View.GONE);
	
	// Authorization is requested with the raw outgoing number, not the cleaned _ext.
	sendCallAuthorization(_outgoingNumber, true);
	}
	else if (_incomingNumber != null) {
		// Incoming branch. The name is looked up in the address book, then in the preset
		// extensions, then falls back to Unknown.
		_ext = cleanNumber(_incomingNumber);
		
		TextView tvIncomingCallNumberText = (TextView)findViewById(R.id.Sip_IncomingCall_NumberText);
		tvIncomingCallNumberText.setText(_ext);
		tvMenuNumberText.setText(_ext);
		
		String name = DigiAddressBook.getNameByExtension(_contacts, _ext);
		
		if (name.equals("")) {
			SipPresetExtDataSource presetExtDs = new SipPresetExtDataSource(IncomingCall.this);
			name = presetExtDs.getNameByExt(_ext);
			
			if (name.equals("")) {
				name = getString(R.string.Sip_Unknown);
			}
		}
		
		// ACQUIRE_CAUSES_WAKEUP turns the screen on for the ringing call. ON_AFTER_RELEASE keeps
		// it lit briefly after release.
		_wakeLock = _powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
		PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "sipWakePhoneUp");

		_wakeLock.acquire();
		
		((TextView)findViewById(R.id.Sip_IncomingCall_NumberName)).setText(name);
		
		// This billing text is replaced by the authorizing text as soon as sendCallAuthorization
		// runs. onWebServiceTaskComplete writes it again after a successful reply.
		if (_ext.length() >= 10 && _settings.getSipOffPropertyBillingRateValue() > 0) {
			TextView tvIncomingCallMessage = (TextView)findViewById(R.id.Sip_IncomingCall_IncomingCallMessage);
			
			if (_settings.getSipPackageState() == -1) {
				tvIncomingCallMessage.setText(
						getString(R.string.Sip_OffPropertyCallBillingRateMessage).
						replace("#amount#", _settings.getSipOffPropertyBillingRate()));
			}
			else if(_settings.getSipPackageState() != 0) {
				tvIncomingCallMessage.setText(
						getString(R.string.Sip_OffPropertyCallBillingRateMessage).
						replace("#amount#", _settings.getSipOffPropertyBillingRate()));
			}
			else {
				tvIncomingCallMessage.setText(
						getString(R.string.Sip_OffPropertyCallBillingRateAndPackageMessage).
						replace("#amount#", _settings.getSipOffPropertyBillingRate()));
			}
		}
		
		_pnlKeypad.setVisibility(View.GONE);
		
		sendCallAuthorization(_ext, false);
	}
	}
	
	/**
	 * Sets the handlers for each control on the view.
	 */
	private void setViews() {
		// _pnlKeypad must be set here, because bindToService hides it and the keypad buttons
		// toggle it.
		_pnlKeypad = (LinearLayout)findViewById(R.id.Sip_IncomingCall_Keypad);
		
		DigiPurchasePackage packages = (DigiPurchasePackage) findViewById(R.id.Sip_Rates_RatesPackage);
		packages.setBackgroundResource(R.color.White);
		
		final ImageView buttonMute = (ImageView)findViewById(R.id.Sip_IncomingCall_MuteButton);
		StateListDrawable graphicSelector = Common.dialerSelectableButtonSelector(this, R.drawable.button_sip_dialer_oncall_mute_normal,
				R.drawable.button_sip_dialer_oncall_mute_pressed);
		buttonMute.setImageDrawable(graphicSelector);
		// The mute button tracks its own selected state, flipping it on each accepted tap; the
		// actual mute is toggled by the service.
		buttonMute.setOnClickListener(new View.OnClickListener() {
			private boolean _isSelected = false;
			
			@Override
			public void onClick(View v) {
				if (_disableTouch == false) {
					Intent intent = new Intent("com.digiSipDialer.phone.action.TOGGLE_MUTE");
					LocalBroadcastManager.getInstance(IncomingCall.this).sendBroadcast(intent);
					_isSelected = !_isSelected;
					buttonMute.setSelected(_isSelected);
				}
			}
		});
	
		final ImageView buttonSpeaker = (ImageView)findViewById(R.id.Sip_IncomingCall_SpeakerButton);
		graphicSelector = Common.dialerSelectableButtonSelector(this,
				R.drawable.button_sip_dialer_oncall_speaker_normal, R.drawable.button_sip_dialer_oncall_speaker_pressed);
		buttonSpeaker.setImageDrawable(graphicSelector);
		buttonSpeaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_disableTouch == false) {
					toggleSpeakerPhone();
					buttonSpeaker.setSelected(_isSpeakerPhoneOn);
				}
			}
		});
	
		final ImageView buttonKeypad = (ImageView)findViewById(R.id.Sip_IncomingCall_KeypadButton);
		graphicSelector = Common.dialerSelectableButtonSelector(this, R.drawable.button_sip_dialer_oncall_keypad_normal,
				R.drawable.button_sip_dialer_oncall_keypad_pressed);
		buttonKeypad.setImageDrawable(graphicSelector);
		// Shows the keypad and its hide control in place of the mute/keypad/speaker row.
		buttonKeypad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					findViewById(R.id.Sip_IncomingCall_MuteKeypadSpeakerContainer).setVisibility(View.GONE);
					_pnlKeypad.setVisibility(View.VISIBLE);
					findViewById(R.id.Sip_IncomingCall_HideKeypad).setVisibility(View.VISIBLE);
			}
		});
	
		// For incoming calls, mute and keypad stay disabled until the answer tap enables them.
		if (_incomingNumber != null) {
			buttonMute.setEnabled(false);
			buttonKeypad.setEnabled(false);
		}
		
		ImageView btnAnswer = (ImageView)findViewById(R.id.Sip_IncomingCall_Answer);
		// The answer button is only shown for calls started with the INCALL action.
		if ("com.digiSipDialer.phone.action.INCALL".equals(getIntent().getAction())) {
			btnAnswer.setVisibility(View.VISIBLE);
		} else {
			btnAnswer.setVisibility(View.GONE);
		}
		btnAnswer.setImageDrawable(Common.dialerSelectableButtonSelector(this,
				R.drawable.button_sip_dialer_call_normal, R.drawable.button_sip_dialer_call_pressed));
		btnAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// When a purchase is required, the tap only fetches and shows the package
					// view; the call is not answered until onPackagePurchased clears the flag.
					if (_packagePurchaseRequired) {
						_packageView.getPackage();
						_packageView.setVisibility(View.VISIBLE);
					} else {
					v.setVisibility(View.GONE);
					findViewById(R.id.Sip_IncomingCall_IncomingCallMessage).setVisibility(View.GONE);
					Intent intent = new Intent("com.digiSipDialer.phone.action.ANSWER_CALL");
					LocalBroadcastManager.getInstance(IncomingCall.this).sendBroadcast(intent);
		
					_answered = true;
					buttonKeypad.setEnabled(true);
					buttonMute.setEnabled(true);
					_pnlKeypad.setVisibility(View.GONE);
					// The chronometer starts at answer time. A later IN_CALL state resets the base
					// again, and the last reset is what the end-of-call duration is measured from.
					_stopWatch.setBase(SystemClock.elapsedRealtime());
					_stopWatch.start();
					SipCallLogDataSource callLogDs = new SipCallLogDataSource(IncomingCall.this);
					// The row is written now with zero duration, and its id is kept so the
					// end-of-call path can fill in the real duration. Setting _logged stops that
					// path from inserting a second row.
					_insertId = callLogDs.insert("", _ext, new GregorianCalendar(), CallLogEntry.CallType.Incoming, 0L);
					_logged = true;
					
					clearIncomingCallNotification(IncomingCall.this);
					}
				} catch (Exception ex) {
					Logger.getInstance().logError(ex);
				}
			}
		});
	
		// Each digit key plays its local DTMF tone and sends the key character to the service.
		setupDialerButton(R.id.Sip_IncomingCall_Button0, R.drawable.button_sip_dialer_oncall_0_normal,
				R.drawable.button_sip_dialer_oncall_0_pressed, "0", ToneGenerator.TONE_DTMF_0);
		setupDialerButton(R.id.Sip_IncomingCall_Button1, R.drawable.button_sip_dialer_oncall_1_normal,
				R.drawable.button_sip_dialer_oncall_1_pressed, "1", ToneGenerator.TONE_DTMF_1);
		setupDialerButton(R.id.Sip_IncomingCall_Button2, R.drawable.button_sip_dialer_oncall_2_normal,
				R.drawable.button_sip_dialer_oncall_2_pressed, "2", ToneGenerator.TONE_DTMF_2);
		setupDialerButton(R.id.Sip_IncomingCall_Button3, R.drawable.button_sip_dialer_oncall_3_normal,
				R.drawable.button_sip_dialer_oncall_3_pressed, "3", ToneGenerator.TONE_DTMF_3);
		setupDialerButton(R.id.Sip_IncomingCall_Button4, R.drawable.button_sip_dialer_oncall_4_normal,
				R.drawable.button_sip_dialer_oncall_4_pressed, "4", ToneGenerator.TONE_DTMF_4);
		setupDialerButton(R.id.Sip_IncomingCall_Button5, R.drawable.button_sip_dialer_oncall_5_normal,
				R.drawable.button_sip_dialer_oncall_5_pressed, "5", ToneGenerator.TONE_DTMF_5);
		setupDialerButton(R.id.Sip_IncomingCall_Button6, R.drawable.button_sip_dialer_oncall_6_normal,
				R.drawable.button_sip_dialer_oncall_6_pressed, "6", ToneGenerator.TONE_DTMF_6);
		setupDialerButton(R.id.Sip_IncomingCall_Button7, R.drawable.button_sip_dialer_oncall_7_normal,
				R.drawable.button_sip_dialer_oncall_7_pressed, "7", ToneGenerator.TONE_DTMF_7);
		setupDialerButton(R.id.Sip_IncomingCall_Button8, R.drawable.button_sip_dialer_oncall_8_normal,
				R.drawable.button_sip_dialer_oncall_8_pressed, "8", ToneGenerator.TONE_DTMF_8);
		setupDialerButton(R.id.Sip_IncomingCall_Button9, R.drawable.button_sip_dialer_oncall_9_normal,
				R.drawable.button_sip_dialer_oncall_9_pressed, "9", ToneGenerator.TONE_DTMF_9);
		setupDialerButton(R.id.Sip_IncomingCall_ButtonAsterisk, R.drawable.button_sip_dialer_oncall_star_normal,
				R.drawable.button_sip_dialer_oncall_star_pressed, "*", 12);
		setupDialerButton(R.id.Sip_IncomingCall_ButtonPound, R.drawable.button_sip_dialer_oncall_pound_normal,
				R.drawable.button_sip_dialer_oncall_pound_pressed, "#", 13);
	
		ImageView btnHangup = (ImageView)findViewById(R.id.Sip_IncomingCall_Hangup);
		btnHangup.setImageDrawable(Common.dialerSelectableButtonSelector(this, R.drawable.button_sip_dialer_hangup_normal,
				R.drawable.button_sip_dialer_hangup_pressed));
		btnHangup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_disableTouch == false) {
					hangup();
				}
			}
		});
	
		TextView btnHideKeypad = (TextView)findViewById(R.id.Sip_IncomingCall_HideKeypad);
		btnHideKeypad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_disableTouch == false) {
					v.setVisibility(View.GONE);
					findViewById(R.id.Sip_IncomingCall_MuteKeypadSpeakerContainer).setVisibility(View.VISIBLE);
					_pnlKeypad.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Hangs up the current call and logs the event.
	 */
	private void hangup() {
		// An unanswered incoming call that the user rejects is logged as missed here, with no
		// missed-call notification. _logged keeps the end-of-call path from inserting it again.
		Intent intent = new Intent("com.digiSipDialer.phone.action.HANG_UP");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		
		if (_incomingNumber != null && _answered == false) {
			SipCallLogDataSource callLogDs = new SipCallLogDataSource(IncomingCall.this);
			_insertId = callLogDs.insert("", _ext, new GregorianCalendar(), CallLogEntry.CallType.IncomingMissed, 0L);
			_logged = true;
		}
		
		finish();
	}
	
	/**
	 * Used when the connection drops. It hangs up and closes without touching the call log.
	 */
	private void wifiDisconnectHangup() {
		Intent intent = new Intent("com.digiSipDialer.phone.action.HANG_UP");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		
		finish();
	}
	
	/**
	 * Sets the handler for incall dialer numbers.
	 * 
	 * @param buttonId
	 * 		Id of the button in the view.
	 * @param normalResId
	 * 		Id of the normal state button bitmap.
	 * @param pressedResId
	 * 		Id of the pressed state button bitmap.
	 * @param key
	 * 		Tone to send.
	 * @param toneType
	 * 		Tone played locally when the button is pressed.
	 */
	private void setupDialerButton(int buttonId, int normalResId, int pressedResId, final String key, final int toneType) {
		// Unlike the mute and speaker buttons, the selector here is set as the background, not as
		// the image.
		ImageView buttonKeypad = (ImageView) findViewById(buttonId);
		StateListDrawable graphicSelector = Common.dialerButtonSelector(this,
				normalResId, pressedResId);
		buttonKeypad.setBackgroundDrawable(graphicSelector);
		buttonKeypad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_disableTouch == false) {
					Intent intent = new Intent("com.digiSipDialer.phone.action.SEND_TONE");
					intent.putExtra("tone", key);
					// The local tone lasts 100 ms and starts before the key broadcast is sent.
					_tone.startTone(toneType, 100);
					LocalBroadcastManager.getInstance(IncomingCall.this).sendBroadcast(intent);
				}
			}
		});
	}

	/**
	 * Removes extra information from the phone number.
	 * @param number
	 * 		Phone number to format.
	 * @return
	 * 		Formatted phone number.
	 */
	private String cleanNumber(String number) {
		// Strips the SIP prefix and everything from "@" on, then drops the first character of an
		// 11-character result. For example, "<sip:15551234567@host>" becomes "15551234567", then
		// "5551234567".
		number = number.replace("<sip:", "");

		int index = number.indexOf("@");
		if (index >= 0) {
			number = number.substring(0, index);
		}
		
		if (number.length() >= 10 && number.length() == 11)
			number = number.substring(1);
		
		return number;
	}

	/**
	 * Two-digit format for the call duration.
	 */
	private DecimalFormat _formatter;

	/**
	 * Asks the service whether the user is allowed to make or take this call.
	 * @param phoneNumber
	 * 		Phone number.
	 * @param isOutgoingCall
	 * 		Flag to indicate if this is an outgoing call.
	 */
	public void sendCallAuthorization(String phoneNumber, boolean isOutgoingCall) {
		try {
			// The status text changes before the request is sent. If building or sending the
			// request throws, the exception is only logged and the screen keeps showing the
			// authorizing text.
			updateCallStatus(CallStatus.AUTHORIZING);
			AuthorizeCallRequest request = new AuthorizeCallRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());
			request.setIsOutgoingCall(isOutgoingCall);
			request.setPhoneNumber(phoneNumber);

			// The request runs asynchronously with this activity as listener, so the result
			// arrives in onWebServiceTaskComplete.
			WebServiceAsync webservice = new WebServiceAsync(this);
			WebServiceRequest webServiceRequest = new WebServiceRequest(_settings.getServiceAddress(),
				"SipService", "AuthorizeCall", GSON.getInstance().toJson(request, AuthorizeCallRequest.class));
			webservice.execute(webServiceRequest);
		} catch (Exception ex) {
			Logger.getInstance().logError(ex);
		}
	}

	/**
	 * Checks the specified extension to see if it's free to call.
	 * @param ext
	 * 		Extension to check.
	 * @return
	 * 		true if a free call, otherwise false.
	 */
	public boolean IsFreePresetExt(String ext) {
		// The answer comes entirely from the preset-extension data source.
		SipPresetExtDataSource ds = new SipPresetExtDataSource(this);
		boolean isFree = ds.isFreeToCall(ext);
		return isFree;
	}

	/**
	 * Toggles speakerphone.
	 */
	public void toggleSpeakerPhone() {
		// Toggles from the stored flag, not from the AudioManager's current state.
		setSpeakerPhone(!_isSpeakerPhoneOn);
	}

	/**
	 * Sets speakerphone to the specified value.
	 * @param value
	 * 		true to turn speakerphone on, otherwise false.
	 */
	public void setSpeakerPhone(boolean value) {
		// The flag is stored first so that toggleSpeakerPhone and the speaker button's selected
		// state read the same value.
		_isSpeakerPhoneOn = value;
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(_isSpeakerPhoneOn);
	}

	// This is private to IncomingCall
	private enum CallStatus { AUTHORIZING, NOT_AUTHORIZED, INCOMING_CALL, CALLING, IN_CALL };

	/**
	 * Updates the status texts. For outgoing calls they go to the duration text; for incoming
	 * calls they go to the message text.
	 */
	private void updateCallStatus(CallStatus status) {

		switch (status) {
		case AUTHORIZING:
			if (_outgoingNumber != null)
				_txtDuration.setText(getString(R.string.Sip_AuthorizingCall));
			if (_incomingNumber != null) {
				TextView tvOffPropertyCallMessage = (TextView) findViewById(R.id.Sip_IncomingCall_IncomingCallMessage);
				tvOffPropertyCallMessage.setText(getString(R.string.Sip_AuthorizingCall));
			}
			break;

		case NOT_AUTHORIZED:
			if (_outgoingNumber != null)
				_txtDuration.setText(getString(R.string.Sip_CallNotAuthorized));
			if (_incomingNumber != null) {
				((TextView)findViewById(R.id.Sip_IncomingCall_IncomingCallMessage)).setText(getString(R.string.Sip_CallNotAuthorized));
				findViewById(R.id.Sip_IncomingCall_Answer).setVisibility(View.INVISIBLE);
			}
			break;

		case INCOMING_CALL:
			if (_outgoingNumber != null)
				_txtDuration.setText(getString(R.string.Sip_IncomingCall));
			// The incoming-call text is only shown for on-property or free calls, so the billing
			// text set by the reply handler stays visible otherwise.
			if (_ext.length() < 10 || _settings.getSipOffPropertyBillingRateValue() == 0) {
				((TextView)findViewById(R.id.Sip_IncomingCall_IncomingCallMessage)).setText(getString(R.string.Sip_IncomingCall));
			}
			break;

		case CALLING:
			_txtDuration.setText(getString(R.string.Sip_Calling));
			break;

		// Restarts timing from now, which is the base the end-of-call path measures durations
		// from.
		case IN_CALL:
			_stopWatch.setBase(SystemClock.elapsedRealtime());
			_stopWatch.start();
			break;
		}

		// Every status change unregisters the proximity listener from onCreate.
		// sendCallAuthorization triggers this during onCreate, so after that point _disableTouch
		// keeps the last value it received.
		_sensorManager.unregisterListener(this);
	}

	private void setMissedCallNotification(SipCallLogDataSource callLogDs) {
		// Counts the missed incoming calls not yet read, including the one just inserted. Nothing
		// is posted when the count is zero.
		int missedCalls = callLogDs.getNotReadIncomingMissedCount();
		
		if (missedCalls > 0) {
			Intent notificationIntent = new Intent(this, SipHome.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("tab", "CallHistory");
			// Request code 5 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
			// notification. Tapping it opens SipHome on the CallHistory tab.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 5, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.app_icon).setTicker(getString(R.string.Sip_IncomingCall_MissedCall))
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(getString(R.string.Sip_IncomingCall_MissedCall))
				.setContentText(getString(R.string.Sip_IncomingCall_MissedCall) + " (" + missedCalls + ")");
			
			Notification n = builder.build();
			
			// Posting under the fixed id 5 replaces the previous missed-call notification, so the
			// count shown, for example "(3)", is always the latest.
			nm.notify(5, n);
		}
	}
}
