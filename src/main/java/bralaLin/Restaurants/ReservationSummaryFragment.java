/*
 * Shows the final summary of a restaurant booking from the shared ReservationState and sends the
 * booking to the restaurant service when the reserve button is pressed. onCreateView inflates the
 * layout, finds the views and takes the state instance. onVisible fills the screen, wires the
 * buttons, prepares the thank-you dialog and starts up to two GetSystemMessage calls. The booking
 * reply and the ArriveAnyTime message reply both come back to onWebServiceTaskComplete, told apart
 * by result.method, while the cancel-policy message has its own listener. The host activity must
 * implement ReservationActionListener, which receives the loading, cancel, back-enable and error
 * events.
 */
package bralaLin.Restaurants;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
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
import com.daldaro.types.digiglass.common.GetSystemMessageRequest;
import com.daldaro.types.digiglass.common.GetSystemMessageResponse;
import com.daldaro.types.digiglass.restaurants.MakeReservationRequest;
import com.daldaro.types.digiglass.restaurants.MakeReservationResponse;
import com.daldaro.types.digiglass.restaurants.Preference;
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

public class ReservationSummaryFragment extends BaseFragment implements ReservationNavigationListener,
        WebServiceAsync.WebServiceListener<WebServiceResponse>
{

    private ReservationActionListener mReservationListener = null;
    private View mView = null;
    private LayoutInflater mInflater = null;
    /**
     * Its keys become the preference ids sent with the booking; it starts empty.
     */
    private SparseArray<Preference> mSelectedPreferences = new SparseArray<Preference>();
    private ResizableImageView mRiv;
    private DigiTextView mDtvRestaurantName;
    private DigiTextView mDtvSelectedGuestNames;
    private DigiButton mDbReserve;
    private MessageDialog mMessageDialog = null;
    private DigiButton mBtnCancel;
    private ReservationState mReservationState;
    private DigiTextView mPriceView;
    private DigiTextView mCosmoText;
    private DigiTextView mDialogText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        mView = inflater.inflate(R.layout.restaurants_fragment_reservationsummary, container, false);

        mInflater = inflater;

        mRiv = (ResizableImageView) mView.findViewById(R.id.Restaurants_ReservationSummary_RestaurantGraphic);
        mDtvRestaurantName = (DigiTextView) mView.findViewById(R.id.Restaurants_ReservationSummary_RestaurantNameLabel);
        mDtvSelectedGuestNames = (DigiTextView) mView.findViewById(R.id.Restaurants_ReservationSummary_SelectedGuests);
        mPriceView = (DigiTextView) mView.findViewById(R.id.Restaurants_ReservationSummary_Prices);
        mCosmoText = (DigiTextView) mView.findViewById(R.id.Restaurants_ReservationSummary_CosmoText);

        // Fetched once per view. If newReservation later replaces the shared instance, this field
        // still reads the old one, while the reserve click handler calls getInstance again.
        mReservationState = ReservationState.getInstance();

        return mView;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The cast checks that the host can receive reservation events; a host that cannot is
            // rejected at attach time with a message naming it.
            mReservationListener = (ReservationActionListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement ReservationActionListener");
        }
    }

    @Override
    protected void checkState(int state)
    {

    }

    @Override
    public void onVisible()
    {
        // Requires the selected restaurant, day and time to be set in the state already, since
        // each is dereferenced without a null check here and below.
        ImageLoader.getInstance().displayImage(
                mReservationState.getSelectedAvailableRestaurant().getGraphic().getDefault(), mRiv);

        // Display restaurant name
        mDtvRestaurantName.setText(mReservationState.getSelectedAvailableRestaurant().getName().toUpperCase());

        // _option2 defaults to an empty string, so unless it was set to null the price view is
        // always overwritten, with empty text when no option was stored.
        if (mReservationState.getOption2() != null)
        {
            mPriceView.setText(mReservationState.getOption2());
        }

        String SelectedGuestsInfo = "";

        // One guest or none picks the solo template; two or more pick the plural one.
        if (mReservationState.getSelectedGuests().size() > 1)
            SelectedGuestsInfo = getString(R.string.Restaurants_ReservationSummary_SelectedGuestsInfo);
        else
            SelectedGuestsInfo = getString(R.string.Restaurants_ReservationSummary_SelectedGuestsInfoSolo);

        String GuestNames = "";

        // Every name is followed by a newline, so two guests give "first full name\nsecond full
        // name\n", including a trailing line break.
        for (int i = 0; i < mReservationState.getSelectedGuests().size(); i++)
            GuestNames = GuestNames + mReservationState.getSelectedGuests().valueAt(i).getFullName() + "\n";

        // The date reads as the day name, then " | ", then the day date.
        String date = mReservationState.getSelectedDay().getName() + " | "
                + mReservationState.getSelectedDay().getDayDate();

        // Data binding for guest text:
        SelectedGuestsInfo = SelectedGuestsInfo.replace("#guestnames#", GuestNames);
        // String.replace swaps every occurrence, and a placeholder absent from the template leaves
        // the text unchanged, so templates may use any subset of #guestnames#, #day#, #time# and
        // #date#.
        SelectedGuestsInfo = SelectedGuestsInfo.replace("#day#",
                Integer.toString(mReservationState.getSelectedDay().getDisplayDay()));
        SelectedGuestsInfo = SelectedGuestsInfo.replace("#time#", mReservationState.getSelectedAvailableTime()
                .getTime()).replace("#date#", date);

        mDtvSelectedGuestNames.setText(SelectedGuestsInfo);

        // Display button properly
        mDbReserve = (DigiButton) mView.findViewById(R.id.Restaurants_ReservationSummary_ReserveButton);
        // Runs on every onVisible; setOnClickListener replaces the earlier listener rather than
        // adding a second one.
        mDbReserve.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try
                {
                    ReservationState reservationState = ReservationState.getInstance();

                    List<Integer> selectedGuests = new ArrayList<Integer>();

                    // Guest ids are the keys of the selected-guests SparseArray, taken in its
                    // ascending key order.
                    for (int i = 0, count = reservationState.getSelectedGuests().size(); i < count; i++)
                        selectedGuests.add(reservationState.getSelectedGuests().keyAt(i));

                    List<Integer> selectedPreferences = new ArrayList<Integer>();

                    for (int i = 0, count = mSelectedPreferences.size(); i < count; i++)
                        selectedPreferences.add(mSelectedPreferences.keyAt(i));

                    List<String> conflictCancelKeys = reservationState.getConflictCancelKeys();

                    // Build the reservation request
                    MakeReservationRequest request = new MakeReservationRequest();

                    // Set the header
                    request.setRequestHeader(Utils.buildBralaLinRequestHeader());

                    request.setConflictCancelKeys(conflictCancelKeys);
                    request.setGuestIds(selectedGuests);
                    request.setPreferenceIds(selectedPreferences);
                    request.setReservationDateTimeTicks(reservationState.getSelectedAvailableTime().getTicks());
                    request.setRestaurantId(reservationState.getSelectedAvailableRestaurant().getId());
                    // Counts named guests plus the bulk quantity; for example, 2 selected guests
                    // with a bulk quantity of 3 request a table for 5.
                    request.setTotalGuestCount(selectedGuests.size() + reservationState.getBulkQuantity());
                    request.setReservationTimePmsKey(reservationState.getSelectedAvailableTime().getKey());

                    // Passing this fragment routes the reply to onWebServiceTaskComplete below,
                    // under method "MakeReservation".
                    WebServiceAsync webservice = new WebServiceAsync(ReservationSummaryFragment.this);
                    // The two trailing arguments are timeouts of 60 * 1000 = 60000 ms each.
                    WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance()
                            .getServiceAddress(), "RestaurantService", "MakeReservation", GSON.getInstance().toJson(
                            request, MakeReservationRequest.class), 60 * 1000, 60 * 1000);

                    webservice.execute(webServiceRequest);
                    // Loading and disabled controls are set only after execute was reached; if
                    // building the request throws, the catch just prints the stack trace and the
                    // screen stays usable.
                    mReservationListener.onOnLoading(true);

                    allowNavigation(false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Display cancel button
        mBtnCancel = (DigiButton) mView.findViewById(R.id.Restaurants_ReservationSummary_CancelButton);
        mBtnCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mReservationListener.onCancelClicked();
            }
        });

        // The dialog is built on every onVisible but shown only after a successful booking; its OK
        // button closes it and finishes the activity.
        View view = mInflater.inflate(R.layout.restaurants_fragment_reservationsummary_thankyoudialog, null);
        view.setBackgroundResource(R.drawable.dialog_background);

        DigiButton dbOkButton = (DigiButton) view
                .findViewById(R.id.Restaurants_ReservationSummary_ThankYouDialogOkButton);
        dbOkButton.initialize(R.color.DarkBlue2, R.color.DarkBlue2, R.color.DarkBlue2, R.color.Transparent,
                R.color.Transparent, R.color.Transparent);

        dbOkButton.setText(Utils.getSpannedFromHtml(getString(R.string.Restaurants_ReservationSummary_ThankYouDialogOkButton)));

        dbOkButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mMessageDialog.dismiss();
                Navigator.getInstance().finishActivity();
            }
        });

        mDialogText = (DigiTextView) view.findViewById(R.id.Restaurants_ReservationSummary_ThankYouDialogText);
        // Uses the restaurant name as stored, while the header above shows it upper-cased.
        mDialogText.setText(getString(R.string.Restaurants_ReservationSummary_ThankYouDialogText)
                .replace("#restaurantname#", mReservationState.getSelectedAvailableRestaurant().getName())
                .replace("#day#", Integer.toString(mReservationState.getSelectedDay().getDisplayDay()))
                .replace(
                        "#date#",
                        mReservationState.getSelectedDay().getName() + " | "
                                + mReservationState.getSelectedDay().getDayDate())
                .replace("#time#", mReservationState.getSelectedAvailableTime().getTime()));

        mMessageDialog = new MessageDialog(getActivity(), view);

        // The arrive-any-time message is fetched only for a classic venue when auto assignment is
        // off; otherwise its view is hidden.
        if (mReservationState.getSelectedAvailableRestaurant().isClassicVenue()
                && !Settings.getInstance().isAutoAssignment())
        {
            mCosmoText.setVisibility(View.VISIBLE);
            getCosmopolitanString();
        }
        else
        {
            mCosmoText.setVisibility(View.GONE);
        }

        // The cancel-policy message is fetched only when the restaurant does not allow cancelling.
        // A null reply, a failed reply or a missing message leaves the AllowCancel view as the
        // layout defines it.
        if (!mReservationState.getSelectedAvailableRestaurant().isAllowCancel())
        {
            // Get Cancel message

            WebServiceAsync webService = new WebServiceAsync(
                    new WebServiceAsync.WebServiceListener<WebServiceResponse>()
                    {

                        @Override
                        public void onWebServiceTaskComplete(WebServiceResponse result)
                        {
                            if (result == null)
                                return;

                            GetSystemMessageResponse response = GSON.getInstance().fromJson(result.response,
                                    GetSystemMessageResponse.class);

                            if (response != null && response.getResponseHeader().IsSuccess
                                    && response.getSystemMessage() != null)
                            {
                                TextView allowCancel = (TextView) mView
                                        .findViewById(R.id.Restaurants_ReservationSummary_AllowCancel);
                                allowCancel.setText(response.getSystemMessage());
                                allowCancel.setVisibility(View.VISIBLE);
                            }
                        }

                    });

            GetSystemMessageRequest systemMessageRequest = new GetSystemMessageRequest();

            systemMessageRequest.setKey("ReservationCancelOption");
            systemMessageRequest.setSection("Restaurants");

            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(),
                    "CoreService", "GetSystemMessage", GSON.getInstance().toJson(systemMessageRequest,
                            GetSystemMessageRequest.class));

            webService.execute(webServiceRequest);

        }

    }

    /**
     * The reply comes back to this fragment's onWebServiceTaskComplete with method
     * "GetSystemMessage"; the caller has already made mCosmoText visible.
     */
    private void getCosmopolitanString()
    {
        // Send request to Get Systemmessage
        GetSystemMessageRequest request = new GetSystemMessageRequest();

        request.setKey("ArriveAnyTime");
        request.setSection("Restaurants");

        WebServiceAsync webService = new WebServiceAsync(this);
        WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(),
                "CoreService", "GetSystemMessage", GSON.getInstance().toJson(request, GetSystemMessageRequest.class));

        webService.execute(webServiceRequest);
    }

    /**
     * The three controls are switched together so the user cannot leave or book again while a
     * booking call is in flight.
     */
    private void allowNavigation(boolean allow)
    {
        // Enable or disable the reserve, cancel and back controls
        mDbReserve.setEnabled(allow);
        mBtnCancel.setEnabled(allow);
        mReservationListener.onBackEnabled(allow);
    }

    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result)
    {
        try
        {
            // A null result fails this check and, unless its method is GetSystemMessage, ends in
            // the generic error branch below.
            if (result != null && result.isSuccess)
            {
                if (result.method.equals("MakeReservation"))
                {
                    mReservationListener.onLoadingDone(true);

                    MakeReservationResponse response = GSON.getInstance().fromJson(result.response,
                            MakeReservationResponse.class);

                    // A parsed reply whose reserved flag is false is passed to the host with the
                    // server's error description, or the friendly message as the fallback.
                    if (response.getReserved())
                    {
                        // Every entry of the shared calendar state map is set to true in place,
                        // through Map.Entry.setValue.
                        HashMap<String, Boolean> calendarState = Settings.getInstance()
                                .getCalendarState();

                        for (Map.Entry<String, Boolean> entry : calendarState.entrySet())
                        {
                            entry.setValue(true);
                        }

                        // Marking the state completed makes ReservationState.dispose skip its
                        // EndSession call.
                        ReservationState.getInstance().setReservationCompleted(true);
                        mMessageDialog.show();
                    }
                    else
                    {
                        mReservationListener.onErrorFinishActivity(response.getResponseHeader().getErrorDescription(
                                getString(R.string.Common_ErrorFriendlyMessage)));
                    }
                }
                else if (result.method.equals("GetSystemMessage"))
                {
                    GetSystemMessageResponse response = GSON.getInstance().fromJson(result.response,
                            GetSystemMessageResponse.class);

                    if (response != null && response.getResponseHeader().IsSuccess
                            && response.getSystemMessage() != null)
                    {
                        mCosmoText.setText(response.getSystemMessage());
                    }
                    else
                    {
                        mCosmoText.setVisibility(View.GONE);
                    }
                    // Returning here skips allowNavigation(true) at the end, so a message reply
                    // arriving during a booking call cannot re-enable the reserve and cancel
                    // buttons.
                    return;
                }
            }
            else if (result != null && "GetSystemMessage".equals(result.method))
            {
                // The optional message could not be loaded, so only its text is hidden.
                mCosmoText.setVisibility(View.GONE);
                // A failed message call hides only the message text, and the early return again
                // leaves the controls alone.
                return;
            }
            else
            {
                // Any other null or failed reply ends the activity with the generic error.
                mReservationListener.onErrorFinishActivity(getString(R.string.Common_ErrorFriendlyMessage));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // On an exception the host gets the generic error and the loading indicator is
            // cleared, and control then falls through to re-enable navigation.
            mReservationListener.onErrorFinishActivity(getString(R.string.Common_ErrorFriendlyMessage));
            mReservationListener.onLoadingDone(true);
        }

        // This runs after the booking reply and on errors, so the controls disabled during booking
        // are turned back on.
        allowNavigation(true);
    }
}
