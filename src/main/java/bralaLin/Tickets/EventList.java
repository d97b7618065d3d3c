/*
 * Shows a list of events. It hides the scroll view and shows a loading state, then adds a
 * promotions side scroller and an events grid widget to the same placeholder. The grid reports its
 * outcome through the widget listener callbacks. A removal of the grid reveals the no-results
 * view, and a finished load reveals the scroll view with no-results hidden. Errors that carry a
 * message are marked fatal, so dismissing the error dialog finishes the activity.
 */
package bralaLin.Tickets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.taldevel.iq.R;

import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.EventsGridViewWidgetFragment;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.FullMenu.Frame;

import java.util.HashMap;

public class EventList extends Frame
implements
BaseWidgetFragment.WidgetFragmentListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		String endPoint = "GetEventList";
		String serviceClass = "EventService";
		// This key is used as the grid's fragment tag and is also what removeWidgetFragment
		// compares against, so both places must use the same class name.
		String fragment_name_key = EventsGridViewWidgetFragment.class.getName();

		super.onCreate(savedInstanceState, R.layout.tickets_eventlist);

		// Content stays hidden until removeWidgetFragment or dataWidgetLoadingFinished reports the
		// grid's outcome.
		findViewById(R.id.Tickets_EventList_ScrollView).setVisibility(View.GONE);

		showLoading();

		// Only errors flagged fatal, which onError does when a message is given, close the screen
		// on dismiss; other errors just close the dialog.
		mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mErrorDialog.getIsFatalException())
				{
					finish();
				}
			}
		});

		try {
			String moduleCode = "Tickets";
			// Falls back to "Tickets" when the intent carries no module code.
			if (getIntent().getStringExtra("module_code") != null)
				moduleCode = getIntent().getStringExtra("module_code");

			GetFlexPageResponse.Widget widgetdataPromo = new GetFlexPageResponse().new Widget();
			HashMap<String, String> dataInfoPromo = new HashMap<String, String>();
			dataInfoPromo.put("promotiontype", String.valueOf(2));
			widgetdataPromo.setDataInfo(dataInfoPromo);
			widgetdataPromo.setHeader(getString(R.string.Common_Recommendations_Title));
			widgetdataPromo.setAutoScroll(false);

			HashMap<String, String> dataInfo = new HashMap<String, String>();
			// String.valueOf turns a missing extra into the text "null", so the map never holds a
			// null value.
			dataInfo.put("eventtype", String.valueOf(getIntent().getStringExtra("eventtype")));

			GetFlexPageResponse.Widget widget = new GetFlexPageResponse().new Widget();
			widget.setDataInfo(dataInfo);

			SideScrollerFragment sideScrollerFragment = SideScrollerFragment.newInstance(true, widgetdataPromo, SideScrollerFragment.class.getName(), moduleCode, "GetPromotionList",
					"CoreService");

			EventsGridViewWidgetFragment gridViewWidgetFragment = EventsGridViewWidgetFragment.newInstance(
					1, false, false, widget, fragment_name_key, moduleCode, endPoint, serviceClass);

			FragmentTransaction trans1 = getSupportFragmentManager().beginTransaction();
			// Both fragments share one container and are added in this order in a single
			// transaction.
			trans1.add(R.id.Tickets_EventList_RecommendationsPlaceholder, gridViewWidgetFragment, fragment_name_key);
			trans1.add(R.id.Tickets_EventList_RecommendationsPlaceholder, sideScrollerFragment, SideScrollerFragment.class.getName());
			trans1.commitAllowingStateLoss();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void checkState(int state) {

	}

	@Override
	public void removeWidgetFragment(String fragment_name_key) {
		// Only the grid's removal ends loading and shows the no-results view; removals with any
		// other key are ignored.
		if (fragment_name_key.equals(EventsGridViewWidgetFragment.class.getName())) {
			hideLoading();
			findViewById(R.id.Tickets_EventList_ScrollView).setVisibility(View.VISIBLE);
			findViewById(R.id.Tickets_EventList_NoResults).setVisibility(View.VISIBLE);
		}
	}

	@Override public void dataWidgetLoadingFinished(boolean resetScreenTop) {
		hideLoading();
		findViewById(R.id.Tickets_EventList_ScrollView).setVisibility(View.VISIBLE);
		findViewById(R.id.Tickets_EventList_NoResults).setVisibility(View.GONE);
	}

	@Override
	public void onError(String msg, Exception e) {
		// A non-null message is shown as-is and made fatal. Otherwise the exception, if any, is
		// logged and a generic non-fatal message is shown.
		if (msg != null) {
			mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(msg, 0);
		} else {
			if (e != null) {
				Logger.getInstance().logError(e);
			}
			mErrorDialog.show(getString(R.string.Tickets_EventList_GeneralException), 0);
		}
	}
}
