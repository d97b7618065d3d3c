/*
 * Activity that shows one ticketed event. It reads an event id, pms key, module name, module code
 * and serialized event from its intent. It builds a details fragment and a recommendations side
 * scroller, then adds both to their placeholders in one transaction. It serves as listener for
 * both fragments: detail errors are logged and shown to the user, while widget errors and load
 * notices are ignored. A widget fragment can ask to be removed by its tag.
 */
package bralaLin.Tickets;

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

public class Details extends Frame implements DetailsFragment.EventDetailsFragmentListener, BaseWidgetFragment.WidgetFragmentListener
{
    DetailsFragment _detailsFragment;
    SideScrollerFragment _sideScrollerFragment;

    /**
     * Zero means no id was passed, which makes onCreate build the fragment from the pms key
     * instead.
     */
    private int _eventId = 0;
    private String _eventPmsKey;
    private DigiUserDialog _menusDialog = null;
    public static final int MAX_MENUS = 50;
    private String _moduleName = "";

    /**
     * Endpoint and service names handed to the side scroller for its promotion request.
     */
    String endPoint="GetPromotionList";
    String serviceClass="CoreService";

    /**
     * On the creation of activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Any failure while building the fragments is logged and shown as an error, and the
        // transaction is then never committed.
        try
        {
            // call the global oncreate
            onCreate(savedInstanceState, R.layout.ticketdetails);

            // get the event id
            _eventId = (int) getIntent().getIntExtra("id", 0);
            _eventPmsKey = getIntent().getStringExtra("pmskey");

            _moduleName = getIntent().getStringExtra("module_name");

            // When present, this JSON event lets the details fragment skip its server request.
            String event = getIntent().getStringExtra("event");
            // create the fragment and display it
            if (_eventId != 0 )
                _detailsFragment = DetailsFragment.newInstance(_eventId, _moduleName, event);
            else
                _detailsFragment = DetailsFragment.newInstance(_eventPmsKey, _moduleName, event);

            /*****Side Scroller Fragment implementation code start ****/
            GetFlexPageResponse widget = new GetFlexPageResponse();
            GetFlexPageResponse.Widget widgetdata3 =  widget.new Widget();
            HashMap<String, String> dataInfo = new HashMap<String, String>();
            // The promotion type is stored as a string, since the widget's data map holds only
            // strings.
            dataInfo.put("promotiontype", String.valueOf(2));
            widgetdata3.setDataInfo(dataInfo);
            widgetdata3.setHeader(getString(R.string.Common_Recommendations_Title));
            widgetdata3.setAutoScroll(false);
            // The class name doubles as the fragment's tag, which is what removeWidgetFragment
            // later looks up.
            String fragment_name = SideScrollerFragment.class.getName();
            String screenCode = getIntent().getStringExtra("module_code");
            // The module code from the intent may be null if the caller did not supply it.
            _sideScrollerFragment = SideScrollerFragment.newInstance(true,widgetdata3,fragment_name,screenCode,endPoint,serviceClass);

            // tell the fragment manager to display the tickets details fragment object
            FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
            fragTrans.add(R.id.Tickets_TicketsDetails_DetailsPlaceholder, _detailsFragment, DetailsFragment.class.getName());
            fragTrans.add(R.id.Tickets_TicketsDetails_RecommendationsPlaceholder, _sideScrollerFragment, fragment_name);
            // commitAllowingStateLoss lets the commit go through even after state was saved, at
            // the risk of the change being lost if the activity is restored.
            fragTrans.commitAllowingStateLoss();
            /*****Side Scroller Fragment implementation code end ****/
        }
        catch (Exception ex)
        {
            // log error
            Logger.getInstance().logError(ex);
            // write out an error
            showError(getString(R.string.Restaurants_RestaurantDetails_Error));
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if ( _menusDialog != null )
            _menusDialog.destroy() ;
    }

    /**
     * Check the state of the activity.
     */
    @Override
    protected void checkState(int state)
    {
    }

    /**
     * Handle an event details fragment error
     */
    @Override
    public void onError(Exception ex)
    {
        // write out an error
        Logger.getInstance().logError(ex);
        // Uses the same message as an onCreate failure, so the user sees one error regardless of
        // where loading broke.
        showError(getString(R.string.Restaurants_RestaurantDetails_Error));
    }

    /**
     * Handle an event details fragment loaded
     */
    @Override
    public void onLoaded()
    {
    }

    @Override
    public void dataWidgetLoadingFinished(boolean resetScreenTop) {
        // not handling anything special on this activity
    }

    /**
     * Widget errors are deliberately swallowed, so the recommendations strip failing does not
     * disturb the details view.
     */
    @Override
    public void onError(String source, Exception ex) {
        // not handling anything special on this activity
    }

    @Override
    public void removeWidgetFragment(String fragment_name_key) {
        // The lookup returns null if no fragment carries that tag, for example if it was already
        // removed; in that case nothing happens.
        Fragment frag = getSupportFragmentManager()
                .findFragmentByTag(fragment_name_key);
        if(frag != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(frag);
            transaction.commitAllowingStateLoss();
        }
    }
}
