/*
 * Builds the daily activities landing screen from three stacked parts: a promotion banner
 * fragment, an expandable activity schedule view and a recommendations side scroller, each pointed
 * at its own service endpoint. onCreate also prepares a cache dialog. onResume parses the cached
 * schedule's update time from settings and shows that dialog whenever the stored value carries
 * one. Connection state changes arrive through onConnectionStateChanged and are handed to
 * checkState, which may close the screen.
 */
package bralaLin.DailyActivities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.MessageDialog;
import bralaLin.FlexPage.Widgets.BannerWidgetFragment;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.DailyActivitiesAccordionWidget;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.FullMenu.Frame;

import java.util.HashMap;
import java.util.Locale;

public class DailyActivitiesCachedLanding extends Frame implements BaseWidgetFragment.WidgetFragmentListener, Frame.OnConnectionStateChangedListener {
    /**
     * Built once in onCreate around the inflated cache layout, then shown again on each resume
     * that finds an update time in the cache.
     */
    private MessageDialog mMessageDialog;
    /**
     * Top body text; it is rewritten only for the simplified Chinese locale, where it carries the
     * whole update message.
     */
    private DigiTextView mDialogLastUpdateTopView;
    /**
     * Middle body text holding just the update time; it is hidden for simplified Chinese because
     * the top text already includes the time.
     */
    private DigiTextView mDialogLastUpdateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.daily_activities_landing);
        // Registers this screen so connection changes reach checkState through
        // onConnectionStateChanged.
        setOnConnectionStateChangedListener(this);
        addBannerFragment();
        addDailyActivitiesWidget();
        addRecommendationsFragment();

        // Inflated with no parent, so the root's layout params from the XML are not applied at
        // this point.
        View dialogView = getLayoutInflater().inflate(R.layout.cruise_compass_cache_dialog, null);
        DigiButton dbOkButton = (DigiButton)dialogView.findViewById(R.id.CruiseCompassCached_Dialog_OkButton);
        dbOkButton.initialize(R.color.DarkBlue2, R.color.DarkBlue2, R.color.DarkBlue2, R.color.Transparent, R.color.Transparent, R.color.Transparent);
        dbOkButton.setText(Utils.getSpannedFromHtml(getString(R.string.Restaurants_ReservationSummary_ThankYouDialogOkButton)));
        // The click handler reads mMessageDialog only when tapped, and by then the constructor
        // call at the end of onCreate has assigned it.
        dbOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessageDialog.dismiss();
            }
        });

        // Both text views are kept as fields because onResume fills them each time the screen
        // returns.
        mDialogLastUpdateTopView = (DigiTextView)dialogView.findViewById(R.id.CruiseCompassCached_Dialog_BodyTop);
        mDialogLastUpdateView = (DigiTextView)dialogView.findViewById(R.id.CruiseCompassCached_Dialog_BodyMiddle);

        mMessageDialog = new MessageDialog(this, dialogView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is shown when no cache string is stored or when it is empty.
        if (Settings.getInstance().getCruiseCompassCache()!=null && !Settings.getInstance().getCruiseCompassCache().isEmpty()){
            // split treats the marker as a regular expression, but it has no special characters,
            // so it matches literally; for example "Schedule updated on: Mon at 10:00" gives
            // ["Schedule", "Mon at 10:00"].
            String[] cacheSplit = Settings.getInstance().getCruiseCompassCache().split(" updated on: ");
            // Exactly two parts are required; a missing marker, a repeated marker or a value
            // ending right at the marker (split drops the trailing empty part) gives another
            // count, and the dialog stays hidden.
            if (cacheSplit.length==2){
                // Removes every "at " and "的 " so only the date and time remain; continuing the
                // example, "Mon at 10:00" becomes "Mon 10:00".
                String updatedOn = cacheSplit[1].trim().replace("at ", "").replace("的 ","");
                // Locale equality needs an exact match with simplified Chinese (zh_CN); other
                // Chinese variants take the else branch.
                if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)){
                    // The localized template has its #datetime# placeholder replaced with the
                    // cleaned time.
                    String asOf = getString(R.string.DailyActivities_CacheDialog_BodyTop).replace("#datetime#", updatedOn);
                    mDialogLastUpdateTopView.setText(asOf);
                    mDialogLastUpdateView.setVisibility(View.GONE);
                } else {
                    mDialogLastUpdateView.setText(updatedOn);
                }
                // The dialog is shown on every resume that finds a parseable update time, not only
                // the first.
                mMessageDialog.show();
            }
        }
    }

    /**
     * Called when the connection state changes; leaves the screen when the state is 4.
     */
    @Override
    protected void checkState(int state) {
        if (Settings.getInstance().compareConnectionState(4)) {
            onBackPressed();
        }
    }

    private void addBannerFragment() {
        try {
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();

            // The class name doubles as the fragment tag, so a later lookup by that name finds
            // this banner.
            String fragment_name_key = BannerWidgetFragment.class.getName();
            String endPoint = "GetPromotionList";
            String serviceClass = "CoreService";

            // A blank response object exists only to create the inner Widget instance; the banner
            // gets auto-scroll and no header.
            GetFlexPageResponse mRestaurantLandingContent = new GetFlexPageResponse();
            GetFlexPageResponse.Widget widgetData = mRestaurantLandingContent.new Widget();
            widgetData.setAutoScroll(true);

            BannerWidgetFragment bannerFragment = BannerWidgetFragment.newInstance(true, widgetData, fragment_name_key, 0.59999883F, "DailyActivities", endPoint, serviceClass);
            fragTrans.add(R.id.DailyActivities_BannerContainer, bannerFragment, fragment_name_key);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost of the change possibly being lost on restore.
            fragTrans.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.DailyActivities_Landing_GeneralException), 0);
        }
    }

    /**
     * Unlike the two fragment helpers, this method has no try/catch, so a failure here propagates
     * out of onCreate.
     */
    private void addDailyActivitiesWidget() {
        String endPoint = "GetActivityScheduleWithTimesByDay";
        String serviceClass = "DailyActivityService";

        GetFlexPageResponse mGetFlexPageResponse = new GetFlexPageResponse();
        GetFlexPageResponse.Widget widgetData = mGetFlexPageResponse.new Widget();
        widgetData.setHeader(getString(R.string.DailyActivities_WidgetHeader));

        // Writes showfilter = "1" into the data map the new Widget already holds, rather than
        // replacing that map.
        widgetData.getDataInfo().put("showfilter", "1");

        // The accordion is a view, not a fragment: it receives the scroll view and its container
        // to work within, and it is added to that container at the end.
        DailyActivitiesAccordionWidget dailyActivitiesWidget = new DailyActivitiesAccordionWidget(this, (ScrollView)findViewById(R.id.DailyActivities_ScrollView), findViewById(R.id.DailyActivities_WidgetContainer), false, true);
        dailyActivitiesWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dailyActivitiesWidget.setOrientation(LinearLayout.VERTICAL);
        dailyActivitiesWidget.setServiceClass(serviceClass);
        dailyActivitiesWidget.setEndPoint(endPoint);
        // Widget callbacks come back to this activity, whose listener methods are empty.
        dailyActivitiesWidget.setWidgetFragmentListener(this);
        dailyActivitiesWidget.setWidgetData(widgetData, false);
        dailyActivitiesWidget.setIsExpandable(true);
        dailyActivitiesWidget.setGroupExpandable(false);

        LinearLayout widgetContainer = (LinearLayout) findViewById(R.id.DailyActivities_WidgetContainer);
        widgetContainer.addView(dailyActivitiesWidget);
    }

    private void addRecommendationsFragment() {
        try {
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();

            String fragment_name_key = SideScrollerFragment.class.getName();
            String endPoint = "GetPromotionList";
            String serviceClass = "CoreService";

            GetFlexPageResponse mRestaurantLandingContent = new GetFlexPageResponse();
            GetFlexPageResponse.Widget widgetData = mRestaurantLandingContent.new Widget();

            // A fresh map replaces the Widget's data and carries promotiontype as the string "2".
            HashMap<String, String> dataInfo = new HashMap<>();
            dataInfo.put("promotiontype", String.valueOf(2));
            widgetData.setDataInfo(dataInfo);

            widgetData.setAutoScroll(true);
            widgetData.setHeader(getString(R.string.Common_Recommendations_Title));
            SideScrollerFragment sideScrollerFragment = SideScrollerFragment.newInstance(true, widgetData, fragment_name_key, "PersonalCalendar", endPoint, serviceClass);
            fragTrans.add(R.id.DailyActivities_RecommendationsContainer, sideScrollerFragment, fragment_name_key);
            fragTrans.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.getInstance().logError(ex);
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(getString(R.string.LuggageTracking_Landing_GeneralException), 0);
        }
    }

    /**
     * The widget listener methods are no-ops here, so removal requests, loading completion and
     * widget errors are ignored.
     */
    @Override
    public void removeWidgetFragment(String fragment_name_key) {

    }

    @Override
    public void dataWidgetLoadingFinished(boolean resetScreenTop) {
    }

    @Override
    public void onError(String message, Exception ex) {

    }

    @Override
    public void onConnectionStateChanged(int state) {
        // Every connection change is passed straight to checkState.
        checkState(state);
    }
}
