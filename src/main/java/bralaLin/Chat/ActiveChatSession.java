/*
 * Shows one chat thread, chosen by the thread id in the launching intent, and lets the user send
 * messages to the other party's extension. onCreate reads the intent extras and checks the
 * thread's archived state, then builds the address book, the package dialogs, the footer and the
 * message list, loading rows from ChatDataSource through getChats. Sending never writes to the
 * list directly: sendChat posts a local broadcast, and the list and input box refresh only when
 * the service's result or chat-sent broadcasts reach ChatReceiver or SentChatReceiver. Chat
 * package states 0 and -1 send the user to the purchase dialog instead of sending. onDestroy
 * unregisters every receiver that bindToService registered.
 */
package bralaLin.Chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaro.common.ContactListItem;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.daldaro.sqlite.ChatDataSource;
import com.daldaro.types.digiglass.modulepackage.ModulePackage;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiAddressBook;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiDefaultImageButton;
import bralaLin.Controls.DigiLazyListView;
import bralaLin.Controls.DigiPurchasePackage;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.DigiUserDialog;
import bralaLin.FullMenu.Frame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity screen built on Frame; its fields keep the thread identity read in onCreate and the
 * receivers and dialogs created there, which onDestroy releases.
 */
public class ActiveChatSession extends Frame {

	/**
	 * The other party's extension. It is the target of every send from the input box and the
	 * number offered to the address book.
	 */
	private String mExtension = "";
	private DigiLazyListView mListChats = null;
	private ChatReceiver mChatReceiver = new ChatReceiver();
	private BroadcastReceiver mNotRegistered = null;
	private BroadcastReceiver mPackageRefreshReceiver = null;
	/**
	 * Read once in onCreate. It hides the input box and suppresses the retry link on failed rows.
	 */
	private boolean mIsArchived = false;
	/**
	 * Stays 0 when the intent carries no "threadId" extra.
	 */
	private long mThreadId = 0;
	/**
	 * When null or empty, the header shows the extension instead and the add-contact flow is set
	 * up.
	 */
	private String mName = "";
	private DigiUserDialog mPurchasePackageDialog = null;
	private DigiUserDialog mPackagePurchasedDialog = null;
	/**
	 * Lives inside mPurchasePackageDialog and is shared by the send button and the package refresh
	 * receiver, so both dialogs must be created before either can run.
	 */
	private DigiPurchasePackage mPackageView = null;
	/**
	 * Created only when the thread has no name; the add-contact button that uses it is made
	 * visible only in that same branch.
	 */
	private DigiAddressBook mAddressBook = null;
	/**
	 * Built at declaration, so onDestroy can unregister it without a null check.
	 */
	private SentChatReceiver mSentChatReceiver = new SentChatReceiver();
	private Settings mSettings = Settings.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Must run first, since every findViewById call below depends on the layout passed
			// here.
			onCreate(savedInstanceState, R.layout.chat_activechatsession, R.color.White, R.color.White);

			// Get the intent parameters
			mExtension = getIntent().getStringExtra("Extension");
			mName = getIntent().getStringExtra("Name");
			mThreadId = getIntent().getLongExtra("threadId", 0);

			// Database handlers
			ChatDataSource dataSource = new ChatDataSource(this);

			// Get archived status
			mIsArchived = dataSource.getIsArchived(mThreadId);

			// If we have a first name and last name, display them at the top of the screen, otherwise, get
			// the extension from the intent and display it and give the user an option to add this extension to
			// their address book...
			TextView textName = (TextView)findViewById(R.id.Chat_ActiveChatSession_GuestName);
			// A name of null or "" falls back to showing the raw extension.
			if (mName != null && !mName.equals("")) {
				textName.setText(mName);
			}
			else {
				textName.setText(mExtension);

				// Configure the add contacts buttons
				final DigiDefaultImageButton addContactButton = (DigiDefaultImageButton)findViewById(R.id.Chat_ActiveChatSession_AddToContactsButton);
				addContactButton.initializeButton(this, 
						R.drawable.add_contact_pressed,
						R.drawable.add_contact_normal,
						R.drawable.add_contact_pressed);
				addContactButton.setVisibility(View.VISIBLE);
				addContactButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {			
						// The button is hidden once the add form opens; onContactAddCancel shows
						// it again if the user backs out.
						mAddressBook.showAddContact(mExtension);
						addContactButton.setVisibility(View.GONE);
					}
				});

				// Initialize the address book
				initializeAddressBook();
			}

			// Bind to the chat service
			bindToService();

			// Create dialogs
			LayoutInflater li = getLayoutInflater();
			// Both dialogs are built here. The send button and the package refresh receiver reach
			// them through the fields.
			createPackagePurchaseDialog(li);
			createPackagePurchasedDialog(li);

			// Disable the button until text is entered
			DigiButton sendChatButton = (DigiButton)findViewById(R.id.Chat_ActiveChatSession_SendChatButton);
			// Stays disabled until the text watcher sees at least one character.
			sendChatButton.setEnabled(false);

			// If no network, don't display the text box or the button...
			ImageView notConnectedGraphic = (ImageView)findViewById(R.id.Chat_ActiveChatSession_NotConnectedGraphic);
			notConnectedGraphic.setImageResource(R.drawable.disconnected_icon);
			TextView notConnectedText = (TextView)findViewById(R.id.Chat_ActiveChatSession_NotConnectedText);

			// Configure the footer
			RelativeLayout footer = (RelativeLayout)findViewById(R.id.Chat_ActiveChatSession_FooterBar);
			// The darker footer is used when the connection state matches 40 or the thread is
			// archived; otherwise a white footer with dark blue text is used.
			if (mSettings.compareConnectionState(40) || mIsArchived) {
				footer.setBackgroundResource(R.drawable.chat_not_connected_footer);
				notConnectedText.setTextColor(getResources().getColor(R.color.White));
			}
			else {
				footer.setBackgroundResource(R.color.White);
				notConnectedText.setTextColor(getResources().getColor(R.color.DarkBlue));
			}

			// The chain takes the first matching reason only. For example, with the connection
			// fine, the chat server logged in, the thread not archived and package state -1, the
			// not-purchased message is chosen and showFooterMessage becomes true.
			boolean showFooterMessage = false;
			if (mSettings.compareConnectionState(8)) {
				notConnectedText.setText(getString(R.string.Chat_NotConnectedMessage));
				showFooterMessage = true;
			}
			else if (mSettings.compareConnectionState(32)) {
				notConnectedText.setText(getString(R.string.Chat_NotRegisteredMessage));
				showFooterMessage = true;
			}
			else if (!mSettings.getChatServerLoggedIn()) {
				notConnectedText.setText(getString(R.string.Chat_ChatServiceError));
				showFooterMessage = true;
			}
			else if (mIsArchived) {
				notConnectedText.setText(getString(R.string.Chat_PreviousVoyageChatThreadMessage));
				showFooterMessage = true;
			}
			else if (mSettings.getChatPackageState() == 0 || 
					mSettings.getChatPackageState() == -1) {
				notConnectedText.setText(getString(R.string.Chat_NotPurchasedMessage));
				showFooterMessage = true;
			}

			EditText messageEdit = (EditText)findViewById(R.id.Chat_ActiveChatSession_ChatTextEdit);
			// When a notice is shown, the input and send button are hidden and no text watcher is
			// attached, so the button stays disabled unless ChatReceiver later reveals the input.
			if (showFooterMessage) {
				sendChatButton.setVisibility(View.GONE);
				messageEdit.setVisibility(View.GONE);

				notConnectedGraphic.setVisibility(View.VISIBLE);
				notConnectedText.setVisibility(View.VISIBLE);
			}
			else {
				// Set the listener on the edit text box so we can update the send button...
				messageEdit.addTextChangedListener(new TextWatcher() {

					@Override
					public void afterTextChanged(Editable editable) {
						DigiButton sendChatButton = (DigiButton)findViewById(R.id.Chat_ActiveChatSession_SendChatButton);
						// Any character, even a space, enables the button; sendChat trims the text
						// and ignores a blank result.
						if (editable.length() == 0) {
							sendChatButton.setEnabled(false);
						}
						else {
							sendChatButton.setEnabled(true);
							sendChatButton.setClickable(true);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}		
				});
			}

			// On receiving a Send Chat event
			sendChatButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Is the user purchasing a package?
						if (mSettings.getChatPackageState() == 0 || mSettings.getChatPackageState() == -1) {
							// load() only lays the package view out; the package itself is fetched here
							mPackageView.getPackage();
							mPurchasePackageDialog.show();
						}
						else {
							// Send the message
							sendChat();
						}
					}
					catch (Exception ex) {
						Logger.getInstance().logError(ex);
					}
				}
			});

			mListChats = (DigiLazyListView)findViewById(R.id.Chat_ActiveChatSession_ChatsList);

			// Initialize the list
			initializeChatsList();

			// The list is fresh at this point, so appending is enough for the first load.
			getChats();

			// The text watcher sets clickable back to true once text is entered.
			sendChatButton.setClickable(false);
			RelativeLayout page = (RelativeLayout)findViewById(R.id.Chat_ActiveChatSession_Page);
			// The page becomes visible only if every step above succeeds; any exception shows the
			// error instead.
			page.setVisibility(View.VISIBLE);
		}
		catch (Exception ex) {
			Logger.getInstance().logError(ex);
			showError(getString(R.string.Chat_ErrorOpeningThread));
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
				
		// clear notifications as soon as we go inside
		Common.clearChatNotifications(this.getApplicationContext());
	}

	/**
	 * Only called for unnamed threads. When a contact is added, the header and the stored name for
	 * that extension are updated.
	 */
	private void initializeAddressBook() throws Exception {
		try {
			mAddressBook = new DigiAddressBook(this);

			mAddressBook.setListener(new DigiAddressBook.DigiAddressBookListener() {

				@Override
				public void onActionButtonClicked(String number, String name) {
				}

				@Override
				public void onLoaded() {
				}

				@Override
				public void onContactAdded(String firstLastName, String userExtension) {
					// Update the UI and local database
					try {
						TextView textName = (TextView)findViewById(R.id.Chat_ActiveChatSession_GuestName);
						textName.setText(firstLastName);

						ChatDataSource data = new ChatDataSource(ActiveChatSession.this);
						// The stored name is updated by extension, so other chat rows saved under
						// the same extension may pick up the new name as well.
						data.updateName(userExtension, firstLastName);
					}
					catch (Exception ex) {
						Logger.getInstance().logError(ex);
					}
				}

				@Override
				public void onContactUpdated(String commonName, String userExtension) {
				}

				@Override
				public void onContactDeleted(String userExtension) {
				}

				@Override
				public void onContactAddCancel() {
					// Undoes the hide done when the add button was clicked.
					final DigiDefaultImageButton addContactsButton = (DigiDefaultImageButton)findViewById(R.id.Chat_ActiveChatSession_AddToContactsButton);
					addContactsButton.setVisibility(View.VISIBLE);
				}
				@Override
				public void onItemClicked(ContactListItem contactListItem) {
				}

				@Override
				public void onError(int errorType) {
					// 2: error deleting a contact
					if (errorType == 2){
						showError(getString(R.string.Common_DeleteContactError));
					}
				}
			});
			mAddressBook.load(true, true, false, false, true);
		}
		catch (Exception ex) {
			Logger.getInstance().logError(ex);
			showError(getString(R.string.Chat_GeneralError));
		}
	}

	@Override
	public void onDestroy() {
		// Each release step is null-checked because onCreate may have failed before the object was
		// created.
		super.onDestroy();
		try {
			// Unwire events
			if (mPackageView != null) {
				mPackageView.destroy();
			}

			if (mPurchasePackageDialog != null) {
				mPurchasePackageDialog.destroy();
			}

			if (mPackagePurchasedDialog != null) {
				mPackagePurchasedDialog.destroy();
			}

			if (mPackageRefreshReceiver != null) {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mPackageRefreshReceiver);
			}

			if (mChatReceiver != null) {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatReceiver);
			}

			if (mNotRegistered != null) {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotRegistered);
			}

			// mSentChatReceiver is set at declaration, so no null check is needed.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mSentChatReceiver);
		}
		catch (Exception ex) {
			Logger.getInstance().logError(ex);
			showError(this.getString(R.string.Chat_ErrorOpeningThread));
		}
	}

	private void bindToService() throws Exception {
		try {
			// Register our broadcast receiver
			IntentFilter chatReceiverFilters = new IntentFilter();
			chatReceiverFilters.addAction("bralaLin.BralaLinService.Chat.CHAT_RECEIVED_PROCESSED");
			chatReceiverFilters.addAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_PROCESSED");
			chatReceiverFilters.addAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORUNKNOWN_PROCESSED");
			chatReceiverFilters.addAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORINVALIDEXTENSION_PROCESSED");
			chatReceiverFilters.addAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERROREXTENSIONOFFLINE_PROCESSED");
			chatReceiverFilters.addAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_NOT_AUTHORIZED_PROCESSED");
			chatReceiverFilters.addAction("bralaLin.BralaLinService.Chat.MESSAGE_DELIVERED_PROCESSED");
			chatReceiverFilters.addAction("bralaLin.BralaLinService.Chat.SOCKET_DISCONNECTED");
			chatReceiverFilters.addAction("bralaLin.BralaLinService.Chat.LOGIN_REGISTERED");
			LocalBroadcastManager.getInstance(this).registerReceiver(mChatReceiver, chatReceiverFilters);

			// Reload the chats when a chat is sent
			LocalBroadcastManager.getInstance(this).registerReceiver(mSentChatReceiver, new IntentFilter("com.daldaro.service.chat.chat_sent"));

			// Register for the chat login not registered error
			mNotRegistered = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					showError(getString(R.string.Chat_NotRegisteredMessage));
				}
			};
			LocalBroadcastManager.getInstance(this).registerReceiver(mNotRegistered, new IntentFilter("bralaLin.BralaLinService.Chat.LOGIN_ERRORNOTREGISTERED"));

			// Compares the freshly fetched package with the cached chat package state to spot
			// changes made elsewhere. Example: cached state 0 with the package now purchased shows
			// the purchased dialog, while cached state 2 with the package now unpurchased shows
			// the expired dialog. Every other combination does nothing.
			mPackageRefreshReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						// Get the package data
						ModulePackage newPackage = Utils.getModulePackage("Chat");
						// If no package is returned, the broadcast is ignored.
						if (newPackage != null) {
							// If the package was purchased and we didn't know about it, tell the user
							if (newPackage.getIsPurchased() && (mSettings.getChatPackageState() == 0 || mSettings.getChatPackageState() == -1)) {
								mPackagePurchasedDialog.setTitle(getString(R.string.Chat_PackagePurchasedDialogTitle));

								TextView messageText = (TextView)mPackagePurchasedDialog.findViewById(R.id.Chat_ChatHome_CommonDialogMessage);
								messageText.setText(getString(R.string.Chat_PackagePurchasedDialogMessage));

								// The package view is updated in both branches because it sits
								// inside the purchase dialog, which later uses it.
								mPackageView.setModulePackage(newPackage);
								mPackageView.refreshUi();

								mPackagePurchasedDialog.show();
							}
							// If we have expired and we didn't know about it, set the title and show the dialog requesting the package be purchased
							else if (!newPackage.getIsPurchased() && (mSettings.getChatPackageState() == 1 || mSettings.getChatPackageState() == 2)) {
								mPurchasePackageDialog.setTitle(getString(R.string.Chat_PackageExpiredDialogTitle));

								TextView messageText = (TextView)mPurchasePackageDialog.findViewById(R.id.Chat_ChatHome_CommonDialogMessage);
								messageText.setText(getString(R.string.Chat_PackageExpiredDialogMessage));

								mPackageView.setModulePackage(newPackage);
								mPackageView.refreshUi();

								mPurchasePackageDialog.show();
							}
						}
					}
					catch (Exception ex) {
						Logger.getInstance().logError(ex);

						showError(getString(R.string.Chat_ErrorOpeningThread));
					}
				}        	
			};
			LocalBroadcastManager.getInstance(this).registerReceiver(mPackageRefreshReceiver, new IntentFilter("bralaLin.BralaLinService.PACKAGE_REFRESH"));
		}
		catch (Exception ex) {
			Logger.getInstance().logError(ex);

			showError(getString(R.string.Chat_ErrorOpeningThread));
		}
	}

	/**
	 * The purchase callback stores the package, marks stored chats purchased and then sends the
	 * pending text. The dialog is dismissed in the finally block whether or not those steps
	 * succeed.
	 */
	private void createPackagePurchaseDialog(LayoutInflater li) throws Exception {
		View dialogView = li.inflate(R.layout.chat_purchasepackagedialog, null);
		mPurchasePackageDialog = new DigiUserDialog(this, dialogView);
		mPurchasePackageDialog.setTitle(getString(R.string.Chat_PurchasePackageDialogTitle));

		mPackageView = (DigiPurchasePackage)mPurchasePackageDialog.findViewById(R.id.Chat_ChatHome_PackagePurchaseDialogPackage);
		mPackageView.setBackgroundResource(R.color.White);
		mPackageView.setListener(new DigiPurchasePackage.DigiPurchasePackageListener() {

			@Override
			public void onLoaded() {
			}

			@Override
			public void onPackagePurchased(ModulePackage packagePurchased) {
				try {
					// Store the package information
					Common.SetModulePackageInformation(ActiveChatSession.this, packagePurchased);

					// Set the chat notifications to purchased for all the entries in the Chats table
					ChatDataSource data = new ChatDataSource(ActiveChatSession.this);
					// getView renders only rows whose isPurchased is 1, so rows saved before the
					// purchase would stay hidden without this update.
					data.setToPurchased();

					// Send the chat
					sendChat();

					updateCommunicationsMenuFooter();
				}
				catch (Exception ex) {
					Logger.getInstance().logError(ex);

					showError(getString(R.string.Chat_ErrorPurchasingPackage));
				}
				finally {
					mPurchasePackageDialog.dismiss();
				}
			}

			@Override
			public void onPackageGot(ModulePackage packagePurchased) {				
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// A message from the package view takes precedence over the mapping from error
				// codes.
				if (errorMessage != null) {
					showError(errorMessage);
				}
				else if (errorCode == DigiPurchasePackage.ERROR_LOADING) { 
					showError(getString(R.string.Chat_GeneralError));
				}
				else if (errorCode == DigiPurchasePackage.ERROR_PACKAGEALREADYPURCHASED) {
					showError(getString(R.string.Chat_PackagePurchasedDialogMessage));
				}
				else {
					showError(getString(R.string.Chat_ErrorPurchasingPackage));
				}
			}
		});

		mPackageView.load(this, 
				li, 
				"Chat", 
				getString(R.string.Chat_PackageConfirmationDialogMessage),
				getString(R.string.Chat_PackagePurchasedThankYouDialogMessage));
	}

	/**
	 * Purchased notice with a single OK button that just dismisses it; its title and text are set
	 * by the package refresh receiver before it is shown.
	 */
	private void createPackagePurchasedDialog(LayoutInflater li) throws Exception {
		View dialogView = li.inflate(R.layout.chat_commondialog, null);
		mPackagePurchasedDialog = new DigiUserDialog(this, dialogView);

		EnumSet<DigiUserDialog.DigiDialogButtonType> dialogButtons = EnumSet.of(DigiUserDialog.DigiDialogButtonType.Default1);
		Hashtable<DigiUserDialog.DigiDialogButtonType, String> buttonTitles = new Hashtable<DigiUserDialog.DigiDialogButtonType, String>();
		buttonTitles.put(DigiUserDialog.DigiDialogButtonType.Default1, getString(R.string.Chat_CommonDialogOkButton));
		mPackagePurchasedDialog.configureButtons(dialogButtons, buttonTitles);

		mPackagePurchasedDialog.setListener(new DigiUserDialog.DigiUserDialogListener() {

			@Override
			public void onDialogDismissed() {
			}

			@Override
			public void onButtonClicked(DigiUserDialog.DigiDialogButtonType buttonType) {
				// Just close it
				mPackagePurchasedDialog.dismiss();
			}
		});
	}

	/**
	 * getView inflates a new row for every call and ignores convertView. The list's data holds
	 * ChatDataSource.ChatMessage objects in load order.
	 */
	private void initializeChatsList() throws Exception{
		mListChats.setListener(new DigiLazyListView.DigiLazyListListener() {

			@Override
			public void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
				// List view item clicks are not supported for this list
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent, Object data) {
				View view = null;
				try {
					// Try is placed in the subclass, so the main exception handler does not get called unnecessarily
					ChatDataSource.ChatMessage chatMessage = (ChatDataSource.ChatMessage)mListChats.getData().get(position);
					ChatDataSource.ChatMessage nextChatMessage = null;
					
					// Because the list is loaded backwards, get the previous item
					if (position > 0) {
						// The item at position - 1 is the message shown just above this one, used
						// to decide whether a date header is needed.
						nextChatMessage = (ChatDataSource.ChatMessage)mListChats.getData().get(position - 1);
					}
					
					// Rows whose isPurchased is not 1 leave view null, and null is returned for
					// them.
					if (chatMessage.isPurchased == 1) {
						// Inflate the view
						LayoutInflater li = getLayoutInflater();
						view = li.inflate(R.layout.chat_chatsessionlistitem, null);

						// Set the chat message
						DigiTextView message = (DigiTextView)view.findViewById(R.id.Chat_ActiveChatSession_ChatMessage);
						message.setText(chatMessage.message);

						// Time
						DigiTextView dtvTime = (DigiTextView)view.findViewById(R.id.Chat_ActiveChatSession_ChatDateTime);
						TimeZone zone = TimeZone.getDefault();
						// The time pattern comes from a string resource, parsed with Locale.US and
						// formatted in the device's default time zone.
						SimpleDateFormat timeFormat = new SimpleDateFormat(ActiveChatSession.this.getString(R.string.Chat_TimeFormat), Locale.US);
						timeFormat.setTimeZone(zone);
						
						long nextDateTimeTicks = 0;
						// Chat times need adjusting
						if (nextChatMessage != null) {
							nextDateTimeTicks = nextChatMessage.dateTime + zone.getRawOffset() + zone.getDSTSavings();
						}
						
						// Fill in the date if this is the first item or the date has changed from the previous item
						boolean showDate = false;
						Date date = new Date(chatMessage.dateTime);
						// Store the time
						dtvTime.setText(Util.getLocalizedTime(timeFormat.format(date), ActiveChatSession.this));
						
						Date nextDateTime = null;
						// nextDateTime stays null at position 0 and whenever the adjusted ticks
						// are not positive.
						if (nextDateTimeTicks > 0) {
							nextDateTime = new Date(nextChatMessage.dateTime);
						}
						// A date header goes on the first row or where the calendar day changes.
						// Example: a previous message at 23:50 and this one at 00:05 the next day
						// differ in day of month, so showDate becomes true.
						if (position == 0 || (nextDateTime != null && date.getYear() != nextDateTime.getYear()) || date.getMonth() != nextDateTime.getMonth() || date.getDate() != nextDateTime.getDate()) {
							showDate = true;
						}

						DigiTextView dtvDate = (DigiTextView)view.findViewById(R.id.Chat_ActiveChatSession_Date);
						if (showDate) {
							dtvDate.setText(new SimpleDateFormat(ActiveChatSession.this.getString(R.string.Chat_DateFormat)).format(date));
							dtvDate.setVisibility(View.VISIBLE);
						}
						else {
							dtvDate.setVisibility(View.GONE);
						}								

						// Status
						DigiTextView dtvStatus = (DigiTextView)view.findViewById(R.id.Chat_ActiveChatSession_ChatStatus);
						// Status codes map to labels: 1 is a send error with a retry link, 5
						// delivered, 2 invalid extension, 4 not authorized, 6 shows the status
						// view with no text set here and hides the time, and 7 sent. Any other
						// value leaves the status view as inflated.
						if (chatMessage.status == 1) {
							dtvStatus.setText(ActiveChatSession.this.getString(R.string.Chat_ErrorSendingChat));
							dtvStatus.setVisibility(View.VISIBLE);

							// Retry is offered only when the package state is not 0, the thread is
							// not archived and the connection state does not match 20.
							if (mSettings.getChatPackageState() != 0 && !mIsArchived && !mSettings.compareConnectionState(20)) {
								// Retry sending the chat
								DigiTextView retrySendingChat = (DigiTextView)view.findViewById(R.id.Chat_ActiveChatSession_RetrySendingChat);
								retrySendingChat.setText(Html.fromHtml(ActiveChatSession.this.getString(R.string.Chat_TryAgain)));
								retrySendingChat.setVisibility(View.VISIBLE);
								retrySendingChat.setTextColor(Utils.createColorStateListSelector(ActiveChatSession.this, 
										R.color.White, 
										R.color.White,
										R.color.HeaderGrey));

								// Hide the time from this view
								dtvTime.setVisibility(View.GONE);

								// Store the send message
								final long resendMessageId = chatMessage.id;
								// The row's values are copied into final locals so the click
								// listener can use them after getView returns.
								final String resendMessage = chatMessage.message;
								final String resendExtension = chatMessage.toExtension;
								retrySendingChat.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										try {
											// Delete this chat
											ChatDataSource data = new ChatDataSource(ActiveChatSession.this);
											// The failed row is deleted first. The resend then
											// goes through the same broadcast as sendChat, using
											// the row's stored recipient rather than mExtension.
											data.delete(resendMessageId);

											// Resend the message to the service
											Intent sendMessageIntent = new Intent();
											sendMessageIntent.setAction("com.daldaro.service.chat.send_chat");
											sendMessageIntent.putExtra("message", resendMessage);
											sendMessageIntent.putExtra("extension", resendExtension);
											LocalBroadcastManager.getInstance(ActiveChatSession.this).sendBroadcast(sendMessageIntent);
										}
										catch (Exception ex) {
											Logger.getInstance().logError(ex);
										}
									}
								});
							}
						}
						else if (chatMessage.status == 5) {
							dtvStatus.setText(ActiveChatSession.this.getString(R.string.Chat_ActiveChatSession_ChatDelivered));
							dtvStatus.setVisibility(View.VISIBLE);
						}
						else if (chatMessage.status == 2) {
							dtvStatus.setText(ActiveChatSession.this.getString(R.string.Chat_ErrorInvalidExtension));
							dtvStatus.setVisibility(View.VISIBLE);
						}
						else if (chatMessage.status == 4) {
							dtvStatus.setText(ActiveChatSession.this.getString(R.string.Chat_ActiveChatSession_ChatNotAuthorized));
							dtvStatus.setVisibility(View.VISIBLE);
						}
						else if (chatMessage.status == 6) {
							dtvStatus.setVisibility(View.VISIBLE);

							// Hide the time from this view
							dtvTime.setVisibility(View.GONE);
						}
						else if (chatMessage.status == 7) {
							dtvStatus.setText(ActiveChatSession.this.getString(R.string.Chat_ActiveChatSession_ChatSent));
							dtvStatus.setVisibility(View.VISIBLE);
						}

						// Set the background
						LinearLayout chatBubble = (LinearLayout)view.findViewById(R.id.Chat_ActiveChatSession_ChatBubble);
						// Incoming rows (isIncoming 1) get the other party's bubble; every other
						// value gets the user's own bubble.
						if (chatMessage.isIncoming == 1){
							chatBubble.setBackgroundResource(R.drawable.bg_chat_bubble_you);
						}
						else{
							chatBubble.setBackgroundResource(R.drawable.bg_chat_bubble_me);
						}
					}
				}
				catch (Exception ex) {
					Logger.getInstance().logError(ex);

					showError(ActiveChatSession.this.getString(R.string.Chat_ErrorOpeningThread));
				}

				// Null is also returned when an exception was caught above.
				return view;
			}

			@Override
			public void onError(Exception ex) {
				showError(ActiveChatSession.this.getString(R.string.Chat_ErrorOpeningThread));
			}

			@Override
			public void onLoad(int index) {
			}

			@Override
			public long getItemId(Object object) {
				// A null item maps to id 0.
				ChatDataSource.ChatMessage chatMessage = (ChatDataSource.ChatMessage)object;
				if (chatMessage != null) {
					return chatMessage.id;
				}
				else {
					return 0;
				}
			}
		});
	}

	/**
	 * getChats only appends rows. Callers that want a fresh list reset it first, as ChatReceiver
	 * and SentChatReceiver do.
	 */
	private void getChats() throws Exception {
		// Load the data from the database
		ChatDataSource data = new ChatDataSource(this);
		ArrayList<ChatDataSource.ChatMessage> messages = data.getAllByThreadId(mThreadId);
		// The list is initialized once, sized to the first load; later reloads after reset skip
		// this step.
		if (!mListChats.mIsInitialized) {
			mListChats.initialize(this, messages.size());
		}

		int size = messages.size();
		// For an empty thread, notifyDataLoaded is not called.
		if (size > 0) {
			for (int i = 0; i < size; i++){
				mListChats.getData().add(messages.get(i));
			}

			mListChats.notifyDataLoaded();  
		}
	}

	/**
	 * Sends only non-blank trimmed text to mExtension. The box is not cleared here; ChatReceiver
	 * clears it when a send-result broadcast arrives.
	 */
	private void sendChat() throws Exception {
		EditText editChat = (EditText)findViewById(R.id.Chat_ActiveChatSession_ChatTextEdit);
		String message = editChat.getText().toString().trim();

		if (!message.equals("")){
			// Send the message to the service; the UI is reset on receipt of the send
			Intent sendMessageIntent = new Intent();
			sendMessageIntent.setAction("com.daldaro.service.chat.send_chat");
			sendMessageIntent.putExtra("message", message);
			sendMessageIntent.putExtra("extension", mExtension);
			LocalBroadcastManager.getInstance(this).sendBroadcast(sendMessageIntent);
		}
	}

	/**
	 * Clears and reloads the thread on each chat-sent broadcast, leaving the input box as it is.
	 */
	private class SentChatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				mListChats.reset();
				getChats();
			} 
			catch (Exception ex) {
				Logger.getInstance().logError(ex);
			}				
		}
	}

	private class ChatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Losing the socket hides the input and shows the chat service error in the
				// footer.
				if (intent.getAction().equals("bralaLin.BralaLinService.Chat.SOCKET_DISCONNECTED")){
					findViewById(R.id.Chat_ActiveChatSession_SendChatButton).setVisibility(View.GONE);
					findViewById(R.id.Chat_ActiveChatSession_ChatTextEdit).setVisibility(View.GONE);
					findViewById(R.id.Chat_ActiveChatSession_NotConnectedGraphic).setVisibility(View.VISIBLE);
					TextView notConnectedText = (TextView)findViewById(R.id.Chat_ActiveChatSession_NotConnectedText);
					notConnectedText.setVisibility(View.VISIBLE);
					notConnectedText.setText(getString(R.string.Chat_ChatServiceError));
				}
				else if (intent.getAction().equals("bralaLin.BralaLinService.Chat.LOGIN_REGISTERED")){
					// Shows the input again and hides the footer notice.
					findViewById(R.id.Chat_ActiveChatSession_SendChatButton).setVisibility(View.VISIBLE);
					findViewById(R.id.Chat_ActiveChatSession_ChatTextEdit).setVisibility(View.VISIBLE);
					findViewById(R.id.Chat_ActiveChatSession_NotConnectedGraphic).setVisibility(View.GONE);
					findViewById(R.id.Chat_ActiveChatSession_NotConnectedText).setVisibility(View.GONE);
				}
				else {
					// Every other action reloads the list only while the user is registered. For
					// example, SEND_MESSAGE_PROCESSED reloads the list, empties the box and
					// disables the button, while CHAT_RECEIVED_PROCESSED only reloads so an unsent
					// draft is kept.
					if (Settings.getInstance().getIsRegistered()) {
						// Clear and Reload the data from the database
						mListChats.reset();
						getChats();
						
						// Don't reset on a chat receipt!
						if (!intent.getAction().equals("bralaLin.BralaLinService.Chat.CHAT_RECEIVED_PROCESSED")) {
							// Reset the UI
							((EditText)findViewById(R.id.Chat_ActiveChatSession_ChatTextEdit)).setText("");
							((DigiButton)findViewById(R.id.Chat_ActiveChatSession_SendChatButton)).setEnabled(false);
						}
					}
					else {
						showError(getString(R.string.Chat_NotRegisteredMessage));
					}
				}
			}
			catch (Exception ex) {
				Logger.getInstance().logError(ex);

				showError(ActiveChatSession.this.getString(R.string.Chat_ErrorOpeningThread));
			}				
		}
	}

	@Override
	protected void checkState(int menuType) {
		// Don't call as we display a not connected message at the bottom...
	}
}
