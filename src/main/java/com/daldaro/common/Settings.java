/*
 * Holds the app's settings in one process-wide instance. initialize builds it from launch
 * arguments plus values read back from a private SharedPreferences file, and getInstance hands it
 * out. Plain getters and setters change memory only: saveData() writes the persisted subset in one
 * commit, and the keyed saveData overloads write single values. Connection status is a bitmask of
 * paired opposite flags; setConnectionState keeps each pair consistent and announces changes with
 * an in-process broadcast, and checkNetworkState refreshes it from connectivity and Wi-Fi scan
 * results. unregisterDevice clears guest data, updates the mask and saves everything.
 */
package com.daldaro.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.types.digiglass.core.MenuItem;
import com.daldaro.types.digiglass.modulepackage.ModulePackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

// Application settings
public class Settings {

	/**
	 * Intent action sent by setConnectionState when its broadcast argument is true. The intent
	 * carries no extras, so receivers have to call getConnectionState to learn the new flags.
	 */
	public static final String CONNECTION_STATE_CHANGE_NOTIFICATION = "bralaLin.Settings.ConnectionState.CONNECTION_STATE_CHANGE_NOTIFICATION";

	/**
	 * Every read and write in this class goes through this preferences file. Renaming it would
	 * leave all previously stored values unreachable.
	 */
	private static final String SHARED_PREFERENCES_NAME = "BralaLinConfig";

	/**
	 * Set at most once, inside the synchronized initialize. volatile makes the assigned reference
	 * visible to threads that read it afterwards.
	 */
	private static volatile Settings instance;

	/**
	 * The interporting flag and the eight strings below start as false and null here. The
	 * constructor replaces them with stored values, defaulting to false and "", and
	 * unregisterDevice resets them to false and "".
	 */
	private boolean mIsInterporting = false;
	private String mRegisterInterporting = null;
	private String mTicketsReserveInterporting = null;
	private String mExcursionsReserveInterporting = null;
	private String mRestaurantsReserveInterporting = null;
	private String mTicketsLandingPageInterporting = null;
	private String mExcursionsLandingPageInterporting = null;
	private String mRestaurantsLandingPageInterporting = null;
	private String mPersonalCalendarInterporting = null;

	/**
	 * SIP connection values loaded by the constructor. The port falls back to "5060" when nothing
	 * is stored; the IP and password fall back to "".
	 */
	private String mSipIp =  null;
	private String mSipPort = null;
	private String mSipPassword = null;
	/**
	 * The string form of the rate is persisted under SIP_OFF_PROPERTY_BILLING_RATE.
	 */
	private String mSipOffPropertyBillingRate = null;
	/**
	 * The numeric rate is neither loaded nor saved, so it is 1.0 at each start until
	 * setSipOffPropertyBillingRateValue is called.
	 */
	private float mSipOffPropertyBillingRateValue = 1.0F;
	private boolean mSipOffPropertyCallingRequiresPackage = false;
	/**
	 * Persisted as an int and cast back to short on load. The cast keeps the low 16 bits, so a
	 * stored 40000 would come back as -25536.
	 */
	private short mSipUnreadVoicemails = 0;
	private boolean mSipVoicemailEnabled = false;
	private String mSipVoicemailDialInNumber = null;

	/**
	 * Comes only from the initialize argument; there is no setter, and saveData() does not write
	 * it.
	 */
	private String mGcmRegistrationId = null; // Google Cloud Messaging(GCM) registration id used to send push notifications

	/**
	 * Persisted as an int under VERSION_STATE and cast back to byte on load; it holds one of the
	 * VersionState values.
	 */
	private byte mVersionState = VersionState.NO_CONFLICT; // Store if there are connectivity issues caused by a conflict in version

	/**
	 * checkNetworkState lower-cases this string and splits it on commas without trimming, so an
	 * entry written as " name" with a leading space never matches a scanned SSID.
	 */
	private String mPropertySsids = null; // A comma-delimited list of SSIDs used at the property this device is registered at

	/**
	 * The constructor creates this map empty and nothing here fills it or persists it.
	 * getModuleList returns the live map, so callers add entries to it directly.
	 */
	private HashMap<String, MenuItem> mModuleList = null;

	/**
	 * These three registered-property values are persisted. unregisterDevice clears them only when
	 * mPropertyCode equals mRegisteredPropertyCode.
	 */
	private String mRegisteredPropertyName = null;
	private String mRegisteredPropertyCode = null;
	private String mRegisteredBrandCode = null;

	/**
	 * Persisted, with null as the default when nothing is stored. unregisterDevice resets it to
	 * null.
	 */
	private String mCruiseCompassCache = null;

	/**
	 * Comma-separated language codes. The constructor replaces this "" default with its argument.
	 * The value drives both the start-up language choice and the supported-language list.
	 */
	private String mDisconnectedLanguages = "";

	/**
	 * Loaded with a null default. unregisterDevice compares it against mRegisteredPropertyCode.
	 */
	private String mPropertyCode = null;
	private String mBrandCode = null;
	private boolean mAreMultiplePropertiesAvailable = false;

	/**
	 * Both luggage values are persisted and are set to null by unregisterDevice.
	 */
	private String mOutboundLuggageURL = null;
	private String mLuggageShipcode = null;
	/**
	 * Persisted under IS_SWITCHING_BRAND.
	 */
	private boolean mSwitchingBrand = false;
	/**
	 * Set from initialize; the shorter initialize overload passes "".
	 */
	private String mAppInfo = "";

	/**
	 * mSipIsOnCall and mIsAutoAssignment are memory-only and start false at each launch.
	 * mPreviewMode is loaded and saved under PREVIEW_MODE.
	 */
	private boolean mSipIsOnCall = false;
	private boolean mPreviewMode = false;
	private boolean mIsAutoAssignment = false;

	/**
	 * These error and version strings live in memory only and start null at each launch.
	 */
	private String mSocketErrorMessage = null;
	private String mSipServerRegisterErrorMessage = null;
	private String mServerVersion = null;
	private String mGcmRegistrationError = null;
	/**
	 * Persisted under GUEST_FOLIO_NUMBER and reset to "" by unregisterDevice.
	 */
	private String mFolioNumber = "";
	/**
	 * Keys exist for both JSON strings, but neither the constructor nor saveData() reads or writes
	 * them, so they start null at each launch.
	 */
	private String mUniversalMenuItemsJson = null;
	private String mCommunicationMenuItemsJson = null;
	/**
	 * Memory-only counter that starts at 0 at each launch.
	 */
	private int mRoomMessagesUnreadMessageCount = 0;
	/**
	 * Persisted. Both this initializer and the stored-value default are true, so the intro screen
	 * shows until false is saved.
	 */
	private boolean mShowIntroScreen = true;
	/**
	 * Both staff values are persisted. unregisterDevice resets mIsStaff but leaves mStaffState as
	 * it is.
	 */
	private boolean mIsStaff = false;
	private int mStaffState = 0;

	//staff chat
	private boolean mStaffChatEnabled = false;

	/**
	 * saveData() writes this under CRUISE_DATE as month/day/year text when it is non-null, but the
	 * constructor does not read that key back, so the value starts null at each launch.
	 */
	private GregorianCalendar mCruiseDate = null;

	/**
	 * The base address comes from initialize at each launch and is never stored. The override
	 * value and its switch are persisted, and getConnectAddress picks between the two.
	 */
	private String mConnectAddress = "";
	private String mOverrideConnectAddress = "";
	private boolean mUseOverrideConnectAddress = false;

	public boolean isStaffChatEnabled() {
		return mStaffChatEnabled;
	}

	public void setStaffChatEnabled(boolean mStaffChatEnabled) {
		this.mStaffChatEnabled = mStaffChatEnabled;
	}
	public int getStaffState() {
		return mStaffState;
	}

	public void setStaffState(int mStaffState) {
		this.mStaffState = mStaffState;
	}

	public boolean isStaff() {
		return mIsStaff;
	}

	public void setIsStaff(boolean mIsStaff) {
		this.mIsStaff = mIsStaff;
	}

	public boolean isShowIntroScreen() {
		return mShowIntroScreen;
	}

	public void setShowIntroScreen(boolean mShowIntroScreen) {
		this.mShowIntroScreen = mShowIntroScreen;
	}

	public int getRoomMessagesUnreadMessageCount() {
		return mRoomMessagesUnreadMessageCount;
	}

	public void setRoomMessagesUnreadMessageCount(int roomMessagesUnreadMessageCount) {
		mRoomMessagesUnreadMessageCount = roomMessagesUnreadMessageCount;
	}


	public String getUniversalMenuItemsJson(){
		return mUniversalMenuItemsJson;
	}

	public void setUniversalMenuItemsJson(String universalMenuItemsJson){
		mUniversalMenuItemsJson = universalMenuItemsJson;
	}

	public String getCommunicationMenuItemsJson(){
		return mCommunicationMenuItemsJson;
	}

	public void setCommunicationMenuItemsJson(String communicationMenuItemsJson){
		mCommunicationMenuItemsJson = communicationMenuItemsJson;
	}

	public static final String DEVICE_TYPE = "ANDROID";

	// Language that this device knows & loves whether it will be used or not.
	private List<String> mLanguagesSupported;

	// The default language based on the device language code.  However, if the device language code is not
	// supported, it will defaulted to ENG.
	private String mDefaultLanguageCode;

	// The currently active language code.
	private String mLanguageCode;

	// Represents the different connection states
	private int mConnectionState;

	/**
	 * Generated once as a random UUID the first time the stored value is empty, and written to
	 * preferences immediately. Later launches reuse the stored value.
	 */
	private String mDeviceId = "";

	/**
	 * The service and content addresses are persisted and default to "" when nothing is stored.
	 */
	private String mServiceAddress = "";

	// The address where the content is located.
	private String mContentAddress = "";

	// Whether the app has been successfully registered.
	private boolean mIsRegistered = false;

	private String mPropertyName = "";

	// The guest's unique identifier.
	private int mGuestId = 0;

	private String mGuestName = "";

	private String mRoomNumber = "";

	// Whether the guest has accepted the property's terms and conditions.
	private boolean mTermsAccepted = false;

	/**
	 * The constructor creates this map empty. It is never persisted, and getCalendarState hands
	 * out the live map for callers to change.
	 */
	private HashMap<String, Boolean> mCalendarState;

	/**
	 * The context passed to initialize, kept for the life of the instance. Every preferences
	 * access, system-service lookup and broadcast in this class goes through it.
	 */
	private Context mContext = null;

	private String mGuestExtension = "";

	private String mCheckOutDate = "";

	private String mCheckOutDateString = "";

	private String mGuestPMSKey = "";

	/**
	 * The dining flag and text are memory-only and reset to their defaults at each launch.
	 */
	private boolean mIsGuestClassingDining = false;
	private String mGuestDiningText = "";

	/**
	 * Persisted. -1 is the default both here and when loading, and unregisterDevice restores -1.
	 */
	private int mNewsSelectedEdition = -1;
	/**
	 * Persisted, and reset to "" by unregisterDevice.
	 */
	private String mRemoteControlSelectedTvIp = "";

	public String getGuestDiningText() {
		return mGuestDiningText;
	}

	public void setGuestDiningText(String mGuestDiningText) {
		this.mGuestDiningText = mGuestDiningText;
	}

	public boolean isGuestClassingDining() {
		return mIsGuestClassingDining;
	}

	public void setIsGuestClassingDining(boolean isGuestClassingDining) {
		this.mIsGuestClassingDining = isGuestClassingDining;
	}

	// Represents the different module packages states
	public static class ModulePackageState {
		/**
		 * The -1 default used when loading the SIP, chat and news package states matches
		 * NO_PACKAGE_AVAILABLE.
		 */
		public static final byte NO_PACKAGE_AVAILABLE = -1;
		public static final byte NOT_PURCHASED = 0;
		public static final byte PURCHASED_DAY = 1;
		public static final byte PURCHASED_VOYAGE = 2;
	}

	/**
	 * Keys for the preferences file. Changing a value orphans data stored under the old key, and
	 * the constructor will then see its default instead.
	 */
	public static class SettingKey {
		public static final String DEVICE_ID = "deviceId";
		public static final String OVERRIDE_CONNECT_ADDRESS = "overrideConnectAddress";
		public static final String USE_OVERRIDE_CONNECT_ADDRESS = "useOverrideConnectAddress";
		public static final String SERVICE_ADDRESS = "serviceAddress";
		public static final String CONTENT_ADDRESS = "contentAddress";
		public static final String DEFAULT_LANGUAGE_CODE = "defaultLanguageCode";
		public static final String LANGUAGE_CODE = "languageCode";
		/**
		 * Written by saveData() and setConnectionState. The constructor does not read it; it
		 * rebuilds the mask from mIsRegistered instead.
		 */
		public static final String CONNECTION_STATE = "connectionState";
		public static final String IS_REGISTERED = "isRegistered";
		public static final String IS_INTERPORTING = "isInterporting";

		public static final String REGISTERED_PROPERTY_NAME = "registeredPropertyName";
		public static final String REGISTERED_PROPERTY_CODE = "registeredPropertyCode";
		public static final String REGISTERED_BRAND_CODE = "registeredBrandCode";

		public static final String REGISTER_INTERPORTING = "registerInterporting";
		public static final String TICKETS_RESERVE_INTERPORTING = "ticketsReserveInterporting";
		public static final String EXCURSIONS_RESERVE_INTERPORTING = "excursionsReserveInterporting";
		public static final String RESTAURANTS_RESERVE_INTERPORTING = "restaurantsReserveInterporting";
		public static final String TICKETS_LANDING_PAGE_INTERPORTING = "ticketsLandingPageInterporting";
		public static final String EXCURSIONS_LANDING_PAGE_INTERPORTING = "excursionsLandingPageInterporting";
		public static final String RESTAURANTS_LANDING_PAGE_INTERPORTING = "restaurantsLandingPageInterporting";
		public static final String PERSONAL_CALENDAR_INTERPORTING = "personalCalendarInterporting";
		public static final String GUEST_ID = "guestId";
		public static final String GUEST_NAME = "guestName";
		public static final String ROOM_NUMBER = "roomNumber";
		public static final String TERMS_ACCEPTED = "termsAccepted";

		@SuppressWarnings("unused")
		public static final String CRUISE_DATE = "cruiseDate";
		public static final String SIP_PACKAGE_STATE = "sipPackageState";
		public static final String CHAT_PACKAGE_STATE = "chatPackageState";
		public static final String NEWS_PACKAGE_STATE = "newsPackageState";
		public static final String GUEST_EXTENSION = "guestExtension";
		public static final String CHECKOUT_DATE = "checkOutDate";
		public static final String CHECKOUT_DATE_STRING = "checkOutDateString";
		public static final String GUEST_PMSKEY = "guestPMSKey";
		public static final String PROPERTY_CODE = "propertyCode";
		public static final String PROPERTY_NAME = "propertyName";
		public static final String SIP_IP = "sipIp";
		public static final String SIP_PORT = "sipPort";
		public static final String SIP_PASSWORD = "sipPassword";
		public static final String SIP_OFF_PROPERTY_BILLING_RATE = "sipOffPropertyBillingRate";
		public static final String SIP_OFF_PROPERTY_CALLING_REQUIRES_PACKAGE = "sipOffPropertyCallingRequiresPackage";
		public static final String SIP_UNREAD_VOICEMAILS = "sipUnreadVoicemails";
		public static final String SIP_VOICEMAIL_ENABLED = "sipVoicemailEnabled";
		public static final String SIP_VOICEMAIL_DIAL_IN_NUMBER = "sipVoicemailDialInNumber";
		public static final String IS_SIP_PROVISIONED = "isSipProvisioned";
		public static final String IS_SIP_REGISTERED = "isSipRegistered";
		public static final String GUEST_FOLIO_NUMBER = "guestFolioNumber";
		public static final String IS_CHAT_GCM_NOTIFICATION = "isChatGcmNotification";
		public static final String NEWS_SELECTED_EDITION = "newsSelectedEdition";
		public static final String REMOTE_CONTROL_SELECTED_TV_IP = "remoteControlSelectedTvIp";
		@SuppressWarnings("unused")
		public static final String WIFI_CONNECTED = "wifiConnected";
		public static final String VERSION_STATE = "versionState";
		public static final String OUTBOUND_LUGGAGE_URL = "outboundLuggageURL";
		public static final String LUGGAGE_SHIP_CODE = "luggageShipCode";
		public static final String BRAND_CODE = "selectedBrandCode";

		@SuppressWarnings("unused")
		public static final String SIP_IS_FIRST_CONNECTION_ATTEMPT = "sipIsFirstConnectionAttempt";
		public static final String IS_SWITCHING_BRAND = "isSwitchingBrand";
		public static final String PREVIEW_MODE = "PreviewMode";
		public static final String MULTIPLE_PROPERTIES_AVAILABLE = "MultiplePropertiesAvailable";
		public static final String CRUISE_COMPASS_CACHE = "CruiseCompassCache";
		public static final String UNIVERSALMENU_ITEMS_JSON = "UniversalMenuItemsJson";
		public static final String COMMUNICATIONMENU_ITEMS_JSON = "CommunicationMenuItemsJson";
		public static final String SHOW_INTRO_SCREEN = "ShowIntroScreen";
		public static final String IS_STAFF = "IsStaff";
		public static final String STAFF_STATE = "StaffState";
	}

	/**
	 * Each constant is a distinct bit, so states are combined with |. The constants form five
	 * opposite pairs: PROPERTY/CLOUD, SERVER_AVAILABLE/SERVER_UNAVAILABLE,
	 * REGISTERED/UNREGISTERED, WIFI_AVAILABLE/WIFI_UNAVAILABLE and
	 * INTERNET_AVAILABLE/INTERNET_UNAVAILABLE. setConnectionState clears the partner bit whenever
	 * it sets one of a pair.
	 */
	public static class ConnectionState {
		public static final int PROPERTY = 0x1; // 1
		public static final int CLOUD = 0x2; // 2
		public static final int SERVER_AVAILABLE = 0x4; // 4
		public static final int SERVER_UNAVAILABLE = 0x8; // 8
		public static final int REGISTERED = 0x10; // 16
		public static final int UNREGISTERED = 0x20; // 32
		public static final int WIFI_AVAILABLE = 0x40; // 64
		public static final int WIFI_UNAVAILABLE = 0x80; // 128
		public static final int INTERNET_AVAILABLE = 0x100; // 256
		public static final int INTERNET_UNAVAILABLE = 0x200; // 512
	}

	/**
	 * Values held in mVersionState. They are stored as an int and narrowed back to byte on load.
	 */
	public static class VersionState {
		public static final byte NO_CONFLICT = 0;
		public static final byte CLIENT_OUT_OF_DATE = 1;
		public static final byte SERVER_OUT_OF_DATE = 2;
	}

	/**
	 * Called only from initialize. It loads persisted values with per-key defaults, takes the
	 * launch-only values from its arguments, then derives the starting language and connection
	 * mask. disconnectedLanguages must not be null, because split is called on it directly.
	 */
	private Settings( Context context,
					  String connectAddress,
					  String disconnectedLanguages,
					  String propertySsids,
					  String gcmRegistrationId,
					  boolean sipQosEnabled,
					  int sipQosDhcpValue,
					  int sipQosSoPriorityValue,
					  String clientVersion,
					  String minServerVersion,
					  String appVersion,
					  String appInfo ) {
		// The context must be assigned first, because the saveData call a few lines down needs it
		// to open the preferences file.
		mContext = context;
		SharedPreferences settings = context.getSharedPreferences( SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE );

		mDeviceId = settings.getString( SettingKey.DEVICE_ID, "" );
		// An empty stored id means this is the first launch or the id was cleared. A fresh UUID is
		// made and committed right away so the id stays stable across restarts.
		if( mDeviceId.equals( "" ) ) {
			mDeviceId = UUID.randomUUID().toString();
			saveData( SettingKey.DEVICE_ID, mDeviceId );
		}

		// Starting guess for the language. It is replaced only if the device code matches an entry
		// in disconnectedLanguages, compared case-insensitively. For example, with "ENG,SPA" and a
		// device code that upper-cases to "SPA", the result is "SPA"; if it upper-cases to "DEU",
		// it stays "ENG".
		String deviceLanguageCode = "ENG";

		String[] supportedLanguages = disconnectedLanguages.split(",");

		String tempDeviceLanguageCode = Utils.GetDeviceDefaultLanguageCode().toUpperCase();

		for(int i = 0; i < supportedLanguages.length; i++){
			if(supportedLanguages[i].toUpperCase().equals(tempDeviceLanguageCode.toUpperCase())){
				deviceLanguageCode = tempDeviceLanguageCode;
				break;
			}
		}

		mConnectAddress = connectAddress;
		// When no override has been stored, the override starts out equal to the launch address.
		mOverrideConnectAddress = settings.getString( SettingKey.OVERRIDE_CONNECT_ADDRESS, connectAddress );
		mUseOverrideConnectAddress = settings.getBoolean( SettingKey.USE_OVERRIDE_CONNECT_ADDRESS, false );

		mServiceAddress = settings.getString( SettingKey.SERVICE_ADDRESS, "" );
		mContentAddress = settings.getString( SettingKey.CONTENT_ADDRESS, "" );

		// Stored language codes take priority. The device-derived code is used only when nothing
		// was saved under these keys, which is typically the first launch.
		mDefaultLanguageCode = settings.getString( SettingKey.DEFAULT_LANGUAGE_CODE, deviceLanguageCode );
		mLanguageCode = settings.getString( SettingKey.LANGUAGE_CODE, deviceLanguageCode );

		mIsRegistered = settings.getBoolean( SettingKey.IS_REGISTERED, false );
		mIsInterporting = settings.getBoolean( SettingKey.IS_INTERPORTING, false );
		mRegisterInterporting = settings.getString( SettingKey.REGISTER_INTERPORTING, "" );
		mTicketsReserveInterporting = settings.getString( SettingKey.TICKETS_RESERVE_INTERPORTING, "" );
		mExcursionsReserveInterporting = settings.getString( SettingKey.EXCURSIONS_RESERVE_INTERPORTING, "" );
		mRestaurantsReserveInterporting = settings.getString( SettingKey.RESTAURANTS_RESERVE_INTERPORTING, "" );
		mPersonalCalendarInterporting = settings.getString( SettingKey.PERSONAL_CALENDAR_INTERPORTING, "" );
		mTicketsLandingPageInterporting = settings.getString( SettingKey.TICKETS_LANDING_PAGE_INTERPORTING, "" );
		mExcursionsLandingPageInterporting = settings.getString( SettingKey.EXCURSIONS_LANDING_PAGE_INTERPORTING, "" );
		mRestaurantsLandingPageInterporting = settings.getString( SettingKey.RESTAURANTS_LANDING_PAGE_INTERPORTING, "" );

		// Guest values default to 0 or "" when absent.
		mGuestId = settings.getInt( SettingKey.GUEST_ID, 0 );
		mFolioNumber = settings.getString( SettingKey.GUEST_FOLIO_NUMBER, "" );
		mGuestName = settings.getString( SettingKey.GUEST_NAME, "" );
		mGuestExtension = settings.getString( SettingKey.GUEST_EXTENSION, "" );
		mRoomNumber = settings.getString( SettingKey.ROOM_NUMBER, "" );

		// Unlike most strings here, the property and registered-property values default to null,
		// which unregisterDevice's comparison relies on.
		mPropertyCode = settings.getString( SettingKey.PROPERTY_CODE, null );
		mRegisteredPropertyName = settings.getString( SettingKey.REGISTERED_PROPERTY_NAME, null );
		mRegisteredPropertyCode = settings.getString( SettingKey.REGISTERED_PROPERTY_CODE, null );
		mRegisteredBrandCode = settings.getString( SettingKey.REGISTERED_BRAND_CODE, null );

		mPropertyName = settings.getString( SettingKey.PROPERTY_NAME, null );
		mTermsAccepted = settings.getBoolean( SettingKey.TERMS_ACCEPTED, false );
		// -1 when absent, matching ModulePackageState.NO_PACKAGE_AVAILABLE. These loads overwrite
		// the field initializers, which Java runs before the constructor body even though the
		// fields are declared further down.
		mSipPackageState = settings.getInt( SettingKey.SIP_PACKAGE_STATE, -1 );
		mChatPackageState = settings.getInt( SettingKey.CHAT_PACKAGE_STATE, -1 );
		mNewsPackageState = settings.getInt( SettingKey.NEWS_PACKAGE_STATE, -1 );
		mCheckOutDate = settings.getString( SettingKey.CHECKOUT_DATE, "" );
		mCheckOutDateString = settings.getString( SettingKey.CHECKOUT_DATE_STRING, "" );
		mGuestPMSKey = settings.getString( SettingKey.GUEST_PMSKEY, "" );
		mSipIp = settings.getString( SettingKey.SIP_IP, "" );
		mSipPort = settings.getString( SettingKey.SIP_PORT, "5060" );
		mSipPassword = settings.getString( SettingKey.SIP_PASSWORD, "" );
		mSipOffPropertyBillingRate = settings.getString( SettingKey.SIP_OFF_PROPERTY_BILLING_RATE, "" );
		mSipOffPropertyCallingRequiresPackage = settings.getBoolean( SettingKey.SIP_OFF_PROPERTY_CALLING_REQUIRES_PACKAGE, false );
		// Values were saved with putInt, so they are read as int and narrowed to short.
		mSipUnreadVoicemails = (short) settings.getInt( SettingKey.SIP_UNREAD_VOICEMAILS, 0 );
		mSipVoicemailEnabled = settings.getBoolean( SettingKey.SIP_VOICEMAIL_ENABLED, false );
		mSipVoicemailDialInNumber = settings.getString( SettingKey.SIP_VOICEMAIL_DIAL_IN_NUMBER, "" );

		mIsSipProvisioned = settings.getBoolean( SettingKey.IS_SIP_PROVISIONED, false );
		mIsSipRegistered = settings.getBoolean( SettingKey.IS_SIP_REGISTERED, false );

		// The QoS settings come only from the launch arguments; they have no setters and are not
		// persisted.
		mSipQosEnabled = sipQosEnabled;
		mSipQosDhcpValue = sipQosDhcpValue;
		mSipQosSoPriority = sipQosSoPriorityValue;

		mGcmRegistrationId = gcmRegistrationId;
		mIsChatGcmNotification = settings.getBoolean( SettingKey.IS_CHAT_GCM_NOTIFICATION, false );

		mNewsSelectedEdition = settings.getInt( SettingKey.NEWS_SELECTED_EDITION, -1 );
		mRemoteControlSelectedTvIp = settings.getString( SettingKey.REMOTE_CONTROL_SELECTED_TV_IP, "" );

		mWifiConnected = settings.getBoolean( SettingKey.WIFI_CONNECTED, false );

		// Defaults to NO_CONFLICT when absent; the stored int is narrowed to byte.
		mVersionState = (byte)settings.getInt( SettingKey.VERSION_STATE, VersionState.NO_CONFLICT );

		mClientVersion = clientVersion;
		mMinServerVersion = minServerVersion;
		mAppVersion = appVersion;
		mAppInfo = appInfo;

		// A new empty map for each instance; calendar state does not survive a restart.
		mCalendarState = new HashMap<String, Boolean>();

		mDisconnectedLanguages = disconnectedLanguages;

		mPropertySsids = propertySsids;

		mOutboundLuggageURL = settings.getString( SettingKey.OUTBOUND_LUGGAGE_URL, null);
		mLuggageShipcode = settings.getString(SettingKey.LUGGAGE_SHIP_CODE, null);

		mModuleList = new HashMap<String, MenuItem>();

		mBrandCode = settings.getString( SettingKey.BRAND_CODE, null );
		mSwitchingBrand = settings.getBoolean( SettingKey.IS_SWITCHING_BRAND, false );
		mPreviewMode = settings.getBoolean( SettingKey.PREVIEW_MODE, false );

		// The mask is rebuilt rather than loaded: PROPERTY and SERVER_UNAVAILABLE plus the
		// registration bit. A registered device starts at 1|8|16 = 25 and an unregistered one at
		// 1|8|32 = 41. The Wi-Fi and internet pairs both start clear until checkNetworkState runs.
		mConnectionState = ( ConnectionState.PROPERTY | ConnectionState.SERVER_UNAVAILABLE | (mIsRegistered ? ConnectionState.REGISTERED : ConnectionState.UNREGISTERED) );

		mAreMultiplePropertiesAvailable = settings.getBoolean( SettingKey.MULTIPLE_PROPERTIES_AVAILABLE, false);

		mCruiseCompassCache = settings.getString( SettingKey.CRUISE_COMPASS_CACHE, null);

		// The default here is true, to match the field initializer.
		mShowIntroScreen = settings.getBoolean( SettingKey.SHOW_INTRO_SCREEN, true);

		mIsStaff = settings.getBoolean( SettingKey.IS_STAFF, false);
		mStaffState = settings.getInt( SettingKey.STAFF_STATE, 0);

		// mLanguageCode and mDisconnectedLanguages must already be set, because these two calls
		// read them to apply the language and build the supported list.
		Utils.SetDeviceDefaultLanguageCode( mContext, mLanguageCode );
		this.resetLanguages();
	}

	public byte getVersionState() {
		return mVersionState;
	}

	public void setVersionState( byte versionState ) {
		mVersionState = versionState;
	}

	public String getPropertySsids() {
		return mPropertySsids;
	}

	public void setPropertySsids( String propertySsids ) {
		mPropertySsids = propertySsids;
	}

	private String mClientVersion;
	public String getClientVersion() {
		return mClientVersion;
	}

	public void setClientVersion( String clientVersion ) {
		mClientVersion = clientVersion;
	}

	private String mMinServerVersion;
	public String getMinServerVersion() {
		return mMinServerVersion;
	}

	public void setMinServerVersion( String minServerVersion ) {
		mMinServerVersion = minServerVersion;
	}

	private String mAppVersion;
	public String getAppVersion() {
		return mAppVersion;
	}

	public void setAppVersion( String appVersion ) {
		mAppVersion = appVersion;
	}

	public HashMap<String, Boolean> getCalendarState() {
		return mCalendarState;
	}

	//information about the app
	public String getAppInfo(){ return mAppInfo;}
	public void setAppInfo(String appInfo){mAppInfo = appInfo;}

	/**
	 * synchronized, so concurrent first calls cannot create two instances. Only the first call
	 * builds the instance; later calls with different arguments are ignored.
	 */
	public static synchronized void initialize( Context context,
												String connectAddress,
												String disconnectedLanguages,
												String propertySsids,
												String gcmRegistrationId,
												boolean sipQosEnabled,
												int sipQosDhcpValue,
												int sipQosSoPriorityValue,
												String clientVersion,
												String minServerVersion,
												String appVersion,
												String appInfo) {
		if( instance == null ) {
			instance = new Settings( context, connectAddress, disconnectedLanguages, propertySsids, gcmRegistrationId, sipQosEnabled, sipQosDhcpValue, sipQosSoPriorityValue, clientVersion, minServerVersion, appVersion, appInfo );
		}
	}

	public static synchronized void initialize( Context context,
												String connectAddress,
												String disconnectedLanguages,
												String propertySsids,
												String gcmRegistrationId,
												boolean sipQosEnabled,
												int sipQosDhcpValue,
												int sipQosSoPriorityValue,
												String clientVersion,
												String minServerVersion,
												String appVersion ) {
		// Same as the full overload, with appInfo set to "".
		initialize( context, connectAddress, disconnectedLanguages, propertySsids, gcmRegistrationId, sipQosEnabled, sipQosDhcpValue, sipQosSoPriorityValue, clientVersion, minServerVersion, appVersion, "");
	}

	// Returns the instance created by initialize, or null if initialize has not been called yet.
	public static synchronized Settings getInstance() {
		return instance;
	}

	/**
	 * Hands the current mLanguageCode to Utils.SetDeviceDefaultLanguageCode, as the constructor
	 * does at its end. setLanguageCode does not do this itself, so call this after changing the
	 * code.
	 */
	public void setDeviceDefaultLanguage(){
		Utils.SetDeviceDefaultLanguageCode( mContext, mLanguageCode );
	}

	/**
	 * Rebuilds the supported list from every entry in mDisconnectedLanguages, with no filtering.
	 * Arrays.asList gives a fixed-size list, so callers must not add to or remove from what
	 * getLanguagesSupported returns afterwards. An empty string yields a single-entry list holding
	 * "".
	 */
	public void resetLanguages(){
		final List<String> languagesSupported = Arrays.asList( mDisconnectedLanguages.split( "," ) );
		mLanguagesSupported = languagesSupported;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId( String deviceId ) {
		mDeviceId = deviceId;
	}

	public String getServiceAddress() {
		return mServiceAddress;
	}

	public void setServiceAddress( String serviceAddress ) {
		mServiceAddress = serviceAddress;
	}

	public String getContentAddress() {
		return mContentAddress;
	}

	public void setContentAddress( String contentAddress ) {
		mContentAddress = contentAddress;
	}

	public String getDefaultLanguageCode() {
		return mDefaultLanguageCode;
	}

	public void setDefaultLanguageCode( String defaultLanguageCode ) {
		mDefaultLanguageCode = defaultLanguageCode;
	}

	public String getLanguageCode() {
		return mLanguageCode;
	}

	public void setLanguageCode( String languageCode ) {
		mLanguageCode = languageCode;
	}

	public List<String> getLanguagesSupported() {
		return mLanguagesSupported;
	}

	/**
	 * Keeps only those languages in the argument that exactly match, case-sensitively, an entry of
	 * mDisconnectedLanguages, in the order of mDisconnectedLanguages. With "ENG,SPA,FRA" and an
	 * argument of [FRA, ENG, DEU], the result is [ENG, FRA]. A duplicate in the argument is added
	 * twice. A null argument throws, because the split always yields at least one entry to loop
	 * over.
	 */
	public void setLanguagesSupported( List<String> languagesSupported ) {
		mLanguagesSupported = new ArrayList<String>();

		String[] disconnectedLanguages = mDisconnectedLanguages.split( "," );

		for( String disconnectedLanguage : disconnectedLanguages ) {
			for( String language : languagesSupported ) {
				if( disconnectedLanguage.equals( language ) ) {
					mLanguagesSupported.add( language );
				}
			}
		}
	}

	public GregorianCalendar getCruiseDate() {
		return mCruiseDate;
	}

	public void setCruiseDate( GregorianCalendar cruiseDate ) {
		mCruiseDate = cruiseDate;
	}

	/**
	 * Returns the override address while the use-override flag is true, otherwise the launch
	 * address. Changing only the override value has no effect until the flag is set.
	 */
	public String getConnectAddress() {
		return mUseOverrideConnectAddress ? mOverrideConnectAddress : mConnectAddress;
	}

	public void setConnectAddress( String connectAddress ) {
		mConnectAddress = connectAddress;
	}

	public String getOverrideConnectAddress() {
		return mOverrideConnectAddress;
	}

	public void setOverrideConnectAddress( String overrideConnectAddress ) {
		mOverrideConnectAddress = overrideConnectAddress;
	}

	public boolean getUseOverrideConnectAddress() {
		return mUseOverrideConnectAddress;
	}

	public void setUseOverrideConnectAddress( boolean useOverrideConnectAddress ) {
		mUseOverrideConnectAddress = useOverrideConnectAddress;
	}

	public String getDisconnectedLanguages() { return mDisconnectedLanguages; };

	public void setDisconnectedLanguages( String disconnectedLanguages ) { mDisconnectedLanguages = disconnectedLanguages; };

	public String getPropertyCode() {
		return mPropertyCode;
	}
	public void setPropertyCode(String propertyCode) {
		mPropertyCode = propertyCode;
	}

	public String getPropertyName() {
		return mPropertyName;
	}

	public void setPropertyName( String propertyName ) {
		mPropertyName = propertyName;
	}

	/**
	 * Only the boolean changes here. The REGISTERED/UNREGISTERED bits in the connection mask are
	 * updated separately through setConnectionState.
	 */
	public boolean getIsRegistered() {
		return mIsRegistered;
	}

	public void setIsRegistered( boolean isRegistered ) {
		mIsRegistered = isRegistered;
	}

	public boolean getIsInterporting() {
		return mIsInterporting;
	}

	public void setIsInterporting( boolean isInterporting ) {
		mIsInterporting = isInterporting;
	}

	public String getRegisterInterporting() {
		return mRegisterInterporting;
	}

	public void setRegisterInterporting( String registerInterporting ) {
		mRegisterInterporting = registerInterporting;
	}

	public String getTicketsReserveInterporting() {
		return mTicketsReserveInterporting;
	}

	public void setTicketsReserveInterporting( String ticketsReserveInterporting ) {
		mTicketsReserveInterporting = ticketsReserveInterporting;
	}

	public String getExcursionsReserveInterporting() {
		return mExcursionsReserveInterporting;
	}

	public void setExcursionsReserveInterporting( String excursionsReserveInterporting ) {
		mExcursionsReserveInterporting = excursionsReserveInterporting;
	}

	public String getRestaurantsReserveInterporting() {
		return mRestaurantsReserveInterporting;
	}

	public void setRestaurantsReserveInterporting( String restaurantsReserveInterporting ) {
		mRestaurantsReserveInterporting = restaurantsReserveInterporting;
	}

	public String getTicketsLandingPageInterporting() {
		return mTicketsLandingPageInterporting;
	}

	public void setTicketsLandingPageInterporting( String ticketsLandingPageInterporting ) {
		mTicketsLandingPageInterporting = ticketsLandingPageInterporting;
	}

	public String getExcursionsLandingPageInterporting() {
		return mExcursionsLandingPageInterporting;
	}

	public void setExcursionsLandingPageInterporting( String excursionsLandingPageInterporting ) {
		mExcursionsLandingPageInterporting = excursionsLandingPageInterporting;
	}

	public String getRestaurantsLandingPageInterporting() {
		return mRestaurantsLandingPageInterporting;
	}

	public void setRestaurantsLandingPageInterporting( String restaurantsLandingPageInterporting ) {
		mRestaurantsLandingPageInterporting = restaurantsLandingPageInterporting;
	}

	public String getPersonalCalendarInterporting() {
		return mPersonalCalendarInterporting;
	}

	public void setPersonalCalendarInterporting( String personalCalendarInterporting ) {
		mPersonalCalendarInterporting = personalCalendarInterporting;
	}

	public int getGuestId() {
		return mGuestId;
	}

	public void setGuestId( int guestId ) {
		mGuestId = guestId;
	}

	public String getGuestName() {
		return mGuestName;
	}

	public void setGuestName( String guestName ) {
		mGuestName = guestName;
	}

	public String getRoomNumber() {
		return mRoomNumber;
	}

	public void setRoomNumber( String roomNumber ) {
		mRoomNumber = roomNumber;
	}

	public boolean getTermsAccepted() {
		return mTermsAccepted;
	}

	public void setTermsAccepted( boolean termsAccepted ) {
		mTermsAccepted = termsAccepted;
	}

	public String getGuestExtension() {
		return mGuestExtension;
	}

	public void setGuestExtension( String guestExtension ) {
		mGuestExtension = guestExtension;
	}

	public String getCheckOutDateString() {
		return mCheckOutDateString;
	}

	public void setCheckOutDateString( String guestcheckOutDateString ) {
		mCheckOutDateString = guestcheckOutDateString;
	}

	public String getCheckOutDate() {
		return mCheckOutDate;
	}

	public void setCheckOutDate( String guestcheckOutDate ) {
		mCheckOutDate = guestcheckOutDate;
	}

	public void setGuestPMSKey( String guestPMSKey ) {
		mGuestPMSKey = guestPMSKey;
	}

	public String getGuestPMSKey() {
		return mGuestPMSKey;
	}

	private int mSipPackageState = -1;
	public int getSipPackageState() {
		return mSipPackageState;
	}

	public void setSipPackageState( int sipPackageState ) {
		mSipPackageState = sipPackageState;
	}

	private int mChatPackageState = -1;
	public int getChatPackageState() {
		return mChatPackageState;
	}

	public void setChatPackageState( int chatPackageState ) {
		mChatPackageState = chatPackageState;
	}

	private int mNewsPackageState = -1;
	public int getNewsPackageState() {
		return mNewsPackageState;
	}

	public void setNewsPackageState( int newsPackageState ) {
		mNewsPackageState = newsPackageState;
	}

	/**
	 * Memory only; unregisterDevice sets it to null, so callers must handle a null list.
	 */
	private List<ModulePackage> mModulePackages;
	public List<ModulePackage> getModulePackages() {
		return mModulePackages;
	}

	public void setModulePackages( List<ModulePackage> modulePackages ) {
		mModulePackages = modulePackages;
	}

	/**
	 * The chat server values and login flag are memory-only. unregisterDevice resets only the
	 * login flag.
	 */
	private Integer mChatServerPort = 0;
	public Integer getChatServerPort() {
		return mChatServerPort;
	}

	public void setChatServerPort( Integer chatServerPort ) {
		mChatServerPort = chatServerPort;
	}

	private String mChatServerIp = "";
	public String getChatServerIp() {
		return mChatServerIp;
	}

	public void setChatServerIp( String chatServerIp ) {
		mChatServerIp = chatServerIp;
	}

	private boolean mChatServerLoggedIn;
	public boolean getChatServerLoggedIn() {
		return mChatServerLoggedIn;
	}

	public void setChatServerLoggedIn( boolean chatServerLoggedIn ) {
		mChatServerLoggedIn = chatServerLoggedIn;
	}

	public String getSipIp() {
		return mSipIp;
	}

	public void setSipIp( String sipIp ) {
		mSipIp = sipIp;
	}

	public String getSipPort() {
		return mSipPort;
	}

	public void setSipPort( String sipPort ) {
		mSipPort = sipPort;
	}

	public String getSipPassword() {
		return mSipPassword;
	}

	public void setSipPassword( String sipPassword ) {
		mSipPassword = sipPassword;
	}

	public String getSipOffPropertyBillingRate() {
		return mSipOffPropertyBillingRate;
	}

	public void setSipOffPropertyBillingRate( String sipOffPropertyBillingRate ) {
		mSipOffPropertyBillingRate = sipOffPropertyBillingRate;
	}

	public float getSipOffPropertyBillingRateValue() {
		return mSipOffPropertyBillingRateValue;
	}

	public void setSipOffPropertyBillingRateValue( float sipOffPropertyBillingRateValue ) {
		mSipOffPropertyBillingRateValue = sipOffPropertyBillingRateValue;
	}

	public boolean getSipOffPropertyCallingRequiresPackage() {
		return mSipOffPropertyCallingRequiresPackage;
	}

	public void setSipOffPropertyCallingRequiresPackage( boolean sipOffPropertyCallingRequiresPackage ) {
		mSipOffPropertyCallingRequiresPackage = sipOffPropertyCallingRequiresPackage;
	}

	public short getSipUnreadVoicemails() {
		return mSipUnreadVoicemails;
	}

	public void setSipUnreadVoicemails( short sipUnreadVoicemails ) {
		mSipUnreadVoicemails = sipUnreadVoicemails;
	}

	public boolean getSipVoicemailEnabled() {
		return mSipVoicemailEnabled;
	}

	public void setSipVoicemailEnabled( boolean sipVoicemailEnabled ) {
		mSipVoicemailEnabled = sipVoicemailEnabled;
	}

	public String getSipVoicemailDialInNumber() {
		return mSipVoicemailDialInNumber;
	}

	public void setSipVoicemailDialInNumber( String sipVoicemailDialInNumber ) {
		mSipVoicemailDialInNumber = sipVoicemailDialInNumber;
	}

	private boolean mIsSipProvisioned = false;
	public boolean getIsSipProvisioned() {
		return mIsSipProvisioned;
	}

	public void setIsSipProvisioned( boolean isSipProvisioned ) {
		mIsSipProvisioned = isSipProvisioned;
	}

	private boolean mIsSipRegistered = false;
	public boolean getIsSipRegistered() {
		return mIsSipRegistered;
	}

	public void setIsSipRegistered( boolean isSipRegistered ) {
		mIsSipRegistered = isSipRegistered;
	}

	private boolean mSipQosEnabled = false;
	public boolean isSipQosEnabled() {
		return mSipQosEnabled;
	}

	private int mSipQosDhcpValue = -1;
	public int getSipQosDhcpValue() {
		return mSipQosDhcpValue;
	}

	private int mSipQosSoPriority = -1;
	public int getSipQosSoPriority() {
		return mSipQosSoPriority;
	}

	public String getGcmRegistrationId() {
		return mGcmRegistrationId;
	}

	private boolean mIsChatGcmNotification;
	public boolean getIsChatGcmNotification() {
		return mIsChatGcmNotification;
	}

	public void setIsChatGcmNotification( boolean isChatGcmNotification ) {
		mIsChatGcmNotification = isChatGcmNotification;
	}

	public int getNewsSelectedEdition() {
		return mNewsSelectedEdition;
	}

	public void setNewsSelectedEdition( int newsSelectedEdition ) {
		mNewsSelectedEdition = newsSelectedEdition;
	}

	public String getRemoteControlSelectedTvIp() {
		return mRemoteControlSelectedTvIp;
	}

	public void setRemoteControlSelectedTvIp( String remoteControlSelectedTvIp ) {
		mRemoteControlSelectedTvIp = remoteControlSelectedTvIp;
	}

	private boolean mWifiConnected;
	public boolean getWifiConnected() {
		return mWifiConnected;
	}

	public void setWifiConnected( boolean wifiConnected ) {
		mWifiConnected = wifiConnected;
	}

	/**
	 * Writes every persisted field in a single editor and commits once. Fields missing here, such
	 * as the menu JSON strings, calendar state, module packages, chat server values and the
	 * numeric billing rate, are lost on restart. putString with a null value removes the key, so
	 * null fields read back as their load defaults.
	 */
	public void saveData() {
		SharedPreferences settings = mContext.getSharedPreferences( SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();

		editor.putString( SettingKey.DEVICE_ID, mDeviceId );
		editor.putString( SettingKey.OVERRIDE_CONNECT_ADDRESS, mOverrideConnectAddress);
		editor.putBoolean( SettingKey.USE_OVERRIDE_CONNECT_ADDRESS, mUseOverrideConnectAddress);
		editor.putString( SettingKey.SERVICE_ADDRESS, mServiceAddress );
		editor.putString( SettingKey.CONTENT_ADDRESS, mContentAddress );
		editor.putString( SettingKey.DEFAULT_LANGUAGE_CODE, mDefaultLanguageCode );
		editor.putString( SettingKey.LANGUAGE_CODE, mLanguageCode );

		// Saves the full current mask, although the constructor rebuilds the mask instead of
		// reading it.
		editor.putInt( SettingKey.CONNECTION_STATE, mConnectionState);

		editor.putBoolean( SettingKey.IS_REGISTERED, mIsRegistered );
		editor.putBoolean( SettingKey.IS_INTERPORTING, mIsInterporting );

		editor.putString( SettingKey.REGISTER_INTERPORTING, mRegisterInterporting );
		editor.putString( SettingKey.TICKETS_RESERVE_INTERPORTING, mTicketsReserveInterporting );
		editor.putString( SettingKey.EXCURSIONS_RESERVE_INTERPORTING, mExcursionsReserveInterporting );
		editor.putString( SettingKey.RESTAURANTS_RESERVE_INTERPORTING, mRestaurantsReserveInterporting );
		editor.putString( SettingKey.PERSONAL_CALENDAR_INTERPORTING, mPersonalCalendarInterporting );
		editor.putString( SettingKey.TICKETS_LANDING_PAGE_INTERPORTING, mTicketsLandingPageInterporting );
		editor.putString( SettingKey.EXCURSIONS_LANDING_PAGE_INTERPORTING, mExcursionsLandingPageInterporting );
		editor.putString( SettingKey.RESTAURANTS_LANDING_PAGE_INTERPORTING, mRestaurantsLandingPageInterporting );

		editor.putInt( SettingKey.GUEST_ID, mGuestId );
		editor.putString( SettingKey.GUEST_FOLIO_NUMBER, mFolioNumber);
		editor.putString( SettingKey.GUEST_NAME, mGuestName );
		editor.putString( SettingKey.GUEST_EXTENSION, mGuestExtension );
		editor.putString( SettingKey.ROOM_NUMBER, mRoomNumber );
		editor.putString( SettingKey.PROPERTY_CODE, mPropertyCode );
		editor.putString( SettingKey.PROPERTY_NAME, mPropertyName );
		editor.putString( SettingKey.REGISTERED_PROPERTY_NAME, mRegisteredPropertyName );
		editor.putString( SettingKey.REGISTERED_PROPERTY_CODE, mRegisteredPropertyCode );
		editor.putString( SettingKey.REGISTERED_BRAND_CODE, mRegisteredBrandCode );
		editor.putBoolean( SettingKey.TERMS_ACCEPTED, mTermsAccepted );
		editor.putInt( SettingKey.SIP_PACKAGE_STATE, mSipPackageState );
		editor.putInt( SettingKey.CHAT_PACKAGE_STATE, mChatPackageState );
		editor.putInt( SettingKey.NEWS_PACKAGE_STATE, mNewsPackageState );
		editor.putString( SettingKey.CHECKOUT_DATE, mCheckOutDate );
		editor.putString( SettingKey.CHECKOUT_DATE_STRING, mCheckOutDateString );
		editor.putString( SettingKey.GUEST_PMSKEY, mGuestPMSKey );

		editor.putString( SettingKey.SIP_IP, mSipIp );
		editor.putString( SettingKey.SIP_PORT, mSipPort );
		editor.putString( SettingKey.SIP_PASSWORD, mSipPassword );
		editor.putString( SettingKey.SIP_OFF_PROPERTY_BILLING_RATE, mSipOffPropertyBillingRate );
		editor.putBoolean( SettingKey.SIP_OFF_PROPERTY_CALLING_REQUIRES_PACKAGE, mSipOffPropertyCallingRequiresPackage );
		editor.putBoolean(SettingKey.SIP_VOICEMAIL_ENABLED, mSipVoicemailEnabled );
		editor.putInt(SettingKey.SIP_UNREAD_VOICEMAILS, mSipUnreadVoicemails);
		editor.putString( SettingKey.SIP_VOICEMAIL_DIAL_IN_NUMBER, mSipVoicemailDialInNumber );
		editor.putBoolean( SettingKey.IS_SIP_PROVISIONED, mIsSipProvisioned );
		editor.putBoolean( SettingKey.IS_SIP_REGISTERED, mIsSipRegistered );

		editor.putBoolean( SettingKey.IS_CHAT_GCM_NOTIFICATION, mIsChatGcmNotification );

		editor.putInt( SettingKey.NEWS_SELECTED_EDITION, mNewsSelectedEdition );
		editor.putString( SettingKey.REMOTE_CONTROL_SELECTED_TV_IP, mRemoteControlSelectedTvIp);

		editor.putBoolean( SettingKey.WIFI_CONNECTED, mWifiConnected );

		editor.putInt( SettingKey.VERSION_STATE, mVersionState );
		editor.putString( SettingKey.OUTBOUND_LUGGAGE_URL, mOutboundLuggageURL);
		editor.putString( SettingKey.LUGGAGE_SHIP_CODE, mLuggageShipcode);

		editor.putString( SettingKey.BRAND_CODE, mBrandCode );
		editor.putBoolean(SettingKey.IS_SWITCHING_BRAND, mSwitchingBrand);
		editor.putBoolean( SettingKey.PREVIEW_MODE, mPreviewMode);
		editor.putString(SettingKey.CRUISE_COMPASS_CACHE, mCruiseCompassCache);
		editor.putBoolean(SettingKey.MULTIPLE_PROPERTIES_AVAILABLE, mAreMultiplePropertiesAvailable);

		editor.putBoolean( SettingKey.SHOW_INTRO_SCREEN, mShowIntroScreen);
		editor.putBoolean(SettingKey.IS_STAFF, mIsStaff);
		editor.putInt(SettingKey.STAFF_STATE, mStaffState);

		// Calendar.MONTH counts from zero, hence the +1. Month and day are not zero-padded, so
		// January 5 is written as "1/5/" followed by the year.
		if( mCruiseDate != null ) {
			String _month = String.valueOf( mCruiseDate.get( Calendar.MONTH ) + 1 );
			String _day = String.valueOf( mCruiseDate.get( Calendar.DAY_OF_MONTH ) );
			String _year = String.valueOf( mCruiseDate.get( Calendar.YEAR ) );
			editor.putString( SettingKey.CRUISE_DATE, _month + "/" + _day + "/" + _year );
		}

		// commit writes synchronously on the calling thread, so this call blocks until the whole
		// file has been written.
		editor.commit();
	}

	/**
	 * Each keyed overload opens its own editor and commits one value. Several of these calls in a
	 * row are separate writes, and none of them updates the matching in-memory field.
	 */
	public void saveData( String key, boolean value ) {
		SharedPreferences settings = mContext.getSharedPreferences( SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean( key, value );
		editor.commit();
	}

	/**
	 * The catch rethrows the same exception unchanged, so failures reach the caller, who must
	 * handle the declared Exception.
	 */
	public void saveData( String key, float value ) throws Exception {
		try {
			SharedPreferences settings = mContext.getSharedPreferences( SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = settings.edit();

			editor.putFloat( key, value );
			editor.commit();
		} catch( Exception ex ) {
			throw ex;
		}
	}

	public void saveData( String key, int value ) {
		SharedPreferences settings = mContext.getSharedPreferences( SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt( key, value );
		editor.commit();
	}

	public void saveData( String key, long value ) throws Exception {
		try {
			SharedPreferences settings = mContext.getSharedPreferences( SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = settings.edit();

			editor.putLong( key, value );
			editor.commit();
		} catch( Exception ex ) {
			throw ex;
		}
	}

	public void saveData( String key, String value ) {
		SharedPreferences settings = mContext.getSharedPreferences( SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		editor.putString( key, value );
		editor.commit();
	}

	/**
	 * Uses the same month/day/year text as saveData() does for the cruise date. A null calendar
	 * throws a NullPointerException, which is passed on to the caller.
	 */
	public void saveData( String key, GregorianCalendar value ) throws Exception {
		try {
			SharedPreferences settings = mContext.getSharedPreferences( SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE );
			SharedPreferences.Editor editor = settings.edit();

			String _month = String.valueOf( value.get( Calendar.MONTH ) + 1 );
			String _day = String.valueOf( value.get( Calendar.DAY_OF_MONTH ) );
			String _year = String.valueOf( value.get( Calendar.YEAR ) );
			editor.putString( key, _month + "/" + _day + "/" + _year );
			editor.commit();
		} catch( Exception ex ) {
			throw ex;
		}
	}

	//Unregister the device. Clears guest id, name, room number, isRegistered flag and interporting flags.
	public void unregisterDevice( boolean isDisconnected ) {
		// Clears the guest identity, the interporting links, the SIP and chat package states, the
		// chat login, and the news, TV, luggage, folio, cruise compass and staff values. The news
		// package state, SIP credentials and property code are left as they are.
		mGuestId = 0;
		mGuestName = "";
		mRoomNumber = "";

		mIsRegistered = false;

		mIsInterporting = false;
		mRegisterInterporting = "";
		mTicketsReserveInterporting = "";
		mExcursionsReserveInterporting = "";
		mRestaurantsReserveInterporting = "";
		mPersonalCalendarInterporting = "";
		mTicketsLandingPageInterporting = "";
		mExcursionsLandingPageInterporting = "";
		mRestaurantsLandingPageInterporting = "";

		mSipPackageState = -1;
		mChatPackageState = -1;
		mModulePackages = null;

		mChatServerLoggedIn = false;

		mNewsSelectedEdition = -1;
		mRemoteControlSelectedTvIp = "";

		mOutboundLuggageURL = null;
		mLuggageShipcode = null;

		mFolioNumber = "";
		mCruiseCompassCache = null;
		mIsStaff = false;

		// The registered-property trio is cleared only when the current property is the registered
		// one. With a different property code selected, or a null one, the registration record is
		// kept.
		if(mPropertyCode != null && mPropertyCode.equals(mRegisteredPropertyCode)){
			mRegisteredPropertyName = null;
			mRegisteredBrandCode = null;
			mRegisteredPropertyCode = null;
		}

		// Only the server and registration pairs change here; the property/cloud, Wi-Fi and
		// internet bits keep their values. Both calls use the broadcasting overload, so listeners
		// hear about the change before the data is saved.
		if( isDisconnected ) {
			setConnectionState( ( ConnectionState.SERVER_UNAVAILABLE | ConnectionState.UNREGISTERED ) );
		} else {
			setConnectionState( ( ConnectionState.SERVER_AVAILABLE | ConnectionState.UNREGISTERED ) );
		}
		// Commits every cleared field in one write.
		saveData();
	}

	public int getConnectionState() {
		return mConnectionState;
	}

	public boolean compareConnectionState( int connectionState ) {
		// True only when every bit in the argument is set. With a mask of 25, asking for
		// PROPERTY|REGISTERED (17) gives 25 & 17 = 17, so true; asking for PROPERTY|CLOUD (3)
		// gives 1, so false. An argument of 0 is always true.
		return ( mConnectionState & connectionState ) == connectionState;
	}

	//compares individual flags
	public boolean compareConnectionStateOr( int connectionState ) {
		// True when at least one of the ten known bits in the argument is also set in the mask.
		// With a mask of 25, asking for CLOUD|REGISTERED (18) is true through REGISTERED. An
		// argument of 0, or one holding only unknown bits, gives false.
		return ( mConnectionState & connectionState & ConnectionState.PROPERTY ) == ConnectionState.PROPERTY ||
				( mConnectionState & connectionState & ConnectionState.CLOUD ) == ConnectionState.CLOUD ||
				( mConnectionState & connectionState & ConnectionState.SERVER_AVAILABLE ) == ConnectionState.SERVER_AVAILABLE ||
				( mConnectionState & connectionState & ConnectionState.SERVER_UNAVAILABLE ) == ConnectionState.SERVER_UNAVAILABLE ||
				( mConnectionState & connectionState & ConnectionState.REGISTERED ) == ConnectionState.REGISTERED ||
				( mConnectionState & connectionState & ConnectionState.UNREGISTERED ) == ConnectionState.UNREGISTERED ||
				( mConnectionState & connectionState & ConnectionState.WIFI_AVAILABLE ) == ConnectionState.WIFI_AVAILABLE ||
				( mConnectionState & connectionState & ConnectionState.WIFI_UNAVAILABLE ) == ConnectionState.WIFI_UNAVAILABLE ||
				( mConnectionState & connectionState & ConnectionState.INTERNET_AVAILABLE ) == ConnectionState.INTERNET_AVAILABLE ||
				( mConnectionState & connectionState & ConnectionState.INTERNET_UNAVAILABLE ) == ConnectionState.INTERNET_UNAVAILABLE;
	}

	public void setConnectionState( int connectionState) {
		// Same as the two-argument form with broadcast set to true.
		setConnectionState( connectionState, true );
	}

	public void setConnectionState( int connectionState, boolean broadcast ) {
		// Nothing changes when every requested bit is already set. For any other request, each
		// requested flag clears its partner and sets itself. From 25
		// (PROPERTY|SERVER_UNAVAILABLE|REGISTERED), requesting SERVER_AVAILABLE (4) clears 8 and
		// sets 4, giving 21. If both members of a pair are requested together, the later check
		// wins, so the "unavailable" or "unregistered" side prevails.
		if( ( mConnectionState & connectionState ) != connectionState ) {

			if( ( connectionState & ConnectionState.PROPERTY ) == ConnectionState.PROPERTY ) {
				mConnectionState &= ~ConnectionState.CLOUD;
				mConnectionState |= ConnectionState.PROPERTY;
			}

			if( ( connectionState & ConnectionState.CLOUD) == ConnectionState.CLOUD) {
				mConnectionState &= ~ConnectionState.PROPERTY;
				mConnectionState |= ConnectionState.CLOUD;
			}

			if( ( connectionState & ConnectionState.SERVER_AVAILABLE ) == ConnectionState.SERVER_AVAILABLE ) {
				mConnectionState &= ~ConnectionState.SERVER_UNAVAILABLE;
				mConnectionState |= ConnectionState.SERVER_AVAILABLE;
			}

			if( ( connectionState & ConnectionState.SERVER_UNAVAILABLE ) == ConnectionState.SERVER_UNAVAILABLE ) {
				mConnectionState &= ~ConnectionState.SERVER_AVAILABLE;
				mConnectionState |= ConnectionState.SERVER_UNAVAILABLE;
			}

			if( ( connectionState & ConnectionState.REGISTERED ) == ConnectionState.REGISTERED ) {
				mConnectionState &= ~ConnectionState.UNREGISTERED;
				mConnectionState |= ConnectionState.REGISTERED;
			}

			if( ( connectionState & ConnectionState.UNREGISTERED ) == ConnectionState.UNREGISTERED ) {
				mConnectionState &= ~ConnectionState.REGISTERED;
				mConnectionState |= ConnectionState.UNREGISTERED;
			}

			if( ( connectionState & ConnectionState.WIFI_AVAILABLE ) == ConnectionState.WIFI_AVAILABLE ) {
				mConnectionState &= ~ConnectionState.WIFI_UNAVAILABLE;
				mConnectionState |= ConnectionState.WIFI_AVAILABLE;
			}

			if( ( connectionState & ConnectionState.WIFI_UNAVAILABLE ) == ConnectionState.WIFI_UNAVAILABLE ) {
				mConnectionState &= ~ConnectionState.WIFI_AVAILABLE;
				mConnectionState |= ConnectionState.WIFI_UNAVAILABLE;
			}

			if( ( connectionState & ConnectionState.INTERNET_AVAILABLE ) == ConnectionState.INTERNET_AVAILABLE ) {
				mConnectionState &= ~ConnectionState.INTERNET_UNAVAILABLE;
				mConnectionState |= ConnectionState.INTERNET_AVAILABLE;
			}

			if( ( connectionState & ConnectionState.INTERNET_UNAVAILABLE ) == ConnectionState.INTERNET_UNAVAILABLE ) {
				mConnectionState &= ~ConnectionState.INTERNET_AVAILABLE;
				mConnectionState |= ConnectionState.INTERNET_UNAVAILABLE;
			}

			try {
				// Errors from the write are printed and swallowed, so a failing preferences write
				// still leaves the in-memory mask updated and the broadcast below sent.
				saveData( SettingKey.CONNECTION_STATE, connectionState );
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}

		// Sent even when the requested bits were already set and nothing changed, so receivers may
		// be notified without any actual change.
		if( broadcast ) {
			Intent intent = new Intent( Settings.CONNECTION_STATE_CHANGE_NOTIFICATION );
			LocalBroadcastManager.getInstance( mContext ).sendBroadcast( intent );
		}

	}

	/**
	 * Lists the set flags in constant order, each followed by " | ". A mask of 25 gives "PROPERTY
	 * | SERVER_UNAVAILABLE | REGISTERED | ", and a mask of 0 gives "".
	 */
	public String getConnectionStateString() {
		StringBuilder sb = new StringBuilder();

		if( ( mConnectionState & ConnectionState.PROPERTY ) == ConnectionState.PROPERTY ) {
			sb.append( "PROPERTY | " );
		}

		if( ( mConnectionState & ConnectionState.CLOUD ) == ConnectionState.CLOUD ) {
			sb.append( "CLOUD | " );
		}

		if( ( mConnectionState & ConnectionState.SERVER_AVAILABLE ) == ConnectionState.SERVER_AVAILABLE ) {
			sb.append( "SERVER_AVAILABLE | " );
		}

		if( ( mConnectionState & ConnectionState.SERVER_UNAVAILABLE ) == ConnectionState.SERVER_UNAVAILABLE ) {
			sb.append( "SERVER_UNAVAILABLE | " );
		}

		if( ( mConnectionState & ConnectionState.REGISTERED ) == ConnectionState.REGISTERED ) {
			sb.append( "REGISTERED | " );
		}

		if( ( mConnectionState & ConnectionState.UNREGISTERED ) == ConnectionState.UNREGISTERED ) {
			sb.append( "UNREGISTERED | " );
		}

		if( ( mConnectionState & ConnectionState.WIFI_AVAILABLE ) == ConnectionState.WIFI_AVAILABLE ) {
			sb.append( "WIFI_AVAILABLE | " );
		}

		if( ( mConnectionState & ConnectionState.WIFI_UNAVAILABLE ) == ConnectionState.WIFI_UNAVAILABLE ) {
			sb.append( "WIFI_UNAVAILABLE | " );
		}

		if( ( mConnectionState & ConnectionState.INTERNET_AVAILABLE ) == ConnectionState.INTERNET_AVAILABLE ) {
			sb.append( "INTERNET_AVAILABLE | " );
		}

		if( ( mConnectionState & ConnectionState.INTERNET_UNAVAILABLE ) == ConnectionState.INTERNET_UNAVAILABLE ) {
			sb.append( "INTERNET_UNAVAILABLE | " );
		}
		return sb.toString();
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Refreshes the internet and Wi-Fi pairs, and then the server pair when both of those are
	 * unavailable. Every call passes broadcast false, so callers that need listeners informed must
	 * broadcast themselves. This method never sets SERVER_AVAILABLE.
	 */
	public void checkNetworkState() {
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available. No active network at all counts
		// as unavailable.
		boolean isConnected = ( activeNetwork != null && activeNetwork.isConnectedOrConnecting() );

		if( isConnected ) {
			setConnectionState( ConnectionState.INTERNET_AVAILABLE, false );
		} else {
			setConnectionState( ConnectionState.INTERNET_UNAVAILABLE, false );
		}

		boolean wifiAvailable = false;

		WifiManager wm = (WifiManager)mContext.getSystemService( Context.WIFI_SERVICE );
		// Wi-Fi counts as available only when the radio is enabled, property SSIDs are configured,
		// and an SSID from the last scan results matches one of them, ignoring case. No new scan
		// is started. The break leaves only the inner loop, so later known SSIDs are still checked
		// and may set the same flag again.
		if( wm.isWifiEnabled() ) {
			if( mPropertySsids != null ) {
				WifiManager mainWifi = (WifiManager)mContext.getSystemService( Context.WIFI_SERVICE );
				List<ScanResult> wifiList = mainWifi.getScanResults();

				String[] knownSsids = mPropertySsids.toLowerCase().split( "," );
				for(int i = 0; i < knownSsids.length; i++ ) {
					for( int j = 0; j < wifiList.size(); j++ ) {
						if( wifiList.get( j ).SSID.toLowerCase().equals( knownSsids[i] ) ) {
							setConnectionState( ConnectionState.WIFI_AVAILABLE, false );
							wifiAvailable = true;
							break;
						}
					}
				}
			}
		}

		// This covers a disabled radio, a null SSID list, and no matching scan result.
		if( !wifiAvailable ) {
			setConnectionState( ConnectionState.WIFI_UNAVAILABLE, false );
		}

		// Only when both Wi-Fi and internet are unavailable is the server marked unavailable. For
		// example, from 21 with no network and no match, the mask gains 512 and 128, then
		// SERVER_UNAVAILABLE replaces SERVER_AVAILABLE: 1|8|16|128|512 = 665.
		if( compareConnectionState( ConnectionState.WIFI_UNAVAILABLE | ConnectionState.INTERNET_UNAVAILABLE ) ) {
			setConnectionState( ConnectionState.SERVER_UNAVAILABLE, false );
		}

	}

	public String getCruiseCompassCache() {
		return mCruiseCompassCache;
	}

	public void setCruiseCompassCache( String cruiseCompassCache ) {
		this.mCruiseCompassCache = cruiseCompassCache;
	}


	public String getBrandCode() { return mBrandCode;}

	public void setBrandCode(String brandCode){ mBrandCode = brandCode;}

	public boolean isAutoAssignment() {
		return mIsAutoAssignment;
	}

	public void setAutoAssignment(boolean isAutoAssignment) {
		this.mIsAutoAssignment = isAutoAssignment;
	}

	public String getOutboundLuggageURL() {
		return mOutboundLuggageURL;
	}

	public void setOutboundLuggageURL(String outboundLuggageURL) {
		this.mOutboundLuggageURL = outboundLuggageURL;
	}

	public String getLuggageShipcode() {
		return mLuggageShipcode;
	}

	public void setLuggageShipcode(String luggageShipcode) {
		this.mLuggageShipcode = luggageShipcode;
	}

	/**
	 * Returns the live map created in the constructor, never null. Changes made by callers are
	 * visible to everyone that uses this instance, but they are not persisted.
	 */
	public HashMap<String, MenuItem> getModuleList() {
		return mModuleList;
	}

	public String getRegisteredPropertyName() {
		return mRegisteredPropertyName;
	}

	public void setRegisteredPropertyName(String registeredPropertyName) {
		this.mRegisteredPropertyName = registeredPropertyName;
	}

	public String getRegisteredPropertyCode() {
		return mRegisteredPropertyCode;
	}

	public void setRegisteredPropertyCode(String registeredPropertyCode) {
		this.mRegisteredPropertyCode = registeredPropertyCode;
	}

	public String getRegisteredBrandCode() {
		return mRegisteredBrandCode;
	}

	public void setRegisteredBrandCode(String registeredBrandCode) {
		this.mRegisteredBrandCode = registeredBrandCode;
	}

	public boolean getAreMultiplePropertiesAvailable() {
		return mAreMultiplePropertiesAvailable;
	}

	public void setAreMultiplePropertiesAvailable(boolean multiplePropertiesAvailable) {
		this.mAreMultiplePropertiesAvailable = multiplePropertiesAvailable;
	}

	public boolean isSwitchingBrand() { return mSwitchingBrand; }

	public void setSwitchingBrand(boolean switching) { mSwitchingBrand = switching; }

	public boolean getPreviewMode(){
		return mPreviewMode;
	}

	public void setPreviewMode(boolean previewMode){
		mPreviewMode = previewMode;
	}

	public boolean getSipIsOnCall() {
		return mSipIsOnCall;
	}

	public void setSipIsOnCall(boolean sipIsOnCall) {
		this.mSipIsOnCall = sipIsOnCall;
	}

	public String getSocketErrorMessage() {
		return mSocketErrorMessage;
	}

	public void setSocketErrorMessage(String socketErrorMessage) {
		this.mSocketErrorMessage = socketErrorMessage;
	}

	public String getSipServerRegisterErrorMessage() {
		return mSipServerRegisterErrorMessage;
	}

	public void setSipServerRegisterErrorMessage(String sipServerRegisterErrorMessage) {
		this.mSipServerRegisterErrorMessage = sipServerRegisterErrorMessage;
	}

	public String getServerVersion() {
		return mServerVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.mServerVersion = serverVersion;
	}

	public String getGcmRegistrationError() {
		return mGcmRegistrationError;
	}

	public void setGcmRegistrationError(String gcmRegistrationError) {
		this.mGcmRegistrationError = gcmRegistrationError;
	}

	/**
	 * Persisted by saveData() under GUEST_FOLIO_NUMBER; unregisterDevice sets it back to "".
	 */
	public String getFolioNumber(){return mFolioNumber;}

	public void setFolioNumber(String folioNumber){mFolioNumber = folioNumber;}
}
