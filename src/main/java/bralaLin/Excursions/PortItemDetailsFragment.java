/*
 * Displays one port item whose JSON is passed as the only fragment argument: onCreate parses it
 * into a PortItem, onCreateView inflates the layout, and onActivityCreated calls populateValues to
 * fill the image, name, HTML description, contact button and video graphic from that object.
 * Nothing is fetched from the server; everything shown comes from the argument.
 */
package bralaLin.Excursions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldaro.common.GSON;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.excursions.PortItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseVideoActivity;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;

public class PortItemDetailsFragment extends Fragment
{

    private PortItem mPortItemDetails;
    private String mPortItemDetailsString;
    private View mFragmentView = null;
    private DigiButton mExcursions_PortItemDetails_ButtonContactMe;
    private DigiTextView mExcursions_PortItemDetails_Name;
    private ImageView mExcursions_PortItemDetails_VideoPlayGraphic;

    /**
     * The JSON travels in the arguments bundle, which Android keeps when it recreates the
     * fragment, so onCreate can parse it again each time.
     */
    public static final PortItemDetailsFragment newInstance(final String portItemDetailsString)
    {

        final Bundle args = new Bundle();
        args.putString("portItemDetailsString", portItemDetailsString);

        final PortItemDetailsFragment portItemDetailsFragment = new PortItemDetailsFragment();
        portItemDetailsFragment.setArguments(args);

        return portItemDetailsFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPortItemDetailsString = getArguments().getString("portItemDetailsString");

        // A parse failure is only logged, and mPortItemDetails stays null for populateValues.
        try
        {
            mPortItemDetails = GSON.getInstance().fromJson(mPortItemDetailsString, PortItem.class);
        }
        catch (Exception ex)
        {
            Logger.getInstance().logError(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        mFragmentView = inflater.inflate(R.layout.portitemdetails_fragment, container, false);

        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // populateValues finds each view through mFragmentView, which onCreateView has already set
        // by the time this callback runs.
        populateValues();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // No extra state is saved; the item is rebuilt from the arguments when the fragment is
        // recreated.
        super.onSaveInstanceState(outState);
    }

    private void populateValues()
    {

        // Graphics
        ImageView Excursions_PortItemDetails_Graphic = (ImageView) mFragmentView.findViewById(R.id.Excursions_PortItemDetails_Graphic);
        ImageLoader.getInstance().displayImage(mPortItemDetails.getGraphic().getDefault(), Excursions_PortItemDetails_Graphic);

        // Name
        mExcursions_PortItemDetails_Name = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_PortItemDetails_Name);
        mExcursions_PortItemDetails_Name.setText(mPortItemDetails.getName());

        // Description
        DigiTextView Excursions_PortItemDetails_DescriptionText = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_PortItemDetails_DescriptionText);
        // The description is HTML and goes through Util.getSpannedFromHtml before it is set.
        Excursions_PortItemDetails_DescriptionText.setText(Util.getSpannedFromHtml(mPortItemDetails.getDescription()));

        // Buttons
        mExcursions_PortItemDetails_ButtonContactMe = (DigiButton) mFragmentView.findViewById(R.id.Excursions_PortItemDetails_ButtonContactMe);
        // The item decides whether the contact button appears: when it is not wanted the button is
        // GONE and takes no space in the layout; otherwise it gets its label, styling and click
        // handler.
        if (!mPortItemDetails.getDisplayContactMe())
        {
            mExcursions_PortItemDetails_ButtonContactMe.setVisibility(View.GONE);
        }
        else
        {
            mExcursions_PortItemDetails_ButtonContactMe.setText(R.string.Excursions_PortItemDetails2_ContactMe);
            mExcursions_PortItemDetails_ButtonContactMe.initialize(R.color.White, R.color.White, R.color.White, R.drawable.button_royal_blue, R.drawable.button_royal_blue, R.drawable.button_royal_blue);
            mExcursions_PortItemDetails_ButtonContactMe.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // A click only shows a long toast with fixed text and starts nothing else.
                    Toast.makeText(getActivity(), "Feature Coming Soon", Toast.LENGTH_LONG).show();


                }
            });
        }

        // Graphics
        mExcursions_PortItemDetails_VideoPlayGraphic = (ImageView) mFragmentView.findViewById(R.id.Excursions_PortItemDetails_VideoPlayGraphic);
        // The play graphic is shown only for a non-null video URL; a click passes that URL under
        // "VideoUrl" to BaseVideoActivity.
        if (mPortItemDetails.getVideoUrl() != null)
        {
            mExcursions_PortItemDetails_VideoPlayGraphic.setVisibility(View.VISIBLE);
            mExcursions_PortItemDetails_VideoPlayGraphic.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent getVideo = new Intent(getActivity(), BaseVideoActivity.class);
                    getVideo.putExtra("VideoUrl", mPortItemDetails.getVideoUrl());
                    startActivity(getVideo);
                }
            });
        }
    }

}
