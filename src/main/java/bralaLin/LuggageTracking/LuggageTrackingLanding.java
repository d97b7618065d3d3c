/*
 * Shows the guest's checked bags and where each one is, as one progress row per bag, with a
 * promotion banner, a recommendations scroller and an add-bag widget on the same screen. onCreate
 * builds the page, hides the bag list, wires the add-bag callbacks and starts the first status
 * fetch. getBagStatuses clears the rows and posts an async request; onWebServiceTaskComplete
 * parses the reply and either builds rows through populateBagStatuses or shows the no-bags text,
 * then reveals the list. Errors go through the inherited mErrorDialog: fatal ones close the screen
 * when dismissed. Connection state changes reach checkState, which may leave for the disconnect
 * page.
 */
package bralaLin.LuggageTracking;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.luggagetracking.Bag;
import com.daldaro.types.digiglass.luggagetracking.GetBagStatusRequest;
import com.daldaro.types.digiglass.luggagetracking.GetBagStatusResponse;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ResizableImageView;
import bralaLin.FlexPage.Widgets.BannerWidgetFragment;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.FullMenu.DisconnectPage;
import bralaLin.FullMenu.Frame;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for three callback sources: the widget fragments, the async web service
 * call, and the connection state changes reported through Frame.
 */
public class LuggageTrackingLanding extends Frame implements BaseWidgetFragment.WidgetFragmentListener, WebServiceAsync.WebServiceListener<WebServiceResponse>, Frame.OnConnectionStateChangedListener {
	
	/**
	 * Kept only as references to the fragments added in onCreate; nothing here reads them back.
	 */
	private BannerWidgetFragment _bannerFragment = null;
	private SideScrollerFragment _sideScrollerFragment = null;
    /**
     * Holds one inflated row per bag, in response order; getBagStatuses empties it before every
     * fetch, so rows never pile up across refreshes.
     */
    private LinearLayout mBagsContainer;

    /*
        Called when the activity is first created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because every findViewById below relies on the layout passed here.
        super.onCreate(savedInstanceState, R.layout.luggagetracking_landing);
        // Routes connection changes to onConnectionStateChanged, which hands them to checkState.
        setOnConnectionStateChangedListener(this);

        mBagsContainer = (LinearLayout) findViewById(R.id.LuggageTracking_BagStatusContainer);
        // The scroll area stays hidden until a fetch succeeds, so the user never sees a half-built
        // list.
        findViewById(R.id.LuggageTracking_ScrollView).setVisibility(View.GONE);

        // The dismiss handler closes the screen only for errors flagged fatal; server-reported
        // failures leave the flag unset here and keep the screen open.
        mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mErrorDialog.getIsFatalException()) {
                    finish();
                }
            }
        });

        addBannerFragment();
        addRecommendationsFragment();

        // The widget comes from the layout, so the cast and the listener call assume the layout
        // declares it with this id and type.
        AddBagWidget addBagWidget = (AddBagWidget)getSupportFragmentManager().findFragmentById(R.id.LuggageTracking_AddBagWidget);
        addBagWidget.setAddBagWidgetListener(new AddBagWidget.AddBagWidgetListener() {

            @Override
            public void onAddBagResponse(boolean success) {
                // The ship loading screen is dismissed on both outcomes; only a successful add
                // triggers a full refresh, which rebuilds every row.
                dismissShipLoadingScreen();
                if (success) {
                    getBagStatuses();
                }
            }

            @Override
            public void onAddBagRequest() {
                startShipLoadingScreen();
            }
        });

        DigiTextView txtRoom = (DigiTextView) findViewById(R.id.LuggageTracking_RoomNumber);
        // Produces the label, one space, then the room number held in Settings.
        txtRoom.setText(getString(R.string.LuggageTracking_Landing_RoomNumberLabel) + " " +
                Settings.getInstance().getRoomNumber());

        // The first fetch; later ones come only from a successful add-bag response.
        getBagStatuses();
    }

    /*
        Adds a banner widget to the landing screen.
     */
    private void addBannerFragment() {
        // Any failure while building or adding the fragment is logged and shown as a fatal error,
        // so dismissing the dialog closes the screen.
        try {
		    // add banner widget
    		FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            String fragment_name_key = BannerWidgetFragment.class.getName();
            String endPoint = "GetPromotionList";
            String serviceClass = "CoreService";
            GetFlexPageResponse getFlexPageResponse = new GetFlexPageResponse();
            GetFlexPageResponse.Widget widgetData = getFlexPageResponse.new Widget();
            widgetData.setAutoScroll(true);
            // The float argument is passed through as is; autoScroll is the only widget option set
            // for the banner.
            _bannerFragment = BannerWidgetFragment.newInstance(true, widgetData, fragment_name_key, 0.59999883F, "LuggageTracking", endPoint, serviceClass);
            fragTrans.add(R.id.LuggageTracking_WidgetBannerContainer, (BannerWidgetFragment)_bannerFragment, fragment_name_key);
            // commitAllowingStateLoss commits even if the activity state has already been saved,
            // so the add can be lost on a restore instead of throwing.
            fragTrans.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(this.getString(R.string.LuggageTracking_Landing_GeneralException), 0);
        }
    }

    /*
        Adds a recommendations side scroller widget to the landing screen.
     */
    private void addRecommendationsFragment() {
        try {
            // add side scroller widget
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            String fragment_name_key = SideScrollerFragment.class.getName();
            String endPoint = "GetPromotionList";
            String serviceClass = "CoreService";
            GetFlexPageResponse getFlexPageResponse = new GetFlexPageResponse();
            GetFlexPageResponse.Widget widgetData = getFlexPageResponse.new Widget();
            HashMap<String, String> dataInfo = new HashMap<String, String>();
            // The data info map travels with the widget data; the promotion type is stored as the
            // string form of the number.
            dataInfo.put("promotiontype", String.valueOf(2));
            widgetData.setDataInfo(dataInfo);
            widgetData.setAutoScroll(true);
            widgetData.setHeader(getString(R.string.Common_Recommendations_Title));
            // Same endpoint and service class as the banner; the two widgets differ in data info,
            // header and the container they go into.
            _sideScrollerFragment = SideScrollerFragment.newInstance(true, widgetData, fragment_name_key, "LuggageTracking", endPoint, serviceClass);
            fragTrans.add(R.id.LuggageTracking_WidgetRecommendationsContainer, (SideScrollerFragment)_sideScrollerFragment, fragment_name_key);
            fragTrans.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(this.getString(R.string.LuggageTracking_Landing_GeneralException), 0);
        }
    }

    /*
        Displays the user's bags and their status.
     */
    private void populateBagStatuses(List<Bag> bags, boolean isOutbound) {

        // Lays out each bag as three stacked progress rows, sizes every segment, then makes
        // visible only the row that matches the bag's progress value.
        Resources r = getResources();

        // determine image sizes based on screen width
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = r.getDisplayMetrics();
        // The legend picks the debark graphic for outbound replies and the embark graphic
        // otherwise.
        ResizableImageView imgLegend = (ResizableImageView)findViewById(R.id.LuggageTracking_LegendGraphic);
        if (isOutbound) {
            imgLegend.setImageDrawable(r.getDrawable(R.drawable.icon_legend_luggagetracker_debark));
        } else {
            imgLegend.setImageDrawable(r.getDrawable(R.drawable.icon_legend_luggagetracker_embark));
        }
        imgLegend.setVisibility(View.VISIBLE);

        // Segment height is 72dp in pixels, and the fixed-width segments are that height divided
        // by constants. At density 2.0 the height is 144, giving widths 52, 108, 50 and 108. On a
        // 1080 px display the first segment of row one gets the rest, 1080 - 318 = 762.
        int imgHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, dm);
        int progress1_2ImgWidth = (int) (imgHeight / 2.769230769);
        int progress1_3ImgWidth = (int) (imgHeight / 1.333333333);
        int progress1_4ImgWidth = (int) (imgHeight / 2.88);
        int progress1_5ImgWidth = (int) (imgHeight / 1.333333333);
        // The first segment of each row takes whatever width the fixed segments leave, so each row
        // spans the display width.
        int progress1_1ImgWidth = display.getWidth() - (progress1_2ImgWidth + progress1_3ImgWidth + progress1_4ImgWidth + progress1_5ImgWidth);
        // 144 / 3.130434783 comes to just under 46 and truncates to 45. Row two then fills with
        // 1080 - (45 + 108) = 927, and row three with 1080 - 108 = 972.
        int progress2_2ImgWidth = (int) (imgHeight / 3.130434783);
        // The last segment of row two reuses the width of the last segment of row one.
        int progress2_3ImgWidth = progress1_5ImgWidth;
        int progress2_1ImgWidth = display.getWidth() - (progress2_2ImgWidth + progress2_3ImgWidth);
        int progress3_2ImgWidth = (int) (imgHeight / 1.333333333);
        int progress3_1ImgWidth = display.getWidth() - progress3_2ImgWidth;

        BagStatus status;
        // Bags are numbered 1, 2, 3… in list order, and that number is the label shown in the
        // visible row.
        int bagNum = 0;
        for (Bag bag : bags) {
            bagNum++;
            LayoutInflater inflater = getLayoutInflater();
            // A fresh copy of the row layout is inflated for each bag and added to the container
            // at the end of the loop.
            RelativeLayout bagStatus_layout = (RelativeLayout) inflater.inflate(R.layout.luggagetracking_bag, null);
            LinearLayout bagLayout1 = (LinearLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress1);
            LinearLayout bagLayout2 = (LinearLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress2);
            LinearLayout bagLayout3 = (LinearLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress3);

            RelativeLayout bagLayout1_1 = (RelativeLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress1_1);
            // All nine segments are sized for every bag, even in rows that stay hidden. Each cast
            // assumes the segment's parent in the row layout is a LinearLayout.
            LinearLayout.LayoutParams imgLayoutParams_1_1 = (LinearLayout.LayoutParams)bagLayout1_1.getLayoutParams();
            imgLayoutParams_1_1.width = progress1_1ImgWidth;
            imgLayoutParams_1_1.height = imgHeight;
            bagLayout1_1.setLayoutParams(imgLayoutParams_1_1);

            LinearLayout bagLayout1_2 = (LinearLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress1_2);
            LinearLayout.LayoutParams imgLayoutParams_1_2 = (LinearLayout.LayoutParams)bagLayout1_2.getLayoutParams();
            imgLayoutParams_1_2.width = progress1_2ImgWidth;
            imgLayoutParams_1_2.height = imgHeight;
            bagLayout1_2.setLayoutParams(imgLayoutParams_1_2);

            RelativeLayout bagLayout1_3 = (RelativeLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress1_3);
            LinearLayout.LayoutParams imgLayoutParams_1_3 = (LinearLayout.LayoutParams)bagLayout1_3.getLayoutParams();
            imgLayoutParams_1_3.width = progress1_3ImgWidth;
            imgLayoutParams_1_3.height = imgHeight;
            bagLayout1_3.setLayoutParams(imgLayoutParams_1_3);

            LinearLayout bagLayout1_4 = (LinearLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress1_4);
            LinearLayout.LayoutParams imgLayoutParams_1_4 = (LinearLayout.LayoutParams)bagLayout1_4.getLayoutParams();
            imgLayoutParams_1_4.width = progress1_4ImgWidth;
            imgLayoutParams_1_4.height = imgHeight;
            bagLayout1_4.setLayoutParams(imgLayoutParams_1_4);

            RelativeLayout bagLayout1_5 = (RelativeLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress1_5);
            LinearLayout.LayoutParams imgLayoutParams_1_5 = (LinearLayout.LayoutParams)bagLayout1_5.getLayoutParams();
            imgLayoutParams_1_5.width = progress1_5ImgWidth;
            imgLayoutParams_1_5.height = imgHeight;
            bagLayout1_5.setLayoutParams(imgLayoutParams_1_5);

            RelativeLayout bagLayout2_1 = (RelativeLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress2_1);
            LinearLayout.LayoutParams imgLayoutParams_2_1 = (LinearLayout.LayoutParams)bagLayout2_1.getLayoutParams();
            imgLayoutParams_2_1.width = progress2_1ImgWidth;
            imgLayoutParams_2_1.height = imgHeight;
            bagLayout2_1.setLayoutParams(imgLayoutParams_2_1);

            LinearLayout bagLayout2_2 = (LinearLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress2_2);
            LinearLayout.LayoutParams imgLayoutParams_2_2 = (LinearLayout.LayoutParams)bagLayout2_2.getLayoutParams();
            imgLayoutParams_2_2.width = progress2_2ImgWidth;
            imgLayoutParams_2_2.height = imgHeight;
            bagLayout2_2.setLayoutParams(imgLayoutParams_2_2);

            RelativeLayout bagLayout2_3 = (RelativeLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress2_3);
            LinearLayout.LayoutParams imgLayoutParams_2_3 = (LinearLayout.LayoutParams)bagLayout2_3.getLayoutParams();
            imgLayoutParams_2_3.width = progress2_3ImgWidth;
            imgLayoutParams_2_3.height = imgHeight;
            bagLayout2_3.setLayoutParams(imgLayoutParams_2_3);

            LinearLayout bagLayout3_1 = (LinearLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress3_1);
            LinearLayout.LayoutParams imgLayoutParams_3_1 = (LinearLayout.LayoutParams)bagLayout3_1.getLayoutParams();
            imgLayoutParams_3_1.width = progress3_1ImgWidth;
            imgLayoutParams_3_1.height = imgHeight;
            bagLayout3_1.setLayoutParams(imgLayoutParams_3_1);

            RelativeLayout bagLayout3_2 = (RelativeLayout)bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Progress3_2);
            LinearLayout.LayoutParams imgLayoutParams_3_2 = (LinearLayout.LayoutParams)bagLayout3_2.getLayoutParams();
            imgLayoutParams_3_2.width = progress3_2ImgWidth;
            imgLayoutParams_3_2.height = imgHeight;
            bagLayout3_2.setLayoutParams(imgLayoutParams_3_2);

            // Progress 1, 2 or 3 selects the row to show; any other value makes none visible here,
            // though the row is still added.
            if (bag.getProgress() == 1) {
                DigiTextView txtStatus1 = (DigiTextView) bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Text1);
                txtStatus1.setText(bag.getStatusShortDescription());
                DigiTextView txtNumber1 = (DigiTextView) bagStatus_layout.findViewById(R.id.LuggageTracking_BagNumber_Progress1);
                txtNumber1.setText(Integer.toString(bagNum));
                bagLayout1.setVisibility(View.VISIBLE);
            }
            else if (bag.getProgress() ==2) {
                DigiTextView txtStatus2 = (DigiTextView) bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Text2);
                txtStatus2.setText(bag.getStatusShortDescription());
                DigiTextView txtNumber2 = (DigiTextView) bagStatus_layout.findViewById(R.id.LuggageTracking_BagNumber_Progress2);
                txtNumber2.setText(Integer.toString(bagNum));

                ResizableImageView progress2Image = (ResizableImageView) bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatusIcon_Progress2);
                // valueOf needs the status string to match a constant name exactly, case included.
                // A mismatch or null throws, which reaches the catch in onWebServiceTaskComplete
                // as a fatal error.
                status = BagStatus.valueOf(bag.getActualStatus());
                // Only six statuses set an icon. CHECKEDIN, DELIVERED and the quarantine values
                // keep whatever image the row layout defines; ONSHIP and OFFSHIP share one
                // drawable.
                switch (status) {
                    case SORTING:
                        progress2Image.setImageDrawable(r.getDrawable(R.drawable.icon_progress_luggagetracker_sorting_selected));
                        break;
                    case INTURBOLIFT:
                        // The turbolift icon is the only one that depends on travel direction.
                        if (isOutbound) {
                            progress2Image.setImageDrawable(r.getDrawable(R.drawable.icon_progress_luggagetracker_inturbolift_outbound_selected));
                        } else {
                            progress2Image.setImageDrawable(r.getDrawable(R.drawable.icon_progress_luggagetracker_inturbolift_selected));
                        }
                        break;
                    case ONDECK:
                        progress2Image.setImageDrawable(r.getDrawable(R.drawable.icon_progress_luggagetracker_ondeck_selected));
                        break;
                    case ONPIER:
                        progress2Image.setImageDrawable(r.getDrawable(R.drawable.icon_progress_luggagetracker_onpier_selected));
                        break;
                    case ONSHIP:
                        progress2Image.setImageDrawable(r.getDrawable(R.drawable.icon_progress_luggagetracker_onship_selected));
                        break;
                    case OFFSHIP:
                        progress2Image.setImageDrawable(r.getDrawable(R.drawable.icon_progress_luggagetracker_onship_selected));
                        break;
                }
                bagLayout2.setVisibility(View.VISIBLE);
            }
            else if (bag.getProgress() == 3) {
                DigiTextView txtStatus3 = (DigiTextView) bagStatus_layout.findViewById(R.id.LuggageTracking_BagStatus_Text3);
                // Row three shows the long description; rows one and two use the short one.
                txtStatus3.setText(bag.getStatusLongDescription());
                DigiTextView txtNumber3 = (DigiTextView) bagStatus_layout.findViewById(R.id.LuggageTracking_BagNumber_Progress3);
                txtNumber3.setText(Integer.toString(bagNum));
                bagLayout3.setVisibility(View.VISIBLE);

                ResizableImageView progress3Image = (ResizableImageView) bagStatus_layout.findViewById(R.id.LuggageTracking_BagIcon_Progress3_2);
                // Delivered wins over quarantined when both are true; if neither is true, the
                // layout's own image stays.
                if (bag.getIsDelivered()) {
                    progress3Image.setImageDrawable(r.getDrawable(R.drawable.icon_progress_luggagetracker_delivered_selected));
                } else if (bag.getIsQuarantined()) {
                    progress3Image.setImageDrawable(r.getDrawable(R.drawable.icon_progress_luggagetracker_error));
                }

            }
            mBagsContainer.addView(bagStatus_layout);
        }
    }

    /**
     * Clears the rows and shows loading before sending the request; the result arrives later in
     * onWebServiceTaskComplete.
     */
    private void getBagStatuses() {
        showLoading();
        mBagsContainer.removeAllViews();

        try {
            GetBagStatusRequest getBagStatusRequest = new GetBagStatusRequest();
            getBagStatusRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
            // The request is keyed by the guest PMS key and the luggage ship code from Settings.
            getBagStatusRequest.setGuestPMSKey(Settings.getInstance().getGuestPMSKey());
            getBagStatusRequest.setShipCode(Settings.getInstance().getLuggageShipcode());
            WebServiceAsync webservice = new WebServiceAsync(this);
            String serviceURL = Settings.getInstance().getServiceAddress();
            // The default service address is replaced by the outbound luggage URL only when the
            // connection state does not compare to 4 and it is checkout day.
            if (!Settings.getInstance().compareConnectionState(4) && Util.isCheckoutDay()) {
                serviceURL = Settings.getInstance().getOutboundLuggageURL();
            }
            // The body is the request serialized to JSON, sent to the GetBagStatus method of
            // LuggageTrackingService.
            WebServiceRequest webServiceRequest = new WebServiceRequest(serviceURL, "LuggageTrackingService", "GetBagStatus", GSON.getInstance().toJson(getBagStatusRequest, GetBagStatusRequest.class));
            // Runs asynchronously; this object receives either onWebServiceTaskComplete or
            // onError.
            webservice.execute(webServiceRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(getString(R.string.LuggageTracking_Landing_GeneralException), 0);
        }
    }

    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result) {
        try {
            // A null result or a failed transport is treated as fatal. A transport success with a
            // failed response header is handled below as non-fatal.
            if (result != null && result.isSuccess) {
                GetBagStatusResponse getBagStatusResponse = GSON.getInstance().fromJson(result.response, GetBagStatusResponse.class);
                if (getBagStatusResponse.getResponseHeader().IsSuccess) {
                    List<Bag> bags = getBagStatusResponse.getBags();
                    // Stays true for a null or empty bag list, so both cases show the no-bags
                    // text.
                    Boolean noBags = true;
                    if (bags != null && bags.size() > 0) {
                        noBags = false;
                        DigiTextView txtBags = (DigiTextView) findViewById(R.id.LuggageTracking_BagTotal);
                        // For three bags this reads "3 " followed by the bags label.
                        txtBags.setText(Integer.toString(bags.size()) + " " + getString(R.string.LuggageTracking_Landing_BagsLabel));
                        populateBagStatuses(bags, getBagStatusResponse.getIsOutbound());
                    }
                    // Both branches set both views, because a refresh can move from some bags to
                    // none or back.
                    if (noBags) {
                        RelativeLayout bagHeader = (RelativeLayout) findViewById(R.id.LuggageTracking_BagsHeader);
                        bagHeader.setVisibility(View.GONE);
                        DigiTextView txtNoBags = (DigiTextView) findViewById(R.id.LuggageTracking_NoBags);
                        txtNoBags.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.LuggageTracking_BagsHeader).setVisibility(View.VISIBLE);
                        findViewById(R.id.LuggageTracking_NoBags).setVisibility(View.GONE);
                    }

                    hideLoading();
                    // The list is revealed only after a successful, parsed reply.
                    findViewById(R.id.LuggageTracking_ScrollView).setVisibility(View.VISIBLE);
                } else {
                    hideLoading();
                    // Shows the server's error description, with the friendly message passed as
                    // fallback, plus its error code. Because the fatal flag isn't set here,
                    // dismissal keeps the screen open.
                    mErrorDialog.show(getBagStatusResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)), getBagStatusResponse.getResponseHeader().ErrorCode);
                }
            } else {
                mErrorDialog.setIsFatalException(true);
                mErrorDialog.show(getString(R.string.LuggageTracking_Landing_GeneralException), 0);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(getString(R.string.LuggageTracking_Landing_GeneralException), 0);
        }
    }

    /**
     * Widget fragment callbacks that this screen deliberately ignores.
     */
    @Override
    public void removeWidgetFragment(String fragment_name_key) {}
    @Override
    public void dataWidgetLoadingFinished(boolean resetScreenTop) {}
	@Override
	public void onError(String message, Exception ex) {
        ex.printStackTrace();
        Logger.getInstance().logError(ex);
        mErrorDialog.setIsFatalException(true);
		mErrorDialog.show(getString(R.string.LuggageTracking_Landing_GeneralException), 0);
	}
	
	@Override
    protected void checkState(int state) {
        if (Settings.getInstance().compareConnectionState(8)) {

            if (!Util.isCheckoutDay()) {
                Intent disconnectPage = new Intent(this, DisconnectPage.class);
                Navigator.getInstance().navigate(disconnectPage);
            }
        }
    }

    @Override
    public void onConnectionStateChanged(int state) {
        checkState(state);
    }
	
	/**
	 * Names must match the status strings from the service exactly for valueOf in
	 * populateBagStatuses to succeed.
	 */
	public enum BagStatus {
		CHECKEDIN,
		SORTING,
		INTURBOLIFT,
		ONDECK,
		ONPIER,
		ONSHIP,
		OFFSHIP,
		DELIVERED,
		QUARANTINEILLEGAL,
		QUARANTINEPROHIBITED,
		QUARANTINERELEASED,
	}
}
