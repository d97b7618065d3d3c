/*
 * Shows the terms by loading a bundled raw HTML resource into a WebView inside the Frame layout,
 * logging any setup exception rather than throwing it.
 */
package bralaLin.Settings;

import android.os.Bundle;
import android.webkit.WebView;

import com.daldaro.common.logging.Logger;
import com.taldevel.iq.R;

import bralaLin.FullMenu.Frame;

public class Terms extends Frame {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		try {
	        super.onCreate(savedInstanceState, R.layout.settings_terms);
	        
	        WebView textTerms = (WebView)findViewById(R.id.Settings_Terms_Terms);
	        textTerms.loadUrl("file:///android_res/raw/royaliq_terms.htm");
        } catch (Exception ex) {
        	Logger.getInstance().logError(ex);
        }
    }
    
	/**
	 * Left empty, so connection state changes have no effect on this screen.
	 */
	@Override
	protected void checkState(int currentConnectionState) {
	}
}
