/*
 * Runs the first reservation page, where the user picks which room guests attend the selected
 * event. Creating the view shows the event name, wires the buttons and progress bar, and requests
 * up to 400 room guests from CoreService. A successful response fills _guests and attaches the
 * grid adapter. Selections live in ReservationState's searched-guests SparseArray keyed by guest
 * id, which is shared with the other pages. Next is disabled while that array is empty and reports
 * an error above 16 guests. Guests picked in the associate-guests dialog are appended to the list
 * and selected. The host activity must implement the common ReservationActionListener.
 */
package bralaLin.Tickets;

import android.app.Activity;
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
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.core.GetRoomGuestsRequest;
import com.daldaro.types.digiglass.core.GetRoomGuestsResponse;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Controls.DigiAssociateGuestsDialog;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.Controls.DigiTextView;

import java.util.List;

public class ReservationGuestAndQuantitySelectionFragment extends BaseFragment
implements WebServiceAsync.WebServiceListener<WebServiceResponse>,
ReservationNavigationListener,
DigiAssociateGuestsDialog.DigiAssociateGuestsDialogListener {
	private LayoutInflater _inflater = null;

	private View _view = null;

	/**
	 * Set in onAttach; every user action and error on this page is reported through it.
	 */
	private bralaLin.Common.ReservationActionListener _reservationListener = null;

	/**
	 * Null until GetRoomGuests succeeds. The adapter dereferences it, which is why the adapter is
	 * attached to the grid only after a successful load.
	 */
	private List<GuestInfo> _guests = null;

	private DigiButton _dbNext = null;

	private GvGuestsAdapter _gvGuestsAdapter;

	/**
	 * Created only after guests load, so Add More does nothing before that.
	 */
	private DigiAssociateGuestsDialog _additionalGuestsDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_inflater = inflater;

		_view = inflater.inflate(
				R.layout.tickets_fragment_reservationguestandquantityselection,
				container, 
				false
				);

		// Event Name
		DigiTextView dtvEventName = (DigiTextView)_view.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_EventNameLabel);
		dtvEventName.setText(ReservationState.getInstance().getSelectedEvent().getName());

		// Buttons
		DigiButton dbCancel = (DigiButton)_view.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_CancelBottom);
		dbCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_reservationListener.onCancelClicked();
			}
		});

		_dbNext = (DigiButton)_view.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_NextBottom);
		_dbNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The limit is checked when Next is clicked, not while selecting. For example,
				// with 17 selected guests an error is shown with #maxguests# replaced by "16", and
				// the page does not advance.
				if (ReservationState.getInstance().getSearchedGuests().size() > 16) {
					_reservationListener.onError(
							getString(R.string.Restaurants_ReservationGuestAndQuantitySelection_MaxGuestsError).replace(
									"#maxguests#", 
									"16"
									)
							);
				} else {
					_reservationListener.onNextClicked();
				}
			}
		});

		_view.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_SelectAll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only guests not already in the shared array are added, so existing entries are
				// kept. Before the guest list loads, the click does nothing.
				if (_guests != null) {
					int i = 0;
					int guestCount = _guests.size();
					GuestInfo tmpGuest;
					for (i = 0; i < guestCount; i++) {
						tmpGuest = _guests.get(i);
						if (ReservationState.getInstance().getSearchedGuests().get(tmpGuest.getId()) == null) {
							ReservationState.getInstance().getSearchedGuests().put(tmpGuest.getId(), tmpGuest);
						}
					}

					DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView) _view.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_GuestSelector);
					((BaseAdapter) gvGuests.getAdapter()).notifyDataSetChanged();
					_dbNext.setEnabled(true);
				}
			}
		});

		_view.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_AddMoreButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_additionalGuestsDialog != null)
					_additionalGuestsDialog.show();
			}
		});

		FrameLayout ivProgressbar = (FrameLayout) _view.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_Progressbar);
		// The step count is set by the activity's adapter constructor before this view is created.
		if (ReservationState.getInstance().getReservationStepCount() == 2) {
			ivProgressbar.setBackgroundResource(R.drawable.bg_progress_1of2);
		} else {
			ivProgressbar.setBackgroundResource(R.drawable.bg_progress_1of3);
		}


		// A new request is sent each time the view is created.
		getRoomGuests();

		return _view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			_reservationListener = (bralaLin.Common.ReservationActionListener) activity;
		} catch (ClassCastException e) {
			// Rethrows with a message naming the interface the host activity must implement.
			throw new ClassCastException(activity.toString() + " must implement ReservationActionListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created here but attached to the grid only in onWebServiceTaskComplete, because getCount
		// reads _guests.
		_gvGuestsAdapter = new GvGuestsAdapter();
	}

	@Override
	protected void checkState(int state) {

	}

	private void getRoomGuests() {
		try {
			// Passing false tells the activity not to show the ship loading screen; the activity
			// acts only on true.
			_reservationListener.onOnLoading(false);

			GetRoomGuestsRequest request = new GetRoomGuestsRequest();
			request.PageIndex = 0;
			request.PageSize = 400; // Retrieve up to 400 guests

			final WebServiceAsync webservice = new WebServiceAsync(this);
			final WebServiceRequest wsr = new WebServiceRequest(
					Settings.getInstance().getServiceAddress(),
					"CoreService",
					"GetRoomGuests",
					GSON.getInstance().toJson(request, GetRoomGuestsRequest.class)
					);
			webservice.execute(wsr);
		} catch (Exception ex) {
			Logger.getInstance().logError(ex);
		}
	}

	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result) {

		try {
			// A null response or failed transport shows the generic friendly error.
			if ((result != null) && (result.isSuccess)) {

				// Only GetRoomGuests responses are handled; results from other methods are
				// ignored.
				if (result.method.equals("GetRoomGuests")) {
					GetRoomGuestsResponse roomGuestsResponse = GSON.getInstance().fromJson(result.response, GetRoomGuestsResponse.class);
					if (roomGuestsResponse.getResponseHeader().IsSuccess) {

						_guests = roomGuestsResponse.Guests.Items;

						_additionalGuestsDialog = new DigiAssociateGuestsDialog(this.getActivity(), this);

						DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView) _view.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_GuestSelector);
						gvGuests.setAdapter(_gvGuestsAdapter);


					} else {
						// Shows the service's error description, passing the friendly message as
						// the argument.
						_reservationListener.onError(
								roomGuestsResponse.getResponseHeader().getErrorDescription(
										getString(R.string.Common_ErrorFriendlyMessage)
										)
								);
					}

					// Reached for both a successful and a failed response header.
					_reservationListener.onLoadingDone(false);
				}
			} else {
				_reservationListener.onError(
						getString(R.string.Common_ErrorFriendlyMessage)
						);
			}
		} catch (Exception ex) {
			Logger.getInstance().logError(ex);
			ex.printStackTrace();
			_reservationListener.onError(
					getString(R.string.Common_ErrorFriendlyMessage)
					);
		}
	}

	@Override
	public void onVisible() {

		ReservationState reservationState = ReservationState.getInstance();
		// Next is re-synced with the shared selection each time the page becomes visible, and the
		// grid is redrawn so its checkmarks match.
		if (reservationState.getSearchedGuests().size() > 0) {
			_dbNext.setEnabled(true);
		} else {
			_dbNext.setEnabled(false);
		}
		_gvGuestsAdapter.notifyDataSetChanged();
	}

	/**
	 * Guests adapter.
	 */
	private class GvGuestsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return _guests.size();
		}

		@Override
		public Object getItem(int position) {
			return _guests.get(position);
		}

		@Override
		public long getItemId(int position) {
			return _guests.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// A new view is inflated on every call and convertView is ignored, so each click
			// listener is bound to the right guest.
			View view = _inflater.inflate(
					R.layout.reservation_guestandquantityselection_item,
					parent,
					false
					);

			final ImageView ivCheck = (ImageView)view.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemCheckGraphic);
			final GuestInfo guest = _guests.get(position);
			// The checked look is decided by looking up the guest's id in the shared selection.
			if (ReservationState.getInstance().getSearchedGuests().get(guest.getId()) != null) {
				view.setBackgroundResource(R.drawable.check_box_blue);
				ivCheck.setImageResource(R.drawable.check_blue);
			} else {
				view.setBackgroundResource(R.drawable.check_box_grey);
				ivCheck.setImageResource(R.drawable.check_grey);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SparseArray<GuestInfo> guests = ReservationState.getInstance().getSearchedGuests();
					// Toggles the selection. Removing the last selected guest disables Next, and
					// adding any guest enables it.
					if (guests.get(guest.getId()) != null) {
						// Already selected, unselect
						guests.remove(guest.getId());
						v.setBackgroundResource(R.drawable.check_box_grey);
						ivCheck.setImageResource(R.drawable.check_grey);

						if (guests.size() == 0) {
							_dbNext.setEnabled(false);
						}
					} else {
						// Unselected, select
						guests.append(guest.getId(), guest);
						v.setBackgroundResource(R.drawable.check_box_blue);
						ivCheck.setImageResource(R.drawable.check_blue);
						_dbNext.setEnabled(true);
					}
				}
			});

			// Guest name
			DigiTextView dtvGuestName = (DigiTextView)view.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemGuestNameLabel);
			dtvGuestName.setText(guest.getFullName());

			// Guest age
			DigiTextView dtvGuestAge = (DigiTextView)view.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemGuestAgeLabel);
			// The age label is hidden when the age is null or 0.
			if (guest.getAge() != null && guest.getAge() > 0) {
				dtvGuestAge.setText(
						getString(R.string.Tickets_ReservationGuestAndQuantitySelection_GuestAgeLabel) 
						+ " " 
						+ Integer.toString(guest.getAge())
						);
			} else {
				dtvGuestAge.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * Interface with the guests selected from the _additionalGuestsDialog.
	 */
	@Override
	public void onSave(SparseArray<GuestInfo> selectedGuests) {
		// Merges the dialog's result into the page. For example, if _guests has ids 5 and 7 and
		// the dialog returns 7 and 9, only 9 is appended and selected, then the grid refreshes and
		// Next is enabled.
		int i;
		int length = selectedGuests.size();
		boolean newSelectedGuest = false;
		GuestInfo selectedGuest;
		boolean foundGuest;
		for (i = 0; i < length; i++) {
			selectedGuest = selectedGuests.valueAt(i);
			foundGuest = false;
			for (GuestInfo guest : _guests) {
				// Compares the unboxed values, because comparing two Integer objects with == would
				// compare references.
				if (guest.getId().intValue() == selectedGuest.getId().intValue()) {
					foundGuest = true;
					break;
				}
			}

			if (!foundGuest) {
				newSelectedGuest = true;
				_guests.add(selectedGuest);
				ReservationState.getInstance().getSearchedGuests().put(selectedGuest.getId(), selectedGuest);
			}
		}

		// The grid is refreshed and Next enabled only when at least one new guest was added.
		if (newSelectedGuest) {
			DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView) _view.findViewById(R.id.Tickets_ReservationGuestAndQuantitySelection_GuestSelector);
			((BaseAdapter) gvGuests.getAdapter()).notifyDataSetChanged();
			_dbNext.setEnabled(true);
		}
	}
}
