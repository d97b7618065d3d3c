/*
 * Shows the preference step of an excursion reservation: the tour name, the chosen date, time and
 * prices, and one preference picker button for each selected guest. onCreateView builds the static
 * parts and wires Cancel and Next to the host activity, which onAttach requires to be a
 * ReservationActionListener. onVisible reads the shared ReservationState singleton and rebuilds
 * the guest rows each time, so it needs onCreateView to have run first. Picks made in the
 * full-screen list dialog are written straight into the state's per-guest option map, keyed by
 * guest id, along with the button text.
 */
package bralaLin.Excursions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.excursions.TourWithTimes;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.ReservationActionListener;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Common.Util;
import bralaLin.Controls.Checkbox;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;

import java.util.List;

/**
 * This class represents the preference selection fragment used in Excursion reservation
 */
public class ReservationPreferenceSelectionFragment extends BaseFragment
	implements ReservationNavigationListener {

	/**
	 * Full-screen list dialog that slides the picker in and, on a row tap, slides it out and then
	 * passes the tapped option to the listener. Pressing back slides it out without calling the
	 * listener.
	 */
	protected class ListPreferencePickerDialog extends Dialog {
		/**
		 * Receives the chosen option, after the close animation delay, before the dialog is
		 * dismissed.
		 */
		private ListPickerListener<TourWithTimes.Option> _listPickerListener;
		private Context                                 _context;
		private String                                  _title;
		/**
		 * Options shown as rows; adapter position N maps directly to element N of this list.
		 */
		private List<TourWithTimes.Option>               _selectedDate;
		private Animation                               _animFadeDown;
		private Animation                               _animFadeUp;
		private LinearLayout                            _content;
		private ListView                                _picker;
		
		public ListPreferencePickerDialog(
			Context context, 
			ListPickerListener<TourWithTimes.Option> listDayPickerListener, 
			List<TourWithTimes.Option> selectedDate,
			String title) {
			super(context, R.style.full_screen_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			_listPickerListener = listDayPickerListener;
			_context = context;
			_title = title;
			_selectedDate = selectedDate;
			
			_animFadeDown = AnimationUtils.loadAnimation(_context, R.anim.slide_down);
			_animFadeUp = AnimationUtils.loadAnimation(_context, R.anim.slide_up);

		    // The picker layout is inflated with no parent, so the dialog's content view supplies
		    // its container once setContentView runs below.
		    _content = (LinearLayout) getLayoutInflater().inflate(R.layout.excursions_fragment_reservationpreferenceselection_picker, null);
		    // setAnimation rather than startAnimation, so the slide-up runs when the content is
		    // first drawn inside the shown dialog.
		    _content.setAnimation(_animFadeUp);
		    
		    TextView txtTitle =
		    	(TextView) _content.findViewById(R.id.Excursions_ReservationPreferenceSelection_PickerTitle);
		    txtTitle.setText(_title);
		    
		    _picker = (ListView) _content.findViewById(R.id.Excursions_ReservationPreferenceSelection_Picker);
		    // Rows are built from _selectedDate, so an empty options list gives an empty picker
		    // with nothing to tap.
		    ItineraryDayPickerAdapter itineraryDayPickerAdapter = new ItineraryDayPickerAdapter();
		    _picker.setAdapter(itineraryDayPickerAdapter);
		    _picker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Plays the slide-down first; the 300 ms post below delays the listener call
					// and dismiss so the animation is visible before the window goes away.
					_content.startAnimation(_animFadeDown);
					// Copied into a final local so the delayed Runnable can read the tapped
					// position.
					final int pos = position;
    				Handler handler = new Handler();
    				handler.postDelayed(new Runnable() {
						public void run() {
							_listPickerListener.onItemSelected( _selectedDate.get(pos) );
							dismiss();
						}
					}, 300);
				}
			});

		    setContentView(_content);
		    // A color of 0 is fully transparent, so only the inflated content shows over the
		    // screen behind it.
		    getWindow().setBackgroundDrawable(new ColorDrawable(0));
		    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean handled = false;
	        // Back is consumed (returns true) and handled like a row tap minus the listener call:
	        // slide down, then dismiss 300 ms later. Every other key goes to the default Dialog
	        // handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
				_content.startAnimation(_animFadeDown);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						dismiss();
					}
				}, 300);
	            handled = true;
	        } else {
	            handled = super.onKeyDown(keyCode, event);
	        }

	        return handled;
	    }
		
		@Override
		public void onAttachedToWindow() {
			super.onAttachedToWindow();
		}
		
	    /**
	     * Adapter over the dialog's option list; each row shows only the option's getValue() text.
	     */
	    public class ItineraryDayPickerAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return _selectedDate.size();
			}

			@Override
			public Object getItem(int position) {
				return _selectedDate.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Every row reports id 0, so the click handler relies on position, not id, to find
				// the option.
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
			    // creates a view if its null
			    if(convertView == null)
			    {
			        // Inflates a new row only when there is no recycled view to reuse; reused rows
			        // just get their text replaced below.
			        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			        convertView = inflater.inflate(R.layout.excursions_fragment_reservationpreferenceselection_picker_item, null);
			    }

				DigiTextView listPickerItem = 
				    	(DigiTextView) convertView.findViewById(R.id.Excursions_ReservationPreferenceSelection_PickerItem);
				listPickerItem.setText(_selectedDate.get(position).getValue());
			    return convertView;  
			}
	    }
	}
	
	/* **********************************************************************
	 * Properties
	 * **********************************************************************/
	private View 					 mView = null;
	/**
	 * Set in onAttach; the Cancel and Next click handlers call it without a null check.
	 */
	private ReservationActionListener mReservationListener = null;
	/**
	 * Kept from onCreateView so onVisible can inflate guest rows later.
	 */
	private LayoutInflater           mInflater = null;
	/**
	 * Picker buttons keyed by guest id. SparseArray keeps keys in ascending order, so index 0 is
	 * the lowest guest id. Entries are never removed; a rebuild replaces the button for the same
	 * id.
	 */
	private SparseArray<DigiButton> mPreferenceButtons = new SparseArray<DigiButton>();
			
	/* **********************************************************************
	 * Abstract Methods
	 * **********************************************************************/
	@Override
	protected void checkState(int state) {
		// do nothing
	}
	
	/* **********************************************************************
	 * Overriden Methods
	 * **********************************************************************/
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(
			R.layout.excursions_fragment_reservationpreferenceselection, container, false);
		mInflater = inflater;
				
		ReservationState reservationState = ReservationState.getInstance();

        int reservationStepCount = 
           	ReservationState.getInstance().getReservationStepCount();
    	       
    	FrameLayout ivProgressbar = 
    		(FrameLayout) mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_Progressbar);
    	// Step count 3 shows the 3-of-3 bar and 4 shows the 3-of-4 bar. Any other count leaves
    	// whatever background the layout defines.
    	switch (reservationStepCount) {
    	case 3:
    		ivProgressbar.setBackgroundResource(
    			R.drawable.bg_progress_3of3);
    		break;
    	case 4:
    		ivProgressbar.setBackgroundResource(
        			R.drawable.bg_progress_3of4);
    		break;
    	}
    	
    	// Exactly one of the two progress labels is visible: the general label for more than 3
    	// steps, the 3-step label otherwise.
    	if (reservationStepCount > 3) {
    		mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_ProgressbarLabel)
    			.setVisibility(View.VISIBLE);
    		mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_ProgressbarLabel3Step)
    			.setVisibility(View.GONE);
    	} else {
    		mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_ProgressbarLabel)
    			.setVisibility(View.GONE);
    		mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_ProgressbarLabel3Step)
    			.setVisibility(View.VISIBLE);
    	}
    	

        DigiTextView dtvTourName =
        	(DigiTextView) mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_TourNameLabel);
        // Needs a selected tour already set in ReservationState, or this call fails when the view
        // is created.
        dtvTourName.setText(reservationState.getSelectedTour().getName().toUpperCase());
            	
		DigiButton btnCancel = 
			(DigiButton) mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_CancelButton);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReservationListener.onCancelClicked();
			}
		});
		
		DigiButton btnNext = 
			(DigiButton) mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_NextButton);
		btnNext.setText(Util.getSpannedFromHtml(
				getString(R.string.Excursions_ReservationPreferenceSelection_NextButton)));
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReservationListener.onNextClicked();
			}
		});
		
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast is checked here so a host that lacks the interface fails at attach time
			// with a clear message rather than on the first button click.
			mReservationListener = (ReservationActionListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement ReservationActionListener");
	    }
	}
	
	/* **********************************************************************
	 * Interface Methods
	 * **********************************************************************/
	@Override
	public void onVisible() {
		// Rebuilds all guest rows each time the step becomes visible, so edits made on earlier
		// steps show up here.
		ReservationState reservationState = ReservationState.getInstance();
		
		DigiTextView dtvSelectedDate = 
			(DigiTextView)mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_SelectedDateText);
		DigiTextView dtvSelectedTime = 
			(DigiTextView)mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_SelectedTimeText);
		DigiTextView dtvSelectedAdultPrice =
			(DigiTextView)mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_SelectedAdultPriceText);
		DigiTextView dtvSelectedChildPrice =
			(DigiTextView)mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_SelectedChildPriceText);
		
		dtvSelectedDate.setText(reservationState.getSelectedDay().getDate().getDate());
		dtvSelectedTime.setText(reservationState.getSelectedTime().getStartDateTime().getTime());
		// A price line is shown only when its text is non-null and non-empty, as the label, a
		// space, then the price. Otherwise the field is cleared so text from an earlier visit does
		// not linger. The child price follows the same rule.
		if (reservationState.getSelectedTime().getAdultPrice().getText() != null &&
			!reservationState.getSelectedTime().getAdultPrice().getText().equalsIgnoreCase(""))
		{
			dtvSelectedAdultPrice.setText(
			    getString(R.string.Excursions_ReservationPreferenceSelection_AdultPriceLabel) + 
			    " " + reservationState.getSelectedTime().getAdultPrice().getText());
		}
		else
		{
			dtvSelectedAdultPrice.setText("");
		}
		
		if (reservationState.getSelectedTime().getChildPrice().getText() != null &&
			!reservationState.getSelectedTime().getChildPrice().getText().equalsIgnoreCase(""))
		{
			dtvSelectedChildPrice.setText(
				getString(R.string.Excursions_ReservationRestrictions_ChildPriceLabel) + 
			    " " + reservationState.getSelectedTime().getChildPrice().getText());
		}
		else
		{
			dtvSelectedChildPrice.setText("");
		}
    	
    	LinearLayout llPreferenceContainer =
    			(LinearLayout)mView.findViewById(R.id.Excursions_ReservationPreferenceSelection_PreferenceContainer);
    	// Cleared first so repeated visits do not stack duplicate guest rows.
    	llPreferenceContainer.removeAllViews();
    	
    	// Stays null unless there are at least two guests. The value below holds the first guest's
    	// preference text, used to decide whether all guests currently match.
    	Checkbox cbApplyToAll = null;
    	String applyToAllPreferenceValue = null;
    	for (int i = 0; i < reservationState.getSelectedGuests().size(); i++)
    	{
    		GuestInfo guest = reservationState.getSelectedGuests().valueAt(i);
    		final int guestId = guest.getId();
    		
    		View preferenceItem = mInflater.inflate(
    				R.layout.excursions_fragment_reservationpreferenceselection_preference, 
    				llPreferenceContainer, 
    				false);
    		
    		DigiTextView dtvGuestName =
    				(DigiTextView)preferenceItem.findViewById(R.id.Excursions_ReservationPreferenceSelection_GuestNameLabel);
    		dtvGuestName.setText(guest.getFullName().toUpperCase());
    		
    		View vwApplyToAllContainer = 
    				preferenceItem.findViewById(R.id.Excursions_ReservationPreferenceSelection_ApplyToAllContainer);
    		// The apply-to-all checkbox exists only on the first row and only with two or more
    		// guests. It starts checked and is unchecked later in this loop if any guest's value
    		// differs.
    		if (i == 0 && reservationState.getSelectedGuests().size() > 1)
    		{
    			cbApplyToAll = (Checkbox)vwApplyToAllContainer.findViewById(R.id.Excursions_ReservationPreferenceSelection_ApplyToAll);
    			cbApplyToAll.initialize(R.drawable.checkbox_checked, R.drawable.checkbox_unchecked);
    			cbApplyToAll.setIsChecked(true);
    			final Checkbox cbFinalApplyToAll = cbApplyToAll;
    			cbApplyToAll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each click flips the checkbox, then copies index 0's button text and
						// stored option onto every other index. Both maps are walked by index, and
						// SparseArray orders by key, so index 0 is the lowest guest id, not
						// necessarily the first row shown.
						cbFinalApplyToAll.setIsChecked(!cbFinalApplyToAll.getIsChecked());
						int preferenceCount = mPreferenceButtons.size();
						SparseArray<TourWithTimes.Option> selectedPreferenceOptions = 
				    			ReservationState.getInstance().getSelectedPreferenceOptions();
						for (int i = 1; i < preferenceCount; i++) {
							mPreferenceButtons.valueAt(i).setText(
								mPreferenceButtons.valueAt(0).getText());
							selectedPreferenceOptions
								.put(selectedPreferenceOptions.keyAt(i), selectedPreferenceOptions.valueAt(0));
						}
					}
				});
    			vwApplyToAllContainer.setVisibility(View.VISIBLE);
    		}
    		
    		final DigiButton dbSelector = 
    				(DigiButton) preferenceItem.findViewById(R.id.Excursions_ReservationPreferenceSelection_PickerButton);
    		
    		SparseArray<TourWithTimes.Option> selectedPreferenceOptions = 
    			reservationState.getSelectedPreferenceOptions();

    		// Registered before the default is chosen so apply-to-all sees every row's button.
    		mPreferenceButtons.put(guest.getId(), dbSelector);
    		
    		String preferenceValue;
    		// A guest with no stored choice gets the first option of the tour's first preference,
    		// written into the shared state. Just viewing this step therefore records a default
    		// for every guest. This also needs the tour to have at least one preference with one
    		// option.
    		if (selectedPreferenceOptions.get(guest.getId()) == null)
    		{
    			selectedPreferenceOptions.put(
					guest.getId(), reservationState.getSelectedTour().getPreferences().get(0).getOptions().get(0));
				preferenceValue = 
		    			reservationState.getSelectedTour().getPreferences().get(0).getOptions().get(0).getValue();
    		}
    		else
    		{
				preferenceValue = 
		    			selectedPreferenceOptions.get(guest.getId()).getValue();
    		}
    		
    		// Example: guest values "Window", "Window", "Aisle": the first sets the reference, the
    		// second matches, the third differs and unchecks apply-to-all. With one guest the
    		// checkbox stays null and nothing is unchecked.
    		if (applyToAllPreferenceValue == null)
    		{
    			applyToAllPreferenceValue = preferenceValue;
    		}
    		else if (!applyToAllPreferenceValue.equals(preferenceValue) && cbApplyToAll != null)
    		{
    			cbApplyToAll.setIsChecked(false);
    		}

    		dbSelector.setText(preferenceValue);
    		// Captured per row so the picker callback can uncheck apply-to-all. It is null for
    		// every row when there is a single guest.
    		final Checkbox cbFinalApplyToAll = cbApplyToAll;
    		dbSelector.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListPickerListener<TourWithTimes.Option> listPickerListener =
						new ListPickerListener<TourWithTimes.Option>() {
							@Override
							public void onItemSelected(TourWithTimes.Option value) {
								SparseArray<TourWithTimes.Option> selectedPreferenceOptions = 
										ReservationState.getInstance().getSelectedPreferenceOptions();
								// Stores the pick under this row's guest id, replacing any earlier
								// choice. A single manual pick always unchecks apply-to-all, even
								// if it matches the others.
								selectedPreferenceOptions.put(guestId, value);
								
								dbSelector.setText(value.getValue());
								if (cbFinalApplyToAll != null)
								{
									cbFinalApplyToAll.setIsChecked(false);
								}
							}
						};
						
					// The dialog always lists the options of the tour's first preference, the same
					// list the default above is drawn from.
					ListPreferencePickerDialog preferenceDialog =
						new ListPreferencePickerDialog(
							getActivity(), 
							listPickerListener, 
							ReservationState.getInstance().getSelectedTour().getPreferences().get(0).getOptions(),
							getString(R.string.Excursions_ReservationPreferenceSelection_PreferencePickerTitle));
					preferenceDialog.show();
				}
			});
    		
    		// Added after all listeners are set, so the row is complete when it appears in the
    		// container.
    		llPreferenceContainer.addView(preferenceItem);
    	}
	}
}
