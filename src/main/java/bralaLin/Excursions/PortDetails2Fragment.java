/*
 * Shows one port's details, starting from a port passed in as JSON and filling the screen from a
 * fuller record fetched from the server. onCreate loads the label strings and parses the argument
 * into mPortObj. onCreateView inflates the layout and wires the browse-tours button, and
 * onActivityCreated sends the GetPort request through WebServiceAsync with this fragment as its
 * listener. onWebServiceTaskComplete parses the reply into mGetPortDetailsResponse, calls
 * populateValues to fill the views, and hands the reply to the host activity. The host must
 * implement PortDetailsFragmentListener, which also receives load success and errors.
 */
package bralaLin.Excursions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.excursions.GetPortListResponse;
import com.daldaro.types.digiglass.excursions.GetPortRequest;
import com.daldaro.types.digiglass.excursions.GetPortResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.BaseClasses.BaseVideoActivity;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ResizableImageView;

/**
 * Acts as its own WebServiceListener, so the reply to the request sent in getPortDetails arrives
 * in onWebServiceTaskComplete.
 */
public class PortDetails2Fragment extends BaseFragment implements WebServiceAsync.WebServiceListener<WebServiceResponse>
{
    //region Fragment Variables
    private View mFragmentView = null;
    private String mBrowseTours;
    // endregion

    //region Layout Variables
    private ImageView mExcursions_PortDetails_VideoPlayGraphic;
    private DigiButton mDbBrowseTours = null;
    //endregion

    //region String Variables
    private String mArrivePreString;
    private String mAllAboardPreString;
    private String mPortString;
    private String mOverview;
    //endregion

    //region Object Variables
    private PortDetailsFragmentListener mListener;
    /**
     * Detail reply from GetPort; null until onWebServiceTaskComplete parses it, and read again
     * later by the video click handler.
     */
    private GetPortResponse mGetPortDetailsResponse;
    /**
     * Port parsed from the "port" argument in onCreate; it stays null if parsing fails, which the
     * browse button checks before navigating.
     */
    private GetPortListResponse.Port mPortObj;
    //endregion

    public static final PortDetails2Fragment newInstance(final String moduleName, final String portString)
    {
        // Both strings go into the arguments bundle, so they are there again when the fragment is
        // recreated; "port" is expected to be JSON for a GetPortListResponse.Port.
        final PortDetails2Fragment detailsFragment = new PortDetails2Fragment();
        final Bundle args = new Bundle();
        args.putString("module_name", moduleName);
        args.putString("port", portString);
        detailsFragment.setArguments(args);
        return detailsFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Errors while reading resources or parsing are logged and swallowed, so a failed parse
        // leaves mPortObj null instead of stopping creation.
        try
        {
            mArrivePreString = Utils.getStringFromResource(getActivity(), R.string.Excursions_PortDetails2_ArriveLabelText);
            mAllAboardPreString = Utils.getStringFromResource(getActivity(), R.string.Excursions_PortDetails2_AllAboardLabelText);
            mOverview = Utils.getStringFromResource(getActivity(), R.string.Excursions_PortDetails2_OverviewLabelText);
            mBrowseTours = Utils.getStringFromResource(getActivity(), R.string.Excursions_PortDetails2_BrowseToursButtonText);

            mPortString = getArguments().getString("port");
            mPortObj = GSON.getInstance().fromJson(mPortString, GetPortListResponse.Port.class);
        }
        catch (Exception ex)
        {
            Logger.getInstance().logError(ex);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // Casting here means a host without the interface fails on attach, with a message
            // naming the required type, instead of at the first callback.
            mListener = (PortDetailsFragmentListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement PortDetailsFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        mFragmentView = inflater.inflate(R.layout.excursions_portdetails2_fragment, container, false);

        // Buttons
        mDbBrowseTours = (DigiButton) mFragmentView.findViewById(R.id.Excursions_PortDetails2_ButtonBrowseTours);
        mDbBrowseTours.setText(mBrowseTours);
        mDbBrowseTours.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // mPortObj is read when the button is clicked, and a null port makes the click do
                // nothing. TourList gets the port's id under "id" and the fixed module code
                // "Excursions".
                if (mPortObj != null)
                {
                    Intent intent = new Intent(getActivity(), TourList.class);
                    intent.putExtra("id", mPortObj.getId());
                    intent.putExtra("module_code", "Excursions");
                    Navigator.getInstance().navigate(intent);
                }
            }
        });

        // Graphics
        mExcursions_PortDetails_VideoPlayGraphic = (ImageView) mFragmentView.findViewById(R.id.Excursions_PortDetails2_VideoPlayGraphic);

        return mFragmentView;
    }

    private void getPortDetails()
    {
        try
        {
            final GetPortRequest request = new GetPortRequest();
            request.setRequestHeader(Utils.buildBralaLinRequestHeader());
            // mPortObj must be non-null here; if onCreate failed to parse it, the exception this
            // raises is caught below and reported through onError.
            request.setPortId(mPortObj.getId());
            // Passing this makes the async call deliver its result to onWebServiceTaskComplete.
            WebServiceAsync webService = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "ExcursionService", "GetPort",
                    GSON.getInstance().toJson(request, GetPortRequest.class));
            webService.execute(webServiceRequest);
        }
        catch (Exception ex)
        {
            if (mListener != null)
            {
                mListener.onError(ex);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The request is sent only after the view exists, because the reply fills views found
        // through mFragmentView.
        getPortDetails();
    }

    @Override
    protected void checkState(int state)
    {

    }

    private void populateValues()
    {

        ResizableImageView Excursions_PortDetails_Graphic = (ResizableImageView) mFragmentView.findViewById(R.id.Excursions_PortDetails2_Graphic);
        // The header image comes from the list-level port in mPortObj, while all the text below
        // comes from the detail reply.
        ImageLoader.getInstance().displayImage(mPortObj.getGraphic().getDefault(), Excursions_PortDetails_Graphic);

        DigiTextView PortTitle = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_PortDetails2_Name);

        // The title joins the short day and date of the arrival ticks with the upper-cased port
        // name; for example, a port named Naples gives "<short date> / NAPLES".
        PortTitle.setText(Util.retrieveDayDateShort(mGetPortDetailsResponse.getPort().getArrivalDateTime().getTicks()) + " / " + mGetPortDetailsResponse.getPort().getName().toUpperCase());
        // Arrive time
        DigiTextView ArriveTimeText = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_PortDetails2_ArriveTimeText);
        // The arrival time is prefixed with the arrive label loaded in onCreate, with one space
        // between them.
        ArriveTimeText.setText(mArrivePreString + " " + mGetPortDetailsResponse.getPort().getArrivalDateTime().getTime());

        DigiTextView AllAboardTitleText = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_PortDetails2_AllAboardTimeText);
        // The "all aboard" line is filled from the departure time, and it stays empty when that
        // value is null or empty.
        String allAboard = mGetPortDetailsResponse.getPort().getDepartureDateTime() != null ? mGetPortDetailsResponse.getPort().getDepartureDateTime().getTime() : null;
        if (allAboard != null && !(allAboard.isEmpty()))
        {
            AllAboardTitleText.setText(mAllAboardPreString + " " + allAboard);
        }

        DigiTextView Excursions_PortDetails_OverviewDescriptionText = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_PortDetails2_OverviewDescriptionText);
        DigiTextView Excursions_PortDetails_OverviewTitle = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_PortDetails2_OverviewTitle);
        Excursions_PortDetails_OverviewTitle.setText(mOverview);
        // The description is treated as HTML and converted to a Spanned before it is displayed.
        Excursions_PortDetails_OverviewDescriptionText.setText(Utils.getSpannedFromHtml(mGetPortDetailsResponse.getPort().getDescription()));

        // The play graphic is made visible only when the detail reply carries a video URL;
        // otherwise its visibility stays as the layout sets it.
        if (mGetPortDetailsResponse != null && mGetPortDetailsResponse.getPort() != null && mGetPortDetailsResponse.getPort().getVideoUrl() != null)
        {
            mExcursions_PortDetails_VideoPlayGraphic.setVisibility(View.VISIBLE);
            mExcursions_PortDetails_VideoPlayGraphic.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The URL is read from the reply again at click time and passed under
                    // "VideoUrl" to BaseVideoActivity.
                    Intent getVideo = new Intent(getActivity(), BaseVideoActivity.class);
                    getVideo.putExtra("VideoUrl", mGetPortDetailsResponse.getPort().getVideoUrl());
                    startActivity(getVideo);

                }
            });
        }
    }

    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result)
    {
        try
        {
            mGetPortDetailsResponse = GSON.getInstance().fromJson(result.response, GetPortResponse.class);
            // result.response holds the JSON body; an exception from parsing or from reading a
            // missing header goes to the catch below.
            if (mGetPortDetailsResponse.getResponseHeader().IsSuccess)
            {
                if (mListener != null)
                {
                    // onLoaded fires before the port is checked, so a successful header with no
                    // port gives onLoaded followed by onError with the loading error message.
                    mListener.onLoaded();
                }
                if (mGetPortDetailsResponse != null && mGetPortDetailsResponse.getPort() != null)
                {
                    populateValues();
                    mListener.setGetPortDetailsResponse(mGetPortDetailsResponse);
                }
                else
                {
                    throw new Exception(getString(R.string.Excursions_PortDetails2_LoadingErrorMessage));
                }
            }
            else
            {
                // The header's error description is used, and the common friendly message is
                // passed to it as the fallback.
                throw new Exception(mGetPortDetailsResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
            }
        }
        catch (Exception ex)
        {
            // Any exception thrown in this method reaches the host as onError, but only if a
            // listener is attached.
            if (mListener != null)
            {
                mListener.onError(ex);
            }
        }
    }

    /**
     * Host contract: onLoaded on a successful reply, onError for failures while sending or
     * handling the request, and setGetPortDetailsResponse with the detail reply after the views
     * are filled.
     */
    public interface PortDetailsFragmentListener
    {
        public void onLoaded();

        public void onError(Exception ex);

        public void setGetPortDetailsResponse(GetPortResponse getPortResponse);
    }

}
