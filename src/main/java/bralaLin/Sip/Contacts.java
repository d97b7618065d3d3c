/*
 * Shows the address book inside the SIP screen and turns each contact's action button into a call
 * through the hosting SipHome. The connection state decides whether that button places the call or
 * shows a disconnected or unregistered alert. The back key is handed to the address book, which is
 * destroyed with the activity.
 */
package bralaLin.Sip;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.daldaro.common.ContactListItem;
import com.daldaro.common.Settings;
import com.daldaro.common.logging.Logger;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiAddressBook;

public class Contacts extends Activity
{
	private DigiAddressBook _addressBook = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sip_contacts);
		initViews();
		
		_addressBook = (DigiAddressBook)findViewById(R.id.Sip_SipHome_ContactAddressBook);
		_addressBook.findViewById(R.id.Common_System_AddressBookListItemActionButton);

		/****************************
		 * 1. Adjust image
		 * 2. Set onClick interface to call event
		 ****************************/		
		_addressBook.setActionImage(R.drawable.address_book_sip_call, R.drawable.address_book_sip_call, R.drawable.address_book_sip_call);		
		// Only the action-button callback does anything; the other address-book events are
		// ignored.
		_addressBook.setListener(new DigiAddressBook.DigiAddressBookListener()
		{

			@Override
			public void onActionButtonClicked(String ext, String name)
			{
				// The states are tested in this order; if none matches, the click does nothing.
				if(Settings.getInstance().compareConnectionState(20))
				{
					 ((SipHome)getParent()).makeCall(ext, false);
				}
				else if(Settings.getInstance().compareConnectionState(8))
				{
					((SipHome)getParent()).showDisconnectedAlert();
				}
				else if(Settings.getInstance().compareConnectionState(36))
				{
					((SipHome)getParent()).showUnregisteredAlert();
				}
			}

			// We don't need to listen to these events
			@Override public void onContactDeleted(String contactExtension){}
			@Override public void onContactAdded(String contactName, String contactExtension){}
			@Override public void onContactUpdated(String contactName, String contactExtension){}
			@Override public void onContactAddCancel(){}
			@Override public void onItemClicked(ContactListItem item){}
			@Override public void onError(int errorCode){}
			@Override public void onLoaded() {}
		});

		try
		{
			// Runs after the listener is set so the loaded rows already report clicks; a load
			// failure is only logged.
			_addressBook.load(true, false, false, false, false);
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}

	private void initViews()
	{
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Relies on onCreate having assigned _addressBook.
		_addressBook.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// the 'back' key is handled by the address book
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The address book decides whether the back key is consumed.
			return _addressBook.onKeyDown(keyCode, event);
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
