/*
 * Shows the restaurant list by hosting a single grid widget fragment that loads its data from the
 * GetRestaurantList endpoint of RestaurantService. The scroll view stays hidden behind a loading
 * indicator until the widget reports back through dataWidgetLoadingFinished. Widget errors come
 * back through onError, which decides whether dismissing the error dialog should also finish the
 * activity.
 */
package bralaLin.Restaurants;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.taldevel.iq.R;

import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.EventsGridViewWidgetFragment;
import bralaLin.FlexPage.Widgets.RestaurantGridViewWidgetFragment;
import bralaLin.FullMenu.Frame;

public class RestaurantList extends Frame implements BaseWidgetFragment.WidgetFragmentListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        final String endPoint = "GetRestaurantList";
        final String serviceClass = "RestaurantService";
        // This class name is both the tag of the added fragment and the key passed to newInstance.
        final String fragment_name_key = EventsGridViewWidgetFragment.class.getName();

        super.onCreate(savedInstanceState, R.layout.restaurants_restaurantlist);

        findViewById(R.id.Restaurants_RestaurantList_ScrollView).setVisibility(View.GONE);
        showLoading();

        // Override the error dialog handling. We want to finish the activity if
        // error is fatal
        mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (mErrorDialog.getIsFatalException()) {
                    finish();
                }
            }

        });

        // An empty response object is created only because Widget is an inner class and needs an
        // enclosing instance; the widget is passed on with default fields.
        GetFlexPageResponse getFlexPageResponse = new GetFlexPageResponse();
        GetFlexPageResponse.Widget widget = getFlexPageResponse.new Widget();

        RestaurantGridViewWidgetFragment gridViewWidgetFragment =
                RestaurantGridViewWidgetFragment.newInstance(1, false, false, widget, fragment_name_key, "Restaurants",
                        endPoint, serviceClass);

        // Add the widget fragment to the activity, allowing state loss
        FragmentTransaction trans1 = getSupportFragmentManager().beginTransaction();
        trans1.add(R.id.Restaurants_RestaurantList_ScrollView, gridViewWidgetFragment, fragment_name_key);
        trans1.commitAllowingStateLoss();

    }

    @Override
    public void removeWidgetFragment(String fragment_name_key) {
    }

    @Override
    public void dataWidgetLoadingFinished(boolean resetScreenTop) {
        hideLoading();
        findViewById(R.id.Restaurants_RestaurantList_ScrollView).setVisibility(View.VISIBLE);
    }

    /**
     * A non-null message is marked fatal, so dismissing the dialog finishes the activity. Without
     * a message a general text is shown and the activity stays open, and the exception, if any, is
     * logged only in that case.
     */
    @Override
    public void onError(String message, Exception ex) {

        if (message != null) {
            mErrorDialog.setIsFatalException(true);
            mErrorDialog.show(message, 0);


        } else {
            if (ex != null) {
                Logger.getInstance().logError(ex); // Log the exception being thrown
            }
            mErrorDialog.show(getString(R.string.Restaurants_RestaurantList_GeneralException), 0);
        }
    }

    @Override
    protected void checkState(int state) {
        // This screen has no state handling of its own.
        return;
    }
}
