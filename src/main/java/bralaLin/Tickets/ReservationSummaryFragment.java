/*
 * Shows a summary of the ticket reservation held in the ReservationState singleton, fetches its
 * total price and, when needed, a cancellation message, and submits the purchase when Reserve is
 * tapped. onAttach takes the host activity as the ReservationActionListener that every button and
 * response reports to. onCreateView inflates the layout and wires the Cancel and Reserve buttons.
 * onVisible fills in the texts, builds the thank-you dialog and starts the price request, and a
 * system-message request when the event disallows cancelling. onWebServiceTaskComplete routes each
 * reply by its method name, so onCreateView must run before onVisible, and onVisible before a
 * purchase reply arrives.
 */
package bralaLin.Tickets;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.Conflict;
import com.daldaro.types.digiglass.common.GetSystemMessageRequest;
import com.daldaro.types.digiglass.common.GetSystemMessageResponse;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.excursions.ComputePurchaseTotalResponse;
import com.daldaro.types.digiglass.tickets.ComputePurchaseTotalRequest;
import com.daldaro.types.digiglass.tickets.MakeReservationRequest;
import com.daldaro.types.digiglass.tickets.MakeReservationResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.MessageDialog;
import bralaLin.Controls.ResizableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that shows the event name, selected guests, day, date and time of the reservation.
 */
public class ReservationSummaryFragment extends BaseFragment implements
        ReservationNavigationListener,
        WebServiceAsync.WebServiceListener<WebServiceResponse>
{

    /**
     * Root of the inflated layout; onVisible and onWebServiceTaskComplete find their views through
     * it, so both need onCreateView to have run first.
     */
    private View mView = null;

    /**
     *  Event listener to notify the parent activity for actions that have to occur.
     */
    private ReservationActionListener mReservationListener = null;

    /**
     * Dialog that shows all of thank you message when obtaining a reservation.
     */
    private MessageDialog mMessageDialog = null;

    /**
     * Inflater for the MessageDialog
     */
    private LayoutInflater mInflater = null;

    /**
     * DigiButton that implements Reserve button.
     */
    private DigiButton mDbReserve = null;

    /**
     * Inflates the layout per the specified parameter.
     *
     * @return View that contains the inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.tickets_fragment_reservationsummary, container, false);

        // Kept so that onVisible can inflate the thank-you dialog layout later, outside
        // onCreateView.
        mInflater = inflater;

        mBtnCancel = (DigiButton)mView.findViewById(R.id.Tickets_ReservationSummary_CancelButton);
        mBtnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // mReservationListener is assigned in onAttach, which the fragment lifecycle runs
                // before any click can reach this handler.
                mReservationListener.onCancelClicked();
            }
        });

        mDbReserve = (DigiButton)mView.findViewById(R.id.Tickets_ReservationSummary_ReserveButton);
        mDbReserve.setText(Utils.getSpannedFromHtml(getString(R.string.Tickets_ReservationSummary_ReserveButton)));
        mDbReserve.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Turns the loading indicator on; the purchase branch of
                    // onWebServiceTaskComplete turns it off again with onLoadingDone(true).
                    mReservationListener.onOnLoading(true);

                    ReservationState reservationState = ReservationState.getInstance();
                    WebServiceAsync webService;
                    WebServiceRequest webServiceRequest;
                    MakeReservationRequest reservationRequest = new MakeReservationRequest();

                    reservationRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());

                    // Get the selected Guests.
                    int count = reservationState.getSelectedGuests().size();
                    // The selected guests are read by index, and the key at each index is sent as
                    // a guest ID; the GuestInfo values are not sent with the purchase.
                    for (int i = 0; i < count; i++)
                    {
                        reservationRequest.getGuestIds().add(reservationState.getSelectedGuests().keyAt(i));
                    }

                    reservationRequest.setEventId(reservationState.getSelectedEvent().getId());
                    reservationRequest.setEventTimeId(reservationState.getSelectedTime().getId());

                    // Each conflict in getCancelConflicts adds its getPmsKey value, so with no
                    // conflicts an empty list is sent.
                    List<String> conflictCancelKeys = new ArrayList<>();
                    for (Conflict conflict : reservationState.getCancelConflicts())
                    {
                        conflictCancelKeys.add( conflict.getPmsKey() );
                    }
                    reservationRequest.setConflictCancelKeys(conflictCancelKeys);
                    reservationRequest.setEventTimePMSKey(reservationState.getSelectedTime().getPmsKey());

                    webService = new WebServiceAsync(ReservationSummaryFragment.this);
                    // The purchase passes explicit 60000 values to WebServiceRequest, while the
                    // price and message requests in onVisible use the shorter constructor without
                    // them.
                    webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "EventService", "MakePurchase", GSON.getInstance().toJson(reservationRequest, MakeReservationRequest.class), 60000, 60000);
                    webService.execute(webServiceRequest);

                    // Disables Reserve, Cancel and back while the purchase is in flight;
                    // onWebServiceTaskComplete calls allowNavigation(true) on success, on server
                    // error and on exception.
                    allowNavigation(false);
                }
                catch (Exception ex)
                {
                    Logger.getInstance().logError(ex);
                }
            }
        });

        return mView;
    }

    /**
     * Checks current state.
     *
     * @param state Not used for this fragment.
     */
    @Override
    protected void checkState(int state)
    {
        // Empty because No state changes.
    }

    /**
     *  Attach the listener to the parent activity.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The cast makes the host activity the listener; if it fails, a new ClassCastException
            // is thrown that names the activity in its message.
            mReservationListener = (ReservationActionListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement TicketsReservationActionListener");
        }
    }

    /**
     * Updates the summary text.
     */
    @Override
    public void onVisible()
    {
        ReservationState reservationState = ReservationState.getInstance();

        //Event Image.
        ResizableImageView riv = (ResizableImageView)mView.findViewById(R.id.Tickets_ReservationSummary_EventGraphic);
        // ImageLoader loads the event's default graphic into the view asynchronously, so the image
        // may appear after the text.
        ImageLoader.getInstance().displayImage(reservationState.getSelectedEvent().getGraphic().getDefault(), riv);

        //Review your Reservation Label
        DigiTextView summaryLabel = (DigiTextView)mView.findViewById(R.id.Tickets_ReservationSummary_SummaryLabel);
        summaryLabel.setText(getString(R.string.Common_Reservation_Summary));

        //Event name
        DigiTextView dtvEventName = (DigiTextView)mView.findViewById(R.id.Tickets_ReservationSummary_EventNameLabel);
        dtvEventName.setText(reservationState.getSelectedEvent().getName().toUpperCase());

        //Summary text
        DigiTextView dtvSummary = (DigiTextView)mView.findViewById(R.id.Tickets_ReservationSummary_SummaryText);
        int selectedGuestCount = reservationState.getSelectedGuests().size();
        String concatenatedGuestNames = "";
        String separator = "\n";
        String summaryText;
        String date;

        // Each guest's full name is followed by a newline, so guests Ann and Bob give
        // "Ann\nBob\n".
        for (int i = 0; i < selectedGuestCount; i++)
        {
            concatenatedGuestNames += reservationState.getSelectedGuests().valueAt(i).getFullName() + separator;
        }

        // More than one guest picks the plural template; one guest, or none, picks the solo
        // template.
        if (reservationState.getSelectedGuests().size() > 1)
        {
            summaryText = getString(R.string.Tickets_ReservationSummary_SummaryText);
        }
        else
        {
            summaryText = getString(R.string.Tickets_ReservationSummary_SummaryTextSolo);
        }
        // The date is the day name and its date joined by " | ".
        date = reservationState.getSelectedDay().getName() + " | " + reservationState.getSelectedDay().getDayDate();

        // String.replace swaps every occurrence of a placeholder and leaves the text unchanged
        // when it is absent; #guests# gets a leading newline, so the names from the example above
        // become "\nAnn\nBob\n".
        summaryText = summaryText.replace("#guests#", separator + concatenatedGuestNames);
        summaryText = summaryText.replace("#day#", Integer.toString(reservationState.getSelectedDay().getDisplayDay()));
        summaryText = summaryText.replace("#date#", date);
        summaryText = summaryText.replace("#time#", reservationState.getSelectedTime().getStartDateTime().getTime());

        dtvSummary.setText(summaryText);

        //Message to show for successful purchase
        View vwDialog = mInflater.inflate(R.layout.tickets_fragment_reservationsummary_thankyoudialog, null);
        vwDialog.setBackgroundResource(R.drawable.dialog_background);
        DigiButton dbOkButton = (DigiButton) vwDialog.findViewById(R.id.Tickets_ReservationSummary_ThankYouDialogOkButton);

        // The button is set up with DarkBlue2 for its first three colors and Transparent for its
        // last three.
        dbOkButton.initialize(R.color.DarkBlue2, R.color.DarkBlue2, R.color.DarkBlue2,
                R.color.Transparent, R.color.Transparent, R.color.Transparent);

        dbOkButton.setText(Utils.getSpannedFromHtml(getString(R.string.Tickets_ReservationSummary_ThankYouDialogOkButton)));
        dbOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing runs the OnDismissListener that a confirmed purchase attaches, which
                // closes the activity.
                mMessageDialog.dismiss();
            }
        });

        // Uses the same date, day and time values as the summary plus the event name; the date
        // string is built again the same way.
        String thankYouText = getString(R.string.Tickets_ReservationSummary_ThankYouText);
        thankYouText = thankYouText.replace("#eventname#", reservationState.getSelectedEvent().getName());
        date = reservationState.getSelectedDay().getName() + " | " + reservationState.getSelectedDay().getDayDate();
        thankYouText = thankYouText.replace("#date#", date);
        thankYouText = thankYouText.replace("#day#", Integer.toString(reservationState.getSelectedDay().getDisplayDay()));
        thankYouText = thankYouText.replace("#time#", reservationState.getSelectedTime().getStartDateTime().getTime());

        DigiTextView dtvThankYouText = (DigiTextView) vwDialog.findViewById(R.id.Tickets_ReservationSummary_ThankYouDialogText);
        dtvThankYouText.setText(thankYouText);
        mMessageDialog = new MessageDialog(getActivity(), vwDialog);

        //WebService request to get total price for ticket.
        List<GuestInfo> selectedGuests = new ArrayList<GuestInfo>();
        WebServiceAsync webService;
        WebServiceRequest webServiceRequest;

        int count = reservationState.getSelectedGuests().size();
        for (int i = 0; i < count; i++)
        {
            selectedGuests.add(reservationState.getSelectedGuests().valueAt(i));
        }

        ComputePurchaseTotalRequest request = new ComputePurchaseTotalRequest();
        request.setRequestHeader(Utils.buildBralaLinRequestHeader());
        request.setGuests(selectedGuests);
        request.setEventId(reservationState.getSelectedEvent().getId());
        request.setEventTimeId(reservationState.getSelectedTime().getId());
        request.setEventTimePmsKey(reservationState.getSelectedTime().getPmsKey());
        try
        {
            webService = new WebServiceAsync(this);
            webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "EventService", "ComputePurchaseTotal", GSON.getInstance().toJson(request, ComputePurchaseTotalRequest.class));
            // The price request and the optional message request run at the same time and may
            // answer in either order; the handler tells them apart by method name.
            webService.execute(webServiceRequest);
            // The cancellation message is requested only for events whose getAllowCancel is false;
            // its reply fills the AllowCancel text view.
            if(reservationState.getSelectedEvent().getAllowCancel() == false) {
                GetSystemMessageRequest systemMessageRequest = new GetSystemMessageRequest();
                systemMessageRequest.setKey("ReservationCancelOption");
                systemMessageRequest.setSection("Tickets");
                webService = new WebServiceAsync(this);
                webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetSystemMessage", GSON.getInstance().toJson(systemMessageRequest, GetSystemMessageRequest.class));
                webService.execute(webServiceRequest);
            }

        }
        catch (Exception e)
        {
            // Failures here are logged only, so the summary stays on screen without a price.
            e.printStackTrace();
            Logger.getInstance().logError(e);
        }
    }

    /**
     * Assigned in onCreateView and toggled together with mDbReserve by allowNavigation.
     */
    private DigiButton mBtnCancel;

    /**
     * Enables or disables the Cancel and Reserve buttons depending on the parameter.
     *
     * @param allow Will enable or disable the buttons depending on the boolean.
     */
    private void allowNavigation(boolean allow)
    {
        // Reserve, Cancel and the host's back action always change state together.
        mDbReserve.setEnabled(allow);
        mBtnCancel.setEnabled(allow);
        mReservationListener.onBackEnabled(allow);

    }

    /**
     * Called after a web service is complete.
     *
     * @param result Contains the web service response.
     */
    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result)
    {
        try
        {
            // Response from WebRequest asking for total purchase.
            if (result.method.equals("ComputePurchaseTotal"))
            {
                // The price branch passes false to onLoadingDone, while the purchase branch and
                // the exception path pass true.
                mReservationListener.onLoadingDone(false);
                ComputePurchaseTotalResponse response = GSON.getInstance().fromJson(result.response, ComputePurchaseTotalResponse.class);
                if (response.getResponseHeader().IsSuccess)
                {
                    DigiTextView dtvPrice;
                    String price = getString(R.string.Tickets_ReservationSummary_SummaryPrice);
                    // The #price# placeholder is replaced with the text form of the total the
                    // server returned.
                    price = price.replace("#price#", response.getTotal().getText());
                    dtvPrice = (DigiTextView) mView.findViewById(R.id.Tickets_ReservationSummary_SummaryPrice);
                    dtvPrice.setText(price);
                }
                else
                {
                    // A failed price lookup finishes the activity with the server's error
                    // description, or with the common friendly message as the fallback.
                    mReservationListener.onErrorFinishActivity(response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
                }
            }
          else if (result.method.equals("GetSystemMessage"))
            {

                GetSystemMessageResponse response = GSON.getInstance().fromJson(result.response, GetSystemMessageResponse.class);
                // A null response, a failed header or a null message leaves the AllowCancel view's
                // visibility as the layout set it.
                if (response != null && response.getResponseHeader().IsSuccess)
                {
                    if (response.getSystemMessage() != null)
                    {
                        TextView allowCancel =  (TextView) mView.findViewById(R.id.Tickets_ReservationSummary_AllowCancel);
                        allowCancel.setText(response.getSystemMessage());
                        allowCancel.setVisibility(View.VISIBLE);

                    }
                }
            }
            // Response from WebRequest received when reservation has been sent.
            else
            {
                // Parsed as a MakeReservationResponse because every method other than the two
                // above is taken as the purchase reply.
                MakeReservationResponse response = GSON.getInstance().fromJson(result.response, MakeReservationResponse.class);
                mReservationListener.onLoadingDone(true);
                if (response.getResponseHeader().IsSuccess)
                {
                    // A successful but unconfirmed purchase shows no dialog; it only re-enables
                    // navigation further down.
                    if (response.getConfirmed())
                    {
                        // Sets every entry value in the map returned by getCalendarState to true.
                        HashMap<String, Boolean> calendarState = Settings.getInstance().getCalendarState();
                        for (Map.Entry<String, Boolean> entry : calendarState.entrySet())
                        {
                            entry.setValue(true);
                        }
                        // The dismiss listener is set right after show, before the user can tap
                        // OK, so every dismissal goes through it.
                        mMessageDialog.show();
                        mMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                try
                                {
                                    // Marks the reservation completed in the shared state before
                                    // Navigator finishes the activity.
                                    ReservationState.getInstance().setReservationCompleted(true);
                                    Navigator.getInstance().finishActivity();
                                }
                                catch (Exception ex)
                                {
                                    Logger.getInstance().logError(ex);
                                }
                            }
                        });
                    }
                }
                else
                {
                    mReservationListener.onErrorFinishActivity(response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));

                }
                // Runs after both a success and a server error, so the buttons and back become
                // usable again.
                allowNavigation(true);
            }
        }
        catch (Exception ex)
        {
            // Any exception while handling a reply, such as a response that fails to parse, logs
            // the error, finishes the activity with the friendly message and restores navigation.
            Logger.getInstance().logError(ex);
            mReservationListener.onErrorFinishActivity(getString(R.string.Common_ErrorFriendlyMessage));
            mReservationListener.onLoadingDone(true);
            allowNavigation(true);
        }
    }
}
