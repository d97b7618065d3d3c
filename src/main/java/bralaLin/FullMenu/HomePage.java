/*
 * Runs the home screen, which shows a different layout for each connection state that Settings
 * reports and, in one of those states, fills a middle container with widgets configured by the
 * server. Both onResume and the connection-state callback lead into checkState. checkState clears
 * the middle container, then takes the first matching state and shows a connected, disconnected or
 * last-day panel, or starts the widget chain. Every web call goes through WebServiceAsync with
 * this activity as listener, and onWebServiceTaskComplete dispatches each reply on its method
 * name. The widget chain runs GetMenuItemList, then GetFlexPage, then adds fragments and views,
 * and mFragmentsAdded and mFragmentMap record what it added so removeFragments can undo it. A date
 * picker saves a cruise date to Settings and shows a countdown in days.
 */
package bralaLin.FullMenu;

import android.animation.LayoutTransition;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.service.connect.DigiConnectionService;
import com.daldaro.types.digiglass.connect.ConnectRequest;
import com.daldaro.types.digiglass.connect.ConnectResponse;
import com.daldaro.types.digiglass.core.GetFlexPageRequest;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.core.GetMenuItemListRequest;
import com.daldaro.types.digiglass.core.GetMenuItemListResponse;
import com.daldaro.types.digiglass.core.MenuItem;
import com.daldaro.types.digiglass.luggagetracking.GetOutboundURLRequest;
import com.daldaro.types.digiglass.luggagetracking.GetOutboundURLResponse;
import com.daldaro.types.digiglass.restaurants.GetOptionsRequest;
import com.daldaro.types.digiglass.restaurants.GetOptionsResponse;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Common.Versionify;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.MessageDialog;
import bralaLin.FlexPage.Widgets.BannerWidgetFragment;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.ButtonGridWidgetFragment;
import bralaLin.FlexPage.Widgets.ButtonViewWidgetFragment;
import bralaLin.FlexPage.Widgets.CalendarAccordionWidget;
import bralaLin.FlexPage.Widgets.DailyActivitiesAccordionWidget;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.Settings.Register;
import bralaLin.Widgets.OrientationBar.OrientationBarFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class HomePage extends Frame
        implements Frame.OnConnectionStateChangedListener, BaseWidgetFragment.WidgetFragmentListener,
        OrientationBarFragment.OrientationBarFragmentListener, WebServiceAsync.WebServiceListener<WebServiceResponse> {
    /**
     * Holds the most recent banner fragment built from a flex-page response; each BANNER widget
     * replaces it with a new instance.
     */
    private BannerWidgetFragment mBannerWidgetFragment1 = null;
    private View mContainerConnected = null;
    private LinearLayout mContainerInternet = null;
    private View mContainerDisconnected = null;
    private View mContainerDisconnectedLastDay = null;

    private LinearLayout mContainerCruiseCountdown = null;
    private DigiTextView mTvSetCruiseCountdown = null;
    private DigiTextView mTvCruiseCountdown = null;
    private DigiTextView mTvChangeCruiseCountdown = null;
    private DigiButton mBtnConnected = null;
    /**
     * Language code in effect at the end of the last checkState; it stays null until the first
     * call, so that call always writes the localized texts.
     */
    private String mLanguageCode = null;

    private DigiTextView mPropertyText;
    private DigiTextView mLastDayPropertyText;
    private DigiTextView mConnectedWelcomeAboardText;
    private DigiTextView mRegisterText;
    private DigiTextView mHomePageDisconnecteText;
    private DigiTextView mLastDayText;
    private DigiTextView mHomePageDisconnecteText2;
    private DigiTextView mLuggageText;
    private DigiButton mLuggageButton;
    private FrameLayout mLuggageButtonFrame;

    /**
     * Receives the date chosen in mDatePicker and turns it into the stored cruise date.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = null;
    private DatePickerDialog mDatePicker = null;
    private MessageDialog mUnregisterErrorDialog = null;
    private TextView mTvLink;

    /**
     * Last date picked in the dialog, with a zero-based month as DatePicker gives it; -1 means
     * nothing has been picked and the picker falls back to today.
     */
    private int mSelectedYear = -1;
    private int mSelectedMonth = -1;
    private int mSelectedDay = -1;

    private CalendarAccordionWidget mCalendarAccordionWidget = null;
    /**
     * Calendar widgets that dataWidgetLoadingFinished makes visible in state 16; this class never
     * adds any entry to the list itself.
     */
    private List<CalendarAccordionWidget> mCalendarAccordionWidgets;
    /**
     * Module codes collected from GetMenuItemList replies; the daily-activities widget is built
     * only if "DailyActivities" is in this list.
     */
    private List<String> mScheduledModules = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass inflates the home layout before any findViewById below, so every lookup
        // needs this call to come first.
        super.onCreate(savedInstanceState, R.layout.homepage, true);
        // A single try covers the whole setup, so a failure at any step skips the steps after it
        // and is only logged.
        try {
            mHomePage_Content_OrientationBar_Fragment_Container = (LinearLayout) findViewById(R.id.HomePage_OrientationBarFragmentContainer);
            mContainerConnected = findViewById(R.id.HomePage_ContainerConnected);
            mContainerInternet = (LinearLayout) findViewById(R.id.HomePage_ContainerConnectedInternet);
            mContainerDisconnected = findViewById(R.id.HomePage_ContainerDisconnected);
            mContainerDisconnectedLastDay = findViewById(R.id.HomePage_ContainerDisconnected_LastDay);

            mContainerCruiseCountdown = (LinearLayout) findViewById(R.id.HomePage_CruiseCountdownContainer);
            // The three countdown texts are looked up inside their own container, so only its
            // children are searched.
            mTvSetCruiseCountdown = (DigiTextView) mContainerCruiseCountdown.findViewById(R.id.HomePage_SetCruiseCountdownText);
            mTvCruiseCountdown = (DigiTextView) mContainerCruiseCountdown.findViewById(R.id.HomePage_CruiseCountdown);
            mTvChangeCruiseCountdown = (DigiTextView) mContainerCruiseCountdown.findViewById(R.id.HomePage_ChangeCruiseCountdown);

            mBtnConnected = (DigiButton) findViewById(R.id.HomePage_ButtonConnected);
            mCalendarAccordionWidgets = new ArrayList<>();

            mPropertyText = (DigiTextView) findViewById(R.id.HomePage_ConnectedText2);
            mLastDayPropertyText = (DigiTextView) findViewById(R.id.HomePage_Disconnected_LastDayText2);
            mConnectedWelcomeAboardText = (DigiTextView) findViewById(R.id.HomePage_ConnectedText);
            mRegisterText = (DigiTextView) findViewById(R.id.FullMenu_HomePage_PleaseRegisterText);

            // The two disconnected texts are each given a typeface loaded from the app's asset
            // fonts.
            Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/BebasNeueBold.otf");
            mHomePageDisconnecteText = (DigiTextView) findViewById(R.id.HomePage_DisconnectedText);
            mHomePageDisconnecteText.setTypeface(type);

            type = Typeface.createFromAsset(this.getAssets(), "fonts/Darwin.otf");
            mHomePageDisconnecteText2 = (DigiTextView) findViewById(R.id.HomePage_DisconnectedText2);
            mHomePageDisconnecteText2.setTypeface(type);

            mLastDayText = (DigiTextView) findViewById(R.id.HomePage_Disconnected_LastDayText);
            mLuggageText = (DigiTextView) findViewById(R.id.FullMenu_HomePage_Disconnected_LuggageText);


            // Animates, over 200 ms, the children that checkState and the flex-page handler add to
            // and remove from the middle container.
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(200);
            LinearLayout layout = (LinearLayout) this.findViewById(R.id.HomePage_FragmentMiddleContainer);
            layout.setLayoutTransition(layoutTransition);

            mTvLink = (TextView) mContainerInternet.findViewById(R.id.HomePage_Content_ConnectedInternetText);
            // LinkMovementMethod makes the links in the HTML-spanned text respond to taps; setting
            // the text alone would not.
            mTvLink.setMovementMethod(LinkMovementMethod.getInstance());
            mTvLink.setText(Utils.getSpannedFromHtml(getString(R.string.FullMenu_HomePage_NetworkAvailableDescription)));

            // The orientation bar fragment is created once here; addOrientBarFragment and
            // removeOrientBarFragment attach and detach this same instance.
            mOrientationBarFragment = OrientationBarFragment.newInstance();
            // Registers this activity for connection-state changes, which arrive in
            // onConnectionStateChanged.
            setOnConnectionStateChangedListener(this);

            // The button in the connected panel opens the Register screen through the shared
            // Navigator.
            mBtnConnected.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {
                        Intent activityIntent = new Intent(
                                HomePage.this, Register.class);
                        Navigator.getInstance().navigate(activityIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Logger.getInstance().logError(ex);
                    }
                }
            });
            mLuggageButtonFrame = (FrameLayout) findViewById(R.id.FullMenu_HomePage_LuggageButton_Frame);
            mLuggageButton = (DigiButton) findViewById(R.id.HomePage_LuggageButton);
            // Opens the screen mapped to the "LuggageTracking" module code and passes the module
            // code and a localized name in the extras.
            mLuggageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {
                        Intent activityIntent = new Intent(HomePage.this, Util.getClassByModuleCode("LuggageTracking"));
                        activityIntent.putExtra("module_code", "LuggageTracking");
                        activityIntent.putExtra("ModuleNameOverride", getString(R.string.LuggageTracking_ModuleName));
                        activityIntent.putExtra("module_name", getString(R.string.LuggageTracking_ModuleName));

                        Navigator.getInstance().navigate(activityIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Logger.getInstance().logError(ex);
                    }
                }
            });

            // Both the "set" and "change" countdown links open the same dialog; mDatePicker is
            // assigned further down, before the user can tap either link.
            mTvSetCruiseCountdown.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDatePicker.show();
                }
            });

            mTvChangeCruiseCountdown.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDatePicker.show();
                }
            });

            // Starts the picker on the stored selection, field by field, and falls back to today's
            // value for any field that is not above zero; the fields are still -1 during onCreate,
            // so it opens on today.
            GregorianCalendar cal = new GregorianCalendar();
            int year;
            if (mSelectedYear > 0) {
                year = mSelectedYear;
            } else {
                year = cal.get(Calendar.YEAR);
            }
            int month;
            if (mSelectedMonth > 0) {
                month = mSelectedMonth;
            } else {
                month = cal.get(Calendar.MONTH);
            }
            int day;
            if (mSelectedDay > 0) {
                day = mSelectedDay;
            } else {
                day = cal.get(Calendar.DAY_OF_MONTH);
            }

            mDateSetListener = new DatePickerDialog.OnDateSetListener() {
                // The month from DatePicker is zero-based, as GregorianCalendar's constructor
                // expects, so it is passed on unchanged.
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    try {
                        mSelectedYear = year;
                        mSelectedMonth = month;
                        mSelectedDay = day;
                        GregorianCalendar selectedDate = new GregorianCalendar(year, month, day);

                        // The date is set in memory and also saved under the "cruiseDate" key,
                        // then the countdown is redrawn from the new value.
                        Settings.getInstance().setCruiseDate(selectedDate);
                        Settings.getInstance().saveData("cruiseDate", selectedDate);
                        showCruiseCountdown();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Logger.getInstance().logError(ex);
                    }
                }
            };
            mDatePicker = new DatePickerDialog(this, mDateSetListener, year, month, day);
            mDatePicker.setTitle("");

            // Asks for the restaurant options once per creation; the GetOptions reply stores the
            // auto-assignment option in Settings.
            getRestaurantOptions();

            // Shows the unregister error dialog only when the launching intent asks for it.
            checkUnregisterError();

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
        }
    }

    /**
     * Container for the orientation bar; checkState makes it visible, and
     * removeOrientationBarFragment hides it.
     */
    private LinearLayout mHomePage_Content_OrientationBar_Fragment_Container;
    private OrientationBarFragment mOrientationBarFragment;
    /**
     * True once a flex-page reply has been turned into widgets; it blocks a second build and tells
     * removeFragments that there is something to remove.
     */
    private boolean mFragmentsAdded = false;
    /**
     * Tracks the orientation bar's attachment separately, because a committed transaction only
     * runs later and the fragment manager can still report no fragment right after an add.
     */
    private boolean mOrientationBarAdded = false;
    /**
     * Counter that is never reset, so each widget tag is the class name plus a new number, for
     * example BannerWidgetFragment0, then ButtonGridWidgetFragment1.
     */
    private int mFragmentKeyCounter = 0;
    /**
     * Maps each widget tag to its fragment in the order they were added; only fragments go in, not
     * the calendar or daily-activities views.
     */
    private LinkedHashMap<String, Fragment> mFragmentMap = new LinkedHashMap<>();

    private void addOrientBarFragment() {
        try {
            //Proceed if no current fragment & fragments not currently added
            if (getSupportFragmentManager().findFragmentById(R.id.HomePage_OrientationBarFragmentContainer) == null && !mOrientationBarAdded) {
                FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
                fragTrans.add(
                        R.id.HomePage_OrientationBarFragmentContainer,
                        mOrientationBarFragment,
                        OrientationBarFragment.class.getName());
                // Allows the commit even after the activity's state has been saved, since
                // checkState can run from asynchronous callbacks.
                fragTrans.commitAllowingStateLoss();
                mOrientationBarAdded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void removeOrientBarFragment() {
        try {
            //Proceed if current fragment exists & fragments are in the proper state
            if (getSupportFragmentManager().findFragmentById(R.id.HomePage_OrientationBarFragmentContainer) != null && mOrientationBarAdded) {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

                trans.remove(mOrientationBarFragment);
                trans.commitAllowingStateLoss();
                mOrientationBarAdded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onConnectionStateChanged(int state) {
        // Settings refreshes its network state first, so checkState and showLuggageTracking read
        // current values.
        Settings.getInstance().checkNetworkState();
        checkState(state);
    }

    protected void onResume() {
        super.onResume();
        String LOG_TAG = "digiState";
        Utils.log(LOG_TAG, "Current-State-Resume-HomePage2:" + Settings.getInstance().getConnectionStateString());

        // The property names stay hidden until the Connect reply arrives; every path in
        // onWebServiceTaskComplete for that method makes them visible again.
        mPropertyText.setVisibility(View.INVISIBLE);
        mLastDayPropertyText.setVisibility(View.INVISIBLE);
        ConnectRequest connRequest = new ConnectRequest();
        connRequest.setDeviceId(Settings.getInstance().getDeviceId());
        connRequest.setClientVersion(Settings.getInstance().getClientVersion());
        connRequest.setPropertyCode(Settings.getInstance().getPropertyCode());
        // Sends a Connect request to the connect address instead of the service address; the reply
        // carries the property name and server version.
        WebServiceAsync webService = new WebServiceAsync(this);
        WebServiceRequest webServiceRequest = new WebServiceRequest(
                Settings.getInstance().getConnectAddress(),
                "ConnectService",
                "Connect",
                GSON.getInstance().toJson(connRequest, ConnectRequest.class));
        webService.execute(webServiceRequest);

        // The screen is laid out from the last known state without waiting for the Connect reply.
        checkState(Settings.getInstance().getConnectionState());
        // In state 72 this also starts connecting to the property through DigiConnectionService.
        if (Settings.getInstance().compareConnectionState(72)) {
            DigiConnectionService.connectToProperty(this);
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void removeOrientationBarFragment() {
        mHomePage_Content_OrientationBar_Fragment_Container.setVisibility(View.GONE);
    }

    @Override
    protected void checkState(int state) {
        String LOG_TAG = "digiState";
        Utils.log(LOG_TAG, "Current-State-Resume-HomePage2:" + Settings.getInstance().getConnectionStateString());

        // Each call starts from a blank middle area: the countdown is hidden and every directly
        // added view, such as calendar and daily-activities widgets, is dropped.
        hideCruiseCountdown();
        ((LinearLayout) findViewById(R.id.HomePage_FragmentMiddleContainer)).removeAllViews();
        findViewById(R.id.HomePage_FragmentMiddleContainer).setVisibility(View.GONE);
        // The states are tested in this order and only the first match runs, so a state that
        // matches more than one value gets the earlier branch.
        if (Settings.getInstance().compareConnectionState(640)) {
            mContainerConnected.setVisibility(View.GONE);
            mContainerInternet.setVisibility(View.GONE);
            // showLuggageTracking decides between the last-day panel and the plain disconnected
            // panel, and it also sets the luggage texts.
            if (showLuggageTracking()) {
                mContainerDisconnectedLastDay.setVisibility(View.VISIBLE);
                mContainerDisconnected.setVisibility(View.GONE);
            } else {
                mContainerDisconnected.setVisibility(View.VISIBLE);
                mContainerDisconnectedLastDay.setVisibility(View.GONE);
            }
            removeOrientBarFragment();
            removeFragments();
        } else if (Settings.getInstance().compareConnectionState(576)) {
            mContainerConnected.setVisibility(View.GONE);
            mContainerInternet.setVisibility(View.GONE);
            if (showLuggageTracking()) {
                mContainerDisconnectedLastDay.setVisibility(View.VISIBLE);
                mContainerDisconnected.setVisibility(View.GONE);
            } else {
                mContainerDisconnected.setVisibility(View.VISIBLE);
                mContainerDisconnectedLastDay.setVisibility(View.GONE);
            }
            removeFragments();
            removeOrientBarFragment();
        }  else if (Settings.getInstance().compareConnectionState(424)) {
            mContainerConnected.setVisibility(View.GONE);
            mContainerInternet.setVisibility(View.GONE);
            if (showLuggageTracking()) {
                mContainerDisconnectedLastDay.setVisibility(View.VISIBLE);
                mContainerDisconnected.setVisibility(View.GONE);
            } else {
                mContainerDisconnected.setVisibility(View.VISIBLE);
                mContainerDisconnectedLastDay.setVisibility(View.GONE);
            }
            removeOrientBarFragment();
            removeFragments();
        } else if (Settings.getInstance().compareConnectionState(276)) {
            //Update Orientation Bar
            this.findViewById(R.id.HomePage_OrientationBarFragmentContainer).setVisibility(View.VISIBLE);
            addOrientBarFragment();

            //Update Property Fragment
            this.findViewById(R.id.HomePage_FragmentMiddleContainer).setVisibility(View.VISIBLE);
            removeFragments();
            ((LinearLayout) findViewById(R.id.HomePage_FragmentMiddleContainer)).removeAllViews();
            getScheduledModules();
            // Fetches the outbound luggage URL only if none is stored and the device is
            // registered.
            checkForOutboundURL();

            mContainerConnected.setVisibility(View.GONE);
            mContainerInternet.setVisibility(View.GONE);
            mContainerDisconnected.setVisibility(View.GONE);
            mContainerDisconnectedLastDay.setVisibility(View.GONE);
        } else if (Settings.getInstance().compareConnectionState(36)) {
            mContainerConnected.setVisibility(View.VISIBLE);
            mContainerInternet.setVisibility(View.GONE);
            mContainerDisconnected.setVisibility(View.GONE);
            mContainerDisconnectedLastDay.setVisibility(View.GONE);

            // The connected panel uses no flex-page widgets, so any left from an earlier state are
            // removed while the orientation bar stays.
            removeFragments();    //any fragments that are added should be removed

            this.findViewById(R.id.HomePage_OrientationBarFragmentContainer).setVisibility(View.VISIBLE);
            addOrientBarFragment();
        } else if (Settings.getInstance().compareConnectionState(8)) {
            mContainerConnected.setVisibility(View.GONE);
            mContainerInternet.setVisibility(View.GONE);
            if (showLuggageTracking()) {
                mContainerDisconnectedLastDay.setVisibility(View.VISIBLE);
                mContainerDisconnected.setVisibility(View.GONE);
            } else {
                mContainerDisconnected.setVisibility(View.VISIBLE);
                mContainerDisconnectedLastDay.setVisibility(View.GONE);
            }

            removeOrientBarFragment();
            removeFragments();
        }

        // The texts are written again only on the first call or after the language code has
        // changed since the last call.
        if (mLanguageCode != null) {
            if (!mLanguageCode.equals(Settings.getInstance().getLanguageCode())) {
                mTvSetCruiseCountdown.setText(getString(R.string.FullMenu_HomePage_CruiseCountdownSetText));
                mTvChangeCruiseCountdown.setText(getString(R.string.FullMenu_HomePage_CruiseCountdownChangeText));
                mBtnConnected.setText(getString(R.string.Settings_Register_RegisterButton));
                mConnectedWelcomeAboardText.setText(getString(R.string.FullMenu_HomePage_ConnectedText));
                mRegisterText.setText(getString(R.string.FullMenu_HomePage_PleaseRegisterText));
                mTvLink.setText(Utils.getSpannedFromHtml(getString(R.string.FullMenu_HomePage_NetworkAvailableDescription)));
                mHomePageDisconnecteText.setText(getString(R.string.FullMenu_HomePage_DisconnectedText));
                mHomePageDisconnecteText2.setText(getString(R.string.FullMenu_HomePage_DisconnectedInstructionsText));
                mLastDayText.setText(getString(R.string.FullMenu_HomePage_Disconnected_LastDayText));
            }
        } else {
            mTvSetCruiseCountdown.setText(getString(R.string.FullMenu_HomePage_CruiseCountdownSetText));
            mTvChangeCruiseCountdown.setText(getString(R.string.FullMenu_HomePage_CruiseCountdownChangeText));
            mBtnConnected.setText(getString(R.string.Settings_Register_RegisterButton));
            mConnectedWelcomeAboardText.setText(getString(R.string.FullMenu_HomePage_ConnectedText));
            mRegisterText.setText(getString(R.string.FullMenu_HomePage_PleaseRegisterText));
            mTvLink.setText(Utils.getSpannedFromHtml(getString(R.string.FullMenu_HomePage_NetworkAvailableDescription)));
            mHomePageDisconnecteText.setText(getString(R.string.FullMenu_HomePage_DisconnectedText));
            mHomePageDisconnecteText2.setText(getString(R.string.FullMenu_HomePage_DisconnectedInstructionsText));
            mLastDayText.setText(getString(R.string.FullMenu_HomePage_Disconnected_LastDayText));
        }
        updateCommunicationsMenuFooter();

        // Stored after the comparison above, so the next call compares against the language used
        // for this one.
        mLanguageCode = Settings.getInstance().getLanguageCode();
    }

    private boolean showLuggageTracking() {
        // Returns true only in state 16 on the checkout day; in every other case it returns false
        // and leaves the luggage views as they are.
        boolean show = false;
        //Show it on the checkout day of the cruise
        if(Settings.getInstance().compareConnectionState(16) && Util.isCheckoutDay()){
            show = true;
        }
        if(show){
            // When luggage tracking is scheduled, the text and a visible button lead to tracking;
            // when it is not, another text is shown and the button and its frame are hidden.
            if (Util.isLuggageTrackingScheduled()) {
                mLuggageText.setText(getString(R.string.FullMenu_HomePage_Disconnected_LuggageText));
                mLuggageButton.setText(getString(R.string.FullMenu_HomePage_Disconnected_LuggageButton));
                mLuggageButton.setVisibility(View.VISIBLE);
                mLuggageButtonFrame.setVisibility(View.VISIBLE);
            } else {
                mLuggageText.setText(getString(R.string.FullMenu_HomePage_Disconnected_NoLuggageText));
                mLuggageButton.setVisibility(View.GONE);
                mLuggageButtonFrame.setVisibility(View.GONE);
            }
        }

        return show;
    }

    /**
     * getRestaurantOptions:  get restaurant options from server
     */
    private void getRestaurantOptions() {
        try {
            GetOptionsRequest request = new GetOptionsRequest();
            // The GetOptions reply is handled in onWebServiceTaskComplete, which stores the
            // auto-assignment option.
            WebServiceAsync webService = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(
                    Settings.getInstance().getServiceAddress(),
                    "RestaurantService",
                    "GetOptions",
                    GSON.getInstance().toJson(request, GetOptionsRequest.class));
            webService.execute(webServiceRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * checkUnregisterError:  display unregister error popup when opened after an unregister error
     */
    private void checkUnregisterError() {
        // Runs only when the launching intent carries the boolean extra "FromUnregisterError" set
        // to true; otherwise nothing is shown.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("FromUnregisterError")) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses the restaurant thank-you dialog layout and replaces its text with the
            // unregister error message.
            View contentView = inflater.inflate(R.layout.restaurants_fragment_reservationsummary_thankyoudialog, null);
            contentView.setBackgroundResource(R.drawable.dialog_background);
            DigiButton dbOkButton = (DigiButton) contentView.findViewById(R.id.Restaurants_ReservationSummary_ThankYouDialogOkButton);
            dbOkButton.initialize(R.color.DarkBlue2, R.color.DarkBlue2, R.color.DarkBlue2,
                    R.color.Transparent, R.color.Transparent, R.color.Transparent);
            dbOkButton.setText(Utils.getSpannedFromHtml(getString(R.string.Restaurants_ReservationSummary_ThankYouDialogOkButton)));
            dbOkButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // mUnregisterErrorDialog is assigned before show, so it is set by the time
                    // this button can be tapped.
                    mUnregisterErrorDialog.dismiss();
                }
            });

            DigiTextView dialogText = (DigiTextView) contentView.findViewById(R.id.Restaurants_ReservationSummary_ThankYouDialogText);
            dialogText.setText(getString(R.string.Settings_Register_HomePageUnregisterError));
            mUnregisterErrorDialog = new MessageDialog(this, contentView);
            mUnregisterErrorDialog.show();
        }
    }

    private void showCruiseCountdown() {
        mContainerCruiseCountdown.setVisibility(View.VISIBLE);

        GregorianCalendar currentDate = new GregorianCalendar();
        // With no stored date, or a date earlier than now, only the "set" link is shown; otherwise
        // the days left and the "change" link are shown.
        if (Settings.getInstance().getCruiseDate() == null || Settings.getInstance().getCruiseDate().before(currentDate)) {
            mTvSetCruiseCountdown.setVisibility(View.VISIBLE);
            mTvCruiseCountdown.setVisibility(View.GONE);
            mTvChangeCruiseCountdown.setVisibility(View.GONE);
        } else {
            Long diff = Settings.getInstance().getCruiseDate().getTimeInMillis() - currentDate.getTimeInMillis();
            // Integer division drops any part of a day: a gap of 216,000,000 ms, which is 2.5
            // days, shows as 2.
            long days = diff / (1000 * 60 * 60 * 24);

            // The localized template holds a "#days#" placeholder that is replaced with the
            // computed count.
            mTvCruiseCountdown.setText(getString(R.string.FullMenu_HomePage_CruiseCountdownText).replace("#days#", Long.toString(days)));
            mTvSetCruiseCountdown.setVisibility(View.GONE);
            mTvCruiseCountdown.setVisibility(View.VISIBLE);
            mTvChangeCruiseCountdown.setVisibility(View.VISIBLE);
        }

    }

    //region Flex Page

    private void checkForOutboundURL() {
        try {
            // A stored non-empty URL skips the request; the reply saves the URL and ship code to
            // Settings for later calls.
            if ((Settings.getInstance().getOutboundLuggageURL() == null ||
                    Settings.getInstance().getOutboundLuggageURL().isEmpty()) &&
                    Settings.getInstance().getIsRegistered()) {
                GetOutboundURLRequest getOutboundURLRequest = new GetOutboundURLRequest();
                getOutboundURLRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
                WebServiceAsync webservice = new WebServiceAsync(this);
                WebServiceRequest webServiceRequest = new WebServiceRequest(
                        Settings.getInstance().getServiceAddress(),
                        "LuggageTrackingService",
                        "GetOutboundURL",
                        GSON.getInstance().toJson(getOutboundURLRequest, GetOutboundURLRequest.class));
                webservice.execute(webServiceRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideCruiseCountdown() {
        mContainerCruiseCountdown.setVisibility(View.GONE);
    }

    private void removeFragments() {
        // Fragments are removed in one transaction and the map is cleared, but only when the flag
        // says a flex page was built.
        if (mFragmentsAdded) {
            if (mFragmentMap.size() > 0) {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                for (String key : mFragmentMap.keySet()) {
                    Fragment frag = mFragmentMap.get(key);
                    trans.remove(frag);
                }

                trans.commitAllowingStateLoss();
                mFragmentMap.clear();
            }
        }

        // The calendar widget is a plain view rather than a fragment, so it is hidden here;
        // checkState removes it from the container with removeAllViews.
        if (mCalendarAccordionWidget != null) {
            mCalendarAccordionWidget.setVisibility(View.GONE);
        }
        // Cleared in every case, so the next flex-page reply is allowed to build widgets again.
        mFragmentsAdded = false;
    }

    @Override
    public void removeWidgetFragment(String fragment_name_key) {
        // Looks the fragment up by the tag it was added with, which is also its key in
        // mFragmentMap, so both stay in step.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(fragment_name_key);
        if (frag != null) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.remove(frag);
            mFragmentMap.remove(fragment_name_key);
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    public void dataWidgetLoadingFinished(boolean resetScreenTop) {
        try {
            // Calendar widgets are revealed only in state 16, once a data widget reports that
            // loading has finished.
            if (Settings.getInstance().compareConnectionState(16)) {
                for (CalendarAccordionWidget widget : mCalendarAccordionWidgets) {
                    widget.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }
    private void getScheduledModules () {
        // Asks only whether the "DailyActivities" module is scheduled, using the first page with
        // up to 10 items.
        List<String> moduleCodes = new ArrayList<>();
        moduleCodes.add("DailyActivities");

        GetMenuItemListRequest getModuleListRequest = new GetMenuItemListRequest();
        getModuleListRequest.setClientVersion(Settings.getInstance().getClientVersion());
        getModuleListRequest.setModuleCodes(moduleCodes);
        getModuleListRequest.setPageIndex(0);
        getModuleListRequest.setPageSize(10);
        getModuleListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
        WebServiceAsync webservice = new WebServiceAsync(this);
        WebServiceRequest webServiceRequest = new WebServiceRequest(
                Settings.getInstance().getServiceAddress(),
                "CoreService",
                "GetMenuItemList",
                GSON.getInstance().toJson(getModuleListRequest, GetMenuItemListRequest.class));
        webservice.execute(webServiceRequest);
    }

    /**
     * Requests the flex-page layout; the reply has no branch of its own and is handled by the
     * final widgets branch in onWebServiceTaskComplete.
     */
    public void GetFlexPageConfigAsync () {
        try {
            GetFlexPageRequest getFlexPageRequest = new GetFlexPageRequest();
            getFlexPageRequest.setRequestHeader(Util.buildBralaLinRequestHeader());
            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(
                    Settings.getInstance().getServiceAddress(),
                    "CoreService",
                    "GetFlexPage",
                    GSON.getInstance().toJson(getFlexPageRequest, GetFlexPageRequest.class));
            webservice.execute(webServiceRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result) {
        // A null result is ignored, and a failed result is acted on only when it comes from
        // Connect.
        if (result != null && result.isSuccess) {
            try {
                //region get outbound luggage url

                if (result.method.equals("GetOutboundURL")) {
                    GetOutboundURLResponse getOutboundURLResponse = GSON.getInstance().fromJson(result.response, GetOutboundURLResponse.class);
                    // The URL and ship code are saved only when the reply header reports success.
                    if (getOutboundURLResponse.getResponseHeader().IsSuccess) {
                        Settings.getInstance().setOutboundLuggageURL(getOutboundURLResponse.getOutboundURL());
                        Settings.getInstance().setLuggageShipcode(getOutboundURLResponse.getShipCode());
                        Settings.getInstance().saveData();
                    }
                }


                //endregion get outbound luggage url

                //region Module list
                else if (result.method.equals("GetMenuItemList")) {
                    GetMenuItemListResponse menuItemListResponse = (GetMenuItemListResponse) Versionify.modules(GSON.getInstance().fromJson(
                            result.response, GetMenuItemListResponse.class));

                    // A missing response header counts as success, and each returned module code
                    // is added to mScheduledModules.
                    if (menuItemListResponse.getResponseHeader() == null || menuItemListResponse.getResponseHeader().IsSuccess) {
                        for (MenuItem menuItem : menuItemListResponse.getMenuItems().getItems()) {
                            mScheduledModules.add(menuItem.getModuleCode());
                        }

                        // The flex page is requested only after the module list is stored, so the
                        // daily-activities check below sees the codes.
                        GetFlexPageConfigAsync();
                    }
                }

                //endregion Module list

                else if (result.method.equals("Connect")) {
                    ConnectResponse connectResponse = GSON.getInstance().fromJson(result.response, ConnectResponse.class);
                    if (connectResponse.getResponseHeader().IsSuccess) {
                        try {
                            // The property name is taken only from a server whose version is at
                            // least the configured minimum; otherwise the stored name is kept.
                            if (Utils.CompareVersions(connectResponse.ServerVersion, Settings.getInstance().getMinServerVersion()) >= 0) {
                                Settings.getInstance().setPropertyName(connectResponse.PropertyName);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    String propertyName = Settings.getInstance().getPropertyName();
                    // Shows the stored name in upper case followed by "! " on both panels, or
                    // keeps the existing text when the name is null or empty.
                    if (propertyName != null && !propertyName.equalsIgnoreCase("")) {
                        mPropertyText.setText(propertyName.toUpperCase() + "! ");
                        mLastDayPropertyText.setText(propertyName.toUpperCase() + "! ");
                    }
                    mPropertyText.setVisibility(View.VISIBLE);
                    mLastDayPropertyText.setVisibility(View.VISIBLE);
                }
                else if (result.method.equals("GetOptions")) {
                    GetOptionsResponse optionsResponse = GSON.getInstance().fromJson(result.response, GetOptionsResponse.class);
                    if (optionsResponse.getResponseHeader().IsSuccess) {
                        Settings.getInstance().setAutoAssignment(optionsResponse.getOptions().getAutoAssignment());
                    }
                }

                //region widgets
                else if (result.response != null && !mFragmentsAdded) {
                    JSONObject jsonObject = new JSONObject(result.response);
                    // The flex page is read from the "FlexPage" member of the reply's JSON, not
                    // from the top level.
                    GetFlexPageResponse getFlexPageResponse = GSON.getInstance().fromJson(jsonObject.get("FlexPage").toString(), GetFlexPageResponse.class);

                    if (getFlexPageResponse != null) {
                        if (getFlexPageResponse.getDisplayHeader() != null) {
                            setHeaderName(getFlexPageResponse.getDisplayHeader());
                        }

                        // Widgets are handled in server order, and each one is added to the middle
                        // container after the ones before it; null entries and unknown type or
                        // data-type pairs are skipped.
                        for (GetFlexPageResponse.Widget widget : getFlexPageResponse.getWidgets()) {
                            if (widget == null) {
                                continue;
                            }

                            // Type names are compared against the enum names in lower case, so
                            // letter case does not matter.
                            if (widget.getType().toLowerCase().equals(GetFlexPageResponse.WidgetType.BANNER.name().toLowerCase())) {
                                FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();

                                String fragment_name_key1 = BannerWidgetFragment.class.getName() + String.valueOf(mFragmentKeyCounter);
                                mFragmentKeyCounter++;

                                String endPoint = "GetPromotionList";
                                String serviceClass = "CoreService";
                                // The banner ignores the server's widget data and builds its own,
                                // with the header "PROMOTIONS" and auto-scroll on.
                                GetFlexPageResponse tmpGetFlexPageResponse = new GetFlexPageResponse();
                                GetFlexPageResponse.Widget widgetdata1 = Objects.requireNonNull(tmpGetFlexPageResponse).new Widget();
                                widgetdata1.setHeader("PROMOTIONS");
                                widgetdata1.setAutoScroll(true);
                                mBannerWidgetFragment1 = BannerWidgetFragment.newInstance(true, widgetdata1, fragment_name_key1, 0.5f, null, endPoint, serviceClass);
                                fragTrans.add(R.id.HomePage_FragmentMiddleContainer, mBannerWidgetFragment1, fragment_name_key1);
                                mFragmentMap.put(fragment_name_key1, mBannerWidgetFragment1);

                                fragTrans.commitAllowingStateLoss();

                            }

                            else if (widget.getType().toLowerCase().equals(GetFlexPageResponse.WidgetType.BUTTONGRID.name().toLowerCase())) {
                                // A button grid is built only for module data; other data types
                                // for this widget type are skipped.
                                if (widget.getDataType().toLowerCase().equals(GetFlexPageResponse.WidgetDataType.MODULE.name().toLowerCase())) {
                                    String endPoint = "GetMenuItemList";
                                    String serviceClass = "CoreService";
                                    String fragment_name_key = ButtonGridWidgetFragment.class.getName() + String.valueOf(mFragmentKeyCounter);
                                    mFragmentKeyCounter++;
                                    ButtonGridWidgetFragment buttonGridFragment = ButtonGridWidgetFragment.newInstance(true, widget, fragment_name_key, null, endPoint, serviceClass);
                                    FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
                                    fragTrans.add(R.id.HomePage_FragmentMiddleContainer, buttonGridFragment, fragment_name_key);
                                    mFragmentMap.put(fragment_name_key, buttonGridFragment);

                                    fragTrans.commitAllowingStateLoss();
                                    // Runs the committed add at once instead of leaving it to the
                                    // main loop.
                                    getSupportFragmentManager().executePendingTransactions();
                                }
                            }

                            else if (widget.getType().toLowerCase().equals(GetFlexPageResponse.WidgetType.SIDESCROLLER.name().toLowerCase())) {
                                // A side scroller is built only for promotion data.
                                if (widget.getDataType().toLowerCase().equals(GetFlexPageResponse.WidgetDataType.PROMOTION.name().toLowerCase())) {
                                    String endPoint = "GetPromotionList";
                                    String serviceClass = "CoreService";
                                    String fragment_name_key = SideScrollerFragment.class.getName() + String.valueOf(mFragmentKeyCounter);
                                    mFragmentKeyCounter++;
                                    SideScrollerFragment sideScrollerFragment = SideScrollerFragment.newInstance(true, widget, fragment_name_key, null, endPoint, serviceClass);
                                    FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
                                    fragTrans.add(R.id.HomePage_FragmentMiddleContainer, sideScrollerFragment, fragment_name_key);
                                    mFragmentMap.put(fragment_name_key, sideScrollerFragment);

                                    fragTrans.commitAllowingStateLoss();
                                    getSupportFragmentManager().executePendingTransactions();
                                }
                            }
                            else if (widget.getType().toLowerCase().equals(GetFlexPageResponse.WidgetType.BUTTONVIEW.name().toLowerCase())) {
                                String fragment_name_key = ButtonViewWidgetFragment.class.getName() + String.valueOf(mFragmentKeyCounter);
                                mFragmentKeyCounter++;

                                ButtonViewWidgetFragment buttonViewWidgetFragment = ButtonViewWidgetFragment.newInstance(true, widget, fragment_name_key);
                                FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
                                fragTrans.add(R.id.HomePage_FragmentMiddleContainer, buttonViewWidgetFragment, fragment_name_key);
                                mFragmentMap.put(fragment_name_key, buttonViewWidgetFragment);

                                fragTrans.commitAllowingStateLoss();
                                getSupportFragmentManager().executePendingTransactions();
                            }

                            //Calendar Widget
                            else if (widget.getType().toLowerCase().equals(GetFlexPageResponse.WidgetType.CALENDAR.name().toLowerCase())) {
                                String endPoint = "GetCurrentInfo";
                                String serviceClass = "CoreService";

                                // The calendar is added as a plain view rather than a fragment,
                                // showing at most 6 results from the GetCurrentInfo endpoint, and
                                // only the last calendar widget stays referenced in the field.
                                mCalendarAccordionWidget = new CalendarAccordionWidget(this, null , null
                                        , true, false, "HomePage");
                                mCalendarAccordionWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                mCalendarAccordionWidget.setOrientation(LinearLayout.VERTICAL);
                                mCalendarAccordionWidget.setMaxResults(6);
                                mCalendarAccordionWidget.setServiceClass(serviceClass);
                                mCalendarAccordionWidget.setEndPoint(endPoint);
                                mCalendarAccordionWidget.setWidgetFragmentListener(this);
                                mCalendarAccordionWidget.setTitleText(widget.getHeader());
                                mCalendarAccordionWidget.setmDisplayInterportingNotification(true);
                                mCalendarAccordionWidget.setIsExpandable(true);

                                // The guest id is written into the widget's own data-info map
                                // before that data is handed to the calendar.
                                HashMap<String, String> dataInfo = widget.getDataInfo();
                                dataInfo.put("guestid", String.valueOf(Settings.getInstance().getGuestId()));
                                widget.setHeader(widget.getHeader());
                                mCalendarAccordionWidget.setWidgetData(widget, true);

                                // The calendar goes into a full-width wrapper layout, and the
                                // wrapper is added to the middle container.
                                LinearLayout calendarLayout = new LinearLayout(this);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                calendarLayout.setLayoutParams(layoutParams);
                                calendarLayout.addView(mCalendarAccordionWidget);

                                ((LinearLayout) findViewById(R.id.HomePage_FragmentMiddleContainer)).addView(calendarLayout);
                            }

                            //Daily Activities Widget
                            else if ((widget.getType().equalsIgnoreCase(GetFlexPageResponse.WidgetType.ACTIVITIES.name()))
                                    && (widget.getDataType().equalsIgnoreCase(GetFlexPageResponse.WidgetDataType.DAILYACTIVITIES.name()))) {
                                // Built only when the earlier module list reported
                                // "DailyActivities"; otherwise the widget is skipped.
                                if (mScheduledModules.contains("DailyActivities")) {
                                    String endPoint = "GetActivityScheduleWithTimesByDay";
                                    String serviceClass = "DailyActivityService";

                                    // The widget receives the page's scroll view and the middle
                                    // container along with its settings, including at most 7
                                    // results and a time constraint of 120.
                                    DailyActivitiesAccordionWidget dailyActivitiesWidget = new DailyActivitiesAccordionWidget(
                                            this, (ScrollView) findViewById(R.id.HomePage_ScrollView)
                                            , findViewById(R.id.HomePage_FragmentMiddleContainer), false, false);
                                    dailyActivitiesWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    dailyActivitiesWidget.setOrientation(LinearLayout.VERTICAL);
                                    dailyActivitiesWidget.setmFromHomePage(true);
                                    dailyActivitiesWidget.setMaxResults(7);
                                    dailyActivitiesWidget.setServiceClass(serviceClass);
                                    dailyActivitiesWidget.setEndPoint(endPoint);
                                    dailyActivitiesWidget.setWidgetFragmentListener(this);
                                    dailyActivitiesWidget.setTimeConstraint(120);
                                    dailyActivitiesWidget.setWidgetData(widget, false);
                                    dailyActivitiesWidget.setIsExpandable(true);
                                    dailyActivitiesWidget.setGroupExpandable(false);


                                    ((LinearLayout) findViewById(R.id.HomePage_FragmentMiddleContainer)).addView(dailyActivitiesWidget);
                                }
                            }
                        }
                        // Set after the loop even if no widget was built, so later replies are
                        // ignored until removeFragments clears the flag.
                        mFragmentsAdded = true;
                    }
                }
                //endregion widgets
            } catch (Exception ex) {
                Logger.getInstance().logError(ex);
                ex.printStackTrace();
                // If a Connect reply fails to parse, the property texts are still shown so they do
                // not stay invisible.
                if (result.method.equals("Connect")) {
                    mPropertyText.setVisibility(View.VISIBLE);
                    mLastDayPropertyText.setVisibility(View.VISIBLE);
                }
            }
        }
        //region Property Name
        else if (result != null && result.method.equals("Connect")) {
            mPropertyText.setVisibility(View.VISIBLE);
            mLastDayPropertyText.setVisibility(View.VISIBLE);
        }
        //endregion Property Name
    }

    @Override
    public void onError(String message, Exception ex) {

    }

    //endregion Flex Page
}
