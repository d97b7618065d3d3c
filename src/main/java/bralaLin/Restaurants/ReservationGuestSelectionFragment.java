/*
 * Lets the user choose which room guests join a restaurant reservation, then checks that choice
 * with the server before moving on. onCreateView inflates the layout, wires the buttons, builds
 * the ineligible-guest dialog and sends GetRoomGuests. When that reply arrives, a grid is filled
 * whose tiles add or remove guests in the shared ReservationState's searched-guest SparseArray,
 * keyed by guest id. Next compares the selection size with the maximum and then sends
 * StartBooking, whose reply either advances through the host activity's ReservationActionListener
 * or opens the dialog listing ineligible guests.
 */
package bralaLin.Restaurants;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceAsync.WebServiceResultListener;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.core.GetRoomGuestsRequest;
import com.daldaro.types.digiglass.core.GetRoomGuestsResponse;
import com.daldaro.types.digiglass.restaurants.StartBookingRequest;
import com.daldaro.types.digiglass.restaurants.StartBookingResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Controls.DigiAssociateGuestsDialog;
import bralaLin.Controls.DigiAssociateGuestsDialog.DigiAssociateGuestsDialogListener;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.MessageDialog;
import bralaLin.Controls.ResizableImageView;

import java.util.ArrayList;
import java.util.List;

public class ReservationGuestSelectionFragment extends BaseFragment implements WebServiceResultListener<WebServiceResponse>, OnClickListener, ReservationNavigationListener, DigiAssociateGuestsDialogListener {

	/**
	 * Kept from onCreateView so the grid adapter's getView can inflate tiles long after that call
	 * returns.
	 */
	private LayoutInflater _inflater = null;
	private View _view = null;

	/**
	 * Assigned in onAttach; onCreateView calls it straight away, so the fragment must be attached
	 * before its view is created.
	 */
	private ReservationActionListener _reservationListener = null;

	/**
	 * Passed to ImageLoader for the restaurant graphic; every callback is empty, so load results,
	 * failures included, are not acted on.
	 */
	private ImageLoadingListener _graphicLoadingListener;

	/**
	 * Room guests from the GetRoomGuests reply; null until that reply arrives, which is why Select
	 * All checks for null. onSave appends to it and the adapter reads it live.
	 */
	private List<GuestInfo> _guests = null;

	private DigiButton _dbNextBottom = null;
	private DigiButton _dbCancel = null;

	/**
	 * Created only when room guests arrive, so Add More does nothing before then.
	 */
	private DigiAssociateGuestsDialog _additionalGuestsDialog = null;
	private MessageDialog _messageDialog = null;

	/**
	 * Ineligible guests from the latest StartBooking reply, read later by the dialog's proceed
	 * button.
	 */
	private List<GuestInfo> _ineligibleGuests;
	private DigiTextView _dialogText;

	/**
	 * Singleton shared with the other reservation screens; its searched-guest SparseArray is the
	 * selection this screen edits.
	 */
	private ReservationState _reservationState;
	private DigiTextView _dtvRestaurantName;
	private RelativeLayout _graphicContainer;
	private ResizableImageView _rivRestaurantGraphic;

	private ScrollView _topScroller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Fetched first because updateGraphic and the maximum-guest text below both read it.
		_reservationState = ReservationState.getInstance();
		_inflater = inflater;
		_view = inflater.inflate(R.layout.restaurants_fragment_reservationguestselection, container, false);
		_reservationListener.onOnLoading(false);

		_topScroller = (ScrollView) _view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_TopScroller);

		_dtvRestaurantName = (DigiTextView) _view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_RestaurantGraphicLabel);
		_graphicContainer = (RelativeLayout) _view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_RestaurantGraphicContainer);
		_rivRestaurantGraphic = (ResizableImageView) _view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_RestaurantGraphic);
		// Must run after the three header views above are found, since it writes to them.
		updateGraphic();

		Integer maxGuests = _reservationState.getOptions().getMaxQuantity();
		DigiTextView maxGuestText = (DigiTextView) _view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_MaxGuestText);
		// Fills the #maxguests# placeholder with the configured maximum, e.g. 8 turns the
		// placeholder into "8".
		maxGuestText.setText(getString(R.string.Restaurants_ReservationGuestAndQuantitySelection_MaxGuestText).replace("#maxguests#", "" + maxGuests));

		_dbNextBottom = (DigiButton) _view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_NextButton);
		_dbNextBottom.setOnClickListener(this);

		_dbCancel = (DigiButton) _view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_CancelButton);
		_dbCancel.setOnClickListener(this);

		_view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_SelectAllButton).setOnClickListener(this);
		_view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_AddMoreButton).setOnClickListener(this);

		_graphicLoadingListener = new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) { }

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { }

			@Override
			public void onLoadingCancelled(String imageUri, View view) { }
		};

		//
		// Start Booking dialog
		//
		View contentView = _inflater.inflate(R.layout.restaurants_ineligibleguest_dialog, null);
		// Built once and reused for every StartBooking reply that lists ineligible guests; only
		// _dialogText changes between showings.
		contentView.setBackgroundResource(R.drawable.dialog_background);
		// CANCEL BUTTON
		DigiButton cancelButton = (DigiButton) contentView.findViewById(R.id.Restaurants_IneligibleGuestsDialog_CancelButton);
		cancelButton.initialize(R.color.White, R.color.White, R.color.White, R.color.RoyalBlue, R.color.RoyalBlue, R.color.HeaderGrey);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_messageDialog.dismiss();
				// Cancelling here ends the whole reservation activity rather than returning to
				// guest selection.
				Navigator.getInstance().finishActivity();
			}
		});

		// PROCEED BUTTON
		DigiButton proceedButton = (DigiButton) contentView.findViewById(R.id.Restaurants_IneligibleGuestsDialog_ProceedButton);
		proceedButton.initialize(R.color.DarkBlue, R.color.DarkBlue, R.color.DarkBlue, R.color.RoyalGold, R.color.RoyalGold, R.color.Orange);
		proceedButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Proceed keeps the eligible part of the selection and continues, unless the
				// signed-in guest is among the ineligible.
				_messageDialog.dismiss();

				// Remove inelibile guests from selected guests list
				ArrayList<String> ineligibleGuestPmsKeys = new ArrayList<String>();
				ArrayList<Integer> inelibileGuestIds = new ArrayList<Integer>();
				SparseArray<GuestInfo> selectedGuestsList = _reservationState.getSearchedGuests();
				for (GuestInfo eachIneligibleGuest : _ineligibleGuests) {
					// The signed-in guest is recognised by a case-insensitive PMS key match
					// against Settings; in that case nothing is removed and the activity closes.
					if (eachIneligibleGuest.getPmsKey().equalsIgnoreCase(Settings.getInstance().getGuestPMSKey())) {
						Navigator.getInstance().finishActivity(); // the signed-in guest is ineligible, so the booking cannot proceed
						return;
					}
					ineligibleGuestPmsKeys.add(eachIneligibleGuest.getPmsKey());
				}
				// Ids are gathered first and removed in a separate loop, because removing from a
				// SparseArray while walking it by index shifts later entries and would skip some.
				// Example: selected ids 3, 7 and 9 with 7 ineligible leaves 3 and 9.
				for (int i = 0; i < selectedGuestsList.size(); i++) {
					if (ineligibleGuestPmsKeys.contains(selectedGuestsList.valueAt(i).getPmsKey())) {
						inelibileGuestIds.add(selectedGuestsList.valueAt(i).getId());
					}
				}
				for (int eachId : inelibileGuestIds) {
					selectedGuestsList.remove(eachId);
				}

				// Move on
				_reservationListener.onNextClicked();
			}
		});

		_dialogText = (DigiTextView) contentView.findViewById(R.id.Restaurants_IneligibleGuestsDialog_Text);
		// Wraps the dialog content built above; shown from onWebServiceTaskSuccess.
		_messageDialog = new MessageDialog(getActivity(), contentView);

		// Populate guests
		getRoomGuests();

		// The grid is still empty here; getRoomGuests is asynchronous and fills it in
		// onWebServiceTaskSuccess.
		return _view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast fails at attach time, with a clear message, if the host activity lacks the
			// interface.
			_reservationListener = (ReservationActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ReservationActionListener");
		}
	}

	@Override
	protected void checkState(int promptType) { }

	/**
	 * Calls the core service to fetch the guests of the room.
	 */
	private void getRoomGuests() {
		try {

			GetRoomGuestsRequest request = new GetRoomGuestsRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());
			// Only the first page of up to 400 guests is requested, so a room with more guests
			// shows the first 400.
			request.PageIndex = 0;
			request.PageSize = 400;

			WebServiceAsync webservice = new WebServiceAsync();
			webservice.setResultListener(this);

			WebServiceRequest webServiceRequest = new WebServiceRequest(
				Settings.getInstance().getServiceAddress(),
				"CoreService",
				"GetRoomGuests",
				GSON.getInstance().toJson(request, GetRoomGuestsRequest.class)
			);
			// The reply comes back through this fragment's onWebServiceTask callbacks, where the
			// method name tells it apart from StartBooking.
			webservice.execute(webServiceRequest);

		} catch (Exception ex) {
			// A failure while building the request is only printed; the grid stays empty and no
			// error reaches the host.
			ex.printStackTrace();
		}
	}

	@Override
	public void onVisible() {
		// If current selection is empty, disable the next button
		if (_reservationState.getSearchedGuests().size() > 0) {
			setEnableNextButton(true);
		} else {
			setEnableNextButton(false);
		}
		updateGraphic();

		// Reset reservation type 2 to type 0 and force a refresh of the by-day view
		if (_reservationState.getReservationType() == 2) {
			_reservationState.setReservationType((byte) 0);
			_reservationState.setForceByDayRefresh(true);
		}
	}

	/**
	 * Shows the selected restaurant's name and graphic in the header
	 * for reservation type 1, and hides the header otherwise.
	 */
	private void updateGraphic() {
		final ReservationState reservationState = _reservationState;

		// The header is shown only for reservation type 1; every other type hides the whole
		// container.
		if (reservationState.getReservationType() == 1) {
			_dtvRestaurantName.setText(reservationState.getSelectedRestaurantName().toUpperCase());
			_graphicContainer.setVisibility(View.VISIBLE);

			// Loads asynchronously into the image view; the listener passed here ignores every
			// outcome.
			ImageLoader.getInstance().displayImage(
				reservationState.getSelectedRestaurantGraphic(),
				_rivRestaurantGraphic,
				_graphicLoadingListener
			);

		} else {
			_graphicContainer.setVisibility(View.GONE);
		}
	}

	private void setEnableNextButton(boolean enable) {
		_dbNextBottom.setEnabled(enable);
	}

	/**
	 * Disables Next and Cancel while a request is pending, so a second StartBooking cannot be
	 * sent; re-enabling turns Next on regardless of the selection size.
	 */
	private void validatingGuests(boolean validating) {
		_dbNextBottom.setEnabled(!validating);
		_dbCancel.setEnabled(!validating);

		if (validating) {
			_dbNextBottom.setText(getResources().getString(R.string.Common_Loading));
		} else {
			_dbNextBottom.setText(getResources().getString(R.string.Restaurants_ReservationGuestAndQuantitySelection_NextButton));
		}
	}

	/**
	 * Start booking request and validate the selected guests
	 *
	 * @param isClassicVenue whether the selected restaurant is a classic venue
	 */
	private void startBookingRequest(boolean isClassicVenue) {
		try {
			validatingGuests(true); // disable buttons

			List<GuestInfo> guestInfoList = new ArrayList<>();

			SparseArray<GuestInfo> selectedGuestsList = _reservationState.getSearchedGuests();
			for (int i = 0; i < selectedGuestsList.size(); i++) {
				// Clears the check-out date on the same GuestInfo objects held in the shared
				// selection, so the cleared date stays after the request.
				selectedGuestsList.valueAt(i).setCheckOutDate(null);
				guestInfoList.add(selectedGuestsList.valueAt(i));
			}

			StartBookingRequest request = new StartBookingRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());
			request.setGuests(guestInfoList);
			request.setIsClassicVenue(isClassicVenue);

			WebServiceAsync webservice = new WebServiceAsync();
			webservice.setResultListener(this);

			WebServiceRequest webServiceRequest = new WebServiceRequest(
				Settings.getInstance().getServiceAddress(),
				"RestaurantService",
				"StartBooking",
				GSON.getInstance().toJson(request, StartBookingRequest.class)
			);
			webservice.execute(webServiceRequest);
		} catch (Exception ex) {
			// Re-enables the buttons when the request could not even be sent, since no callback
			// will arrive to do it.
			validatingGuests(false); // enable buttons
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Restaurants_ReservationGuestAndQuantitySelection_NextButton) {
			// Falls back to 16 when no maximum is configured. Example: with a maximum of 4, five
			// selected guests show the error with "4", and four start the booking.
			Integer maxGuests = _reservationState.getOptions().getMaxQuantity() != null ? _reservationState.getOptions().getMaxQuantity() : 16;
			if (_reservationState.getSearchedGuests().size() > maxGuests) {
				_reservationListener.onError(
					getString(R.string.Restaurants_ReservationGuestAndQuantitySelection_MaxGuestsError)
						.replace(
							"#maxguests#",
							maxGuests.toString()
						)
				);
			} else {
				// The classic-venue flag is true only for reservation type 1 with a selected
				// restaurant that reports itself as classic.
				startBookingRequest(_reservationState.getReservationType() == 1 &&
					_reservationState.getSelectedAvailableRestaurant() != null &&
					_reservationState.getSelectedAvailableRestaurant().isClassicVenue());
			}
		} else if (v.getId() == R.id.Restaurants_ReservationGuestAndQuantitySelection_CancelButton) {
			_reservationListener.onCancelClicked();
		} else if (v.getId() == R.id.Restaurants_ReservationGuestAndQuantitySelection_SelectAllButton) {
			// Select all guests
			if (_guests != null) {
				int guestCount = _guests.size();

				for (int i = 0; i < guestCount; i++) {
					GuestInfo tmpGuest = _guests.get(i);
					// Adds only ids not yet selected, so existing entries are kept and none are
					// duplicated.
					if (_reservationState.getSearchedGuests().get(tmpGuest.getId().intValue()) == null) {
						_reservationState.getSearchedGuests().put(tmpGuest.getId(), tmpGuest);
					}
				}

				// The adapter is told to redraw so every tile shows as checked.
				DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView) _view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_GuestSelector);
				((BaseAdapter) gvGuests.getAdapter()).notifyDataSetChanged();

				setEnableNextButton(true);
			}
		} else if (v.getId() == R.id.Restaurants_ReservationGuestAndQuantitySelection_AddMoreButton) {
			// Pop up the additional guest view
			if (_additionalGuestsDialog != null) {
				_additionalGuestsDialog.show();
			}
		}
	}

	@Override
	public void onSave(SparseArray<GuestInfo> selectedGuests) {
		// Update selected guest and refresh view as necessary
		int length = selectedGuests.size();
		boolean newSelectedGuest = false;
		for (int counter = 0; counter < length; counter++) {
			GuestInfo selectedGuest = selectedGuests.valueAt(counter);
			boolean foundGuest = false;
			for (GuestInfo guest : _guests) {
				if (guest.getId().intValue() == selectedGuest.getId().intValue()) {
					foundGuest = true;
					break;
				}
			}

			if (!foundGuest) {
				newSelectedGuest = true;
				_guests.add(selectedGuest);
				_reservationState.getSearchedGuests().put(selectedGuest.getId(), selectedGuest);
			}
		}

		// The grid is redrawn and Next enabled only when at least one guest was added.
		if (newSelectedGuest) {
			DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView) _view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_GuestSelector);
			((BaseAdapter) gvGuests.getAdapter()).notifyDataSetChanged();

			setEnableNextButton(true);
		}
	}

	@Override
	public void onWebServiceTaskSuccess(WebServiceResponse result) {

		try {
			// Replies are routed by method name: GetGuest is ignored, StartBooking is checked for
			// ineligible guests, and any other reply is read as the room-guest list.
			if (result.method.equals("GetGuest")) {
				// GetGuest responses are ignored here

			} else {
				if (result.method.equals("StartBooking")) {

					StartBookingResponse startBookingResponse = GSON.getInstance().fromJson(result.response, StartBookingResponse.class);
					_ineligibleGuests = startBookingResponse.getIneligibleGuests();
					// A null or empty ineligible list means every selected guest passed, so the
					// flow advances at once.
					if (_ineligibleGuests != null && _ineligibleGuests.size() > 0) {

						String guestNames = "";
						for (GuestInfo eachIneligibleGuest : _ineligibleGuests) {
							// One "first last" name per line, added under the dialog's fixed text.
							guestNames = guestNames + eachIneligibleGuest.getFirstName() + " " + eachIneligibleGuest.getLastName() + "\n";
						}
						_dialogText.setText(getString(R.string.Restaurants_IneligibleGuests_DialogText) + "\n\n" + guestNames);
						_messageDialog.show();

					} else {
						_reservationListener.onNextClicked();
					}

					// Runs on both branches so the buttons work again once the dialog is closed or
					// the user comes back.
					validatingGuests(false); // enable buttons

				} else {

					// This branch handles the GetRoomGuests reply sent from onCreateView.
					GetRoomGuestsResponse roomGuestsResponse = GSON.getInstance().fromJson(result.response, GetRoomGuestsResponse.class);
					_guests = roomGuestsResponse.Guests.Items;

					// Created only now so that Add More cannot open it before the room guests are
					// known.
					_additionalGuestsDialog = new DigiAssociateGuestsDialog(getActivity(), this);

					DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView) _view.findViewById(R.id.Restaurants_ReservationGuestAndQuantitySelection_GuestSelector);

					// The adapter reads _guests directly, so guests appended by onSave appear
					// after notifyDataSetChanged.
					gvGuests.setAdapter(new BaseAdapter() {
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
						public View getView(int position, View convertView, final ViewGroup parent) {
							// A new tile is inflated on every call; convertView is not reused.
							View view = _inflater.inflate(R.layout.reservation_guestandquantityselection_item, parent, false);

							final ImageView ivCheck = (ImageView) view.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemCheckGraphic);
							final GuestInfo guest = _guests.get(position);

							// The tile's checked look comes from whether the guest id is in the
							// shared selection.
							if (_reservationState.getSearchedGuests().get(guest.getId().intValue()) != null) {
								view.setBackgroundResource(R.drawable.check_box_blue);
								ivCheck.setImageResource(R.drawable.check_blue);
							} else {
								view.setBackgroundResource(R.drawable.check_box_grey);
								ivCheck.setImageResource(R.drawable.check_grey);
							}

							view.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									// Each click toggles the guest in the shared selection and the
									// tile's look; removing the last guest disables Next, and
									// adding one enables it.
									SparseArray<GuestInfo> guests = _reservationState.getSearchedGuests();
									if (guests.get(guest.getId().intValue()) != null) {
										v.setBackgroundResource(R.drawable.check_box_grey);
										ivCheck.setImageResource(R.drawable.check_grey);
										guests.remove(guest.getId());

										if (guests.size() == 0) {
											setEnableNextButton(false);
										}
									} else {
										v.setBackgroundResource(R.drawable.check_box_blue);
										ivCheck.setImageResource(R.drawable.check_blue);
										guests.append(guest.getId(), guest);
										setEnableNextButton(true);
									}
								}
							});

							DigiTextView dtvGuestName = (DigiTextView) view.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemGuestNameLabel);
							dtvGuestName.setText(guest.getFullName());

							DigiTextView dtvGuestAge = (DigiTextView) view.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemGuestAgeLabel);
							// The age label is always hidden on these tiles.
							dtvGuestAge.setVisibility(View.GONE);

							return view;
						} // end nested method

					});

					// Tells the host the guest list has loaded.
					_reservationListener.onLoadingDone(false);

				}
			}
		} catch (Exception e) {
			// A parsing or view failure re-enables the buttons and shows the generic message
			// instead of leaving the screen locked.
			e.printStackTrace();
			validatingGuests(false); // enable buttons
			_reservationListener.onError(getString(R.string.Common_ErrorFriendlyMessage));
		}
	}

	@Override
	public void onWebServiceTaskError(WebServiceResponse result) {
		// Buttons are re-enabled first so they work even if the error body cannot be parsed.
		validatingGuests(false); // enable buttons

		try {
			// Uses the server's error description, with the generic message as the fallback passed
			// to getErrorDescription.
			BaseResponse response = GSON.getInstance().fromJson(result.response, BaseResponse.class);

			String errorString = response
				.getResponseHeader()
				.getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage));

			_reservationListener.onError(errorString);
		} catch (Exception e) {
			e.printStackTrace();
			_reservationListener.onError(getString(R.string.Common_ErrorFriendlyMessage));
		}
	}

	@Override
	public void onWebServiceTaskFail(WebServiceResponse result) {
		validatingGuests(false); // enable buttons

		// A StartBooking failure whose body contains "Endpoint not found" advances without guest
		// validation; every other failure, GetRoomGuests included, shows the generic error.
		if (result.method.equals("StartBooking") && result.response.contains("Endpoint not found")) {
			_reservationListener.onNextClicked();
		} else {
			_reservationListener.onError(getString(R.string.Common_ErrorFriendlyMessage));
		}
	}

}
