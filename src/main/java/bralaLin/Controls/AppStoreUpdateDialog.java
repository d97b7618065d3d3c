/*
 * Builds a non-cancelable dialog from the appstore_update_dialog layout, fills in its header,
 * message and button text, and wraps a MessageDialog for showing, dismissing and checking
 * visibility. No click handler is set on the update button here; the caller supplies one through
 * setOnclickListener and can allow cancelling again with setCancelable.
 */
package bralaLin.Controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taldevel.iq.R;

public class AppStoreUpdateDialog {
	private MessageDialog mMessageDialog;
	private DigiButton mUpdateButton;
	
	public AppStoreUpdateDialog(final Context context, String titleText, String messageText, String buttonText) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View customView = (View)inflater.inflate(R.layout.appstore_update_dialog, null);
		customView.setBackgroundResource(R.drawable.dialog_background);
		
		DigiTextView headerTextView = (DigiTextView)customView.findViewById(R.id.Appstore_Update_Dialog_Header);
		headerTextView.setText(titleText);
		
		mUpdateButton = (DigiButton)customView.findViewById(R.id.Appstore_Update_Dialog_UpdateButton);
		mUpdateButton.setText(buttonText);
		
		DigiTextView messageTextView = (DigiTextView)customView.findViewById(R.id.Appstore_Update_Dialog_Message);
		messageTextView.setText(messageText);			
		
		mMessageDialog = new MessageDialog(context, customView);
		
		// The dialog starts out non-cancelable; setCancelable below can change this after
		// construction.
		mMessageDialog.setCancelable(false);
	}
	
	public void setOnclickListener(View.OnClickListener listener) {
		mUpdateButton.setOnClickListener(listener);
	}
	
	public void show() {
		mMessageDialog.show();
	}
	
	public boolean isShowing() {
		return mMessageDialog.isShowing();
	}
	
	public void dismiss() {
		mMessageDialog.dismiss();
	}

	public void setCancelable(boolean cancelable) {
		mMessageDialog.setCancelable(cancelable);
	}
}
