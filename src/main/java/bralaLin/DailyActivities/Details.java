/*
 * Hosts the detail view of one daily activity, with a recommendations side scroller below it.
 * onCreate reads the activity id and module values from the launching intent, builds both
 * fragments and adds them in a single transaction. DetailsFragment reports back through onLoaded
 * and onError(Exception). The side scroller can ask for its own removal by tag through
 * removeWidgetFragment.
 */
package bralaLin.DailyActivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiUserDialog;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.FullMenu.Frame;

import java.util.HashMap;

public class Details extends Frame implements DetailsFragment.DailyActivitiesFragmentListener, BaseWidgetFragment.WidgetFragmentListener{
    private DigiUserDialog mMenusDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Uses the overload that takes the layout resource instead of the plain superclass
            // call.
            onCreate(savedInstanceState, R.layout.dailyactivitiesdetails);

            // A missing id extra falls back to 0, and the module strings are null when absent.
            int dailyActivityId = getIntent().getIntExtra("id", 0);
            String moduleName = getIntent().getStringExtra("module_name");
            String moduleCode = getIntent().getStringExtra("module_code");

            DetailsFragment detailsFragment = DetailsFragment.newInstance(dailyActivityId, moduleName);
            GetFlexPageResponse.Widget widgetData = (new GetFlexPageResponse()).new Widget();
            HashMap<String, String> dataInfo = new HashMap<>();
            dataInfo.put("promotiontype", String.valueOf(2));
            widgetData.setDataInfo(dataInfo);
            widgetData.setHeader(getString(R.string.Common_Recommendations_Title));
            widgetData.setAutoScroll(true);
            // The side scroller is tagged with its class name, which matches the lookup in
            // removeWidgetFragment, and it is given the launching module's code along with the
            // GetPromotionList endpoint.
            SideScrollerFragment sideScrollerFragment = SideScrollerFragment.newInstance(true, widgetData, SideScrollerFragment.class.getName(), moduleCode, "GetPromotionList", "CoreService");

            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            fragTrans.add(R.id.DailyActivities_DailyActivityDetails_DetailsPlaceholder, detailsFragment, DetailsFragment.class.getName());
            fragTrans.add(R.id.DailyActivities_DailyActivityDetails_RecommendationsPlaceholder, sideScrollerFragment, SideScrollerFragment.class.getName());
            // Both fragments go in one commit, so they attach together; state loss is tolerated if
            // the activity has already saved its state.
            fragTrans.commitAllowingStateLoss();
        }catch (Exception ex) {
            // Any setup failure is logged and then reported to the user through showError.
            Logger.getInstance().logError(ex);
            showError(getString(R.string.Restaurants_RestaurantDetails_Error));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMenusDialog != null) {
            mMenusDialog.destroy();
        }
    }

    /**
     * Connection state checks do nothing on this screen.
     */
    @Override
    protected void checkState(int state) {

    }

    /**
     * Load completion needs no action from the host.
     */
    @Override
    public void onLoaded() {

    }

    /**
     * Called when the details fragment fails to load its data
     */
    @Override
    public void onError(Exception ex) {
        // The exception is logged, but the user sees only the generic daily activities message.
        Logger.getInstance().logError(ex);
        showError(getString(R.string.DailyActivities_Landing_GeneralException));
    }

    @Override
    public void removeWidgetFragment(String fragment_name_key) {
        // Looks the fragment up by tag; tags are class names, so the side scroller can remove
        // itself, and an unknown tag does nothing.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(fragment_name_key);
        if (frag!= null) {
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            fragTrans.remove(frag);
            fragTrans.commitAllowingStateLoss();
        }
    }

    /**
     * The widget loading and error callbacks are ignored here.
     */
    @Override
    public void dataWidgetLoadingFinished(boolean resetScreenTop) {

    }

    @Override
    public void onError(String message, Exception ex) {

    }
}
