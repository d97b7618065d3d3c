/*
 * Shows a full-screen disconnected notice and leaves it once Settings reports connection state 4.
 * It registers itself as the Frame's connection listener, so state changes are rechecked through
 * checkState. On each resume it also rechecks the state and asks DigiConnectionService to
 * reconnect in state 72. It also refreshes its localized texts if the language changed while the
 * page was away.
 */
package bralaLin.FullMenu;

import android.graphics.Typeface;
import android.os.Bundle;

import com.daldaro.common.Settings;
import com.daldaro.service.connect.DigiConnectionService;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiTextView;

public class DisconnectPage extends Frame implements Frame.OnConnectionStateChangedListener
{
    private DigiTextView mDisconnectText, mInstructionsText;

    /**
     * Tracks whether the language changes while this page is shown.
     */
    private String mLangCode = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.disconnect_page, false);

        setIsDisconnectedPage();
        setOnConnectionStateChangedListener(this);
        showHeader(false);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/BebasNeueBold.otf");
        mDisconnectText = (DigiTextView)findViewById(R.id.DisconnectPage_DisconnectedText);
        mDisconnectText.setTypeface(type);

        Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/Darwin.otf");
        mInstructionsText = (DigiTextView)findViewById(R.id.DisconnectPage_DisconnectedText2);
        mInstructionsText.setTypeface(type2);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (Settings.getInstance().compareConnectionState(4))
            onBackPressed();

        else if (Settings.getInstance().compareConnectionState(72))
        {
            DigiConnectionService.connectToProperty(this);
        }

        // mLangCode is null on the first resume, so the texts from the layout are kept; afterwards
        // a differing language code reloads both strings from resources.
        if (mLangCode != null && !mLangCode.equals(Settings.getInstance().getLanguageCode()))
        {
            //text need change
            mDisconnectText.setText(getString(R.string.FullMenu_HomePage_DisconnectedText));
            mInstructionsText.setText(getString(R.string.FullMenu_HomePage_DisconnectedInstructionsText));
        }
        mLangCode = Settings.getInstance().getLanguageCode();
    }

    @Override
    public void onConnectionStateChanged(int state)
    {
        checkState(state);
    }

    @Override
    protected void checkState(int state)
    {
        // The passed state is not used; the decision comes from Settings' current connection
        // state.
        if (Settings.getInstance().compareConnectionState(4))
            onBackPressed();
    }
}
