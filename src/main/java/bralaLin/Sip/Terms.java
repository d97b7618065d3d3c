package bralaLin.Sip;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevel.iq.R;

/**
 * Terms tab. It shows fixed text from resources on a white background.
 */
public class Terms extends Activity
{
	/////////////
	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		// Call parent implementation.
		super.onCreate(savedInstanceState);

		// Set page contents view.
		this.setContentView(R.layout.sip_terms);
		
		//Get a reference to the main container
		RelativeLayout page = (RelativeLayout)findViewById(R.id.Sip_Terms_Container);
		
		//Get the current display and orientation
		Display display = getWindowManager().getDefaultDisplay();
		// The orientation value is read but not used. The layout is the same in every orientation.
		display.getOrientation();
		
		//Set the background for this page
		page.setBackgroundResource(R.color.White);
		
		//Get a reference to the textview for the terms
		TextView termsText = (TextView)findViewById(R.id.Sip_Terms_Body);
		
		//Set the terms
		termsText.setText(getString(R.string.Sip_TermsText));

	}
}
