/*
 * Shows a confirmation screen for cancelling one calendar item, built from an Item passed as JSON
 * in the "item" intent extra plus display-only extras for the guest count, guest names and day
 * name. On Submit, cancelCalendarItem gathers the guests allowed to cancel and sends one
 * asynchronous request to a service chosen by the item's type. The reply returns through
 * onWebServiceTaskComplete, which uses the endpoint name to pick the response type. mInSaveState
 * is set while a request is in flight so both buttons ignore taps. On success every shared
 * calendar state flag is set to true, and dismissing the success dialog closes the screen.
 */
package bralaLin.PersonalCalendar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.common.ResponseHeader;
import com.daldaro.types.digiglass.excursions.CancelPurchaseRequest;
import com.daldaro.types.digiglass.personalcalendar.DeletePersonalCalendarItemRoyalRequest;
import com.daldaro.types.digiglass.personalcalendar.DeletePersonalCalendarItemRoyalResponse;
import com.daldaro.types.digiglass.personalcalendar.Guest;
import com.daldaro.types.digiglass.personalcalendar.Item;
import com.daldaro.types.digiglass.personalcalendar.ItemDetails;
import com.daldaro.types.digiglass.personalcalendar.ItemForEdit;
import com.daldaro.types.digiglass.restaurants.ReleaseReservationRequest;
import com.daldaro.types.digiglass.restaurants.ReleaseReservationResponse;
import com.daldaro.types.digiglass.tickets.CancelPurchaseResponse;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiSuccessDialog;
import bralaLin.Controls.DigiTextView;
import bralaLin.FullMenu.Frame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts as its own web-service listener: each WebServiceAsync built with this instance reports back
 * to onWebServiceTaskComplete here.
 */
public class CalendarCancelItem extends Frame implements WebServiceAsync.WebServiceListener<WebServiceResponse> {
    /**
     * Empty override; load state plays no part on this screen.
     */
    @Override
    protected void checkState(int mLoadState) { }

    /**
     * Decoded in onCreate; cancelCalendarItem and the success message both read it, so onCreate
     * must succeed before either runs.
     */
    private Item mItem;
    /**
     * True from the start of cancelCalendarItem until a reply arrives or building the request
     * fails; while true, Cancel and Submit do nothing, which blocks a second request.
     */
    private boolean mInSaveState = false;
    /**
     * Its dismiss listener finishes the activity, so a successful cancel always leaves this
     * screen.
     */
    private DigiSuccessDialog mSuccessDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.calendar_cancelitem);

        // Any failure while decoding the item or filling views is logged and shown as a fatal
        // error, whose dismissal then closes the screen.
        try {
            // Create confirm/error dialogs
            mSuccessDialog = new DigiSuccessDialog(this);

            mSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

            // The error dialog closes the screen only for fatal errors; every error path in this
            // class sets the fatal flag before showing it.
            mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (mErrorDialog.getIsFatalException()) {
                        finish();
                    }
                }
            });

            // Get the Item
            mItem = GSON.getInstance().fromJson(getIntent().getStringExtra("item"), Item.class);

            // Populate the page
            DigiTextView txtItemName = (DigiTextView) findViewById(R.id.Calendar_CancelItem_Name);
            txtItemName.setText(mItem.getEventShortDescription());

            DigiTextView txtConfirmQuestion = (DigiTextView) findViewById(R.id.Calendar_CancelItem_ConfirmQuestion);
            String confirmQuestion = getString(R.string.Calendar_CancelItem_ConfirmQuestion);
            // The resource string is a format pattern whose placeholder receives the item's short
            // description.
            txtConfirmQuestion.setText(String.format(confirmQuestion, mItem.getEventShortDescription()));

            DigiTextView txtConfirmText = (DigiTextView) findViewById(R.id.Calendar_CancelItem_ConfirmText);
            // Item types 4 and 5 get the cruise compass message
            if(mItem.getItemDetails().getItemType().intValue() == 5 ||
                    mItem.getItemDetails().getItemType().intValue() == 4) {
                txtConfirmText.setText(R.string.Calendar_CancelItem_ConfirmMessageCruiseCompass);
            } else {
                txtConfirmText.setText(R.string.Calendar_CancelItem_ConfirmMessage);
            }

            DigiTextView txtGuestLabel = (DigiTextView) findViewById(R.id.Calendar_CancelItem_GuestsLabel);
            // A missing guestcount extra defaults to 0, so the solo label covers 0 or 1 guests and
            // the plural label only 2 or more.
            if(getIntent().getIntExtra("guestcount", 0) > 1) {
                txtGuestLabel.setText(getString(R.string.Calendar_CancelItem_GuestsLabel));
            } else {
                txtGuestLabel.setText(getString(R.string.Calendar_CancelItem_GuestsLabelSolo));
            }

            DigiTextView txtGuestNames = (DigiTextView) findViewById(R.id.Calendar_CancelItem_Guests);
            txtGuestNames.setText(getIntent().getStringExtra("guestnames"));

            DigiTextView txtDay = (DigiTextView) findViewById(R.id.Calendar_CancelItem_Day);
            txtDay.setText(getIntent().getStringExtra("dayname"));

            DigiTextView txtTime = (DigiTextView) findViewById(R.id.Calendar_CancelItem_Time);
            // Shows the range as "start - end" using the time part of each date.
            txtTime.setText(mItem.getStartDateTime().getTime() + " - " + mItem.getEndDateTime().getTime());

            // Show the total refund amount if one exists
            String totalRefund = mItem.getItemDetails().getTotalPrice();

            // A null or empty price leaves the refund row with its layout visibility.
            if(totalRefund != null && !totalRefund.equals("")) {
                findViewById(R.id.Calendar_CancelItem_TotalRefundContainer).setVisibility(View.VISIBLE);
                DigiTextView txtTotalRefund = (DigiTextView) findViewById(R.id.Calendar_CancelItem_TotalRefund);

                // Pattern.matches needs the whole string to be letters, so a value like "Free" is
                // shown as is, while "25.00" becomes "$25.00"; mixed text such as "12 USD" also
                // gets the prefix.
                if(!Pattern.matches("[a-zA-Z]+", totalRefund)) {
                    totalRefund = "$" + totalRefund;
                }

                txtTotalRefund.setText(totalRefund);
            }

            // Setup Button Events
            DigiButton btnCancel = (DigiButton) findViewById(R.id.Calendar_CancelItem_Cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Leaving is blocked while a cancel request is pending.
                    if (!mInSaveState) {
                        finish();
                    }
                }
            });

            DigiButton btnSubmit = (DigiButton) findViewById(R.id.Calendar_CancelItem_Submit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!mInSaveState) {
                        DigiButton btnSubmit = (DigiButton) findViewById(R.id.Calendar_CancelItem_Submit);
                        // Disabled before sending and never re-enabled in this class, because
                        // every outcome ends in a dialog that closes the screen.
                        btnSubmit.setEnabled(false);
                        cancelCalendarItem();
                    }
                }
            });
        } catch(Exception ex) {
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.Calendar_CancelItem_GeneralException), 0);
        }
    }

    /**
     * Sends the cancel request and returns at once; the outcome is only known when
     * onWebServiceTaskComplete runs.
     */
    public void cancelCalendarItem() {
        // Set before any work so a repeated tap during the request is ignored.
        mInSaveState = true;

        try {
            // Add guests for cancelling to a list of keys for making calls to the correct services
            ItemDetails itemDetails = mItem.getItemDetails();

            List<GuestInfo> guests = new ArrayList<GuestInfo>();
            List<Integer> guestIds = new ArrayList<Integer>();
            List<String> cancelKeys = new ArrayList<String>();
            List<ItemForEdit> cancelCustomItems = new ArrayList<ItemForEdit>();

            // Only guests whose allowCancel is null or true are taken, so a null flag counts as
            // permitted. The four lists grow in step, one entry per such guest, and each service
            // below takes the lists its request type needs. If no guest qualifies, the request is
            // still sent with empty lists.
            for(Guest guest : itemDetails.getGuests()) {
                if(guest.allowCancel() == null || guest.allowCancel()) {
                    GuestInfo guestInfo = new GuestInfo();
                    guestInfo.setId(guest.getGuestId());
                    guests.add(guestInfo);

                    ItemForEdit itemForEdit = new ItemForEdit();
                    itemForEdit.setGuestId(guest.getGuestId());
                    itemForEdit.setGuestCalendarId(guest.getGuestCalendarId());
                    itemForEdit.setCalendarItemId(guest.getCalendarItemId());
                    cancelCustomItems.add(itemForEdit);

                    guestIds.add(guest.getGuestId());
                    cancelKeys.add(guest.getConfirmationId());
                }
            }

            // Depending on the item type, make calls to various services to cancel the item
            WebServiceAsync webservice = new WebServiceAsync(this);

            // The boxed item type is unboxed here, so a null type throws into the catch. Types 0
            // and 5, and any unlisted type such as 4, use the personal calendar delete; 1 uses
            // ExcursionService, 2 EventService and 3 RestaurantService.
            switch(itemDetails.getItemType()) {
                case 0:
                case 5:
                {
                    DeletePersonalCalendarItemRoyalRequest cancelCustomItemRequest = new DeletePersonalCalendarItemRoyalRequest();
                    cancelCustomItemRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
                    cancelCustomItemRequest.setCalendarItems(cancelCustomItems);
                    // The endpoint name given here is the string onWebServiceTaskComplete compares
                    // to choose the response class.
                    WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "PersonalCalendarService", "DeletePersonalCalendarItem", GSON.getInstance().toJson(cancelCustomItemRequest, DeletePersonalCalendarItemRoyalRequest.class));
                    webservice.execute(webServiceRequest);
                    break;
                }
                case 1:
                {
                    // The excursion request identifies guests by GuestInfo objects that carry only
                    // the id, with confirmation ids as cancel keys.
                    CancelPurchaseRequest cancelExcursionRequest = new CancelPurchaseRequest();
                    cancelExcursionRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
                    cancelExcursionRequest.setGuests(guests);
                    cancelExcursionRequest.setCancelKeys(cancelKeys);
                    WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "ExcursionService", "CancelPurchase", GSON.getInstance().toJson(cancelExcursionRequest, CancelPurchaseRequest.class));
                    webservice.execute(webServiceRequest);
                    break;
                }
                case 2:
                {
                    com.daldaro.types.digiglass.tickets.CancelPurchaseRequest cancelEventRequest = new com.daldaro.types.digiglass.tickets.CancelPurchaseRequest();
                    cancelEventRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
                    // The event request takes plain guest ids instead of GuestInfo objects.
                    cancelEventRequest.setGuestIds(guestIds);
                    cancelEventRequest.setCancelKeys(cancelKeys);
                    WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "EventService", "CancelPurchase", GSON.getInstance().toJson(cancelEventRequest, com.daldaro.types.digiglass.tickets.CancelPurchaseRequest.class));
                    webservice.execute(webServiceRequest);
                    break;
                }
                case 3:
                {
                    ReleaseReservationRequest cancelRestaurantRequest = new ReleaseReservationRequest();
                    cancelRestaurantRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
                    cancelRestaurantRequest.setCancelKeys(cancelKeys);
                    cancelRestaurantRequest.setGuestIds(guestIds);

                    WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "RestaurantService", "ReleaseReservation", GSON.getInstance().toJson(cancelRestaurantRequest, ReleaseReservationRequest.class));
                    webservice.execute(webServiceRequest);
                    break;
                }
                default:
                {
                    // Same request as the 0 and 5 case, for every other type value.
                    DeletePersonalCalendarItemRoyalRequest cancelCustomItemRequest = new DeletePersonalCalendarItemRoyalRequest();
                    cancelCustomItemRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
                    cancelCustomItemRequest.setCalendarItems(cancelCustomItems);
                    WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "PersonalCalendarService", "DeletePersonalCalendarItem", GSON.getInstance().toJson(cancelCustomItemRequest, DeletePersonalCalendarItemRoyalRequest.class));
                    webservice.execute(webServiceRequest);
                    break;
                }
            }
        } catch(Exception ex) {
            // No request went out, so the flag is cleared here; the fatal dialog still closes the
            // screen when dismissed.
            mInSaveState = false;
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.Calendar_CancelItem_CancelException), 0);
        }
    }

    /**
     * Clears the in-flight flag first so it is reset on every path, including exceptions below.
     */
    public void onWebServiceTaskComplete(WebServiceResponse result) {
        mInSaveState = false;
        try {
            // A null result or an unsuccessful call shows the general cancel error.
            if(result != null && result.isSuccess) {
                ResponseHeader responseHeader = null;

                // Each of the four endpoint names maps to its own response class, and only the
                // response header is kept from the decoded body.
                if(result.endpoint.equals("PersonalCalendarService")) {
                    DeletePersonalCalendarItemRoyalResponse deletePersonalCalendarItemResponse = GSON.getInstance().fromJson(result.response, DeletePersonalCalendarItemRoyalResponse.class);
                    responseHeader = deletePersonalCalendarItemResponse.getResponseHeader();
                } else if(result.endpoint.equals("ExcursionService")) {
                    CancelPurchaseResponse cancelPurchaseResponse = GSON.getInstance().fromJson(result.response, CancelPurchaseResponse.class);
                    responseHeader = cancelPurchaseResponse.getResponseHeader();
                } else if(result.endpoint.equals("EventService")) {
                    com.daldaro.types.digiglass.excursions.CancelPurchaseResponse cancelPurchaseResponse = GSON.getInstance().fromJson(result.response, com.daldaro.types.digiglass.excursions.CancelPurchaseResponse.class);
                    responseHeader = cancelPurchaseResponse.getResponseHeader();
                } else if(result.endpoint.equals("RestaurantService")) {
                    ReleaseReservationResponse releaseReservationResponse = GSON.getInstance().fromJson(result.response, ReleaseReservationResponse.class);
                    responseHeader = releaseReservationResponse.getResponseHeader();
                }

                // An endpoint matching none of the four names leaves responseHeader null; the
                // dereference then throws into the catch, which shows the cancel error.
                if(responseHeader.IsSuccess) {
                    // The map belongs to the Settings singleton, so setting every value to true is
                    // seen by any other code that reads it; keys are left unchanged.
                    HashMap<String, Boolean> calendarState = Settings.getInstance().getCalendarState();

                    for(Map.Entry<String, Boolean> entry : calendarState.entrySet()) {
                        entry.setValue(true);
                    }

                    // The message pattern receives the item's short description, as the confirm
                    // question does in onCreate.
                    mSuccessDialog.show(getString(R.string.Calendar_CancelItem_SuccessDialogTitle), String.format(getString(R.string.Calendar_CancelItem_SuccessDialogMessage), mItem.getEventShortDescription()));
                } else {
                    mErrorDialog.setIsFatalException(true);
                    // Shows the server's error description, with the common friendly message
                    // passed as the argument, together with the server's numeric error code; a
                    // null ErrorCode would throw into the catch.
                    mErrorDialog.show(responseHeader.getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)), responseHeader.ErrorCode.intValue());
                }
            } else {
                mErrorDialog.setIsFatalException(true);
                mErrorDialog.show(getString(R.string.Calendar_CancelItem_CancelException), 0);
            }
        } catch(Exception ex) {
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.Calendar_CancelItem_CancelException), 0);
        }
    }
}
