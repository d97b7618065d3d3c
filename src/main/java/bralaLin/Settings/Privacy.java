/*
 * Shows the privacy policy by loading an HTML page bundled in the app's raw resources into a
 * WebView, on a white frame.
 */
package bralaLin.Settings;

import android.os.Bundle;
import android.webkit.WebView;

import com.taldevel.iq.R;

import bralaLin.FullMenu.Frame;

public class Privacy extends Frame
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState, R.layout.settings_privacy, R.color.White, R.color.White);

        WebView privacyWebView = (WebView)this.findViewById(R.id.Settings_Privary_Privary);
        privacyWebView.loadUrl("file:///android_res/raw/royaliq_privacypolicy.htm");
    }

    @Override
    protected void checkState(int state)
    {
    }
}
