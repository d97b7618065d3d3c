package bralaLin.Sip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.sip.GetOptionsResponse;
import com.taldevel.iq.R;

import java.util.Hashtable;

/**
 * Help tab inside SipHome. It shows server-provided help text when options are loaded and the
 * bundled text otherwise.
 */
public class Help extends Activity
{
	/////////////////////////////////////////////
	// Class Level Constants, Variables, Objects
	protected Hashtable<String, Bitmap> _bitmaps = null;
	
	/////////////
	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any failure in setup is logged and the page is left as far as it got. The activity
		// itself is not ended.
		try
		{
			// Call parent implementation.
			super.onCreate(savedInstanceState);

			// Set page contents view.
			this.setContentView(R.layout.sip_help);
			
			//Create the bitmaps table
			_bitmaps = new Hashtable<String, Bitmap>();
			
			//Get a reference to the main container
			RelativeLayout page = (RelativeLayout)findViewById(R.id.Sip_Help_Container);
			
			//Get the current display and orientation
			Display display = getWindowManager().getDefaultDisplay();
			// The orientation value is read but not used.
			display.getOrientation();
			
			//Set the background for this page
			page.setBackgroundResource(R.color.White);
			
			//Get a reference to the textview for the help
			TextView helpText = (TextView)findViewById(R.id.Sip_Help_Body);
			
			//Get a reference to the options if they exist
			GetOptionsResponse.SipOptions options = ((SipHome)getParent()).getOptions();
			
			//If the options have a help, show the options
			if (options != null)
				helpText.setText(options.getHelpDescription().replace("<br>", ""));
			else
				helpText.setText(getString(R.string.Sip_HelpText));

					
			
		}
		catch(Exception ex)
		{
			// A missing parent or a null help description from the options ends up here, leaving
			// the help body unset.
			Logger.getInstance().logError(ex);
		}
	}
}
