/*
 * Hosts the SIP calling screen as a TabHost. The Extensions, Contacts, Call and Call history tabs
 * run child activities through a LocalActivityManager, the Rates tab shows a package purchase view
 * from the layout, and a Help tab comes last. The Sip package state and connection state kept in
 * Settings decide which tabs are visible and which one is selected. Local broadcasts for package
 * refreshes and processed voicemail notifications update the tabs, the badges and a shared alert
 * dialog. At creation it asks SipService for GetOptions asynchronously, and the reply fills the
 * help text and builds the call-rate dialog. makeCall checks each call before starting the
 * IncomingCall activity, and it may first switch to the Rates tab or ask the user to accept a
 * billing rate.
 */
package bralaLin.Sip;

import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.sqlite.AddressBookDataSource;
import com.daldaro.sqlite.SipCallLogDataSource;
import com.daldaro.sqlite.SipPresetExtDataSource;
import com.daldaro.types.digiglass.modulepackage.ModulePackage;
import com.daldaro.types.digiglass.sip.GetOptionsRequest;
import com.daldaro.types.digiglass.sip.GetOptionsResponse;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiAddressBook;
import bralaLin.Controls.DigiPurchasePackage;
import bralaLin.Controls.DigiUserDialog;
import bralaLin.FullMenu.Frame;

import java.util.EnumSet;
import java.util.Hashtable;

/**
 * Registers itself as the WebServiceListener, so the GetOptions reply started in getSipOptions
 * comes back to onWebServiceTaskComplete on this instance.
 */
public class SipHome extends Frame implements WebServiceAsync.WebServiceListener<WebServiceResponse>
{
	/**
	 * Tab tags. The order in which setViews adds the tabs fixes the indices used with
	 * setCurrentTab and getChildAt: 0 Extensions, 1 Contacts, 2 Call, 3 Rates, 4 CallHistory, 5
	 * Help.
	 */
	private static final String TAB_TAG_EXTENSIONS = "Extensions";
	private static final String TAB_TAG_CONTACTS = "Contacts";
	private static final String TAB_TAG_CALL = "Call";
	private static final String TAB_TAG_RATES = "Rates";
	/**
	 * Public so that callers can pass it as the "tab" extra. onResume compares it ignoring case,
	 * so "callhistory" also selects index 4.
	 */
	public static final String TAB_TAG_CALL_HISTORY = "CallHistory";
	
	protected TabHost _tabHost;
	protected View _tabWidget;
	private ImageView _missedCallsTabBadgeGraphic;
	private TextView _missedCallsTabBadgeText;
	private ImageView _voicemailBadgeGraphic;
	private TextView _voicemailBadgeText;
	private Intent _helpIntent;
	/**
	 * Holds the number from the latest makeCall, so the accept button of the call-rate dialog can
	 * place that same call later.
	 */
	private String _numberToCall;
	private DigiPurchasePackage _packageView = null;
	/**
	 * Stays null until a GetOptions reply reports success, and getOptions returns it as is.
	 */
	private GetOptionsResponse.SipOptions _options;
	/**
	 * Built only in onWebServiceTaskComplete after a successful GetOptions reply, so it stays null
	 * before that.
	 */
	private DigiUserDialog  _acceptCallRateDialog = null;
	/**
	 * Built once in onCreate and reused for the purchased, expired, disconnected and must-register
	 * messages. Each caller sets the title and message text before calling show.
	 */
	private DigiUserDialog  _packagePurchasedOrExpiredDialog = null;
	private Settings _settings = Settings.getInstance();
	
	//Local activity manager hosting the activities shown in the tabs.
	private LocalActivityManager _activityManager = null;

	//The instance of the dialer used in the tab widget, when one has been set.
	protected Dialer _dialerInstance = null;
	/**
	 * Handles PACKAGE_REFRESH broadcasts. It reloads the "Sip" module package and compares it with
	 * the state saved in Settings to decide whether to announce a purchase or an expiry. It then
	 * saves the package and re-applies the tab layout. Any exception is logged rather than thrown
	 * from onReceive.
	 */
	private BroadcastReceiver _packageRefreshReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				ModulePackage newPackage = Utils.getModulePackage("Sip");
				
				// With a null package nothing is shown and the Rates view is not touched, but the
				// save and the tab check below still run.
				if (newPackage != null)
				{
					if (newPackage.getIsPurchased())
					{
						// The saved state is read here, before Common.SetModulePackageInformation
						// below, so it still reflects the state from before this refresh.
						if (_settings.getSipPackageState() == 0) //package was purchased elsewhere
						{
							TextView messageText = (TextView)_packagePurchasedOrExpiredDialog.findViewById(R.id.Sip_SipHome_CommonDialogMessage);
							messageText.setText(getString(R.string.Sip_PackagePurchasedByOtherMessage));
							_packagePurchasedOrExpiredDialog.setTitle(getString(R.string.Sip_PackagePurchasedByOtherTitle));
							_packagePurchasedOrExpiredDialog.show();
						}
						
						_packageView.setModulePackage(newPackage);
						_packageView.refreshUi();
					}
					else
					{
						// Only saved states 1 and 2 lead to the expired dialog. Any other state
						// updates the view silently.
						if (_settings.getSipPackageState() == 1 || _settings.getSipPackageState() == 2) //package was active and is no longer purchased
						{
							//display package expired dialog
							TextView messageText = (TextView)_packagePurchasedOrExpiredDialog.findViewById(R.id.Sip_SipHome_CommonDialogMessage);
							messageText.setText(getString(R.string.Sip_PackageExpiredMessage));
							_packagePurchasedOrExpiredDialog.setTitle(getString(R.string.Sip_PackageExpiredTitle));
							_packagePurchasedOrExpiredDialog.show();
						}
						
						_packageView.setModulePackage(newPackage);
						_packageView.refreshUi();
					}
				}
				
				//save state
				Common.SetModulePackageInformation(newPackage);
				
				//check if we need to change tab dynamically
				checkModulePackageState();
			}
			catch (Exception ex)
			{
				Logger.getInstance().logError(ex);
			}
		}
	};
	
	/**
	 * Handles SIP_VOICEMAIL_NOTIFICATION_PROCESSED broadcasts by refreshing the voicemail badge on
	 * the Call tab.
	 */
	private BroadcastReceiver _voicemailNotification = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A broadcast without the extra reads as 0, which hides the badge.
			short unreadCount = intent.getShortExtra("UnreadCount", (short) 0);
			checkUnreadVoicemails(unreadCount);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    // Calls the Frame overload with this screen's layout. The view lookups below read views
	    // from that layout.
	    onCreate(savedInstanceState, R.layout.siphome, R.color.White, R.color.White);

	    // The manager is created and sent dispatchCreate before TabHost.setup receives it, because
	    // tabs whose content is an Intent need a LocalActivityManager to start their activities.
	    _activityManager = new LocalActivityManager(this, false);
		_tabHost = (TabHost)findViewById(R.id.Sip_SipHome_TabHost);
		_activityManager.dispatchCreate(savedInstanceState);
		_tabHost.setup(_activityManager);

		_packageView = (DigiPurchasePackage) findViewById(R.id.Sip_Rates_RatesPackage);
		// Only under connection state 20 does the Rates view load the package and take purchase
		// callbacks. Under state 36 it shows the not-registered view, and in every other case the
		// not-connected view.
		if (_settings.compareConnectionState(20))
		{
			_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {
					// Re-requests the package each time the Rates tab is selected, if connection
					// state 20 still holds at that moment.
					if(tabId.equals(TAB_TAG_RATES)){
						if(_settings.compareConnectionState(20)){
							_packageView.getPackage();}
					}
					
				}
			});
			_packageView.setListener(new DigiPurchasePackage.DigiPurchasePackageListener()
			{
				@Override
				public void onPackageGot(ModulePackage packagePurchased)
				{
					try
					{
						Common.SetModulePackageInformation(packagePurchased);
					}
					catch (Exception ex)
					{
						Logger.getInstance().logError(ex);
					}
				}
				
				@Override
				public void onPackagePurchased(ModulePackage packagePurchased)
				{
					try
					{
						// After a purchase, the package is saved first so that
						// checkModulePackageState and the menu footer read the updated state.
						Common.SetModulePackageInformation(packagePurchased);
						checkModulePackageState();
						updateCommunicationsMenuFooter();
					}
					catch (Exception ex)
					{
						Logger.getInstance().logError(ex);
					}
				}

				@Override
				public void onError(int errorCode, String errorMessage) 
				{
					// A message supplied by the package view is shown as it stands. Without one, a
					// stock string is chosen from the errorCode.
					if (errorMessage != null)
					{
						showError(errorMessage);
					}
					else
					{
						if (errorCode != DigiPurchasePackage.ERROR_LOADING)
						{
							showError(getString(R.string.Chat_ErrorPurchasingPackage));
						}
						else if (errorCode == DigiPurchasePackage.ERROR_PACKAGEALREADYPURCHASED)
						{
							showError(getString(R.string.Chat_PackagePurchasedDialogMessage));
						}
						else
						{
							showError(getString(R.string.Chat_ErrorPurchasingPackage));
						}
					}
				}

				@Override
				public void onLoaded() {
				}
			});
			// Loads the "Sip" package into the view, with the confirmation and thank-you texts it
			// shows during a purchase.
			_packageView.load(this, getLayoutInflater(), "Sip", getString(R.string.Sip_PackageConfirmationDialogMessage), getString(R.string.Sip_PackagePurchasedThankYouDialogMessage));
		}
		else if (_settings.compareConnectionState(36))
		{
			_packageView.showNotRegistered(getLayoutInflater());
		}
		else
		{
			_packageView.showNotConnected(getLayoutInflater());
		}
			

		// setViews adds the tabs and badges. The tab host is made visible only after all tabs
		// exist.
		setViews();
		_tabHost.setVisibility(View.VISIBLE);
		
		// Returns at once; the options arrive later through onWebServiceTaskComplete.
		getSipOptions();
		// The shared dialog is built before the receivers below are registered, because the
		// package refresh receiver uses it.
		createPackagePurchasedOrExpiredDialog(getLayoutInflater());
		
		//register to get notified when package state changes
		LocalBroadcastManager.getInstance(this).registerReceiver(_packageRefreshReceiver, new IntentFilter("bralaLin.BralaLinService.PACKAGE_REFRESH"));
		LocalBroadcastManager.getInstance(this).registerReceiver(_voicemailNotification, new IntentFilter("bralaLin.BralaLinService.Sip.SIP_VOICEMAIL_NOTIFICATION_PROCESSED"));
		
		//set the initial active tab
		if (_settings.getSipPackageState() != -1)
		{
			// Sets the starting tab, overriding the one checkModulePackageState picked during
			// setViews. With package state 0 the Rates tab (index 3) is selected.
			if (_settings.getSipPackageState() == 0)
			{
				_tabHost.setCurrentTab(3);
				// The scroll is posted to the view's message queue so that it runs after the tab
				// switch, moving the tab strip 150 pixels to bring the Rates tab into view.
				final HorizontalScrollView scroller = (HorizontalScrollView) findViewById(R.id.scroller);
				scroller.post(new Runnable() {
		            public void run() {
		            	scroller.smoothScrollTo(150, 0);
		            }
		        });
				
				
			}
			else if(_settings.compareConnectionState(24))
			{
				// With any other package state except -1, connection state 24 opens Contacts
				// (index 1). Both remaining branches open Call (index 2).
				_tabHost.setCurrentTab(1);
			}
			else if(_settings.compareConnectionState(36))
			{
				_tabHost.setCurrentTab(2);
				
			}
			else
			{
				_tabHost.setCurrentTab(2);
			}
		}
		else
		{
			// With package state -1, connection state 8 opens Contacts and any other state opens
			// Call.
			if (_settings.compareConnectionState(8))
				_tabHost.setCurrentTab(1);
			else
				_tabHost.setCurrentTab(2);
		}

	}
	

	@Override
	public void onResume()
	{
		// When the intent has no "tab" extra and connection state 20 does not hold, the Contacts
		// tab is selected on every resume.
		super.onResume();
		// The tab activities are resumed and paused with this one.
		_activityManager.dispatchResume();
		
		// Select the call history tab when it is requested through the "tab" extra
		String currentTab = getIntent().getStringExtra("tab");
		if (currentTab != null)
		{
			if (currentTab.equalsIgnoreCase(TAB_TAG_CALL_HISTORY))
			{
				_tabHost.setCurrentTab(4);
			}
		}
		else if ( !_settings.compareConnectionState(20) )
			_tabHost.setCurrentTab(1);

	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Forwards the pause to the tab activities, telling them whether this activity is
		// finishing.
		_activityManager.dispatchPause(isFinishing());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Destroys the tab activities, then releases the dialer's receiver and both dialogs when
		// they were created.
		_activityManager.dispatchDestroy(isFinishing());
		
		if (_dialerInstance != null)
			_dialerInstance.unregisterVoicemailReceiver();
		
		if (_acceptCallRateDialog!=null)
			_acceptCallRateDialog.destroy();
		
		if (_packagePurchasedOrExpiredDialog != null)
			_packagePurchasedOrExpiredDialog.destroy();
		
		// Unregistering is wrapped so that a failure is logged and does not escape onDestroy.
		try
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(_packageRefreshReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(_voicemailNotification);
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}

	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result)
	{
		try
		{
			// GetOptions is the only request this screen sends, and replies for any other method
			// are ignored.
			if (result.method.equals("GetOptions"))
			{
				// The service encodes carriage returns as the "&#xD;" entity. They are turned into
				// newlines before GSON parsing so that the help text keeps its line breaks.
				String serializedResponse = result.response.replace("&#xD;", "\n");
				GetOptionsResponse optionsResponse = GSON.getInstance().fromJson(serializedResponse, GetOptionsResponse.class);
				
				// When the header reports failure, nothing changes: _options stays null, the
				// call-rate dialog is not built and the help text stays as setViews left it.
				if (optionsResponse.getResponseHeader().IsSuccess)
				{
					_options = optionsResponse.getSipOptions();
					// Overwrites the HelpText extra on the same Intent object that setViews gave
					// to the Help tab.
					_helpIntent.putExtra("HelpText", _options.getHelpDescription());
					createAcceptCallRateDialog(getLayoutInflater());
				}
			}
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * Builds every tab indicator and tab. Order matters here: tabs must exist before
	 * checkModulePackageState and createTabSelectors look them up, and the badge views exist only
	 * after the indicators are inflated. An exception is logged and leaves the remaining steps
	 * undone.
	 */
	private void setViews()
	{
		try
		{
			LayoutInflater li = getLayoutInflater();
			
			//Preset extensions tab
			View tabExtensions = li.inflate(R.layout.sip_tabextensions, _tabHost, false);
			
			//Contacts tab
			View tabContacts = li.inflate(R.layout.sip_tabcontacts, _tabHost, false);
			
			//Call tab
			View tabCall = li.inflate(R.layout.sip_tabcall, _tabHost, false);
			
			//Call history tab
			View tabHistory = li.inflate(R.layout.sip_tabcallhistory, _tabHost, false);
			
			//Help tab
			View tabHelp = li.inflate(R.layout.sip_tabhelp, _tabHost, false);
			
			//Rates tab
			View tabRates = li.inflate(R.layout.sip_tabrates, _tabHost, false);
			
			_tabHost.addTab(_tabHost.newTabSpec(TAB_TAG_EXTENSIONS).setIndicator(tabExtensions).setContent(new Intent(this, PresetExtensions.class)));
			_tabHost.addTab(_tabHost.newTabSpec(TAB_TAG_CONTACTS).setIndicator(tabContacts).setContent(new Intent(this, Contacts.class)));
			_tabHost.addTab(_tabHost.newTabSpec(TAB_TAG_CALL).setIndicator(tabCall).setContent(new Intent(this, Dialer.class)));
			// The Rates tab shows a view that is already in this layout instead of starting an
			// activity, so its package view is the one set up in onCreate.
			_tabHost.addTab(_tabHost.newTabSpec(TAB_TAG_RATES).setIndicator(tabRates).setContent(R.id.Sip_SipHome_Rates));
			_tabHost.addTab(_tabHost.newTabSpec(TAB_TAG_CALL_HISTORY).setIndicator(tabHistory).setContent(new Intent(this, CallLog.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
			// The Help intent is created here but added last, so the HelpText extra chosen below
			// is already on it when the tab is added.
			_helpIntent = new Intent(this, Help.class);
			View rates = findViewById(R.id.Sip_SipHome_Rates);
			
			// Only connection state 8 adds the local help text. Connection states 8, 16 and 32
			// also give the Rates view a white background.
			if(_settings.compareConnectionState(8))
			{
				rates.setBackgroundResource(R.color.White);
				_helpIntent.putExtra("HelpText", getString(R.string.Sip_HelpText));
			
			}
			else if(_settings.compareConnectionState(16))
			{
				rates.setBackgroundResource(R.color.White);
				
			}
			else if(_settings.compareConnectionState(32))
			{
				rates.setBackgroundResource(R.color.White);
				
			}
			_tabHost.addTab(_tabHost.newTabSpec("Help").setIndicator(tabHelp).setContent(_helpIntent));
			
			// Needs the Call and Rates indicators (children 2 and 3) to exist, so it runs after
			// all addTab calls.
			checkModulePackageState();
			
			createTabSelectors();
			
			_missedCallsTabBadgeGraphic = (ImageView)tabHistory.findViewById(R.id.Sip_SipHome_MissedCallsTabBadgeGraphic);
			_missedCallsTabBadgeGraphic.setImageResource(R.drawable.missed_call_badge);
			
			_missedCallsTabBadgeText = (TextView)tabHistory.findViewById(R.id.Sip_SipHome_MissedCallsTabBadgeText);
			_missedCallsTabBadgeText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.White, R.color.White));
						
			showMissedCallsTabBadge();
			
			_voicemailBadgeGraphic = (ImageView)tabCall.findViewById(R.id.Sip_SipHome_UnreadVoicemailBadgeGraphic);
			_voicemailBadgeGraphic.setImageDrawable(Utils.createStateListDrawable(this, R.drawable.new_voicemail_badge, R.drawable.new_voicemail_badge, R.drawable.new_voicemail_badge));
						
			_voicemailBadgeText = (TextView)tabCall.findViewById(R.id.Sip_SipHome_UnreadVoicemailBadgeText);
			_voicemailBadgeText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.White, R.color.White));
			
			// Starts the badge from the unread count stored in Settings, before any voicemail
			// broadcast arrives.
			checkUnreadVoicemails(_settings.getSipUnreadVoicemails());
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}
		
	/**
	 * Shows the Call tab's voicemail badge when unreadCount is above zero and hides it otherwise.
	 * The number shown is read from Settings, not from the parameter.
	 */
	protected void checkUnreadVoicemails(short unreadCount)
	{
		if (unreadCount > 0)
		{
			_voicemailBadgeGraphic.setVisibility(View.VISIBLE);
			_voicemailBadgeText.setVisibility(View.VISIBLE);
			_voicemailBadgeText.setText(Short.toString(_settings.getSipUnreadVoicemails()));
		}
		else
		{
			_voicemailBadgeGraphic.setVisibility(View.GONE);
			_voicemailBadgeText.setVisibility(View.GONE);
		}
	}
	
/**
 * Applies the package state to the tabs. With state -1 the Rates indicator is hidden and Call is
 * selected. With state 0 both are shown, Rates is selected and the package is fetched. With any
 * other state both are shown and Call is selected.
 */
private void checkModulePackageState()
	{
	if (Settings.getInstance().getSipPackageState() == -1)
		{
			// The Call indicator is made visible in every branch; only the Rates indicator depends
			// on the state.
			_tabHost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
			_tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
			_tabHost.setCurrentTab(2);
		}
		else if (Settings.getInstance().getSipPackageState() == 0 )
		{
			_tabHost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
			_tabHost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
			_tabHost.setCurrentTab(3);
			_packageView.getPackage();
		}
		else
		{
			_tabHost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
			_tabHost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
			_tabHost.setCurrentTab(2);
		}
	}
	
private void showMissedCallsTabBadge()
	{
		try
		{
			SipCallLogDataSource callLogDs = new SipCallLogDataSource(this);
			// Missed calls tab badge
			int count = callLogDs.getNotReadIncomingMissedCount();
			if (count > 0)
			{
				_missedCallsTabBadgeText.setText(Integer.toString(count));
				_missedCallsTabBadgeText.setVisibility(View.VISIBLE);
				_missedCallsTabBadgeGraphic.setVisibility(View.VISIBLE);
			}
			else
			{
				_missedCallsTabBadgeText.setVisibility(View.GONE);
				_missedCallsTabBadgeGraphic.setVisibility(View.GONE);
			}
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * Marks every call log entry as read, clears the related notification and the missed-call
	 * badge, then refreshes the Frame's title bar and menu counters. Errors are logged and stop
	 * the remaining steps.
	 */
	public void resetMissedCallsTabBadge()
	{
		try
		{
			SipCallLogDataSource callLogDs = new SipCallLogDataSource(this);
			callLogDs.updateAllToRead();

			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(5);
			
			_missedCallsTabBadgeText.setVisibility(View.GONE);
			_missedCallsTabBadgeGraphic.setVisibility(View.GONE);
			
			updateTitleBarSipChatNotifications();
			updateCommunicationsMenuNotifications();
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * Gives each tab title a color selector with white as the first state color and bright blue
	 * for the other two.
	 */
	private void createTabSelectors()
	{
		try
		{
			TextView extensionsTabText = (TextView)_tabHost.findViewById(R.id.Sip_SipHome_PresetExtensionsTabTitle);
			extensionsTabText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.WowBrightBlue, R.color.WowBrightBlue));
			
			TextView contactsTabText = (TextView)_tabHost.findViewById(R.id.Sip_SipHome_ContactsTabTitle);
			contactsTabText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.WowBrightBlue, R.color.WowBrightBlue));
			
			TextView callTabText = (TextView)_tabHost.findViewById(R.id.Sip_SipHome_CallTabTitle);
			callTabText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.WowBrightBlue, R.color.WowBrightBlue));
			
			// The Rates title is colored only when the Rates tab can be shown or connection state
			// 20 holds.
			if (_settings.getSipPackageState() != -1 || _settings.compareConnectionState(20))
			{
				TextView ratesTabText = (TextView)_tabHost.findViewById(R.id.Sip_SipHome_RatesTabTitle);
				ratesTabText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.WowBrightBlue, R.color.WowBrightBlue));
			}
			
			TextView callHistoryTabText = (TextView)_tabHost.findViewById(R.id.Sip_SipHome_CallHistoryTabTitle);
			callHistoryTabText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.WowBrightBlue, R.color.WowBrightBlue));
			
			TextView helpTabText = (TextView)_tabHost.findViewById(R.id.Sip_SipHome_HelpTabTitle);
			helpTabText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.WowBrightBlue, R.color.WowBrightBlue));	
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
			// Any failure while coloring the titles is logged and a generic error message is
			// shown.
			showError("[Error]");
		}
	}
	
	/**
	 * Sets the listener invoked when the error dialog is dismissed.
	 */
	protected void setErrorListener(DialogInterface.OnDismissListener listener)
	{
		mErrorDialog.setOnDismissListener(listener);
	}

	@Override
	protected void showError(String error)
	{
        mErrorDialog.show(error, 0);
	}
	
	/**
	 * Builds the dialog that asks the user to accept the off-property billing rate. The rate is
	 * read from Settings once, when the dialog is built.
	 */
	private void createAcceptCallRateDialog(LayoutInflater li)
	{
		View dialogView = li.inflate(R.layout.sip_acceptcallratedialog, null);
		_acceptCallRateDialog = new DigiUserDialog(this, dialogView);
		_acceptCallRateDialog.setTitle(getString(R.string.Sip_AcceptCallRateDialogTitle));
		TextView messageText = (TextView)_acceptCallRateDialog.findViewById(R.id.Sip_SipHome_AcceptCallRateDialogMessage);
		// The "#amount#" token is replaced by the rate string, so a rate of "0.10" appears as 0.10
		// in the message.
		messageText.setText(getString(R.string.Sip_OffPropertyCallBillingRateMessage).replace("#amount#", _settings.getSipOffPropertyBillingRate()));
		
		EnumSet <DigiUserDialog.DigiDialogButtonType> dialogButtons;
		Hashtable <DigiUserDialog.DigiDialogButtonType,String> buttonTitles;
	    			
		dialogButtons = EnumSet.of(DigiUserDialog.DigiDialogButtonType.Positive,
									DigiUserDialog.DigiDialogButtonType.Negative);
	    			    				    			
		buttonTitles = new Hashtable<DigiUserDialog.DigiDialogButtonType,String>();
		buttonTitles.put(DigiUserDialog.DigiDialogButtonType.Positive,getString(R.string.Sip_AcceptCallRateDialogOkButton));
		buttonTitles.put(DigiUserDialog.DigiDialogButtonType.Negative,getString(R.string.Sip_AcceptCallRateDialogCancelButton));
		_acceptCallRateDialog.configureButtons(dialogButtons, buttonTitles);
		_acceptCallRateDialog.setListener(new DigiUserDialog.DigiUserDialogListener()
		{
			@Override
			public void onDialogDismissed()
			{
				//do nothing
			}
			
			@Override
			public void onButtonClicked(DigiUserDialog.DigiDialogButtonType buttonType)
			{
				// The dialog is dismissed for either button. Only Positive places the saved call,
				// with the checks skipped.
				_acceptCallRateDialog.dismiss();
				if (buttonType == DigiUserDialog.DigiDialogButtonType.Positive)
				{
					makeCall(_numberToCall, true);
				}
			}
		});
	}
	
	/**
	 * Builds the shared alert with a single OK button. Its title and message are left for each
	 * caller to set.
	 */
	private void createPackagePurchasedOrExpiredDialog(LayoutInflater li)
	{
		View dialogView = li.inflate(R.layout.sip_commondialog, null);
		_packagePurchasedOrExpiredDialog = new DigiUserDialog(this, dialogView);
		
		EnumSet <DigiUserDialog.DigiDialogButtonType> dialogButtons;
		Hashtable <DigiUserDialog.DigiDialogButtonType,String> buttonTitles;
	    			
	    dialogButtons = EnumSet.of(DigiUserDialog.DigiDialogButtonType.Default1);
	    			    				    			
		buttonTitles = new Hashtable<DigiUserDialog.DigiDialogButtonType,String>();
		buttonTitles.put(DigiUserDialog.DigiDialogButtonType.Default1,getString(R.string.Sip_CommonDialogOkButton));
		_packagePurchasedOrExpiredDialog.configureButtons(dialogButtons, buttonTitles);
		_packagePurchasedOrExpiredDialog.setListener(new DigiUserDialog.DigiUserDialogListener()
		{
			@Override
			public void onDialogDismissed()
			{
				//do nothing
			}
			
			@Override
			public void onButtonClicked(DigiUserDialog.DigiDialogButtonType buttonType)
			{
				// The only button just closes the dialog.
				_packagePurchasedOrExpiredDialog.dismiss();
			}
		});
	}
	
	/**
	 * With forceMakeCall set, every check is skipped and the call starts at once. Otherwise
	 * numbers of 10 or more characters follow the off-property rules, and shorter numbers are
	 * treated as preset extensions.
	 */
	public void makeCall(String number, boolean forceMakeCall)
	{
		_numberToCall = number;
		boolean makeCall = false;
		
		if (!forceMakeCall)
		{
			if (number.length() >= 10 )
			{
				// Blocks the call only when off-property calling needs a package and the package
				// state is 0. For example, needing a package with state 0 goes to the Rates tab,
				// while state 1, state -1 or no package requirement lets the call through.
				if ( (_settings.getSipOffPropertyCallingRequiresPackage() && _settings.getSipPackageState() != -1 && _settings.getSipPackageState() != 0 ) || ( !_settings.getSipOffPropertyCallingRequiresPackage() || _settings.getSipPackageState() == -1 ) )
				{
					// A zero rate places the call through a forced recursive call. The outer call
					// then starts nothing more, because its local makeCall stays false.
					if (_settings.getSipOffPropertyBillingRateValue() == 0)
						makeCall(_numberToCall, true);
					else
						_acceptCallRateDialog.show();
				}
				else
				{
					// A blocked call opens the Rates tab and scrolls the tab strip to it, as
					// onCreate does.
					_tabHost.setCurrentTab(3);
					final HorizontalScrollView scroller = (HorizontalScrollView) findViewById(R.id.scroller);
					scroller.post(new Runnable() {
			            public void run() {
			            	scroller.smoothScrollTo(150, 0);
			            }
			        });
				}
			}
			else
			{
				// It's a preset extension
				if (IsFreePresetExt(number) || ((_settings.getSipPackageState() != -1 && _settings.getSipPackageState() != 0 ) || ( _settings.getSipPackageState() == -1 )))
					makeCall = true;
				else
				{
					// Reached only for an extension that is not free while the package state is 0,
					// since the condition above holds for every other state.
					_tabHost.setCurrentTab(3);
					final HorizontalScrollView scroller = (HorizontalScrollView) findViewById(R.id.scroller);
					scroller.post(new Runnable() {
			            public void run() {
			            	scroller.smoothScrollTo(150, 0);
			            }
			        });
				}
			}
		}
		
		if (makeCall || forceMakeCall)
		{
			String name;
			
			try
			{
				// The name comes from the guest's address book entries. If the lookup throws, the
				// call still starts with an empty name.
				name = DigiAddressBook.getNameByExtension((new AddressBookDataSource(this)).getAllExt(Settings.getInstance().getGuestId()), number);
			}
			catch (Exception ex)
			{
				name = "";
				Logger.getInstance().logError(ex);
			}
			
			// Outgoing calls also start IncomingCall, which receives the number and name through
			// the OUTGOING_ extras.
			Intent i = new Intent(this, IncomingCall.class);
			i.putExtra("bralaLin.Sip.main.OUTGOING_NUMBER", number);
			i.putExtra("bralaLin.Sip.main.OUTGOING_NAME", name);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

	/**
	 * Opens a new SipPresetExtDataSource on each call and reports whether that number is marked
	 * free to call.
	 */
	public boolean IsFreePresetExt(String number)
	{
		SipPresetExtDataSource ds = new SipPresetExtDataSource(this);
		
		return ds.isFreeToCall(number);
	}

	private void getSipOptions()
	{
		try
		{
			GetOptionsRequest request = new GetOptionsRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());
			
			// Launches the async request for getting the SIP options
			WebServiceAsync webservice = new WebServiceAsync(this);
			// The request is serialized with GSON and sent to the SipService GetOptions method at
			// the address from Settings.
			WebServiceRequest webServiceRequest = new WebServiceRequest(_settings.getServiceAddress(), "SipService", "GetOptions", GSON.getInstance().toJson(request, GetOptionsRequest.class));
			webservice.execute(webServiceRequest);
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * Returns null until a successful GetOptions reply has arrived.
	 */
	public GetOptionsResponse.SipOptions getOptions()
	{
		return _options;
	}
	
	/**
	 * Reuses the shared alert dialog, so it needs onCreate to have built that dialog first.
	 */
	public void showDisconnectedAlert()
	{
		TextView messageText = (TextView)_packagePurchasedOrExpiredDialog.findViewById(R.id.Sip_SipHome_CommonDialogMessage);
		messageText.setText(getString(R.string.Sip_DisconnectedMessage));
		_packagePurchasedOrExpiredDialog.setTitle(getString(R.string.Sip_DisconnectedTitle));
		_packagePurchasedOrExpiredDialog.show();
	}
	
	/**
	 * Same pattern as showDisconnectedAlert, with the must-register title and message.
	 */
	public void showUnregisteredAlert()
	{
		TextView messageText = (TextView)_packagePurchasedOrExpiredDialog.findViewById(R.id.Sip_SipHome_CommonDialogMessage);
		messageText.setText(getString(R.string.Sip_MustRegisterMessage));
		_packagePurchasedOrExpiredDialog.setTitle(getString(R.string.Sip_MustRegisterTitle));
		_packagePurchasedOrExpiredDialog.show();		
	}

	/**
	 * Intentionally empty: state changes reported by Frame are not acted on here.
	 */
	@Override
	protected void checkState(int state) {
	}

}
