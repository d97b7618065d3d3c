/*
 * Fragment that shows one event. The event comes either from a JSON string in its arguments, or
 * from EventService by numeric id (GetEventList) or pms key (GetEventByPmsKey). The hosting
 * activity must implement EventDetailsFragmentListener, which onAttach enforces, and it is told
 * when loading finishes or fails. Both requests reply to onWebServiceTaskComplete, which tells
 * them apart by method name. That reply stores the event, then populateValues fills the name,
 * image, optional sections and reservation button. The reservation button sends the event as JSON
 * to the reservation screen, or shows a notice instead when interporting.
 */
package bralaLin.Tickets;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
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
import com.daldaro.types.digiglass.tickets.Event;
import com.daldaro.types.digiglass.tickets.GetEventByPmsKeyRequest;
import com.daldaro.types.digiglass.tickets.GetEventByPmsKeyResponse;
import com.daldaro.types.digiglass.tickets.GetGridViewEventListRequest;
import com.daldaro.types.digiglass.tickets.GetGridViewEventListResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.BaseClasses.BaseVideoActivity;
import bralaLin.Common.InterportingNotification;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ErrorDialog;
import bralaLin.Controls.ResizableImageView;

public class DetailsFragment extends BaseFragment implements WebServiceAsync.WebServiceListener<WebServiceResponse>
{
    /**
     * Set in onAttach from the host activity; the cast there guarantees the activity implements
     * the interface.
     */
    private EventDetailsFragmentListener _listener = null;
    private View _fragmentView = null;
    private DigiButton _dbMakeReservation = null;

    /**
     * Found in onCreateView; populateValues shows it only for events with a video.
     */
    ImageView Tickets_TicketsDetails_VideoPlayGraphic;
    DigiTextView Tickets_TicketsDetails_EventName;

    private int _eventId;
    /**
     * Null until an event is decoded or fetched; the reservation click and populateValues depend
     * on it being set.
     */
    private Event _eventObj;
    private String _eventPmsKey;
    private String _eventString;

    AssetManager _assets;
    Activity _activity;


    /**
     * Create an instance of the fragement using the event id.
     */
    public static final DetailsFragment newInstance(int eventId,
                                                    String moduleName,
                                                    String event)
    {
        // create a fragment object
        DetailsFragment detailsFragment = new DetailsFragment();

        // get the bundle and set the properties
        Bundle args = new Bundle();
        // These keys must match the ones onCreate and onActivityCreated read back.
        args.putInt("id", eventId);
        args.putString("module_name", moduleName);
        args.putString("event", event);

        // set the arguments
        detailsFragment.setArguments(args);

        return detailsFragment;
    }

    /**
     * Create an instance of the fragement using the event pms key.
     */
    public static final DetailsFragment newInstance(String eventPmsKey,
                                                    String moduleName,
                                                    String event)
    {
        // create a fragment object
        DetailsFragment detailsFragment = new DetailsFragment();

        // get the bundle and set the properties
        Bundle args = new Bundle();
        // No "id" is stored here, so later reads fall back to 0, which selects the pms key
        // request.
        args.putString("pmskey", eventPmsKey);
        args.putString("module_name", moduleName);
        args.putString("event", event);

        // set the arguments
        detailsFragment.setArguments(args);

        return detailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // call the parent and set the id
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the fragment was built with the pms key overload.
        _eventId = getArguments().getInt("id", 0);
        _eventPmsKey = getArguments().getString("pmskey");
        _eventString = getArguments().getString("event");
    }

    /**
     * Get event details by id
     */
    private void getEventDetailsById()
    {
        try
        {
            GetGridViewEventListRequest request = new GetGridViewEventListRequest();
            request.setRequestHeader(Utils.buildBralaLinRequestHeader());
            // The list is filtered by event id with one page of up to 100 items. The reply handler
            // accepts the result only if exactly one item comes back.
            request.setEventId(_eventId);
            request.setPageIndex(0);
            request.setPageSize(100);

            // Passing this as listener routes the reply to onWebServiceTaskComplete, which handles
            // it by the method name "GetEventList".
            WebServiceAsync webService = new WebServiceAsync(this);
    		WebServiceRequest webServiceRequest = new WebServiceRequest(
    		        Settings.getInstance().getServiceAddress(), "EventService",
    		        "GetEventList", GSON.getInstance().toJson(request,
                			GetGridViewEventListRequest.class));
    		// execute returns at once; only errors raised while building the request reach the
    		// catch below.
    		webService.execute(webServiceRequest);
        }
        catch (Exception ex)
        {
            // interface method
            if (_listener != null)
                _listener.onError(ex);
        }
    }

    /**
     * Get event details by pms key
     */
    private void getEventDetailsByPmsKey()
    {
        try
        {
            GetEventByPmsKeyRequest request = new GetEventByPmsKeyRequest();
            request.setRequestHeader(Utils.buildBralaLinRequestHeader());
            request.setPmsKey(_eventPmsKey);

            WebServiceAsync webService = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(
                    Settings.getInstance().getServiceAddress(), "EventService",
                    "GetEventByPmsKey", GSON.getInstance().toJson(request,
                                    GetEventByPmsKeyRequest.class));
            // The reply is told apart from the id request by the method name "GetEventByPmsKey".
            webService.execute(webServiceRequest);
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
            // interface method
            if (_listener != null)
                 _listener.onError(ex);
        }
    }



    /**
     * Attach the fragment
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Uses getActivity() here while the assets come from the activity argument.
        _activity = getActivity();

        // assign the assets
        _assets = activity.getAssets();

        try
        {
            // assign the listener
            _listener = (EventDetailsFragmentListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement EventDetailsFragmentListener");
        }
    }

    public interface EventDetailsFragmentListener
    {
        abstract void onError(Exception ex);
        abstract void onLoaded();
    }

    /**
     * Activity created
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // call the super
        super.onActivityCreated(savedInstanceState);

        // load events from server
        try {
            // A JSON event in the arguments takes priority over both the id and the pms key.
            _eventString = getArguments().getString("event");
            // In this path onLoaded fires before the view is filled, while in the server path it
            // fires after the reply is parsed.
            if (_eventString != null) {
                // convert json object back to java object
                _eventObj = GSON.getInstance().fromJson(_eventString, Event.class);
                // the event is here
                _listener.onLoaded();

                // populate the values on the view
                populateValues();

            } else {
                _eventId = getArguments().getInt("id", 0);
                // An id of 0 means the fragment was created from a pms key.
                if (_eventId != 0) {
                    getEventDetailsById();
                } else {
                    getEventDetailsByPmsKey();
                }
            }
        } catch (Exception ex) {
            // Malformed JSON or a failed request setup is only logged here, so the view stays
            // empty.
            Logger.getInstance().logError(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Inflate
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the custom fragment layout we created
        _fragmentView = inflater.inflate(R.layout.ticketsdetails_fragment, container, false);

        // Kept in a field so populateValues can hide it for events that cannot be booked.
        _dbMakeReservation = (DigiButton) _fragmentView.findViewById(R.id.Tickets_EventDetails_ButtonMakeReservation);
        _dbMakeReservation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps before the event has loaded do nothing.
                if (_eventObj != null)
                {
                    try
                    {
                        // While interporting, the reservation screen is not opened; a notice for
                        // the "Tickets" section is shown instead.
                        if (Settings.getInstance().getIsInterporting())
                        {
                            Intent interportingNotification = new Intent(getContext(),
                                    InterportingNotification.class);
                            interportingNotification.putExtra("Section", "Tickets");
                            Navigator.getInstance().navigate(interportingNotification);
                        }
                        else
                        {
                            // The current event is re-serialised so the reservation screen
                            // receives it as JSON under the "event" key, the same key this
                            // fragment reads from.
                            _eventString = GSON.getInstance().toJson(_eventObj, Event.class);

                            Intent getReservation = new Intent(getActivity(), Reservation.class);
                            getReservation.putExtra("event", _eventString);
                            Navigator.getInstance().navigate(getReservation);
                        }
                    }
                    catch (Exception e)
                    {
                        // Navigation failures are printed only; the user sees no message.
                        e.printStackTrace();
                    }
                }
            }
        });

        // display the play button and video
        Tickets_TicketsDetails_VideoPlayGraphic = (ImageView) _fragmentView.findViewById(R.id.Tickets_EventDetails_VideoPlayGraphic);

        return _fragmentView;
    }

    /**
     * Check the activity state.
     */
    protected void checkState(int state)
    {
    }

    /**
     * Populate values on the view.
     */
    private void populateValues()
    {
        // Callers run this only once _eventObj is set and the view has been inflated, so the name
        // can be read at once.
        DigiTextView textName = (DigiTextView) _fragmentView.findViewById(R.id.Tickets_EventDetails_EventName);
        textName.setText(_eventObj.getName());

        // the event is loaded by now, so its video can be offered
        if (_eventObj != null && _eventObj.getVideo() != null)
        {
            // The play graphic is made visible only here; for an event without a video it keeps
            // its layout default.
            Tickets_TicketsDetails_VideoPlayGraphic.setVisibility(View.VISIBLE);
            Tickets_TicketsDetails_VideoPlayGraphic.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent getVideo = new Intent(getActivity(), BaseVideoActivity.class);
                    // The URL is read at tap time from the event loaded at that moment.
                    getVideo.putExtra("VideoUrl", _eventObj.getVideo().getVideoUrl());
                    startActivity(getVideo);
                }
            });
        }

        ResizableImageView ivTicketsGraphic = (ResizableImageView) _fragmentView.findViewById(R.id.Tickets_EventDetails_TicketsGraphic);
        // An event without a graphic is shown without an image.
        ImageLoader.getInstance().displayImage(_eventObj.getGraphic() != null ? _eventObj.getGraphic().getDefault() : null, ivTicketsGraphic);

        // see how many options we have
        if (_eventObj.getVenue() != null)
        {
            // display the venue
            View option1Container = _fragmentView.findViewById(R.id.Tickets_EventDetails_TicketsOption1Container);
            // Venue, duration and advisements each make their container visible only when that
            // field is non-null.
            option1Container.setVisibility(View.VISIBLE);
            DigiTextView Tickets_TicketsDetails_TicketsOption1Text = (DigiTextView) option1Container.findViewById(R.id.Tickets_EventDetails_TicketsOption1Text);
            // Text passes through ConvertStrongTag and is then rendered as HTML spans, so markup
            // in server text is displayed as formatting.
            Tickets_TicketsDetails_TicketsOption1Text.setText(Utils.getSpannedFromHtml(Utils.ConvertStrongTag(_eventObj.getVenue())));
            ImageView option1Graphic = (ImageView) option1Container.findViewById(R.id.Tickets_EventDetails_TicketsOption1Graphic);
            option1Graphic.setImageResource(R.drawable.option3);
        }

        if (_eventObj.getDuration() != null)
        {
            // display the duration
            View option2Container = _fragmentView.findViewById(R.id.Tickets_EventDetails_TicketsOption2Container);
            option2Container.setVisibility(View.VISIBLE);
            DigiTextView Tickets_TicketsDetails_TicketsOption4Text = (DigiTextView) option2Container.findViewById(R.id.Tickets_EventDetails_TicketsOption2Text);
            Tickets_TicketsDetails_TicketsOption4Text.setText(Utils.getSpannedFromHtml(Utils.ConvertStrongTag(_eventObj.getDuration())));
            ImageView option2Graphic = (ImageView) option2Container.findViewById(R.id.Tickets_EventDetails_TicketsOption2Graphic);
            option2Graphic.setImageResource(R.drawable.option2);
        }

        if (_eventObj.getAdvisements() != null)
        {
            // display the advisements
            View option3Container = _fragmentView.findViewById(R.id.Tickets_EventDetails_TicketsOption3Container);
            option3Container.setVisibility(View.VISIBLE);
            DigiTextView Tickets_TicketsDetails_TicketsOption3Text = (DigiTextView) option3Container.findViewById(R.id.Tickets_EventDetails_TicketsOption3Text);
            Tickets_TicketsDetails_TicketsOption3Text.setText(Utils.getSpannedFromHtml(Utils.ConvertStrongTag(_eventObj.getAdvisements())));
            ImageView option3Graphic = (ImageView) option3Container.findViewById(R.id.Tickets_EventDetails_TicketsOption3Graphic);
            option3Graphic.setImageResource(R.drawable.option1);
        }

        // Restrictions show only for a non-empty list. Only the container is revealed here; no
        // text is set on it.
        if (_eventObj.getRestrictions() != null && _eventObj.getRestrictions().size() > 0)
        {
            // display restrictions
            _fragmentView.findViewById(R.id.Tickets_EventDetails_TicketsOption4Container).setVisibility(View.VISIBLE);
        }

        if ( _eventObj.getDescription() != null)
        {
            DigiTextView Tickets_TicketsDetails_OverviewDescription = (DigiTextView) _fragmentView.findViewById(R.id.Tickets_TicketsDetails_OverviewDescription);
            // The description is set only when present; otherwise the view keeps its layout text.
            Tickets_TicketsDetails_OverviewDescription.setText(Utils.getSpannedFromHtml(Utils.ConvertStrongTag(_eventObj.getDescription())));
        }

        // Hides the event reservation button if the booking is not enabled for an event
        if ( _eventObj.getBookable() == false )
            _dbMakeReservation.setVisibility(View.GONE);
        else
            _dbMakeReservation.setVisibility(View.VISIBLE);
    }

    /**
     * Executed when the web service task is complete
     */
    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result)
    {
        // a reply that comes after the fragment has left its activity has no screen to show on
        if (!isAdded())
            return;

        // if the web service is not executed succesfully
        if( result == null || ! result.isSuccess )
        {
            // show error message
            showErrorDialog(getString(R.string.Common_ErrorFriendlyMessage));
        }
        else
        {   try
        	{
	        	// The reply is one of the two event requests; result.method holds the method name
	        	// given when the request was built.
	        	GSON gson = GSON.getInstance();

	        	// Any other method name falls through to the pms key branch below.
	        	if( result.method.equals("GetEventList"))
	        	{
		            GetGridViewEventListResponse detailsResponse = gson.fromJson(result.response, GetGridViewEventListResponse.class);

		            if (detailsResponse != null)
		            {
		                if (detailsResponse.getResponseHeader().IsSuccess)
		                {
		                    // Zero or several matches leave _eventObj as it was, so nothing new is
		                    // shown for them.
		                    if (detailsResponse.getEvents().getItems().size() == 1)
		                    {
		                        _eventObj = (Event) detailsResponse.getEvents().getItems().get(0);
		                    }
		                }
		                else
		                {
		                    // Shows the server's error description, falling back to the generic
		                    // friendly message.
		                    showErrorDialog(detailsResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
		                }
		            }
	        	}
	        	else
	        	{
		            GetEventByPmsKeyResponse detailsResponse = gson.fromJson(result.response, GetEventByPmsKeyResponse.class);

		            if (detailsResponse != null)
		            {
		                if (detailsResponse.getResponseHeader().IsSuccess)
		                {
		                    // A successful reply without an event also leaves _eventObj unchanged.
		                    if (detailsResponse.getEvent() != null)
		                    {
		                        _eventObj = detailsResponse.getEvent();
		                    }
		                }
		                else
		                {
		                    // The listener's onLoaded below still fires after a server-side
		                    // failure, because only a thrown exception skips it.
		                    showErrorDialog(detailsResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
		                }
		            }
	        	}

	            // interface method
	            if (_listener != null)
	                _listener.onLoaded();
        	}
        	catch (Exception ex)
        	{
        		// interface method
        		if (_listener != null)
                    _listener.onError(ex);

        		// show error message
        		ex.printStackTrace();
    			// After an exception the listener's onError runs and this dialog is also shown.
    			// With the Details activity as host, the user gets both its error and this one.
    			showErrorDialog(getString(R.string.Common_ErrorFriendlyMessage));
        	}

        	// Because _eventObj survives between replies, a reply that finds no event still
        	// repopulates any event loaded earlier.
        	if (_eventObj != null)
        	{
        		// populate the values on the view
        		populateValues();
        	}
        }
    }

    /**
     * Show error dialog
     */
    private void showErrorDialog(String message)
    {
    	// Only reached from the reply path after the isAdded check, so getActivity refers to a
    	// live activity there.
    	ErrorDialog errorDialog = new ErrorDialog(getActivity());
    	errorDialog.setDialogMessage(message);
    	errorDialog.show();
    }
}
