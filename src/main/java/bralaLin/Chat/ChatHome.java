/*
 * Shows the chat home screen as a tab host with contacts, chat history, rates and help tabs, and
 * keeps it in step with the connection state, chat server login and package purchase; the rates
 * tab is added only when the stored chat package state is not -1. onCreate builds the tabs,
 * dialogs, address book and history list. onStart recounts unread chats, reloads the history and
 * registers local broadcast receivers, which onStop removes again. onResume and every connection
 * or login broadcast run checkState, which rebuilds the rates tab and rechecks the chat package.
 * History rows come from ChatDataSource as sections and latest messages held in shared fields, and
 * the selected tab index is a static field, so it outlives one instance.
 */
package bralaLin.Chat;

import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.daldaro.common.Contact;
import com.daldaro.common.ContactListItem;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.daldaro.sqlite.AddressBookDataSource;
import com.daldaro.sqlite.ChatDataSource;
import com.daldaro.sqlite.ChatDataSource.ChatMessage;
import com.daldaro.sqlite.ChatDataSource.GuestHistory;
import com.daldaro.types.digiglass.modulepackage.ModulePackage;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiAddressBook;
import bralaLin.Controls.DigiAddressBook.DigiAddressBookListener;
import bralaLin.Controls.DigiAppBar;
import bralaLin.Controls.DigiAppBar.DigiAppBarButtonType;
import bralaLin.Controls.DigiPinnedHeaderLazyListView;
import bralaLin.Controls.DigiPinnedHeaderLazyListView.DigiPinnedHeaderLazyListListener;
import bralaLin.Controls.DigiPurchasePackage;
import bralaLin.Controls.DigiPurchasePackage.DigiPurchasePackageListener;
import bralaLin.Controls.DigiUserDialog;
import bralaLin.Controls.DigiUserDialog.DigiDialogButtonType;
import bralaLin.Controls.DigiUserDialog.DigiUserDialogListener;
import bralaLin.FullMenu.Frame;
import bralaLin.FullMenu.Frame.OnConnectionStateChangedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements the connection listener so the Frame base can report connection state changes;
 * onCreate registers this instance as that listener.
 */
public class ChatHome extends Frame implements OnConnectionStateChangedListener
{
	/**
	 * Builds the screen once, in order: frame and layout first so the findViewById calls work,
	 * then the tab host, both dialogs, the address book and the history list, and last the initial
	 * tab and footer state. Any exception is logged and shown as the general chat error, and the
	 * steps after the failing one are skipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
    		// frame initialization
        	super.onCreate(savedInstanceState, R.layout.chat_chathome, R.color.White, R.color.White);
        	// register spa connectivity changed listener
    		super.setOnConnectionStateChangedListener(this);
    		
        	// set intial variables
        	mInitialLoad = true;
        	// The module title is passed as the module_name extra to every chat activity started
        	// from this screen.
        	mModuleName = this.getString(R.string.Chat_Title);
			mPackageView = (DigiPurchasePackage)findViewById(R.id.Chat_ChatHome_RatesTabPackage);
			mListChatHistory = (DigiPinnedHeaderLazyListView)findViewById(R.id.Chat_ChatHome_ChatTabChatsList);
			
			// set working activity
			mLocalActivityManager = new LocalActivityManager(this, false);
			// The local activity manager gets dispatchCreate before the tab host is set up with
			// it, and onResume and onPause then forward their lifecycle calls to it.
			mTabHost = (TabHost)findViewById(R.id.Chat_tabHost);
			mLocalActivityManager.dispatchCreate(savedInstanceState);
			mTabHost.setup(this.mLocalActivityManager);
			
			// set tab selection based on the saved selected tab
			initializeTabHost();
			
			// create dialog
			createDeleteThreadDialog();
			// Both dialogs are created before any list or address book listener can fire, because
			// the long-click handler and refreshChatPackage read these fields directly.
			createPackagePurchasedOrExpiredDialog();
			
			// set address book
			initializeAddressBook();
			
			// set chat history list
			initializeChatHistoryList();
			
    		// set the state of the controls
    		if (mSettings.getChatServerLoggedIn())
    		{
    			// When the chat server is logged in, package states 0 and -1 force the tab at
    			// TABINDEX_RATES. Any other state reuses the static index, so the tab chosen in an
    			// earlier instance of this screen is restored.
    			if (mSettings.getChatPackageState() == 0 || mSettings.getChatPackageState() == -1)
    			{
    				sSelectedTabIndex = TABINDEX_RATES;
    				mTabHost.setCurrentTab(sSelectedTabIndex);
    			}
    			else
    			{
    				// setupChatTab below recomputes this flag from the settings, so this value
    				// only holds until that call.
    				mShowChatFooter = false;
    				mTabHost.setCurrentTab(sSelectedTabIndex);
    			}
    		}
    		
    		// set chat tab
            setupChatTab(this.getAssets());
            
    		// set rates tab
            setupRatesTab();
            
            // The resetTabs extra is applied after a tab was already selected above, so it only
            // changes the value that later reads of sSelectedTabIndex see.
            if (this.getIntent().getBooleanExtra("resetTabs", false) == true)
            {
        		sSelectedTabIndex = TABINDEX_CHATS;
            }
		}
		catch (Exception exception)
		{
			Logger.getInstance().logError(exception);
			this.showError(this.getString(R.string.Chat_GeneralError));
		}
	}
	
	/**
	 * Each time the screen becomes visible, the unread count, the tab badge and the history list
	 * are rebuilt from the database, so chats stored while it was stopped appear.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		
		try
		{
    		ChatDataSource chatDataSource = new ChatDataSource(ChatHome.this);
    		mUnreadChatCount = chatDataSource.getUnreadChatCount();
    		// set the notification badge for the chat tab
    		resetBadge(mTabHost);
    		// reset the list on activity start for new records added
    		mListChatHistory.reset();
    		// getChatHistory only appends rows, so the list is reset on the line before it to
    		// avoid duplicates.
    		getChatHistory();
    		
    		// The chat and package receivers are registered only in connection state 20. In any
    		// other state this visit receives no chat or package refresh broadcasts.
    		if (mSettings.compareConnectionState(20))
    		{
	    		bindToService();
    		}
		}
		catch (Exception exception)
		{
			Logger.getInstance().logError(exception);
			showError(this.getString(R.string.Chat_GeneralError));
		}
		
		// The login receiver is registered in onStart and removed in onStop, so it is only live
		// while the activity is visible. The null check stops a second registration if
		// onStart runs again without a stop in between.
		if (mChatServerLoggedInReceiver == null)
		{
			mChatServerLoggedInReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					try
					{
				    	checkState();
					}
					catch (Exception exception)
					{
						Logger.getInstance().logError(exception);
						showError(ChatHome.this.getString(R.string.Chat_GeneralError));
					}
				}
			};
			// Only the login action is filtered here. bindToService also adds this action to
			// mChatReceiver, so when both receivers are live a single login broadcast runs
			// checkState twice.
			LocalBroadcastManager.getInstance(this).registerReceiver(mChatServerLoggedInReceiver, new IntentFilter("bralaLin.BralaLinService.Chat.LOGIN_REGISTERED"));
		}
	}
	
    /**
     * Runs checkState on every resume, so the rates tab, the footer and the package dialogs
     * reflect changes made while the screen was paused.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        
        checkState();
        
        // clear old chat notification from previous activity view
        Common.clearChatNotifications(this.getApplicationContext());
        
    	// onCreate already loads the address book, so it is reloaded only from the second resume
    	// on. mInitialLoad marks the first resume and is cleared right after it.
    	if (mInitialLoad == false)
    	{	if (mAddressBook != null)
    		{
    			mAddressBook.reload();
    		}
    	}
    	else
    	{
    		mInitialLoad = false;
    	}
    	
    	try
    	{
    		// The package is fetched only while the rates tab is showing and the connection state
    		// is 20. onTabChanged does the same check when the user switches to that tab later.
    		if (mTabHost.getCurrentTabTag().equals(TAB_TAG_RATES))
    		{
            	if (mSettings.compareConnectionState(20))
            	{
            		mPackageView.getPackage();
            	}
    		}
    		mLocalActivityManager.dispatchResume();
		}
    	catch (Exception exception)
    	{
			Logger.getInstance().logError(exception);
			showError(this.getString(R.string.Chat_GeneralError));
		}
    }
    
    /**
     * Unregisters each receiver and nulls its field, so the next onStart and bindToService
     * register fresh ones. The null checks skip receivers that were never registered, for example
     * the chat receivers outside state 20.
     */
    @Override
    public void onStop()
    {
    	super.onStop();
    	
    	try
    	{
    		if (mPackageRefreshReceiver != null)
    		{
    			LocalBroadcastManager.getInstance(this).unregisterReceiver(mPackageRefreshReceiver);
    			mPackageRefreshReceiver = null;
    		}
    		
			if (mChatReceiver != null)
			{
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatReceiver);
				mChatReceiver = null;
			}
			
			if (mChatServerLoggedInReceiver != null)
			{
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatServerLoggedInReceiver);
				mChatServerLoggedInReceiver = null;
			}
    	}
    	catch (Exception exception)
    	{
			Logger.getInstance().logError(exception);
    	}
    }
    
    /**
     * Tells the embedded activities' manager whether this activity is finishing, so they pause the
     * same way.
     */
    @Override
    public void onPause()
    {
    	super.onPause();
    	
    	try
    	{
    		mLocalActivityManager.dispatchPause(this.isFinishing());
    	}
    	catch (Exception exception)
    	{
			Logger.getInstance().logError(exception);
    	}
    }
    
    /**
     * Releases the controls and dialogs built in onCreate. Each null check covers a setup that
     * failed before that field was assigned.
     */
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	
    	try
    	{
    		if (mPackageView != null)
    		{
    			mPackageView.destroy();
    		}
    		if (mAddressBook != null)
    		{
    			mAddressBook.destroy();
    		}
    		if (mDeleteThreadDialog != null)
    		{
    			mDeleteThreadDialog.destroy();
    		}
    		if (mPackagePurchasedOrExpiredDialog != null)
    		{
    			mPackagePurchasedOrExpiredDialog.destroy();
    		}
    		// After onStop has run these fields are null, so this only unregisters receivers that
    		// are still held when destroy comes without a stop.
    		if (mPackageRefreshReceiver != null)
    		{
    			LocalBroadcastManager.getInstance(this).unregisterReceiver(mPackageRefreshReceiver);
    		}
    		if (mChatReceiver != null)
    		{
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatReceiver);
    		}
    		if (mChatServerLoggedInReceiver != null)
    		{
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatServerLoggedInReceiver);
    		}
    	}
    	catch (Exception exception)
    	{
			Logger.getInstance().logError(exception);
    	}
    }

	/**
	 * On tab 0 (contacts), Back is first offered to the address book. The frame handles the key
	 * only when the address book returns false, so the address book can consume Back for its own
	 * state.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{
		boolean baseReturn = false;
		
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && (mTabHost.getCurrentTab() == 0))
		{	// handle back key on contacts tab
			if (mAddressBook.onKeyDown(keyCode, event) == false)
				baseReturn = super.onKeyDown(keyCode, event);
			else
				baseReturn = true;
		}
		else
			baseReturn = super.onKeyDown(keyCode, event);
		
		return baseReturn;
	}
	
	/**
	 * Called when spa connection state changed 
	 */
	@Override
	public void onConnectionStateChanged(int state)
	{	
		// handle connectivity change
		checkState(state);
	}
	
	/**
	 * The state argument is ignored. checkState always rebuilds from the current settings instead.
	 */
	@Override
	protected void checkState(int connectionState)
	{
		checkState();
	}
	
	/**
	 * Rebuilds the rates tab first, then rechecks the package. That check may show the purchased
	 * or expired dialog and re-runs setupChatTab.
	 */
	private void checkState()
	{
		// set rates tab
        setupRatesTab();
        refreshChatPackage();
	}
	
	/**
	 * Adds the tabs in the order contacts, chats, rates, help, so chats is index 1 and rates, when
	 * added, is index 2. With package state -1 the rates tab is not added and its content view is
	 * hidden. Failures are logged, shown and printed.
	 */
	private void initializeTabHost()
	{
		try
		{	// initialize tab views
			View tabContacts = this.getLayoutInflater().inflate(R.layout.chat_tabcontacts, null);
			View tabChat = this.getLayoutInflater().inflate(R.layout.chat_tabchat, null);
			View tabRates = this.getLayoutInflater().inflate(R.layout.chat_tabrates, null);
			View tabHelp = this.getLayoutInflater().inflate(R.layout.chat_tabhelp, null);
			// initialize tabs
			mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_CONTACTS).setIndicator(tabContacts).setContent(R.id.Chat_ChatHome_ContactsTabContent));
			mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_CHATS).setIndicator(tabChat).setContent(R.id.Chat_ChatHome_ChatTabContent));
			
			// Package state -1 is the only value that removes the rates tab. Every other value,
			// including 0, keeps it.
			if (Settings.getInstance().getChatPackageState() != -1)
			{
				mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_RATES).setIndicator(tabRates).setContent(R.id.Chat_ChatHome_RatesTabContent));
			}
			else
			{
				this.findViewById(R.id.Chat_ChatHome_RatesTabContent).setVisibility(View.GONE);
			}
			
			mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_HELP).setIndicator(tabHelp).setContent(R.id.Chat_ChatHome_HelpTabContent));
			
			// iterate all tabs and set the width
			for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
			{
				// Every tab indicator gets a fixed width of 90 density units converted to pixels.
				// For example, a display density of 2.0 gives 180 pixels per tab.
				mTabHost.getTabWidget().getChildAt(i).getLayoutParams().width = (int)(90 * Utils.GetDisplayDensity(this));
			}
			
			// create and set tab selectors
			createTabSelectors();
			
			// set tab background
			RelativeLayout contactsTab = (RelativeLayout)findViewById(R.id.Chat_ChatHome_ContactsTabContent);
			RelativeLayout chatTab = (RelativeLayout)findViewById(R.id.Chat_ChatHome_ChatTabContent);
			RelativeLayout helpTab = (RelativeLayout)findViewById(R.id.Chat_ChatHome_HelpTabContent);
			contactsTab.setBackgroundResource(R.color.White);
			chatTab.setBackgroundResource(R.color.White);
			// All three listed connection states give the rates content the same white background.
			// In any other state it keeps the background from its layout.
			if (Settings.getInstance().getChatPackageState() != -1)
			{
				RelativeLayout ratesTab = (RelativeLayout)findViewById(R.id.Chat_ChatHome_RatesTabContent);
				if (mSettings.compareConnectionState(20))
				{
					ratesTab.setBackgroundResource(R.color.White);
				}
				else if (mSettings.compareConnectionState(36))
				{
					ratesTab.setBackgroundResource(R.color.White);
				}
				else if (mSettings.compareConnectionState(8))
				{
					ratesTab.setBackgroundResource(R.color.White);
				}
			}
			helpTab.setBackgroundResource(R.color.White);
			
			// init add new chat button
			this.createAppBar();
			// The app bar's new-chat button opens NewChatSession and asks it to fetch contacts
			// from the server.
			this.setAppBarListener(new DigiAppBar.DigiAppBarButtonListener()
			{
				@Override
				public void onButtonClicked(DigiAppBarButtonType buttonType)
				{ 	// create a new intent and set extras
					Intent newChatActivity = new Intent(ChatHome.this, NewChatSession.class);
					newChatActivity.putExtra("module_name", mModuleName);
					newChatActivity.putExtra("GetContactsFromServer", true);
					// the new chat activity is not kept in the history stack
					newChatActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					ChatHome.this.startActivity(newChatActivity);
				}
			});
			// The button is added after the listener is set, so its clicks already reach the
			// handler above.
			this.addAppBarButton(DigiAppBarButtonType.NEWCHAT, ChatHome.this);
			
			// handle tab changed event
			mTabHost.setOnTabChangedListener(new OnTabChangeListener()
			{
				@Override
				public void onTabChanged(String tabId)
				{
					try
					{	
						// The current index goes into the static field, so a later instance of
						// this screen restores the same tab.
						sSelectedTabIndex = mTabHost.getCurrentTab();
						
						if (tabId.equals(TAB_TAG_CHATS))
						{
							// On the chats tab the app bar is shown only while no footer warning
							// is visible. setupChatTab hides the bar whenever it shows the footer.
							if (mShowChatFooter == false)
							{
								ChatHome.this.showAppBar();
							}
						}
						else
						{
							// Switching to the rates tab in state 20 fetches the package, the same
							// check onResume makes when the screen returns on that tab.
							if (tabId.equals(TAB_TAG_RATES))
							{
				            	if (mSettings.compareConnectionState(20))
				            	{
				            		mPackageView.getPackage();
				            	}
							}
							
							// Every tab other than chats hides the app bar, including rates after
							// its package fetch.
							ChatHome.this.hideAppBar();
						}
					}
			    	catch (Exception exception)
			    	{
						Logger.getInstance().logError(exception);
						showError(ChatHome.this.getString(R.string.Chat_GeneralError));
					}
				}
			});
		}
		catch (Exception exception)
		{
			Logger.getInstance().logError(exception);
			this.showError(this.getString(R.string.Chat_GeneralError));
			exception.printStackTrace();
		}
	}
	
	private void initializeAddressBook()
	{
		try
		{
			// The address book lives in the contacts tab. Its action button starts or resumes a
			// chat with the chosen contact.
			mAddressBook = (DigiAddressBook)findViewById(R.id.Chat_ChatHome_ContactTabAddressBook);
			mAddressBook.setActionImage(R.drawable.contacts_send_chat, R.drawable.contacts_send_chat, R.drawable.contacts_send_chat);
			mAddressBook.setListener(new DigiAddressBookListener()
			{
				@Override
				public void onLoaded()
				{
				}
				
				@Override
				public void onError(int errorCode)
				{
					// Only error code 2 is reported, using the delete-contact message. Other codes
					// are ignored here.
					if (errorCode == 2)
					{
						ChatHome.this.showError(ChatHome.this.getString(R.string.Common_DeleteContactError));
					}
				}

				@Override
				public void onActionButtonClicked(String extension, String name)
				{
					try
					{
						// The chat starts unless one of the checks below blocks it. A connection
						// state other than 20, 8 and 36 leaves allowChat true.
						boolean allowChat = true;
						
						if (mSettings.compareConnectionState(20))
						{
							// In state 20, a logged-out chat server shows the service error.
							// Package state 0 or -1 moves the user to the rates tab instead of
							// showing an error.
							if (mSettings.getChatServerLoggedIn() == false)
							{
								allowChat = false;
								ChatHome.this.showError(ChatHome.this.getString(R.string.Chat_ChatServiceError));
							}
							else if ((mSettings.getChatPackageState() == 0) || (mSettings.getChatPackageState() == -1))
							{
								allowChat = false;
								
								// set the rates tab as the selected tab
								sSelectedTabIndex = TABINDEX_RATES;
								mTabHost.setCurrentTab(sSelectedTabIndex);
							}
						}
						else if (mSettings.compareConnectionState(8))
						{
							allowChat = false;
							ChatHome.this.showError(ChatHome.this.getString(R.string.Chat_NotConnectedMessage));
						}
						else if (mSettings.compareConnectionState(36))
						{
							allowChat = false;
							ChatHome.this.showError(ChatHome.this.getString(R.string.Chat_NotRegisteredMessage));
						}
						
			        	if (allowChat)
			        	{
							// set chat active session
							Intent activeSession = new Intent();
							// add extras
							activeSession.putExtra("module_name", mModuleName);
							
							ChatDataSource chatDataSource = new ChatDataSource(ChatHome.this);
							// An existing thread for this extension (id above zero) opens directly
							// in ActiveChatSession with extension, name and thread id. Otherwise
							// NewChatSession starts with the guest name and without server
							// contacts, and is kept out of the back stack.
							long threadId = chatDataSource.getActiveThreadByExtension(extension);
							if (threadId > 0)
							{	
								activeSession.putExtra("Extension", extension);
								activeSession.putExtra("Name", name);
								activeSession.putExtra("threadId", threadId);
								activeSession.setClass(ChatHome.this, ActiveChatSession.class);
							}
							else
							{
								activeSession.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								activeSession.putExtra("GetContactsFromServer", false);
								activeSession.putExtra("GuestName", name);
								activeSession.setClass(ChatHome.this, NewChatSession.class);
							}
							// start the new activity
							ChatHome.this.startActivity(activeSession);
			        	}
					}
			    	catch (Exception exception)
					{
						Logger.getInstance().logError(exception);
					}
				}
				
				@Override
				public void onItemClicked(ContactListItem item)
				{
				}
				
				@Override
				public void onContactUpdated(String name, String extension)
				{
					try
					{
						ChatDataSource chatDataSource = new ChatDataSource(ChatHome.this);
						// The new name is written into the stored chat rows, then the history list
						// and the contacts cache are rebuilt so getView shows it.
						chatDataSource.updateName(extension, name);
						
						// reset the chat list
						mListChatHistory.reset();
						getChatHistory();
						
						AddressBookDataSource addressBookDataSource = new AddressBookDataSource(ChatHome.this);
						mContacts = addressBookDataSource.getAllExt(Settings.getInstance().getGuestId());
					}
			    	catch (Exception exception)
					{
						Logger.getInstance().logError(exception);
					}
				}
				
				@Override
				public void onContactDeleted(String extension)
				{
					try
					{
						ChatDataSource chatDataSource = new ChatDataSource(ChatHome.this);
						// Storing a null name makes the deleted contact's rows fall back to the
						// contacts cache or the raw extension in getView.
						chatDataSource.updateName(extension, null);
						
						// reset the chat list
						mListChatHistory.reset();
						getChatHistory();
						
						AddressBookDataSource addressBookDataSource = new AddressBookDataSource(ChatHome.this);
						mContacts = addressBookDataSource.getAllExt(Settings.getInstance().getGuestId());
					}
			    	catch (Exception exception)
					{
						Logger.getInstance().logError(exception);
					}
				}
				
				@Override
				public void onContactAdded(String name, String extension)
				{
				}
				
				@Override
				public void onContactAddCancel()
				{
				}
			});
			
			// The second load argument is false in state 20 and true in every other state.
			if (mSettings.compareConnectionState(20))
			{
				mAddressBook.load(true, false, false, false);
			}
			else
			{
				mAddressBook.load(true, true, false, false);
			}
    		
    		// load contacts for later use
    		AddressBookDataSource addressBookDataSource = new AddressBookDataSource(this);
    		// mContacts is the cache getView searches for names of rows that carry no stored name.
    		// The contact update and delete handlers refresh it.
    		mContacts = addressBookDataSource.getAllExt(Settings.getInstance().getGuestId());
		}
		catch (Exception exception)
		{
			Logger.getInstance().logError(exception);
			this.showError(this.getString(R.string.Chat_GeneralError));
		}
	}
	
	/**
	 * Builds the confirm dialog for deleting a thread. The long-click handler fills in its message
	 * and sets mClickedMessage before showing it.
	 */
	private void createDeleteThreadDialog()
	{	// delete thread dialog
		View dialogView = this.getLayoutInflater().inflate(R.layout.chat_commondialog, null);
		mDeleteThreadDialog = new DigiUserDialog(this, dialogView);
		mDeleteThreadDialog.setTitle(this.getString(R.string.Chat_DeleteChatDialogTitle));
		EnumSet<DigiDialogButtonType> dialogButtons = EnumSet.of(DigiDialogButtonType.Positive, DigiDialogButtonType.Negative);
		Hashtable<DigiDialogButtonType, String> buttonTitles = new Hashtable<DigiDialogButtonType, String>();
		buttonTitles.put(DigiDialogButtonType.Positive, this.getString(R.string.Chat_DeleteChatDialogOkButton));
		buttonTitles.put(DigiDialogButtonType.Negative, this.getString(R.string.Chat_DeleteChatDialogCancelButton));
		mDeleteThreadDialog.configureButtons(dialogButtons, buttonTitles);
		mDeleteThreadDialog.setListener(new DigiUserDialogListener()
		{
			@Override
			public void onDialogDismissed()
			{
			}
			
			@Override
			public void onButtonClicked(DigiDialogButtonType buttonType)
			{
				try
				{
					if (buttonType == DigiDialogButtonType.Positive)
					{
						// Positive deletes the thread with the long-clicked row's id, then
						// recounts unread chats so the tab badge and the reloaded list match the
						// database.
						ChatDataSource chatDataSource = new ChatDataSource(ChatHome.this);
						// delete the clicked thread
						chatDataSource.deleteThread(mClickedMessage.id);
						mUnreadChatCount = chatDataSource.getUnreadChatCount();
						resetBadge(mTabHost);
						
						// reset the list
						mListChatHistory.reset();
						getChatHistory();
					}
				}
		    	catch (Exception exception)
				{
					Logger.getInstance().logError(exception);
					showError(ChatHome.this.getString(R.string.Chat_DeleteThreadError));
				}
				finally
				{
					// The finally block dismisses the dialog and clears the clicked row after
					// every button and after a failure, so no stale row stays selected.
					mDeleteThreadDialog.dismiss();
					mClickedMessage = null;
				}
			}
		});
	}
	
	/**
	 * A single OK-button dialog serves both the purchased and expired notices. refreshChatPackage
	 * sets its title and message before each show.
	 */
	private void createPackagePurchasedOrExpiredDialog()
	{	// package purchase dialog
		View dialogView = this.getLayoutInflater().inflate(R.layout.chat_commondialog, null);
		mPackagePurchasedOrExpiredDialog = new DigiUserDialog(this, dialogView);
		EnumSet<DigiDialogButtonType> dialogButtons = EnumSet.of(DigiDialogButtonType.Default1);
		Hashtable<DigiDialogButtonType, String> buttonTitles = new Hashtable<DigiDialogButtonType, String>();
		buttonTitles.put(DigiDialogButtonType.Default1, this.getString(R.string.Chat_CommonDialogOkButton));
		mPackagePurchasedOrExpiredDialog.configureButtons(dialogButtons, buttonTitles);
		mPackagePurchasedOrExpiredDialog.setListener(new DigiUserDialogListener()
		{
			@Override
			public void onDialogDismissed()
			{
			}
			
			@Override
			public void onButtonClicked(DigiDialogButtonType buttonType)
			{
				mPackagePurchasedOrExpiredDialog.dismiss();
			}
		});
	}
	
	/**
	 * Registers the chat receiver and the package refresh receiver, each only if its field is
	 * null, so repeated onStart calls in state 20 never register twice. onStop unregisters both
	 * and clears the fields.
	 */
	private void bindToService()
	{
		if (mChatReceiver == null)
		{
			this.mChatReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					try
					{
						if (intent.getAction().equals("bralaLin.BralaLinService.Chat.CHAT_RECEIVED_PROCESSED"))
						{
			        		// get the top most intent
		        			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		        			// getRunningTasks(1) returns the front task. The badge and list are
		        			// refreshed only when its top activity is this screen, and otherwise
		        			// the broadcast is ignored and onStart reloads later.
		        			ComponentName componentInfo = activityManager.getRunningTasks(1).get(0).topActivity;
		        			if (componentInfo.getClassName().equals("bralaLin.Chat.ChatHome"))
		        			{	// get the unread message count
			            		ChatDataSource chatDataSource = new ChatDataSource(ChatHome.this);
			            		mUnreadChatCount = chatDataSource.getUnreadChatCount();
				    			// update the chat badge
			            		resetBadge(mTabHost);
			            		
			            		// reset the list when new chat received
			            		mListChatHistory.reset();
			            		getChatHistory();
		        			}
						}
						else if (intent.getAction().equals("bralaLin.BralaLinService.Chat.LOGIN_REGISTERED") || 
								intent.getAction().equals("bralaLin.BralaLinService.Chat.SOCKET_DISCONNECTED"))
						{
					    	// A login or socket disconnect re-runs checkState so the tabs and
					    	// footer follow the new server state.
					    	checkState();
						}
					}
					catch (Exception exception)
					{
						Logger.getInstance().logError(exception);
						showError(ChatHome.this.getString(R.string.Chat_GeneralError));
					}
				}
			};
			
			// One filter carries all three chat service actions handled in onReceive above.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("bralaLin.BralaLinService.Chat.CHAT_RECEIVED_PROCESSED");
			intentFilter.addAction("bralaLin.BralaLinService.Chat.SOCKET_DISCONNECTED");
			intentFilter.addAction("bralaLin.BralaLinService.Chat.LOGIN_REGISTERED");
			LocalBroadcastManager.getInstance(this).registerReceiver(mChatReceiver, intentFilter);
		}

		if (mPackageRefreshReceiver == null)
		{
			this.mPackageRefreshReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// A package refresh broadcast rechecks the package without rebuilding the
					// rates tab.
					refreshChatPackage();
				}
			};
			
			LocalBroadcastManager.getInstance(this).registerReceiver(this.mPackageRefreshReceiver, new IntentFilter("bralaLin.BralaLinService.PACKAGE_REFRESH"));
		}
	}
	
	/**
	 * Compares the package from Utils.getModulePackage("Chat") with the state held in settings to
	 * choose a notice, updates the package view, stores the package information and then re-runs
	 * setupChatTab. Without registration it only shows the not-registered error.
	 */
	private void refreshChatPackage()
	{
		try
		{
			if (mSettings.getIsRegistered())
			{
				ModulePackage modulePackage = Utils.getModulePackage("Chat");
				
				if (modulePackage != null)
				{
					if (modulePackage.getIsPurchased())
					{
						// the dialog will be shown only if the package was not purchased before
						if ((mSettings.getChatPackageState() == 0) || (mSettings.getChatPackageState() == -1))
						{
							TextView messageText = (TextView)mPackagePurchasedOrExpiredDialog.findViewById(R.id.Chat_ChatHome_CommonDialogMessage);
							messageText.setText(this.getString(R.string.Chat_PackagePurchasedDialogMessage));
							mPackagePurchasedOrExpiredDialog.setTitle(this.getString(R.string.Chat_PackagePurchasedDialogTitle));
							mPackagePurchasedOrExpiredDialog.show();
						}
						
						// For example, stored state 0 with a purchased package shows the purchased
						// dialog. Stored state 1 with a purchased package shows nothing and only
						// refreshes the view.
						mPackageView.setModulePackage(modulePackage);
						mPackageView.refreshUi();
					}
					else
					{
						// the dialog will be shown only if the state changed from 1 or 2 to not purchased
						if ((mSettings.getChatPackageState() == 1) || (mSettings.getChatPackageState() == 2))
						{
							TextView messageText = (TextView)mPackagePurchasedOrExpiredDialog.findViewById(R.id.Chat_ChatHome_CommonDialogMessage);
							messageText.setText(this.getString(R.string.Chat_PackageExpiredDialogMessage));
							mPackagePurchasedOrExpiredDialog.setTitle(this.getString(R.string.Chat_PackageExpiredDialogTitle));
							mPackagePurchasedOrExpiredDialog.show();
						}
						
						// An unpaid package also puts the not-purchased text into the chat footer
						// and makes the footer visible.
						TextView notConnectedText = (TextView)findViewById(R.id.Chat_ChatHome_ChatTabNotConnectedText);
						notConnectedText.setText(this.getString(R.string.Chat_NotPurchasedMessage));
						
						RelativeLayout container = (RelativeLayout)findViewById(R.id.Chat_ChatHome_ChatTabFooterBar);
						container.setVisibility(View.VISIBLE);
						
						mPackageView.setModulePackage(modulePackage);
						mPackageView.refreshUi();
					}
				}
				
				// set package information
				Common.SetModulePackageInformation(this, modulePackage);
				// This runs even when no package was found, and setupChatTab then re-derives the
				// footer and app bar from the settings.
				setupChatTab(this.getAssets());
			}
			else
			{
				this.showError(this.getString(R.string.Chat_NotRegisteredMessage));
			}
		}
    	catch (Exception exception)
		{
			Logger.getInstance().logError(exception);
			showError(this.getString(R.string.Chat_GeneralError));
		}
	}
	
	/**
	 * Gives each tab title a colour state list and sets the chat badge drawable and text colour.
	 * The rates title is looked up only when that tab was added, because its indicator is in the
	 * tab host only then.
	 */
	private void createTabSelectors()
	{
		try
		{	// set contacts tab title selector
			TextView contactsTabText = (TextView)mTabHost.findViewById(R.id.Chat_ChatHome_ContactsTabTitle);
			contactsTabText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.WowBrightBlue, R.color.White));
			
			// set chat tab title selector
			TextView chatTabText = (TextView)mTabHost.findViewById(R.id.Chat_ChatHome_ChatTabTitle);
			chatTabText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.WowBrightBlue, R.color.White));
			
			// set chat badge selector
			ImageView chatTabBadgeGraphic = (ImageView)mTabHost.findViewById(R.id.Chat_ChatHome_ChatTabBadgeGraphic);
			// The same badge drawable is used for every state, so the badge looks alike whether or
			// not the tab is selected.
			StateListDrawable chatTabBadgeGraphicSelector = Utils.createStateListDrawable(this, R.drawable.new_chat_badge, R.drawable.new_chat_badge, R.drawable.new_chat_badge);
			chatTabBadgeGraphic.setImageDrawable(chatTabBadgeGraphicSelector);
			
			// set chat badge text selector
			TextView chatTabBadgeText = (TextView)mTabHost.findViewById(R.id.Chat_ChatHome_ChatTabBadgeText);
			chatTabBadgeText.setTextColor(Utils.createColorStateListSelector(this, R.color.Black, R.color.Black, R.color.Black));
			
			if (Settings.getInstance().getChatPackageState() != -1)
			{	// set rates tab title selector
				TextView ratesTabText = (TextView)mTabHost.findViewById(R.id.Chat_ChatHome_RatesTabTitle);
				ratesTabText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.WowBrightBlue, R.color.White));
			}
			
			// set help tab title selector
			TextView helpTabText = (TextView)mTabHost.findViewById(R.id.Chat_ChatHome_HelpTabTitle);
			helpTabText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.WowBrightBlue, R.color.White));
		}
    	catch (Exception exception)
		{
			Logger.getInstance().logError(exception);
			showError(this.getString(R.string.Chat_GeneralError));
		}
	}
	
	/**
	 * Decides whether the chat tab shows a footer warning in place of the app bar, and which text
	 * the footer carries.
	 */
	private void setupChatTab(AssetManager assets)
	{
		RelativeLayout container = (RelativeLayout)findViewById(R.id.Chat_ChatHome_ChatTabFooterBar);
		TextView notConnectedText = (TextView)findViewById(R.id.Chat_ChatHome_ChatTabNotConnectedText);
		
		try
		{
			// In state 20 the footer appears only for a logged-out chat server or package state 0
			// or -1. In every other state it always appears, with text set for states 8 and 36 and
			// left as it was otherwise.
			if (mSettings.compareConnectionState(20))
			{
				if (mSettings.getChatServerLoggedIn() == false)
				{
					mShowChatFooter = true;
					notConnectedText.setText(getString(R.string.Chat_ChatServiceError));
				}
				else if ((mSettings.getChatPackageState() == 0) || (mSettings.getChatPackageState() == -1))
				{
					mShowChatFooter = true;
					notConnectedText.setText(getString(R.string.Chat_NotPurchasedMessage));
				}
				else
				{
					mShowChatFooter = false;
				}
			}
			else
			{
				if (mSettings.compareConnectionState(8))
				{
					notConnectedText.setText(getString(R.string.Chat_NotConnectedMessage));
				}
				else if (mSettings.compareConnectionState(36))
				{
					notConnectedText.setText(getString(R.string.Chat_NotRegisteredMessage));
				}
				mShowChatFooter = true;
			}
			
			if (mShowChatFooter)
			{
    			// Setting a background drawable can replace the view's padding with the drawable's
    			// own, so the padding is read first and restored afterwards.
    			int bottom = container.getPaddingBottom();
    			int top = container.getPaddingTop();
    			int left = container.getPaddingLeft();
    			int right = container.getPaddingRight();
    	    	container.setBackgroundResource(R.drawable.chat_not_connected_footer);
    	    	container.setPadding(left, top, right, bottom);
    	    	((ImageView)findViewById(R.id.Chat_ChatHome_ChatTabNotConnectedGraphic)).setImageResource(R.drawable.not_connected);
    	    	container.setVisibility(View.VISIBLE);
    	    	this.hideAppBar();
			}
			else
			{
				container.setVisibility(View.GONE);
				
				// With the footer hidden, the app bar returns only when the chats tab is current,
				// matching the rule in onTabChanged.
				if (mTabHost.getCurrentTabTag().equals(TAB_TAG_CHATS))
					this.showAppBar();
			}
		}
    	catch (Exception exception)
		{
			Logger.getInstance().logError(exception);
			showError(this.getString(R.string.Chat_GeneralError));
		}
	}
	
	/**
	 * Creates the row colour selectors once, then wires the list listener that renders rows, maps
	 * rows to sections and handles clicks, all against the data getChatHistory fills.
	 */
	private void initializeChatHistoryList()
	{
		try
		{
	    	// set colour state selectors
	    	mExtensionTextSelector = Utils.createColorStateListSelector(this, R.color.Black, R.color.Black, R.color.Black);
	        mDateTextSelector = Utils.createColorStateListSelector(this, R.color.Black, R.color.Black, R.color.Black);
	        mMessageTextSelector = Utils.createColorStateListSelector(this, R.color.Black, R.color.Black, R.color.Black);
	    	
			// set chat history list properties
			mListChatHistory.setBackgroundResource(R.color.White);
	    	mListChatHistory.setListener(new DigiPinnedHeaderLazyListListener()
	        {
				@Override
				public void onLoad(int index)
				{
				}
				
				@Override
				public void onError(Exception exception)
				{	// set error message
					showError(ChatHome.this.getString(R.string.Chat_GeneralError));
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent, Object itemData)
				{
					// Inflates a fresh row on each call without reusing convertView. If inflation
					// itself fails, null is returned after the error is logged and shown.
					View listItem = null;
					
					try
					{
						LayoutInflater inflater = getLayoutInflater();
			    	    listItem = inflater.inflate(R.layout.chat_historylistitem, null);
						
						// The row's data is read from the list's own data by position, the same
						// list getChatHistory appends to.
						ChatMessage chatMessage = (ChatMessage)mListChatHistory.getData().get(position);
						
						int[] attrs = new int[] { android.R.attr.background };
						TypedArray ta = ChatHome.this.obtainStyledAttributes(R.style.Chat_ChatHome_ChatHistoryListItem, attrs);
						ta.recycle();
						
						// set the from extension
						TextView extension = (TextView)listItem.findViewById(R.id.Chat_ChatHome_ChatHistoryExtension);
						
						// The shown name is the stored name when non-empty. Otherwise it is the
						// contact name of the other party (from-extension for incoming,
						// to-extension for outgoing), and otherwise that extension itself.
						if (chatMessage.isIncoming == 1)
						{
							if (chatMessage.name != null && chatMessage.name.equals("") == false)
							{
								extension.setText(chatMessage.name);
							}
							else
							{
								String name = DigiAddressBook.getNameByExtension(mContacts, chatMessage.fromExtension);
								if (name == null || name.equals(""))
								{
									name = chatMessage.fromExtension;
								}
								extension.setText(name);
							}
						}
						else
						{
							if (chatMessage.name != null && chatMessage.name.equals("") == false)
							{
								extension.setText(chatMessage.name);
							}
							else
							{
								String name = DigiAddressBook.getNameByExtension(mContacts, chatMessage.toExtension);
								if (name == null || name.equals(""))
								{
									name = chatMessage.toExtension;
								}
								extension.setText(name);
							}
						}
						extension.setTextColor(mExtensionTextSelector);
						
						// set the date time
						TextView dateTime = (TextView)listItem.findViewById(R.id.Chat_ChatHome_ChatHistoryDateTime);
						// Today's messages show only a time, formatted in the US locale and then
						// passed through Util.getLocalizedTime. Older ones show a date, using a
						// fixed month, day and weekday pattern for Simplified Chinese and the
						// Chat_DateFormat resource otherwise. All use the default time zone.
						TimeZone timezone = TimeZone.getDefault();
						Calendar gregorianDate = Utils.ConvertMillisecondsToGregorianCalendar(chatMessage.dateTime);
						Date dateTimeString = new Date(chatMessage.dateTime);
						if (Utils.IsDateToday(gregorianDate))
						{
				            SimpleDateFormat dateFormat = new SimpleDateFormat(ChatHome.this.getString(R.string.Chat_TimeFormat), Locale.US);
				            dateFormat.setTimeZone(timezone);
				            
				            dateTime.setText(Util.getLocalizedTime(dateFormat.format(dateTimeString), ChatHome.this));
						}
						else
						{
							if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
							{
						        SimpleDateFormat df = new SimpleDateFormat("M月d日, EEEE");
						        df.setTimeZone(timezone);
						        
						        dateTime.setText(df.format(dateTimeString));
							}
							else
							{	
					            SimpleDateFormat dateFormat = new SimpleDateFormat(ChatHome.this.getString(R.string.Chat_DateFormat));
					            dateFormat.setTimeZone(timezone);
					            
					            dateTime.setText(dateFormat.format(dateTimeString));
							}
						}
			            dateTime.setTextColor(mDateTextSelector);
			            
			            TextView message = (TextView)listItem.findViewById(R.id.Chat_ChatHome_ChatHistoryMessage);
						// Rows not marked purchased show a placeholder instead of their text.
						// onPackagePurchased marks them purchased and reloads the list.
						if (chatMessage.isPurchased == 1)
						{
							message.setText(chatMessage.message);
						}
						else
						{
							message.setText(ChatHome.this.getString(R.string.Chat_NotPurchasedNewMessage));
						}
						message.setTextColor(mMessageTextSelector);
						
						// set the unread badge
						if (chatMessage.unreadCount > 0)
						{
							// Rows with unread messages show a badge with the count. unreadCount
							// is an object here, so toString gives its digits.
							TextView badgeText = (TextView)listItem.findViewById(R.id.Chat_ChatHome_ChatHistoryBadgeText);
							badgeText.setText(chatMessage.unreadCount.toString());
							ImageView badgeGraphic = (ImageView)listItem.findViewById(R.id.Chat_ChatHome_ChatHistoryBadgeGraphic);
							StateListDrawable badgeGraphicSelector = Utils.createStateListDrawable(ChatHome.this, R.drawable.new_chat_badge, R.drawable.new_chat_badge, R.drawable.new_chat_badge);
							badgeGraphic.setImageDrawable(badgeGraphicSelector);
							
							RelativeLayout badgeContainer = (RelativeLayout)listItem.findViewById(R.id.Chat_ChatHome_ChatHistoryBadgeContainer);
							badgeContainer.setVisibility(View.VISIBLE);
						}
						else
						{	// reset layout to align left
							// Without a badge, the name is aligned to the parent's left edge and
							// its text to the left.
							android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)extension.getLayoutParams();
							params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							extension.setGravity(Gravity.LEFT);
							extension.setLayoutParams(params);
						}
					}
					catch(Exception exception)
					{
						Logger.getInstance().logError(exception);
						showError(ChatHome.this.getString(R.string.Chat_GeneralError));
					}
					
					return listItem;
				}

				@Override
				public long getItemId(Object itemData)
				{
					// The row's id is the list's item id, and 0 when there is no data.
					ChatMessage message = (ChatMessage)itemData;
					long threadId = 0;
					if (message != null)
					{
						threadId = message.id;
					}
					return threadId;
				}

				@Override
				public void onItemLongClicked(AdapterView<?> parent, View view, int position, long id)
				{
					// Saves the row for the delete dialog's handler. The message replaces
					// [contact] with the row's name, or with its to-extension when no name is
					// stored.
					mClickedMessage = (ChatMessage)mListChatHistory.getData().get(position);
	    			
	    			// set the message
	    			TextView messageText = (TextView)mDeleteThreadDialog.findViewById(R.id.Chat_ChatHome_CommonDialogMessage);
	    			
	    			if (mClickedMessage.name != null && mClickedMessage.name.equals("") == false)
	    			{
		    			messageText.setText(ChatHome.this.getString(R.string.Chat_DeleteChatDialogMessage).replace("[contact]", 
		    					mClickedMessage.name));
	    			}
	    			else
	    			{
		    			messageText.setText(ChatHome.this.getString(R.string.Chat_DeleteChatDialogMessage).replace("[contact]", 
		    					mClickedMessage.toExtension));
	    			}
	    			
	    			// show the dialog
	    			mDeleteThreadDialog.show();
				}

				@Override
				public void onItemClicked(AdapterView<?> parent, View view, int position, long id)
				{
	    			try
	    			{	// launch the chat window
	    				// Opening a thread marks all its records read before ActiveChatSession
	    				// starts. The extension passed is the other party's, and Name is added
	    				// only when one is stored.
	    				ChatMessage message = (ChatMessage)mListChatHistory.getData().get(position);
	    				ChatDataSource chatDataSource = new ChatDataSource(ChatHome.this);
	    				
	    				// set active session
	    				Intent activeSession = new Intent(ChatHome.this, ActiveChatSession.class);
	    				// add extras
	    				activeSession.putExtra("module_name", mModuleName);
	    				
	    				String extension;
	    				
	    				if (message.isIncoming == 1)
	    				{
	    					extension = message.fromExtension;
        					// read records in thread
        					chatDataSource.setToRead(message.id);
	    				}
	    				else
	    				{
	    					extension = message.toExtension;
        					// read records in thread
        					chatDataSource.setToRead(message.id);
	    				}
		        		activeSession.putExtra("Extension", extension);
		        		if (message.name != null && message.name.equals("") == false)
		        		{
		        			activeSession.putExtra("Name", message.name);
		        		}
		        		activeSession.putExtra("threadId", message.id);
		        		// start the activity
		        		ChatHome.this.startActivity(activeSession);
	    			}
	    			catch (Exception exception)
	    			{
	    				Logger.getInstance().logError(exception);
	    				ChatHome.this.showError(ChatHome.this.getString(R.string.Chat_ErrorOpeningThread));
	    			}
				}
				
				@Override
				public int getPositionForSection(int sectionIndex)
				{
					// Returns the first message row whose thread id equals the section's id. For
					// example, sections with ids 7 and 9 and message thread ids 7, 7, 9 give
					// position 2 for section 1. No match gives 0.
					int sectionPosition = 0;
					int size = mListChatHistory.getData().size();
					int index = 0;
					boolean itemFound = false;
					
					if (sectionIndex < mSections.size())
					{
						GuestHistory section = mSections.get(sectionIndex);
						
						while (index < size && itemFound == false)
						{
							ChatMessage item = mMessages.get(index);
							if (item.threadId == section.id)
							{	// found
								itemFound = true;
							}
							else
								index++;
						}
						
						if (itemFound)
							sectionPosition = index;
					}
					else
						sectionPosition = mSections.size() - 1;
					
					return sectionPosition;
				}
				
				@Override
				public int getSectionForPosition(int position)
				{
					// Reverse lookup: the index of the section whose id equals the row's thread
					// id. With the same data, position 2 (thread id 9) gives section 1, and a row
					// with no matching section gives 0.
					int sectionPosition = 0;
					int index = 0;
					int size = mSections.size();
					boolean itemFound = false;
					
					ChatMessage item = mMessages.get(position);
					
					if (item != null)
					{
						while (index < size && itemFound == false)
						{
							GuestHistory section = mSections.get(index);
							
							if (item.threadId == section.id)
							{	// found, break off the loop
								itemFound = true;
							}
							else
								index++;
						}
						
						if (itemFound)
							sectionPosition = index;
					}
					
					return sectionPosition;
				}

				@Override
				public String getSectionNameByPosition(int position)
				{
					String sectionTitle = null;
					
					GuestHistory section = mSections.get(position);
					
					if (section != null)
					{
						// Unarchived sections get the current-voyage header. Archived ones show
						// the voyage name and guest name joined by a dash.
						if (section.isArchived == 0)
							sectionTitle = getString(R.string.Chat_ChatHistoryCurrentVoyageHeader);
						else
							sectionTitle = section.voyageName + " - " + section.guestName;
					}
					
					return sectionTitle;
				}

				@Override
				public String getSectionNameByItemPosition(int position)
				{
					String sectionTitle = null;
					
					// With no sections, every row gets the current-voyage header. Otherwise the
					// row's section decides, through getSectionForPosition.
					if (mSections.size() > 0)
					{
						GuestHistory section = mSections.get(getSectionForPosition(position));
						
						if (section != null)
						{
							if (section.isArchived == 0)
								sectionTitle = getString(R.string.Chat_ChatHistoryCurrentVoyageHeader);
							else
								sectionTitle = section.voyageName + " - " + section.guestName;
						}
					}
					else
					{
						sectionTitle = getString(R.string.Chat_ChatHistoryCurrentVoyageHeader);
					}
					
					return sectionTitle;
				}
	        });
		}
		catch (Exception exception)
		{
			Logger.getInstance().logError(exception);
			showError(this.getString(R.string.Chat_GeneralError));
		}
	}
	
	/**
	 * Rebuilds the rates content: clears the package view and sets its listener, then loads the
	 * package in state 20. Otherwise it shows a not-connected or not-registered view and moves to
	 * the chats tab.
	 */
	private void setupRatesTab()
	{
		if (mSettings.getIsRegistered())
		{
			mTabHost.setVisibility(View.VISIBLE);
			
			mPackageView.removeAllViews();
			mPackageView.setListener(new DigiPurchasePackageListener()
			{
				@Override
				public void onLoaded()
				{
				}
				
				@Override
				public void onError(int errorCode, String errorMessage)
				{	
					// A message supplied by the package control is shown as given. Otherwise the
					// error code picks one of the built-in texts.
					if (errorMessage != null)
					{
						ChatHome.this.showError(errorMessage);
					}
					else
					{
						if (errorCode != DigiPurchasePackage.ERROR_LOADING)
						{
							ChatHome.this.showError(getString(R.string.Chat_GeneralError));
						}
						else if (errorCode == DigiPurchasePackage.ERROR_PACKAGEALREADYPURCHASED)
						{
							ChatHome.this.showError(ChatHome.this.getString(R.string.Chat_PackagePurchasedDialogMessage));
						}
						else
						{
							ChatHome.this.showError(ChatHome.this.getString(R.string.Chat_ErrorPurchasingPackage));
						}
					}
				}
				
				@Override
				public void onPackagePurchased(ModulePackage purchasedPackage)
				{
					try
					{								
						// save the extra data in the db
						Common.SetModulePackageInformation(ChatHome.this, purchasedPackage);
						
						// set chat records to purchased
						ChatDataSource chatDataSource = new ChatDataSource(ChatHome.this);
						// After a purchase every stored chat row is marked purchased. The list
						// reload replaces the placeholders with real text, then the footer and the
						// menu footer are refreshed.
						chatDataSource.setToPurchased();
						// reload the list, or it keeps the locked rows
						mListChatHistory.reset();
						getChatHistory();
						
						setupChatTab(ChatHome.this.getAssets());
						
						ChatHome.this.updateCommunicationsMenuFooter();
					}
					catch (Exception exception)
					{
						Logger.getInstance().logError(exception);
					}
				}
				
				@Override
				public void onPackageGot(ModulePackage packageGot)
				{
					try
					{
						// A fetched package that is not purchased shows the footer with the
						// not-purchased text and hides the app bar. The package information is
						// stored either way.
						if (packageGot.getIsPurchased() == false)
						{
							TextView notConnectedText = (TextView)findViewById(R.id.Chat_ChatHome_ChatTabNotConnectedText);
							notConnectedText.setText(getString(R.string.Chat_NotPurchasedMessage));
							
							RelativeLayout container = (RelativeLayout)findViewById(R.id.Chat_ChatHome_ChatTabFooterBar);
							container.setVisibility(View.VISIBLE);
							mShowChatFooter = true;
							
							ChatHome.this.hideAppBar();
						}
						// set package information
						Common.SetModulePackageInformation(ChatHome.this, packageGot);
					}
					catch (Exception exception)
					{
						Logger.getInstance().logError(exception);
					}
				}
			});
			
			if (mSettings.compareConnectionState(20))
			{
				// The confirmation and thank-you texts are handed to the package control, which
				// shows them during its purchase flow.
				mPackageView.load(ChatHome.this, this.getLayoutInflater(), "Chat", getString(R.string.Chat_PackageConfirmationDialogMessage), 
						getString(R.string.Chat_PackagePurchasedThankYouDialogMessage));
			}
			else
			{
				mPackageView.showNotConnected(this.getLayoutInflater());
				// Outside state 20 the package can't be loaded, so the chats tab is selected and
				// the tab host is kept visible.
				sSelectedTabIndex = TABINDEX_CHATS;
				mTabHost.setCurrentTab(sSelectedTabIndex);
				mTabHost.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			mPackageView.showNotRegistered(this.getLayoutInflater());
			sSelectedTabIndex = TABINDEX_CHATS;
			mTabHost.setCurrentTab(sSelectedTabIndex);
			mTabHost.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the unread count on the chat tab badge when it is above zero. Otherwise it hides both
	 * badge views and cancels the chat notification.
	 */
	private void resetBadge(TabHost tabHost)
	{
		try
		{
			ImageView chatTabBadgeGraphic = (ImageView)tabHost.findViewById(R.id.Chat_ChatHome_ChatTabBadgeGraphic);
			TextView chatTabBadgeText = (TextView)tabHost.findViewById(R.id.Chat_ChatHome_ChatTabBadgeText);
			
			// display the chat badge
			if (mUnreadChatCount > 0)
			{
				chatTabBadgeText.setText(Integer.toString(mUnreadChatCount));
				chatTabBadgeText.setVisibility(View.VISIBLE);
				chatTabBadgeGraphic.setVisibility(View.VISIBLE);
			}
			else
			{
				// hide the chat badge
				chatTabBadgeText.setVisibility(View.GONE);
				chatTabBadgeGraphic.setVisibility(View.GONE);
	    		
    			// remove the priorly set chat notification
    			NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    			// The chat notification (id 1) is cancelled once no unread chats remain.
    			notificationManager.cancel(1);
			}
		}
		catch (Exception exception)
		{
			Logger.getInstance().logError(exception);
		}
	}
	
	/**
	 * Loads the sections and their latest messages from the database and appends the messages to
	 * the list. Callers reset the list first, because nothing here clears it.
	 */
	private void getChatHistory()
	{
		ChatDataSource chatDataSource = new ChatDataSource(this);
		
		try
		{
			// get list of guest history sections, by the name this voyage's history was stored under
			// (Connect may give the guest's name in another form)
			String guestName = mSettings.getGuestName();
			for (GuestHistory guestHistory : chatDataSource.getAllGuestHistoryId())
			{
				if (guestHistory.isArchived == 0)
					guestName = guestHistory.guestName;
			}
			mSections = chatDataSource.getGuestHistoryId(guestName);
			
			List<Integer> sectionIdList = new ArrayList<Integer>();
			for (GuestHistory guestHistory : mSections)
			{
				// Only section ids are passed on; getLatest returns the messages for those
				// sections, which become the rows.
				sectionIdList.add(guestHistory.id);
			}
			
			mMessages = chatDataSource.getLatest(sectionIdList);
			
			// The list is initialized only once, with the first message count as its total. Later
			// calls only append.
			if (mListChatHistory.mIsInitialized == false)
			{   // initialize the list then set the total count
				mListChatHistory.initialize(this, mMessages.size(), null);
			}
			
			int count = mMessages.size();
	    	// notifyDataLoaded runs only when there is at least one message, so an empty history
	    	// leaves the list as reset.
	    	if (count > 0)
	    	{	// add items to list
	    		for (int index = 0; index < count; index++)
	    		{	// add item to the list
	    			mListChatHistory.getData().add(mMessages.get(index));
	    		}
	    		mListChatHistory.notifyDataLoaded();
	    	}
		}
		catch (Exception exception)
		{
    		Logger.getInstance().logError(exception);
    		showError(this.getString(R.string.Chat_GeneralError));
		}
	}
	
	private boolean mInitialLoad;											// indicates the first resume after creation
	private BroadcastReceiver mChatReceiver = null;							// receiver for the chat service broadcasts
	private BroadcastReceiver mPackageRefreshReceiver = null;				// receiver for package refresh broadcasts
	private BroadcastReceiver mChatServerLoggedInReceiver = null;			// receiver for the chat server login broadcast
	private String mModuleName = null;										// module title passed to the chat activities
	private DigiPinnedHeaderLazyListView mListChatHistory = null;			// instance of the lazy list where chat history will be displayed
	private DigiPurchasePackage mPackageView = null;						// chat's rates
	private DigiAddressBook mAddressBook = null;							// controls to use in this activity
	/**
	 * Row colour selectors, made once in initializeChatHistoryList and shared by every row.
	 */
	private ColorStateList mExtensionTextSelector = null;
	private ColorStateList mDateTextSelector = null;
	private ColorStateList mMessageTextSelector = null;
	/**
	 * Delete confirmation dialog; its handler deletes mClickedMessage's thread.
	 */
	private DigiUserDialog mDeleteThreadDialog = null;
	private DigiUserDialog mPackagePurchasedOrExpiredDialog = null;
	private ArrayList<Contact> mContacts = null;							// list of contacts for quick access
	private ChatMessage mClickedMessage = null;								// clicked message for retrieving extension details
	private boolean mShowChatFooter = true;									// indicates whether to show the chat footer
	/**
	 * Sections in header order. The section lookups and header names index into this list.
	 */
	private ArrayList<GuestHistory> mSections = null;						// list of guest history sections
	/**
	 * Latest messages in row order. The section lookups index into this list by row position.
	 */
	private ArrayList<ChatMessage> mMessages = null;
	private int mUnreadChatCount = 0;										// summary of unread messages for the bind functionality
	/**
	 * Settings singleton, read throughout for connection, login, registration and package state.
	 */
	private Settings mSettings = Settings.getInstance();
	/**
	 * Drives the embedded tab activities; it receives dispatchCreate, dispatchResume and
	 * dispatchPause from this activity's lifecycle.
	 */
	private LocalActivityManager mLocalActivityManager = null;
	private TabHost mTabHost = null;
	
    	// tab tags
    private static final String TAB_TAG_CONTACTS = "ContactsTab";
    /**
     * Tab tags are compared in onTabChanged, onResume and setupChatTab to tell which tab is
     * current.
     */
    private static final String TAB_TAG_CHATS = "ChatTab";
    private static final String TAB_TAG_RATES = "RatesTab";
    private static final String TAB_TAG_HELP = "HelpTab";
    
    	// tab indices
    private static final int TABINDEX_CHATS = 1;
    /**
     * Index 2 is the rates tab only when it was added after contacts and chats.
     */
    private static final int TABINDEX_RATES = 2;
    /**
     * Static, so the chosen tab is shared by all instances and outlives each one. It starts on the
     * chats tab.
     */
    private static int sSelectedTabIndex = TABINDEX_CHATS;
}
