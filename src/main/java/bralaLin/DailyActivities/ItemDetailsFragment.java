package bralaLin.DailyActivities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiSuccessDialog;
import bralaLin.Controls.DigiTextView;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;

/**
 * Shows the details of one scheduled activity, passed in as a JSON string, and reports the
 * add-to-calendar outcome through a success dialog.
 */
public class ItemDetailsFragment extends Fragment implements AddToCalendarDialogListener
{
	private View mFragmentView;
	private BaseWidgetFragment.WidgetFragmentListener mWidgetFragmentListener;
	private LayoutInflater mInflater;
	private DigiSuccessDialog mDialog;

	/**
	 * @return a new instance of {@link ItemDetailsFragment}
	 * @param itemString - the string format of the activities schedule item to display
	 */
	public static ItemDetailsFragment newInstance(String itemString)
	{
		// The item travels as a JSON string in the arguments bundle, so it is still there when the
		// system recreates the fragment.
		ItemDetailsFragment activitiesDetailsFragment = new ItemDetailsFragment();
		Bundle args = new Bundle();
		args.putString("itemString", itemString);
		activitiesDetailsFragment.setArguments(args);
		return activitiesDetailsFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mFragmentView = inflater.inflate(R.layout.dailyactivities_itemdetails_fragment, container, false);
		mInflater = inflater;
		
		// One dialog is built per view and reused for both the success and the failure result of
		// adding to the calendar.
		mDialog = new DigiSuccessDialog(getActivity());
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{

			}
		});
		
		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		try
		{
			// populate the details view
			populateDetails(GSON.getInstance().fromJson(getArguments().getString("itemString"), GetActivityScheduleWithTimesByDayResponse.ScheduledActivity.class));
		}
		catch (Exception ex)
		{
			// This throws a NullPointerException if setWidgetFragmentListener was never called
			// before the activity is created.
			mWidgetFragmentListener.onError(null, ex);
		}
	}

	/**
	 * Populates the given scheduled activity detail data on the fragments view
	 * @param activityItem
	 */
	private void populateDetails(final GetActivityScheduleWithTimesByDayResponse.ScheduledActivity activityItem)
	{
		// set the start time of the Activity
		((DigiTextView) mFragmentView.findViewById(R.id.Widget_ActivityDetails_txtStartTime)).setText(Util.getLocalizedTime(activityItem.getTime().getDisplayTime(), getActivity()));
		// setup the description of the activity
		((DigiTextView) mFragmentView.findViewById(R.id.ActivityDetail_DescriptionText)).setText(activityItem.getDescription());

		// does this activity have other times?
		if (activityItem.getAdditionalTimes().size() > 0)
		{
			// show the container
			mFragmentView.findViewById(R.id.ActivityDetail_OtherTimesContainer).setVisibility(View.VISIBLE);
			
			// Rows are only appended here and never cleared, so populating the same view twice
			// would repeat the times.
			LinearLayout timesContainer = (LinearLayout) mFragmentView.findViewById(R.id.ActivityDetail_OtherTimesTable);
			
			// loop through each day for additional times, and build the row appropreiately
			for (GetActivityScheduleWithTimesByDayResponse.AdditionalTime additionalDay : activityItem.getAdditionalTimes())
			{
				// is this item grouped by day?
				if (additionalDay.getDisplayDate() != null)
				{
					// setup the goruping header
					String dayNumber = Util.getDayLabelLocalized(getString(R.string.Widgets_Day), additionalDay.getDisplayDate().getDayNumber(), getActivity()) + ":";
					// Each day that has a display date gets its own header row above its times;
					// days without one follow the previous day's rows directly.
					View vwHeader = mInflater.inflate(R.layout.additional_times_header, null);
					((DigiTextView) vwHeader.findViewById(R.id.AdditionalTimeHeader_Text)).setText(dayNumber);
					timesContainer.addView(vwHeader);
				}

				// three times per row
				int counter = 1;
				// Each day starts a new row, so a day with four times takes two rows: three cells,
				// then one cell with two empty ones.
				View vwRow = null;
				for (GetActivityScheduleWithTimesByDayResponse.Time time : additionalDay.getTimes())
				{
					// Counter values 1, 4, 7 start a new row in the left cell, 2, 5, 8 fill the
					// middle cell and 3, 6, 9 fill the right cell.
					if ((counter) % 3 == 1)
					{
						// setup the item to reflect being on the left
						vwRow = mInflater.inflate(R.layout.additional_times_row, null);
						((DigiTextView) vwRow.findViewById(R.id.additionTime1)).setText(time.getDisplayTime());
						timesContainer.addView(vwRow);
					}
					else if ((counter) % 3 == 2 && vwRow != null)
						((DigiTextView) vwRow.findViewById(R.id.additionTime2)).setText(time.getDisplayTime());
					else if (vwRow != null)
						((DigiTextView) vwRow.findViewById(R.id.additionTime3)).setText(time.getDisplayTime());

					counter++;
				}
			}

		}
		
		// can this acitivity be added to the cal, and are we connected?
		if (activityItem.canAddToCalendar() && Settings.getInstance().compareConnectionState(4))
		{
			// get the string value of the activityItem
			final String itemString = GSON.getInstance().toJson(activityItem, GetActivityScheduleWithTimesByDayResponse.ScheduledActivity.class);
			
			// The button stays hidden unless the item allows calendar adds and the connection
			// state check on 4 passes.
			DigiButton addToCalButton = (DigiButton)mFragmentView.findViewById(R.id.ActivityDetail_AddToCalendarButton);
			addToCalButton.setVisibility(View.VISIBLE);
			addToCalButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// initialize the bundle with the item string and create the instance of the dialog fragment
					Bundle args = new Bundle();
					// The item is serialized again rather than reusing the argument string, so any
					// changes made to the parsed object are carried over.
					args.putString("itemString", itemString);
					AddToCalendarDialogFragment fragment = new AddToCalendarDialogFragment();
					fragment.setArguments(args);
					// set the listener
					fragment.setAddToCalendarListener(ItemDetailsFragment.this);
					// show the dialog
					fragment.show(getFragmentManager(), "");
				}
			});
		}
		
		// calculate the height of the fragment so that it will fill the area.
		ViewTreeObserver observer = mFragmentView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				int actualHeight = mFragmentView.getHeight();
				// 105 dp converted to pixels, so for example 105 at a density of 2.0 gives 210 px.
				// This is the minimum height of the content area.
				float expectedHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, getResources().getDisplayMetrics());

				// is the actual height less than the expected?
				if (actualHeight < expectedHeight)
				{
					// set the height of the content container
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) expectedHeight);
					// Only the content container is resized; the fragment's root view keeps its
					// own layout params.
					mFragmentView.findViewById(R.id.Widget_ActivityDetails_ContentContainer).setLayoutParams(params);
				}

				// The listener removes itself after the first layout pass, so the minimum height
				// is checked once and not again after later relayouts.
				mFragmentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	/**
	 * Sets the parent activitiy of this fragment as the widget fragment listener for the fragment
	 * @param widgetFragmentListener
	 */
	public void setWidgetFragmentListener(BaseWidgetFragment.WidgetFragmentListener widgetFragmentListener)
	{
		mWidgetFragmentListener = widgetFragmentListener;
	}

	/**
	 * On failure, the server's error text is preferred, with a friendly default message; a null
	 * response falls back to the general exception string.
	 */
	@Override
	public void onAddToCalendar(GetActivityScheduleWithTimesByDayResponse.ScheduledActivity activity, boolean success, BaseResponse baseResponse)
	{
		if (success)
		{
			// show the success message via the success dialog
			mDialog.show(getString(R.string.DailyActivities_AddToCalendar_DialogHeader), "\"" + activity.getName() + "\" " + getString(R.string.DailyActivities_AddToCalendar_DialogBody));
		}
		else
		{
			mDialog.show(getString(R.string.DailyActivities_AddToCalendar_DialogHeader), 
					(baseResponse != null ? 
							baseResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)) : 
							getString(R.string.DailyActivities_Landing_GeneralException)));
		}
	}
}
