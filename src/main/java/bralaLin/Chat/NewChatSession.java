/*
 * Lets the user pick a recipient by name or extension and type the first message of a new chat. An
 * address book inside a dialog loads the contacts; its onLoaded callback fills an auto-complete
 * list and a name-to-Contact table and then reveals the page. Send resolves the recipient field to
 * an extension and broadcasts the message locally with the send_chat action. The sending happens
 * outside this class. A later chat_sent local broadcast, handled by SentChatReceiver, opens
 * ActiveChatSession for that thread and closes this screen.
 */
package bralaLin.Chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.daldaro.common.CabinContact;
import com.daldaro.common.Contact;
import com.daldaro.common.ContactListItem;
import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.logging.Logger;
import com.daldaro.sqlite.AddressBookDataSource;
import com.daldaro.sqlite.ChatDataSource;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiAddressBook;
import bralaLin.Controls.DigiDefaultImageButton;
import bralaLin.Controls.DigiUserDialog;
import bralaLin.FullMenu.Frame;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class NewChatSession extends Frame
{

	/**
	 * Read from the intent and passed on unchanged to ActiveChatSession.
	 */
	private String mModuleName = "";
	
	/**
	 * When present and non-empty, copied into the recipient field once contacts have loaded.
	 */
	private String mGuestName = "";
	
	/**
	 * Keyed by the exact display name; used both to resolve the recipient on send and to look up a
	 * name in SentChatReceiver.
	 */
	private Hashtable<String, Contact> mGuestsHash = null;
	/**
	 * Holds two entries per contact, name then extension, so typing either one matches; a contact
	 * "Ann" on "204" adds "Ann" and "204".
	 */
	private ArrayList<String> mGuestNames = null;
	
	private DigiUserDialog mAddressBookDialog = null;
	
	private DigiAddressBook mAddressBook = null;	
	/**
	 * Defaults to true when the extra is absent and chooses the flags passed to the address book
	 * load.
	 */
	private boolean mGetContactsFromServer = false;
	
	/**
	 * Kept as a field so the same instance registered in onCreate is the one unregistered in
	 * onDestroy.
	 */
	private SentChatReceiver mSentChatReceiver = new SentChatReceiver();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			onCreate(savedInstanceState, R.layout.chat_newchatsession, R.color.White, R.color.White);
			
			mModuleName = this.getIntent().getStringExtra("module_name");
			mGuestName = this.getIntent().getStringExtra("GuestName");
			mGetContactsFromServer = this.getIntent().getBooleanExtra("GetContactsFromServer", true);
			
			mGuestsHash = new Hashtable<String, Contact>();
			mGuestNames = new ArrayList<String>();
			
			LayoutInflater li = getLayoutInflater();
			
			/*
			 * Create the Address Book Dialog
			 */
			createAddressBookDialog(li);
			
			// Uses LocalBroadcastManager, so only in-process broadcasts reach this receiver.
			LocalBroadcastManager.getInstance(this).registerReceiver(mSentChatReceiver, new IntentFilter("com.daldaro.service.chat.chat_sent"));
			
			DigiDefaultImageButton selectContactButton = (DigiDefaultImageButton)findViewById(R.id.Chat_NewChatSession_SelectContactButton);
			selectContactButton.initializeButton(this, R.drawable.add_contact_pressed_2, R.drawable.add_contact_normal_2, 
					R.drawable.add_contact_pressed_2);
			selectContactButton.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View arg0)
				{										
					mAddressBookDialog.show();							
				}
			});
			
			DigiDefaultImageButton sendChatButton = (DigiDefaultImageButton)findViewById(R.id.Chat_NewChatSession_SendChatButton);
			sendChatButton.initializeButton(this, R.drawable.send_new_chat_pressed, R.drawable.send_new_chat_normal, 
					R.drawable.send_new_chat_pressed);
			sendChatButton.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					
					AutoCompleteTextView textView = (AutoCompleteTextView)findViewById(R.id.Chat_NewChatSession_ContactTextEdit);
					String extension = textView.getText().toString();
					
					// The lookup is exact and case-sensitive; "ann" does not match a contact named
					// "Ann".
					Contact contact = mGuestsHash.get(extension);
					if (contact != null)
					{
						extension = contact.getExt();
					}
					else
					{
						try
						{
							// Text that is not a contact name is accepted only if it parses as an
							// int: "204" is kept, "Bob" or "99999999999" (too large for int)
							// becomes null and shows the invalid-extension error. The typed text,
							// not the parsed number, is sent, so "0042" keeps its zeros.
							Integer.parseInt(extension);
						}
						catch (Exception ex)
						{
							extension = null;
						}
					}
										
					if (extension != null)
					{
						EditText editChat = (EditText)findViewById(R.id.Chat_NewChatSession_ChatTextEdit);
						// After trimming, a blank message is skipped silently, with no error
						// shown.
						String message = editChat.getText().toString().trim();
						
						if (!message.equals("") && !message.equals(""))
						{
							//Broadcast the new message to be sent
							Intent sendMessageIntent = new Intent();
							sendMessageIntent.setAction("com.daldaro.service.chat.send_chat");
							sendMessageIntent.putExtra("message", message);
							sendMessageIntent.putExtra("extension", extension);
							
							LocalBroadcastManager.getInstance(NewChatSession.this).sendBroadcast(sendMessageIntent);
						}
					}
					else
					{
						showError(getString(R.string.Chat_ErrorNewChatInvalidExtension));
					}
				}
			});
		}
		catch (Exception ex)
		{			
			Logger.getInstance().logError(ex);
			
			// Any failure during setup is logged and reported with a generic error instead of
			// ending the activity.
			showError(getString(R.string.Chat_NewChatSessionError));
		}		
	}
	
	@Override
	public void onDestroy()
	{
		// The dialog is destroyed and the receiver unregistered after the superclass's destroy
		// handling.
		super.onDestroy();
		
		try
		{
			if (mAddressBookDialog != null)
				mAddressBookDialog.destroy();
			
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mSentChatReceiver);
		}
		catch (Exception ex)
		{			
			Logger.getInstance().logError(ex);
			
			showError(getString(R.string.Chat_NewChatSessionError));
		}
	}
	
	private void createAddressBookDialog(LayoutInflater li)
	{			
		View dialogView = li.inflate(R.layout.chat_addressbookdialog, null);

		RelativeLayout relLayout = (RelativeLayout)dialogView.findViewById(R.id.Chat_ChatHome_AddressBookDialog);
		// Builds the contact picker dialog, wires its callbacks and starts loading contacts; the
		// page stays hidden until onLoaded runs.
		relLayout.setBackgroundResource(R.color.White);

		mAddressBookDialog = new DigiUserDialog(this, dialogView);
		mAddressBookDialog.setTitle(getString(R.string.Chat_AddressBookDialogTitle));
		
		mAddressBook = (DigiAddressBook)mAddressBookDialog.findViewById(R.id.Chat_NewChatSession_AddressBookDialogAddressBook);
		mAddressBook.setActionImage(R.drawable.contacts_send_chat, R.drawable.contacts_send_chat, R.drawable.contacts_send_chat);
		mAddressBook.setListener(new DigiAddressBook.DigiAddressBookListener()
        {			
			@Override
			public void onItemClicked(ContactListItem clickedItem)
			{
				try
				{
					AutoCompleteTextView textView = (AutoCompleteTextView)findViewById(R.id.Chat_NewChatSession_ContactTextEdit);
					
					// Added contacts fill in their name, while other entries are cabin contacts
					// and fill in the guest name. A placeholder contact is ignored, and the dialog
					// stays open.
					if (clickedItem.isAddedContact())
					{
						Contact contact = (Contact)clickedItem;
						
						if (!contact.isPlaceholder())
						{
							textView.setText(contact.getName());
							mAddressBookDialog.dismiss();
						}
					}
					else
					{
						CabinContact contact = (CabinContact)clickedItem;
						
						textView.setText(contact.getGuestName());
						mAddressBookDialog.dismiss();
					}
				}
				catch (Exception ex)
				{			
					Logger.getInstance().logError(ex);
					showError(getString(R.string.Chat_NewChatSessionError));
					
					mAddressBookDialog.dismiss();
				}
			}
			
			@Override
			public void onContactUpdated(String name, String ext)
			{			
			}
			
			@Override
			public void onContactDeleted(String ext)
			{			
			}
			
			@Override
			public void onContactAddCancel()
			{			
			}
			
			@Override
			public void onContactAdded(String name, String ext)
			{
			}
			
			@Override
			public void onActionButtonClicked(String ext, String name)
			{
			}

			@Override
			public void onLoaded()
			{			
				try
				{
					AddressBookDataSource dataSource = new AddressBookDataSource(NewChatSession.this);
					// Loads the stored extensions for the current guest id, independent of what
					// the address book view itself loaded.
					ArrayList<Contact> contacts = dataSource.getAllExt(Settings.getInstance().getGuestId());
					
					Iterator<Contact> iterator = contacts.iterator();
					Contact contact = null;
					
					String myExt = Settings.getInstance().getGuestExtension();
					
					while (iterator.hasNext())
					{
						contact = iterator.next();
						
						// The user's own extension, compared case-insensitively, is left out so
						// they cannot pick themselves.
						if (!contact.getExt().equalsIgnoreCase(myExt))
						{
							mGuestNames.add(contact.getName());
							mGuestNames.add(contact.getExt());	
							// With duplicate names the later contact replaces the earlier one in
							// the table, while the list keeps both names.
							mGuestsHash.put(contact.getName(), contact);
						}
					}
					
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
	                        NewChatSession.this, 
	                        android.R.layout.simple_dropdown_item_1line, 
	                        mGuestNames);							    
					
					AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.Chat_NewChatSession_ContactTextEdit);
					textView.setAdapter(adapter);
					
					if ((mGuestName != null) && !mGuestName.equals(""))
					{
						textView.setText(mGuestName);	
					}
					
					RelativeLayout page = (RelativeLayout) findViewById(R.id.Chat_NewChatSession_Page);
					// Revealed only after the lists and adapter exist, so the form cannot be used
					// before contacts are available.
					page.setVisibility(View.VISIBLE);
					
					if (mGetContactsFromServer)
					{						
						
					}	
				}
				catch (Exception ex)
				{			
					Logger.getInstance().logError(ex);
					showError(getString(R.string.Chat_NewChatSessionError));
				}
			}

			@Override
			public void onError(int errorType)
			{
				// Type 2 only reports a failed delete. Type 1 means contacts failed to load, so
				// dismissing that error closes the screen. Other types are ignored.
				if (errorType == 2)
	    		{
	    			showError(getString(R.string.Common_DeleteContactError));
	    		}
	    		else if (errorType == 1)
	    		{
	    			showError(getString(R.string.Common_AddressBookErrorLoadingContacts));
	    			mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
	    			{    				
	    				@Override
	    				public void onDismiss(DialogInterface arg0)
	    				{
	    					finish();
	    				}
	    			});
	    		}				
			}
        });
		
		// The two calls differ only in the second flag, false when contacts come from the server;
		// a load exception is only printed, not shown to the user.
		if (mGetContactsFromServer)
		{
			try {
				mAddressBook.load(false, false, true, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {
				mAddressBook.load(false, true, true, true);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}		
		
		mAddressBookDialog.setListener(new DigiUserDialog.DigiUserDialogListener()
        {			
			@Override
			public void onDialogDismissed()
			{			
			}
			
			@Override
			public void onButtonClicked(DigiUserDialog.DigiDialogButtonType buttonType)
			{
			}
		});
	}
	
	@Override
	protected void checkState(int previousState)
	{		
	}
	
	private class SentChatReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// The extra holds a JSON ChatMessage; a null parse result is ignored and the
				// screen stays open.
				String msgJSON = intent.getStringExtra("message");
				
				//Parse the sent message
				ChatDataSource.ChatMessage message = GSON.getInstance().fromJson(msgJSON, ChatDataSource.ChatMessage.class);
				
				if (message != null)
				{	
					Intent newIntent = new Intent(NewChatSession.this, ActiveChatSession.class);
					newIntent.putExtra("module_name", mModuleName);
					newIntent.putExtra("Extension", message.toExtension);
						
					// The name is looked up in the table built in onLoaded, and "Name" is added
					// only when a match is found.
					Contact contact = mGuestsHash.get(message.name);
					if (contact != null)
						newIntent.putExtra("Name", contact.getName());
					
					newIntent.putExtra("threadId", message.threadId);						
					
					startActivity(newIntent);
					
					// Finishing after starting the chat keeps this screen off the back stack.
					finish();				
				}			
			}
			catch (Exception ex)
			{
				Logger.getInstance().logError(ex);
			}
		}
	}
}
