/*
 * Loads and shows the details of one daily activity through a chain of web service calls, all of
 * whose results return to onWebServiceTaskComplete. The itinerary days are fetched first and the
 * first day is kept. That day and the activity id then request the activity's schedule, and the
 * first scheduled item fills the name, venue, description, time and image views. Failures at any
 * step go to the hosting activity through DailyActivitiesFragmentListener, which onAttach
 * requires, and success ends with onLoaded. When allowed, a button opens a dialog fragment to add
 * the activity to the calendar, and its outcome returns through onAddToCalendar.
 */
package bralaLin.DailyActivities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.core.GetItineraryDaysRequest;
import com.daldaro.types.digiglass.core.GetItineraryDaysResponse;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.dailyactivities.GetActivityDetailRequest;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayRequest;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiSuccessDialog;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ResizableImageView;

public class DetailsFragment extends BaseFragment implements WebServiceAsync.WebServiceListener<WebServiceResponse>, AddToCalendarDialogListener {
    /**
     * The hosting activity, set in onAttach; every error path and the loaded signal go through it.
     */
    private DailyActivitiesFragmentListener mListener;
    /**
     * Read from the arguments in onCreate; it stays 0 if they are missing.
     */
    private int mDailyActivityId;
    private DigiTextView mDailyActivityNameView,mVenueNameView, mDescriptionView, mTimeTextView;
    private ResizableImageView mDailyActivityImageView;
    /**
     * Set only from a successful schedule response; populateDetails and the calendar button read
     * it.
     */
    private GetActivityScheduleWithTimesByDayResponse.ScheduledActivity mActivityDetails;
    /**
     * The first day of the GetItineraryDays response; getActivityDetails needs it to build its
     * request.
     */
    private ItineraryDay mItineraryDay;
    private DigiButton mDbAddToCalendar;
    /**
     * Shows the add-to-calendar outcome; a new one is created with each view in onCreateView.
     */
    private DigiSuccessDialog mDialog;

    //Implemented by the hosting activity to receive load errors and completion.
    public interface DailyActivitiesFragmentListener
    {
        void onLoaded();
        void onError(Exception ex);
    }

    /**
     * This method is used to instantiate the fragment with data.
     * @return a new instance of the fragment
     */
    public static DetailsFragment newInstance(int dailyActivityId, String moduleName) {

        Bundle args = new Bundle();
        // The "id" key matches the key onCreate reads back.
        args.putInt("id", dailyActivityId);

        DetailsFragment fragmentDemo = new DetailsFragment();
        fragmentDemo.setArguments(args);
        return fragmentDemo;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Make sure that the activity we attach to implements DailyActivitiesFragmentListener
        try {
            // A host that lacks the interface fails at attach time with a message naming it,
            // rather than later at the first callback.
            mListener = (DailyActivitiesFragmentListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DailyActivitiesFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // If no arguments were set, getArguments() is null; the exception is logged and the id
            // keeps its default of 0.
            mDailyActivityId = getArguments().getInt("id");

        }catch(Exception ex)
        {
            Logger.getInstance().logError(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Get the view
        View fragmentView = inflater.inflate(R.layout.dailyactivitiesdetails_fragment, container, false);
        mDbAddToCalendar = (DigiButton)fragmentView.findViewById(R.id.DailyActivities_DailyActivityDetails_ButtonAddToCalendar);
        mDailyActivityNameView = (DigiTextView)fragmentView.findViewById(R.id.DailyActivities_DailyActivityDetails_Name);
        mVenueNameView = (DigiTextView)fragmentView.findViewById(R.id.DailyActivities_DailyActivityDetails_VenueName);
        mDailyActivityImageView = (ResizableImageView)fragmentView.findViewById(R.id.DailyActivities_DailyActivityDetails_Graphic);
        mDescriptionView = (DigiTextView)fragmentView.findViewById(R.id.DailyActivities_DailyActivityDetails_OverviewDescription);
        mTimeTextView = (DigiTextView)fragmentView.findViewById(R.id.DailyActivities_DailyActivityDetails_TimeText);
        mDialog = new DigiSuccessDialog(getActivity());
        // Dismissing the success dialog triggers no further action.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                
            }
        });

        // Starts the request chain after the views are bound, so populateDetails later has targets
        // to fill.
        getItineraryDays();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getItineraryDays();
    }

    @Override
    protected void checkState(int state) {

    }

    private void populateDetails() {
        mDailyActivityNameView.setText(mActivityDetails.getName());
        // The venue name is preferred; when it is null, the venue field is shown instead.
        mVenueNameView.setText(mActivityDetails.getTime().getVenueName() != null ? mActivityDetails.getTime().getVenueName() : mActivityDetails.getTime().getVenue());
        // ConvertStrongTag runs on the raw description before it is turned into styled text from
        // HTML.
        mDescriptionView.setText(Utils.getSpannedFromHtml(Utils.ConvertStrongTag(mActivityDetails.getDescription())));
        mTimeTextView.setText(mActivityDetails.getTime().getDisplayTime());

        // The banner's default URL is loaded asynchronously by Universal Image Loader; a missing
        // banner or URL falls back to the bundled mosaic drawable.
        if (mActivityDetails.getBannerGraphic() != null
                && mActivityDetails.getBannerGraphic().getDefault() != null) {
            ImageLoader.getInstance().displayImage(
                    mActivityDetails.getBannerGraphic().getDefault(), mDailyActivityImageView);
        }
        else {
            mDailyActivityImageView.setImageResource(R.drawable.mosaic_cruise_compass);
        }

        // The button is shown and wired only when the activity allows calendar adds; otherwise it
        // is hidden.
        if (mActivityDetails.canAddToCalendar() == true) {
            mDbAddToCalendar.setVisibility(View.VISIBLE);
            mDbAddToCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity is passed to the dialog as a JSON string under "itemString".
                    String itemString = GSON.getInstance().toJson(mActivityDetails, GetActivityScheduleWithTimesByDayResponse.ScheduledActivity.class);
                    Bundle args = new Bundle();
                    args.putString("itemString", itemString);
                    AddToCalendarDialogFragment fragment = new AddToCalendarDialogFragment();
                    fragment.setArguments(args);
                    // This fragment receives the outcome in onAddToCalendar.
                    fragment.setAddToCalendarListener(DetailsFragment.this);
                    // Shown with an empty tag through the fragment's own manager.
                    fragment.show(getFragmentManager(), "");

                }
            });
        }else
        {
            mDbAddToCalendar.setVisibility(View.GONE);
        }
    }

    private void getItineraryDays() {
        try {
            // No fields are set on this request; it is sent as serialized JSON.
            GetItineraryDaysRequest getItineraryDaysRequest = new GetItineraryDaysRequest();


            // Call GetItineraryDays Web Service
            WebServiceAsync webservice = new WebServiceAsync(this);

            WebServiceRequest webServiceRequest = new WebServiceRequest(
                    Settings.getInstance().getServiceAddress(),
                    "CoreService",
                    "GetItineraryDays",
                    GSON.getInstance().toJson(getItineraryDaysRequest,
                            GetItineraryDaysRequest.class));

            webservice.execute(webServiceRequest);
        } catch (Exception ex) {
            // Setup failures are logged and replaced by the generic daily activities message for
            // the host.
            Logger.getInstance().logError(ex);
            mListener.onError(new Exception(getString(R.string.DailyActivities_Landing_GeneralException)));
        }
    }

    private void getActiviyDetails() {
        try
        {
            GetActivityDetailRequest getActivityDetailRequest = new GetActivityDetailRequest();
            getActivityDetailRequest.setActivityId(mDailyActivityId);
            getActivityDetailRequest.setItineraryDayId(mItineraryDay.getId());

            WebServiceAsync webservice = new WebServiceAsync(this);

            WebServiceRequest webServiceRequest = new WebServiceRequest(
                    Settings.getInstance().getServiceAddress(),
                    "DailyActivityService",
                    "GetActivityDetails",
                    GSON.getInstance().toJson(getActivityDetailRequest, GetActivityDetailRequest.class));
            webservice.execute(webServiceRequest);

        }catch(Exception ex)
        {
            Logger.getInstance().logError(ex);
            mListener.onError(new Exception(getString(R.string.DailyActivities_Landing_GeneralException)));
        }
    }

    //Requests the activity's schedule for the itinerary day
    private void getActivityDetails()
    {
        try
        {
            //Creates the activity schedule request
            GetActivityScheduleWithTimesByDayRequest request = new GetActivityScheduleWithTimesByDayRequest();
            // Narrows the schedule request to this activity on the chosen itinerary day.
            request.setActivityId(mDailyActivityId);

            // mItineraryDay must already be set from the itinerary response; if it is null, this
            // line throws and the catch reports the generic error.
            request.setItineraryDayId(mItineraryDay.getId());
            request.setAllTypes(true);

            //Calls the WebService to retrieve the data
            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "DailyActivityService", "GetActivityScheduleWithTimesByDay", GSON.getInstance().toJson(request, GetActivityScheduleWithTimesByDayRequest.class));
            webservice.execute(webServiceRequest);

        }catch(Exception ex)
        {
            Logger.getInstance().logError(ex);
            mListener.onError(new Exception(getString(R.string.DailyActivities_Landing_GeneralException)));
        }
    }

    @Override
    public void onAddToCalendar(GetActivityScheduleWithTimesByDayResponse.ScheduledActivity activity, boolean success, BaseResponse response) {
        // On success the activity name is wrapped in quotes before the body text; for example, a
        // name of Yoga gives "Yoga" followed by the body string.
        if (success) {
            mDialog.show(getString(R.string.DailyActivities_AddToCalendar_DialogHeader), "\"" + activity.getName() + "\" " + getString(R.string.DailyActivities_AddToCalendar_DialogBody));
        }
        else {
            // On failure the service's error description is shown, with the friendly message
            // passed as its fallback; with no response at all, the generic daily activities text
            // is used.
            mDialog.show(getString(R.string.DailyActivities_AddToCalendar_DialogHeader), response != null ? response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)) : getString(R.string.DailyActivities_Landing_GeneralException));
        }
    }

    /*-------------------------------------------------
    CALL BACK METHODS
     */
    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result) {
        try
        {
            // A null result or an unsuccessful call goes straight to the generic error in the
            // final else.
            if (result != null && result.isSuccess == true)
            {
                if (result.method.equals("GetItineraryDays"))
                {
                    //Convert the response
                    GetItineraryDaysResponse getItineraryDaysResponse = GSON.getInstance().fromJson(result.response, GetItineraryDaysResponse.class);

                    // If the web service returns success
                    if (getItineraryDaysResponse.getResponseHeader().IsSuccess)
                    {
                        // Only the first day is used; an empty list throws here, and the outer
                        // catch forwards that exception unchanged.
                        mItineraryDay = getItineraryDaysResponse.GetItineraryDays().get(0);
                        // Calls the GetActivityScheduleWithTimesByDay Web Service
                        getActivityDetails();
                    }
                    else {
                        // Show error if service is not returning success
                        mListener.onError(new Exception(getString(R.string.DailyActivities_Landing_GeneralException)));
                    }
                }
                else
                {
                    //Determine who the request was for and process the result
                    if (result.method.equals("GetActivityDetails"))
                    {
                        //Nothing to process for GetActivityDetails
                    }
                    else if (result.method.equals("GetActivityScheduleWithTimesByDay"))
                    {
                        //Convert the response
                        GetActivityScheduleWithTimesByDayResponse response = GSON.getInstance().fromJson(result.response, GetActivityScheduleWithTimesByDayResponse.class);

                        //Tell the caller that the call was unsuccessful and return
                        if (response.getResponseHeader().IsSuccess==false || response.getScheduledActivities().getItems()==null || response.getScheduledActivities().getItems().size()==0){
                            // A failed header, a null item list or an empty list each ends the
                            // chain with the generic error.
                            mListener.onError(new Exception(getString(R.string.DailyActivities_Landing_GeneralException)));
                        } else {
                            //Map the result to the details
                            mActivityDetails = response.getScheduledActivities().getItems().get(0);
                            // The views are filled before onLoaded, so the host is notified with
                            // the details already on screen.
                            populateDetails();
                            mListener.onLoaded();
                        }
                    }
                }
            }
            else
            {
                //Tell the caller that the call failed and return
                mListener.onError(new Exception(getString(R.string.DailyActivities_Landing_GeneralException)));
            }
        }
        catch(Exception ex)
        {
            // Parse errors, null headers and exceptions from the listener reach the host as the
            // raw exception, not the generic message.
            mListener.onError(ex);
        }
    }
}
