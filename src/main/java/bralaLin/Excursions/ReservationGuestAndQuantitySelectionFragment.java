/*
 * Runs the first step of an excursion reservation. It shows the chosen tour's name and prices,
 * loads the room's guests with the CoreService GetRoomGuests call, and lets the user tick guests
 * in a grid, select all of them, add associated guests through a dialog, or enter adult and child
 * quantities in a slide-up dialog. Selected guests are kept in the ReservationState
 * searched-guests SparseArray, keyed by guest id. The grid adapter reads that map to draw each
 * tile, and the Next button's enabled state follows it. onCreateView starts the guest request, and
 * only a successful response fills the grid and creates the associate-guests dialog. Navigation,
 * errors and loading signals go to the host activity, which onAttach requires to be a
 * ReservationActionListener.
 */
package bralaLin.Excursions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.core.GetRoomGuestsRequest;
import com.daldaro.types.digiglass.core.GetRoomGuestsResponse;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.ReservationActionListener;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Controls.DigiAssociateGuestsDialog;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.Controls.DigiSlideUpDialog;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.NumberPicker;

import java.util.List;

/**
 * Acts as its own click handler, web-service callback, associate-guests dialog listener and
 * bulk-ticket dialog listener, so every dialog and request reports back into this instance.
 */
public class ReservationGuestAndQuantitySelectionFragment extends BaseFragment implements View.OnClickListener,
WebServiceAsync.WebServiceListener<WebServiceResponse>, ReservationNavigationListener, 
DigiAssociateGuestsDialog.DigiAssociateGuestsDialogListener, BulkTicketingDialogListener
{
	private View mView = null;
	private ReservationActionListener mReservationListener = null;
	/**
	 * Null until a guest response succeeds; afterwards it is the response's own list, which the
	 * adapter also holds, so guests that onSave appends show up in the grid.
	 */
	private List<GuestInfo> mGuests = null;
	private DigiExpandableHeightGridView mGvGuests;
	private LayoutInflater mInflater = null;
	private DigiTextView mDtvTourName;
	private DigiButton mDbNext = null;
	/**
	 * Source of the selected tour and time, the searched-guests map and the bulk adult/child
	 * quantities that this fragment reads and updates.
	 */
	private ReservationState mReservationState = ReservationState.getInstance();
	private FrameLayout mIvProgressbar;
	/**
	 * Created only in onWebServiceTaskComplete after a successful response, so the Add More button
	 * is ignored while this is null.
	 */
	private DigiAssociateGuestsDialog mAdditionalGuestsDialog = null;
	private GvGuestsAdapter mGvGuestsAdapter;
	private DigiTextView mDtvSelectedAdultPrice;
	private DigiTextView mDtvSelectedChildPrice;
	private View mBulkTicketContainer = null;
	private DigiTextView mBulkTicketText = null;
	private BulkTicketDialog mBulkTicketDialog = null;
	
	/**
	 * The adapter is attached before any guests exist, and getCount returns 0 while its list is
	 * null, so the grid starts empty until the asynchronous response arrives.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mInflater = inflater;
		mView = inflater.inflate(R.layout.excursions_fragment_reservationguestandquantityselection, container, false);
		mGvGuests = (DigiExpandableHeightGridView)mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector);
		
		mGvGuestsAdapter = new GvGuestsAdapter();
		mGvGuests.setAdapter(mGvGuestsAdapter);

		mDtvTourName =(DigiTextView)mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_TourNameLabel);
		// A tour must already be selected in ReservationState, because its name is read here
		// without a null check.
		mDtvTourName.setText(mReservationState.getSelectedTour().getName().toUpperCase());

		mDtvSelectedAdultPrice = (DigiTextView)mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_SelectedAdultPriceText);
		mDtvSelectedChildPrice = (DigiTextView)mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_SelectedChildPriceText);
		
		// A missing price leaves just the label and a trailing space, e.g. "Adult price " when
		// getAdultPrice() is null.
		mDtvSelectedAdultPrice.setText(getString(R.string.Excursions_ReservationGuestAndQuantitySelection_AdultPriceLabel) + " "  + 
                        (mReservationState.getSelectedTour().getAdultPrice() != null ? mReservationState.getSelectedTour().getAdultPrice().getText() : ""));

		mDtvSelectedChildPrice.setText(getString(R.string.Excursions_ReservationGuestAndQuantitySelection_ChildPriceLabel) + " "  + 
                        (mReservationState.getSelectedTour().getChildPrice() != null ? mReservationState.getSelectedTour().getChildPrice().getText() : ""));
		
		mBulkTicketContainer = mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_BulkTicketContainer);
		mBulkTicketText = (DigiTextView)mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_BulkTicketText);
		
		mIvProgressbar = (FrameLayout)mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_Progressbar);

		// Built once per view creation with this fragment as listener, so Ok in the dialog lands
		// in onBulkTicketingSave.
		mBulkTicketDialog = new BulkTicketDialog(getActivity(), inflater, this);
		
		//progress bar image
		switch (mReservationState.getReservationStepCount()) 
		{
			// Only step counts 2, 3 and 4 have a "step 1 of n" drawable; any other count keeps the
			// background from the layout.
			case 2:
				mIvProgressbar.setBackgroundResource(R.drawable.bg_progress_1of2);
				break;
			case 3:
				mIvProgressbar.setBackgroundResource(R.drawable.bg_progress_1of3);
				break;
			case 4:
				mIvProgressbar.setBackgroundResource(R.drawable.bg_progress_1of4);
				break;
			default:
				break;
		}
	
		mDbNext = (DigiButton)mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_Next);
		mDbNext.setOnClickListener(this);
		DigiButton dbCancel = (DigiButton)mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_Cancel);
		dbCancel.setOnClickListener(this);
		mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_SelectAll).setOnClickListener(this);
		mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_AddMoreButton).setOnClickListener(this);
		mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_BulkTicketButtonContainer).setOnClickListener(this);
		
		// Asynchronous: the reply arrives later in onWebServiceTaskComplete, which fills the grid.
		getRoomGuests();
		setBulkTicketDisplay();
		return mView;
	}

	@Override
	protected void checkState(int serviceState)
	{
	}
		
	/**
	 * onAttach runs before onCreateView, so the listener is already set when getRoomGuests reports
	 * loading.
	 */
	public void onAttach(Activity activity)
	{
        super.onAttach(activity);
        try 
        {
            mReservationListener = (ReservationActionListener)activity;
        } 
        catch (ClassCastException e) 
        {
            // Turns a failed cast into a ClassCastException whose message names the activity.
            throw new ClassCastException(activity.toString() + " must implement ReservationActionListener");
        }
	}

	@Override
	public void onVisible()
	{
	    // The time's own prices are used once a time has been chosen, otherwise the tour's prices.
	    // As in onCreateView, a tour without an adult or child price shows the label followed by a blank.
	    if (mReservationState.getSelectedTime() != null) 
	    {
			mDtvSelectedAdultPrice.setText(getString(R.string.Excursions_ReservationGuestAndQuantitySelection_AdultPriceLabel) + " "  + mReservationState.getSelectedTime().getAdultPrice().getText());
			mDtvSelectedChildPrice.setText(getString(R.string.Excursions_ReservationGuestAndQuantitySelection_ChildPriceLabel) + " "  + mReservationState.getSelectedTime().getChildPrice().getText());
		}
		else
		{
			mDtvSelectedAdultPrice.setText(getString(R.string.Excursions_ReservationGuestAndQuantitySelection_AdultPriceLabel) + " "  + 
                        (mReservationState.getSelectedTour().getAdultPrice() != null ? mReservationState.getSelectedTour().getAdultPrice().getText() : ""));
			mDtvSelectedChildPrice.setText(getString(R.string.Excursions_ReservationGuestAndQuantitySelection_ChildPriceLabel) + " "  + 
                        (mReservationState.getSelectedTour().getChildPrice() != null ? mReservationState.getSelectedTour().getChildPrice().getText() : ""));
		}
	    
	    // Redraws every tile from the current searched-guests map, and Next is enabled only while
	    // at least one guest is selected.
	    mGvGuestsAdapter.notifyDataSetChanged();
	    mDbNext.setEnabled(mReservationState.getSearchedGuests().size()>0);
	    setBulkTicketDisplay();
	}
	
	/**
	 * Stores the quantities entered in BulkTicketDialog in ReservationState.
	 */
	@Override
	public void onBulkTicketingSave(int adultQuantity, int childQuantity)
	{
		mReservationState.setAdultQuantity(adultQuantity);
		mReservationState.setChildQuantity(childQuantity);
		setBulkTicketDisplay();
	}
		
	private void setBulkTicketDisplay()
	{
	}
	
	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result)
	{		
		try
		{
			// Success is checked at two levels: the transport result, then the IsSuccess flag in
			// the parsed response header.
			if (result!=null && result.isSuccess)
			{
				GetRoomGuestsResponse roomGuestsResponse = GSON.getInstance().fromJson(result.response,  GetRoomGuestsResponse.class);
				if (roomGuestsResponse.getResponseHeader().IsSuccess)
				{
					mGuests = roomGuestsResponse.Guests.Items;
					mAdditionalGuestsDialog = new DigiAssociateGuestsDialog(getActivity(), this);
					mGvGuestsAdapter.setGuests(mGuests);
					mGvGuestsAdapter.notifyDataSetChanged();
				}
				else
					mReservationListener.onError(roomGuestsResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
				// onLoadingDone is sent only after a response was parsed; a transport failure or
				// an exception goes to onError alone.
				mReservationListener.onLoadingDone(false);
			}
			else
				mReservationListener.onError(getString(R.string.Common_ErrorFriendlyMessage));
		}
		catch (Exception ex)
		{
			// JSON parsing or a null Guests field ends up here: the exception is logged and the
			// user sees the generic message.
			Logger.getInstance().logError(ex);
			mReservationListener.onError(getString(R.string.Common_ErrorFriendlyMessage));
		}
	}	

	/**
	 * Builds a GetRoomGuests request with the standard header, serializes it with GSON and posts
	 * it to the configured service address. Exceptions thrown while starting the request are only
	 * printed and are not passed to the listener.
	 */
	private void getRoomGuests()
	{
		try
		{		
			GetRoomGuestsRequest request = new GetRoomGuestsRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());
			// Page index 0 requests only the first page of guests.
			request.PageIndex = 0;
			
			GSON gson = GSON.getInstance();
			WebServiceAsync webservice = new WebServiceAsync(this);
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetRoomGuests", gson.toJson(request, GetRoomGuestsRequest.class));
			webservice.execute(webServiceRequest);
			// Signals loading after the task has been started.
			mReservationListener.onOnLoading(false); 
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.Excursions_ReservationGuestAndQuantitySelection_Next)
		{
			// At most 16 guests may go forward: with 17 selected, the error text has "#maxguests#"
			// replaced by "16", while with exactly 16 the listener's onNextClicked runs.
			if (ReservationState.getInstance().getSearchedGuests().size()>16)
                mReservationListener.onError(getString(R.string.Restaurants_ReservationGuestAndQuantitySelection_MaxGuestsError).replace("#maxguests#", "16"));
            else
                mReservationListener.onNextClicked();             
		}
		else if (v.getId() == R.id.Excursions_ReservationGuestAndQuantitySelection_Cancel)
			mReservationListener.onCancelClicked();
		else if(v.getId() == R.id.Excursions_ReservationGuestAndQuantitySelection_BulkTicketButtonContainer)
		{
			// Opens the pickers preset to the quantities already stored, so reopening the dialog
			// shows what was saved last.
			mBulkTicketDialog.show(mReservationState.getAdultQuantity(), mReservationState.getChildQuantity());
		}
		else if (v.getId() == R.id.Excursions_ReservationGuestAndQuantitySelection_SelectAll)
		{
			// Does nothing before guests have loaded.
			if (mGuests!=null)
			{
				int guestCount = mGuests.size();
				for (int i=0; i<guestCount; i++)
				{
					GuestInfo tmpGuest = mGuests.get(i);
					// Only ids that are missing are put into the map, so guests that are already
					// selected keep their existing entries.
					if (mReservationState.getSearchedGuests().get(tmpGuest.getId())==null)
						mReservationState.getSearchedGuests().put(tmpGuest.getId(), tmpGuest);
				}
				// Redraws the grid so that every tile shows the blue checked state.
				DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView)mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector);
				((BaseAdapter)gvGuests.getAdapter()).notifyDataSetChanged();
				mDbNext.setEnabled(true);
			}
		}	
		else if (v.getId() == R.id.Excursions_ReservationGuestAndQuantitySelection_AddMoreButton)
			if (mAdditionalGuestsDialog!=null)
				mAdditionalGuestsDialog.show();
	}

	/**
	 * Merges guests chosen in the associate-guests dialog into the grid. Each returned guest is
	 * looked up in mGuests by id. Unknown ones are appended and selected automatically, while ones
	 * already listed are left as they are, even if unticked. For example, with a list of ids {1,2}
	 * and a dialog returning {2,5}, only 5 is added and selected. mGuests is read without a null
	 * check, and the dialog exists only once the guests have loaded.
	 */
	@Override
	public void onSave(SparseArray<GuestInfo> selectedGuests)
	{
		boolean foundGuest = false;
		boolean newSelectedGuest = false;
		
		int length = selectedGuests.size();
		for (int counter=0; counter < length; counter++)
		{
			GuestInfo selectedGuest = selectedGuests.valueAt(counter);
			foundGuest = false;
			for (GuestInfo guest : mGuests)
				if (guest.getId().intValue() == selectedGuest.getId().intValue())
				{
					foundGuest = true;
					break;
				}
			if (!foundGuest)
			{
				newSelectedGuest = true;
				mGuests.add(selectedGuest);
				mReservationState.getSearchedGuests().put(selectedGuest.getId(), selectedGuest);
			}
		}
		// The grid is redrawn and Next enabled only if at least one guest was actually added.
		if (newSelectedGuest)
		{
			DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView)mView.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_GuestSelector);
			((BaseAdapter)gvGuests.getAdapter()).notifyDataSetChanged();
			mDbNext.setEnabled(true);		
		}		
	}

	// GridView adapter for the guests grid in step1
	private class GvGuestsAdapter extends BaseAdapter
	{
		/**
		 * The same list object passed to setGuests, not a copy.
		 */
		private List<GuestInfo> guests;
		
		@Override
		public int getCount()
		{
			return guests != null ? guests.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return guests.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The guest id doubles as the adapter's item id.
			return guests.get(position).getId();
		}

		/**
		 * Inflates a new tile on every call and sets blue or grey from whether the guest id is in
		 * the searched-guests map. Tile clicks then update the map and the tile's own images
		 * directly, without notifying the adapter.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = mInflater.inflate(R.layout.reservation_guestandquantityselection_item, parent, false);
			final ImageView ivCheck = view.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemCheckGraphic);
			final GuestInfo guest = guests.get(position);
			if (mReservationState.getSearchedGuests().get(guest.getId())!=null)
			{
				view.setBackgroundResource(R.drawable.check_box_blue);
				ivCheck.setImageResource(R.drawable.check_blue);
			}
			else
			{
				view.setBackgroundResource(R.drawable.check_box_grey);
				ivCheck.setImageResource(R.drawable.check_grey);
			}			
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Toggles the selection: a selected guest is removed, and Next is disabled
					// when the map becomes empty; an unselected guest is added and Next is
					// enabled.
					SparseArray<GuestInfo> guests = mReservationState.getSearchedGuests();
					if (guests.get(guest.getId())!=null)
					{
						v.setBackgroundResource(R.drawable.check_box_grey);
						ivCheck.setImageResource(R.drawable.check_grey);
						guests.remove(guest.getId());
						if (guests.size() == 0)
							mDbNext.setEnabled(false);
					}
					else
                    {
						v.setBackgroundResource(R.drawable.check_box_blue);
						ivCheck.setImageResource(R.drawable.check_blue);
						// SparseArray.append also accepts keys smaller than existing ones; it
						// falls back to a normal put.
						guests.append(guest.getId(), guest);
						mDbNext.setEnabled(true);							
                    }
					}
			});

			DigiTextView dtvGuestName = view.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemGuestNameLabel);
			dtvGuestName.setText(guest.getFullName());
			
			DigiTextView dtvGuestAge = view.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemGuestAgeLabel);
			// The age line is shown only for a positive age; a null or zero age hides the label
			// entirely.
			if (guest.getAge() != null && guest.getAge()>0)
				dtvGuestAge.setText(getString(R.string.Restaurants_ReservationGuestAndQuantitySelection_GuestAgeLabel) + " " + Integer.toString(guest.getAge()));
			else
				dtvGuestAge.setVisibility(View.GONE);
				
			return view;		
		}
		
		public void setGuests(List<GuestInfo> guests)
		{
			this.guests = guests;
		}
	}

	/**
	 * Slide-up dialog with adult and child number pickers. Ok passes both picker values to the
	 * listener and closes the dialog; the other button closes it without saving.
	 */
	private class BulkTicketDialog extends DigiSlideUpDialog implements View.OnClickListener
	{
		private NumberPicker mAdultQuantity = null;
		private NumberPicker mChildQuantity = null;
		private BulkTicketingDialogListener mListener = null;
		
		public BulkTicketDialog(Context context, LayoutInflater inflater, BulkTicketingDialogListener listener)
		{
			super(context);
			initialize("HOW MANY ADDITIONAL GUESTS?");
			setBackground(R.color.White);
			
			View view = inflater.inflate(R.layout.excursions_fragment_reservationguestandquantityselection_bulkticketing, null);
			
			DigiButton dbCancel = (DigiButton)view.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_BulkTicketingCancel);
			DigiButton dbOk = (DigiButton)view.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_BulkTicketingOk);
			dbCancel.setOnClickListener(this);
			dbOk.setOnClickListener(this);
			
			mAdultQuantity = (NumberPicker)view.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_AdultQuantity);
			mChildQuantity = (NumberPicker)view.findViewById(R.id.Excursions_ReservationGuestAndQuantitySelection_ChildQuantity);
									
			mListener = listener;
			
			addContentView(view);
		}
		
		/**
		 * The dialog is shown first, then both pickers are set to the given quantities.
		 */
		public void show(int adultQuantity, int childQuantity)
		{
			show();
			mAdultQuantity.setValue(adultQuantity);
			mChildQuantity.setValue(childQuantity);	
		}
		
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.Excursions_ReservationGuestAndQuantitySelection_BulkTicketingOk:
				// The listener is optional: without one, Ok simply closes the dialog.
				if (mListener!=null)
					mListener.onBulkTicketingSave(mAdultQuantity.getValue(), mChildQuantity.getValue());
				dismiss();
				break;
			default: // Cancel
				dismiss();
				break;
			}
		}
	}
}
