package bralaLin.Controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.taldevel.iq.R;

public class DigiErrorDialog extends Dialog
{
	private DigiButton mOkButton;
	private boolean mIsFatalException = false;
	
	public DigiErrorDialog(final Context context)
	{
	    super(context);
	    
	    // Must be requested before setContentView, or the window feature call throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.error_dialog);
		
	    mOkButton = (DigiButton)findViewById(R.id.ErrorDialogButton);
	    
	    // Default action only closes the dialog; setOkButtonFinishActivity replaces this listener.
	    mOkButton.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}
	
	/**
	 * This is used to bubble up to the screen to determine if the exception was even fatal to revert the 
	 * visual elements.  
	 * @return
	 */
	public boolean getIsFatalException()
	{
		return mIsFatalException;
	}

	/**
	 * This is used to bubble up to the screen to determine if the exception was even fatal to revert the 
	 * visual elements.  
	 * @param value
	 */
	public void setIsFatalException(boolean value)
	{
		mIsFatalException = value;
	}
	
	/**
	 * This method sets the title and shows this dialog.
	 * @param title
	 * @param errorMessage
	 * @param exceptionCode
	 */
	public void show(String title, String errorMessage, int exceptionCode)
	{
		DigiTextView successDialogTitle = (DigiTextView)findViewById(R.id.ErrorDialogTitle);
		successDialogTitle.setText(title);
		
		show(errorMessage, exceptionCode);
	}

	/**
	 * This method shows this dialog
	 * @param errorMessage
	 * @param exceptionCode
	 */
	public void show(String errorMessage, int exceptionCode)
	{				
		DigiTextView successDialogMessage = (DigiTextView)findViewById(R.id.ErrorDialogMessage);
		successDialogMessage.setText(errorMessage);
		
		// code 2003 unregisters the device
		if(exceptionCode == 2003)
		{
			try
			{
				Settings.getInstance().unregisterDevice(false);
			}
			catch(Exception ex){}
		}
		
		// Called last so the message text and any unregister happen before the dialog appears.
		super.show();
	}
	
	/**
	 * Sets the ok button to finish the activity on click.
	 */
	public void setOkButtonFinishActivity()
	{
		// Replaces the constructor's listener; the dialog is dismissed before the activity
		// finishes.
		mOkButton.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				dismiss();
				Navigator.getInstance().finishActivity();
			}
		});
	}
}
