package bralaLin.Sip;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiErrorDialog;

/**
 * Dialer tab hosted inside SipHome. It builds a number from keypad presses, places calls through
 * the parent, and mirrors the unread voicemail count in a badge.
 */
public class Dialer extends Activity
{
//////////////////////////////////////////////////////////////////////
// Class level constants, variables and objects
/////////////////////
    private TextView _lblNumber;
    /**
     * Holds the last number sent to makeCall from the call button.
     */
    private String _ext;
    /**
     * Set only when voicemail is enabled at setup time.
     */
    private TextView _voicemailBadgeText;
    /**
     * One generator is shared by every keypad press. Volume 100 is the maximum on ToneGenerator's
     * 0 to 100 scale.
     */
    private ToneGenerator _tone;
    private DigiErrorDialog _errorDialog = null;
	
//////////////////////////////////////////////////////////////////////
// Receivers
///////////////////////////
private BroadcastReceiver _voicemailNotification = new BroadcastReceiver()
{ 
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as zero, which hides the badge rather than showing a stale count.
		short unreadCount = intent.getShortExtra("UnreadCount", (short)0);
		checkUnreadVoicemails(unreadCount);
	}
};

//////////////////////////////////////////////////////////////////////
// Create Event
/////////////////////////
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
    	// The layout must be set before any findViewById below, or the lookups return null.
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.sip_call);
        
        // Forces a white page background regardless of the layout default.
        findViewById(R.id.Sip_Dialer_Container).setBackgroundResource(R.color.White);
		
		//Set tone
		this.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
		// Must exist before setViews wires the keypad, because every key press plays a tone
		// through it.
		_tone = new ToneGenerator(AudioManager.STREAM_DTMF, 100);

        //This method wires up the elements of the view.
        setViews();
        
        //Register receivers
		LocalBroadcastManager.getInstance(this).registerReceiver(_voicemailNotification, new IntentFilter("bralaLin.BralaLinService.Sip.SIP_VOICEMAIL_NOTIFICATION_PROCESSED"));
		
		//Setup the error handing
		_errorDialog = new DigiErrorDialog(this);

		//Update the local reference
		((SipHome)this.getParent())._dialerInstance = this;
    }

//////////////////////////////////////////////////////////////////////
// Page Event routines
/////////////////////////
    public void unregisterVoicemailReceiver()
    {
    	// Unregistration is left to whoever holds the dialer instance; skipping it leaks the
    	// receiver.
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(_voicemailNotification);
    }
    
    /**
     * Shows the badge only when the count is above zero and voicemail is enabled. Any other case,
     * including a negative count, hides it. The badge text view is looked up only when voicemail
     * is enabled, so the enabled check must stay first to keep the text update from reaching an
     * unset field.
     */
    private void checkUnreadVoicemails(short unreadCount)
    {
    	if(unreadCount > 0 && Settings.getInstance().getSipVoicemailEnabled())
    	{
    		//Show the unread voicemails notification
    		this.findViewById(R.id.Sip_Dialer_VoicemailBadgeContainer).setVisibility(View.VISIBLE);
			// The count goes in as a plain decimal, so 5 unread messages show as "5".
			_voicemailBadgeText.setText(Short.toString(unreadCount));
    	}
    	else
    	{
			////User has not enabled voicemails, or there are no unread voicemails
    		this.findViewById(R.id.Sip_Dialer_VoicemailBadgeContainer).setVisibility(View.GONE);
    	}
    }
    
    /**
     * Resets the unread count in four places: the parent tab, the in-memory settings, the
     * persisted value, and this screen's badge. Then it cancels the status bar notification. Any
     * step that throws skips the ones after it, so callers log and carry on.
     */
    private void clearVoicemailNotifications() throws Exception
    {
		((SipHome)this.getParent()).checkUnreadVoicemails((short)0);
		
		//Clear the unread voicemails in the settings and save
		Settings.getInstance().setSipUnreadVoicemails((short)0);
		// Persists the reset so the badge stays cleared when the screen is rebuilt from settings.
		Settings.getInstance().saveData("sipUnreadVoicemails", 0);
		
		//Clear the notification from the view and the notification area
		checkUnreadVoicemails((short)0);
		
		NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
    	// Must use the same id the notification was posted with, or the status bar entry stays.
    	notificationManager.cancel(3);	
    }
    
//////////////////////////////////////////////////////////////////////
// Page Render routines
/////////////////////////
    /**
     * Set the views elements
     */
    private void setViews()
    {
    	//Get a reference to the label that displays the number
    	_lblNumber = (TextView)findViewById(R.id.Sip_Dialer_Number);
    	
    	//Wire up the 0 button
    	setDialButton(R.id.Sip_Dialer_Button0, R.drawable.button_sip_dialer_0_normal, R.drawable.button_sip_dialer_0_pressed, "0", 0);
    	
    	//Wire up the 1 button
    	setDialButton(R.id.Sip_Dialer_Button1, R.drawable.button_sip_dialer_1_normal, R.drawable.button_sip_dialer_1_pressed, "1", 1);
    	
    	//Wire up the 2 button
    	setDialButton(R.id.Sip_Dialer_Button2, R.drawable.button_sip_dialer_2_normal, R.drawable.button_sip_dialer_2_pressed, "2", 2);
    	
		//Wire up the 3 button
    	setDialButton(R.id.Sip_Dialer_Button3, R.drawable.button_sip_dialer_3_normal, R.drawable.button_sip_dialer_3_pressed, "3", 3);
    	
		//Wire up the 4 button
    	setDialButton(R.id.Sip_Dialer_Button4, R.drawable.button_sip_dialer_4_normal, R.drawable.button_sip_dialer_4_pressed, "4", 4);
    	
		//Wire up the 5 button
    	setDialButton(R.id.Sip_Dialer_Button5, R.drawable.button_sip_dialer_5_normal, R.drawable.button_sip_dialer_5_pressed, "5", 5);
    	
		//Wire up the 6 button
    	setDialButton(R.id.Sip_Dialer_Button6, R.drawable.button_sip_dialer_6_normal, R.drawable.button_sip_dialer_6_pressed, "6", 6);
    	
		//Wire up the 7 button
    	setDialButton(R.id.Sip_Dialer_Button7, R.drawable.button_sip_dialer_7_normal, R.drawable.button_sip_dialer_7_pressed, "7", 7);
    	
		//Wire up the 8 button
    	setDialButton(R.id.Sip_Dialer_Button8, R.drawable.button_sip_dialer_8_normal, R.drawable.button_sip_dialer_8_pressed, "8", 8);
    	
		//Wire up the 9 button
    	setDialButton(R.id.Sip_Dialer_Button9, R.drawable.button_sip_dialer_9_normal, R.drawable.button_sip_dialer_9_pressed, "9", 9);
    	
		//Wire up the * button
    	setDialButton(R.id.Sip_Dialer_ButtonAsterisk, R.drawable.button_sip_dialer_star_normal, R.drawable.button_sip_dialer_star_pressed, "*", 12);
    	
		//Wire up the # button
    	setDialButton(R.id.Sip_Dialer_ButtonPound, R.drawable.button_sip_dialer_pound_normal, R.drawable.button_sip_dialer_pound_pressed, "#", 13);
    	
    	//Get a reference to the image that is the backspace button
    	ImageView buttonBackspace = (ImageView)findViewById(R.id.Sip_Dialer_BackspaceButton);
    	
    	//Set the background so that something will press in on press out
        StateListDrawable graphicSelector = Common.dialerButtonSelector(this, R.drawable.button_sip_dialer_backspace_normal, R.drawable.button_sip_dialer_backspace_pressed);
        // The selector swaps between the normal and pressed images so the key visibly presses in.
        buttonBackspace.setBackgroundDrawable(graphicSelector);
    	
        //Add a click listener that will remove a character from the number
    	buttonBackspace.setOnClickListener(new View.OnClickListener() 
    	{
 			// Removes one trailing character. With an empty label this does nothing, so it never
 			// indexes below zero.
 			public void onClick(View v) 
 			{
 				// Re-reads the label text on every click, because key presses change it between
 				// clicks.
 				if (_lblNumber.getText().length() > 0)
 					_lblNumber.setText(_lblNumber.getText().subSequence(0, _lblNumber.getText().length() - 1));
 			}
 		});
    	
    	
    	//Setup the voicemail button
    	if (Settings.getInstance().getSipVoicemailEnabled())
    	{
    		//Make sure the voicemail button is visible
    		this.findViewById(R.id.Sip_Dialer_VoicemailContainer).setVisibility(View.VISIBLE);
    		
    		//Get a reference to the voicemail image and set listener and selector
    		ImageView ivVoicemail = (ImageView)findViewById(R.id.Sip_Dialer_VoicemailGraphic);
    		// The voicemail image shows its pressed state through the same selector helper as the
    		// keypad.
    		ivVoicemail.setImageDrawable(Common.dialerButtonSelector(this, R.drawable.button_sip_dialer_voicemail_normal, R.drawable.button_sip_dialer_voicemail_pressed));
    		ivVoicemail.setOnClickListener(new View.OnClickListener() 
	    	{
	 			// Connection state is checked before registration so the specific alerts win over
	 			// the generic registration error.
	 			public void onClick(View v) 
	 			{
	 				try 
	 				{
		 				// The same state order as the call button, but this one checks code 32
		 				// while the call button checks 36.
		 				if(Settings.getInstance().compareConnectionState(32))
		 				{
		 					//Show unregistered alert
		 					((SipHome)getParent()).showUnregisteredAlert();
		 				}
		 				else if (Settings.getInstance().compareConnectionState(8))
		 				{
		 					//Show the disconnected alert
		 					((SipHome)getParent()).showDisconnectedAlert();
		 				}
		 				else
		 				{
		 					//Ensure we are registered to asterisk
	 						if (Settings.getInstance().getIsSipRegistered())
	 						{
	 							//Call voicemail
	 				    		((SipHome)getParent()).makeCall(Settings.getInstance().getSipVoicemailDialInNumber(), false);
	 				    		
	 				    		//Can clear the voicemail notifications
	 				    		clearVoicemailNotifications();
	 						}
	 						else
	 						{
	 							//Want to see the asterisk registration failed message
	 							_errorDialog.show(getString(R.string.Sip_AsteriskRegistrationFailedMessage), 0);
	 						}
		 				}
					} catch (Exception e) {
						// Any failure while calling or clearing is only logged. A failed clear
						// leaves the badge as it was.
						Logger.getInstance().logError(e);
					}
	 			}
	 		});
    		
    		//Get a reference to the unread voicemail badge list items
    		ImageView _voicemailBadgeGraphic = (ImageView)this.findViewById(R.id.Sip_Dialer_UnreadVoicemailBadgeGraphic);
			// The same image is used for all three states, so the badge looks identical when
			// pressed.
			_voicemailBadgeGraphic.setImageDrawable(Utils.createStateListDrawable(this, R.drawable.new_voicemail_badge, R.drawable.new_voicemail_badge, R.drawable.new_voicemail_badge));
			_voicemailBadgeText = (TextView)this.findViewById(R.id.Sip_Dialer_UnreadVoicemailBadgeText);
			_voicemailBadgeText.setTextColor(Utils.createColorStateListSelector(this, R.color.White, R.color.White, R.color.White));

    	}
    	else
    	{
    		//Hide the voicemail button
    		this.findViewById(R.id.Sip_Dialer_VoicemailContainer).setVisibility(View.GONE);
    	}
    	
    	// Runs after the badge views are looked up, so a stored count can be shown at once.
    	checkUnreadVoicemails(Settings.getInstance().getSipUnreadVoicemails());
    	
    	//Wire up the Call button
        ImageView buttonCall = (ImageView)findViewById(R.id.Sip_Dialer_ButtonCall);
        // Reuses the local selector variable. Each button still gets its own drawable instance.
        graphicSelector = Common.dialerButtonSelector(this, R.drawable.button_sip_dialer_call_normal, R.drawable.button_sip_dialer_call_pressed);
        buttonCall.setBackgroundDrawable(graphicSelector);
        buttonCall.setOnClickListener(new View.OnClickListener() 
    	{
 			public void onClick(View v) 
 			{
 				// An empty number does nothing: no alert and no call.
 				if(_lblNumber.getText().length() > 0) //If they entered an extension
 				{
	 				if(Settings.getInstance().compareConnectionState(36))
	 				{
	 					//Show unregistered alert
	 					((SipHome)getParent()).showUnregisteredAlert();
	 				}
	 				else if (Settings.getInstance().compareConnectionState(8))
	 				{
	 					//Show the disconnected alert
	 					((SipHome)getParent()).showDisconnectedAlert();
	 				}
	 				else
	 				{
	 					// Even when connected, a call is placed only once SIP registration has
	 					// succeeded. Otherwise the registration failed message is shown.
	 					if (Settings.getInstance().getIsSipRegistered())
	 					{
		 					//Get the extension to dial
		 					_ext = _lblNumber.getText().toString();
		 					
		 					//Make the call
		 					((SipHome)getParent()).makeCall(_ext, false);
		 					
		 					//Check for the voicemail extension
		 					if (_ext.equals(Settings.getInstance().getSipVoicemailDialInNumber()))
		 					{
		 						try 
		 						{
		 							// A manually dialled voicemail number clears notifications
		 							// just like the voicemail button does.
		 							clearVoicemailNotifications();
								} catch (Exception e) {
									Logger.getInstance().logError(e);
								}
		 					}
	 					}
	 					else
	 					{
	 						//Want to see the asterisk registration failed message
	 						_errorDialog.show(getString(R.string.Sip_AsteriskRegistrationFailedMessage), 0);
	 					}
	 				}
 				}
 			}
 		});
    }
    
    /**
     * Set a button on the dialer
     * @param id int The id of the button to wire up
     * @param normal int The resource id for the button normal state
     * @param pressed int The resource id for the button pressed state
     * @param value String The value that the button adds to the number label
     * @param tone int The tone played when the button is pressed
     */
    private void setDialButton(int id, int normal, int pressed, final String value, final int tone)
    {
    	// Get a reference to the button image
    	ImageView button = (ImageView)findViewById(id);

    	// Set the background so that something will press in on press out
        StateListDrawable graphicSelector = Common.dialerButtonSelector(this, normal, pressed);
        // Each key gets its own selector so press states do not leak between buttons.
        button.setBackgroundDrawable(graphicSelector);

    	// Add a click listener that will add the value to the extension
    	button.setOnClickListener(new View.OnClickListener() 
    	{
 			public void onClick(View v) 
 			{
 				// Appending lets the number grow without limit. Only backspace shortens it.
 				_lblNumber.append(value);
 				// Plays the tone for 100 ms.
 				_tone.startTone(tone, 100);
 			}
 		});
    	
    	//Special case for the 0 button
    	if (id == R.id.Sip_Dialer_Button0)
    	{
    		//Add a long press listener to the 0 button to allow entering of the + sign
    		button.setOnLongClickListener(new View.OnLongClickListener() 
        	{
    			// Long-pressing 0 enters "+" only as the first character. Whitespace-only text
    			// counts as empty.
    			public boolean onLongClick(View v) 
     			{
    				// Returning false when text already exists lets the press fall through to the
    				// normal click, which appends "0".
    				boolean _handled = false;
    				
    				//Append only if there is no text
    				if(_lblNumber.getText().toString().trim().length() == 0)
    				{
    					_lblNumber.append("+");
    					// The tone matches the 0 key because "+" shares that key.
    					_tone.startTone(ToneGenerator.TONE_DTMF_0, 100);
    					_handled = true;
    				}
    				
     				return _handled;
     			}
    		});
    	}
    }
	
}
