/*
 * Slide-up dialog for choosing guests to associate. The user enters a room number and last name,
 * searches through a GetGuest call to CoreService, then ticks guests in a grid and saves. The
 * search button is enabled only while both fields hold non-blank text. The asynchronous reply
 * arrives in onWebServiceTaskComplete, which binds the returned guests to the grid. Selections are
 * kept in mSelectedGuests by guest id and carry over between searches until show clears them. Save
 * passes the selection to the listener and dismisses; a failed search shows the error dialog
 * marked as fatal.
 */
package bralaLin.Controls;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.core.GetGuestRequest;
import com.daldaro.types.digiglass.core.GetGuestResponse;
import com.taldevel.iq.R;

import java.util.List;

public class DigiAssociateGuestsDialog extends DigiSlideUpDialog  implements WebServiceAsync.WebServiceListener<WebServiceResponse> {

	private View mAdditionalGuestsForm = null;
	private Context mContext = null;
	private DigiEditText mEditRoom;
	private DigiEditText mEditLastName;
	private DigiErrorDialog mErrorDialog = null;
	/**
	 * Guests from the latest non-empty search; the grid adapter reads this list directly, so
	 * clearing it and notifying the adapter empties the grid.
	 */
	private List<GuestInfo> mGuests = null;
	/**
	 * Selected guests keyed by id; putting an id that is already present replaces the entry, so
	 * each guest appears at most once.
	 */
	private SparseArray<GuestInfo> mSelectedGuests = null;
	private DigiAssociateGuestsDialogListener mListener = null;
	private DigiButton mSaveButton;

	public interface DigiAssociateGuestsDialogListener {
		
		public void onSave(SparseArray<GuestInfo> selectedGuests);
	}
	
	public DigiAssociateGuestsDialog(Context context, DigiAssociateGuestsDialogListener listener) {
		super(context);
		
		mContext = context;
		mListener = listener;
		
		mSelectedGuests = new SparseArray<GuestInfo>();
		mErrorDialog = new DigiErrorDialog(context);
		
		// The form is built only once, here; show later resets only the field contents, the list
		// and the selection.
		initializeAdditionalGuestsDialog();
	}
	
	private void initializeAdditionalGuestsDialog() {
		
		mAdditionalGuestsForm = getLayoutInflater().inflate(R.layout.reservation_additionalguests, null);
		
		initialize(mContext.getString(R.string.Common_AdditionalGuests_Title));
		
		mEditRoom = (DigiEditText)mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_RoomNumber);
		mEditLastName = (DigiEditText)mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_LastName);
		final DigiButton searchButton = (DigiButton)mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_Search);			
		
		TextWatcher searchButtonWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {

				// Both fields share this watcher, so the state is recomputed after any edit to
				// either one; text made only of whitespace counts as empty.
				searchButton.setEnabled(!mEditLastName .getText().toString().trim().equals("")
						&& !mEditRoom.getText().toString().trim().equals("") );
			}
		};
		
		mEditRoom.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEditRoom.addTextChangedListener(searchButtonWatcher);
		
		mEditLastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		mEditLastName.addTextChangedListener(searchButtonWatcher);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean hasError = false;
				
				try {
					
					DigiEditText editRoom = (DigiEditText)mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_RoomNumber);
					DigiEditText editLastName = (DigiEditText)mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_LastName);				
					
					// Every whitespace character is removed from the room number (for example " 1
					// 2 " becomes "12"), while the last name is trimmed only at its ends.
					String room = editRoom.getText().toString().replaceAll("\\s", "");
					if (room.equals("")) {
						hasError = true;
					}
					
					String lastName = editLastName.getText().toString().trim();
					if (lastName.equals("")) {
						hasError = true;
					}
					
					// If either field is blank after cleanup, the click does nothing.
					if (hasError == false) {
						
						((DigiTextView)findViewById(R.id.Reservation_AdditionalGuests_NoGuestsFound)).setVisibility(View.GONE);
						
						//Start web service call to search for guests with entered data
						GetGuestRequest request = new GetGuestRequest();
						
						request.setRequestHeader(Utils.buildBralaLinRequestHeader());
						// Only the first page of up to 100 guests is requested; further matches
						// are never fetched.
						request.setPageIndex(0);
						request.setPageSize(100);
						request.setLastName(lastName);
						request.setRoomNumber(room);
						
						GSON gson = GSON.getInstance();
						
						// This dialog is the listener, so the reply is delivered to
						// onWebServiceTaskComplete.
						WebServiceAsync webservice = new WebServiceAsync(DigiAssociateGuestsDialog.this);
						
						WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(),
								                                                      "CoreService",
								                                                      "GetGuest",
								                                                      gson.toJson(request, GetGuestRequest.class));
						
						webservice.execute(webServiceRequest);
					}
					
				} catch (Exception ex) {
					
					// Any exception while building or starting the request shows the
					// save-exception message with error code 0.
					mErrorDialog.setIsFatalException(true);
					mErrorDialog.show(mContext.getString(R.string.Common_AdditionalGuests_SaveException), 0);
				}
			}
		});
		
		DigiButton cancelButton = (DigiButton)mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_Cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
							
				dismiss();
			}
		});		

		mSaveButton = (DigiButton)mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_Save);
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The listener receives the dialog's own SparseArray, which show clears the next
				// time the dialog opens, so a listener that keeps it must copy it.
				mListener.onSave(mSelectedGuests);
				
				dismiss();
			}
		});		
		
		LinearLayout selectAllButton = (LinearLayout)mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_SelectAllButton);
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Adds each listed guest that is not selected yet; earlier selections are kept and
				// nothing is deselected here.
				int i = 0, size = 0;
				GuestInfo tmpGuest = null;
				
				if (mGuests != null) {
					
					size = mGuests.size();
					
					for (i = 0; i < size; i++) {
						
						tmpGuest = mGuests.get(i);
						
						if (mSelectedGuests.get(tmpGuest.getId()) == null) {
							
							mSelectedGuests.put(tmpGuest.getId(), tmpGuest);
						}
					}
					
					// An adapter exists whenever mGuests is non-null, because both are set
					// together when a search returns guests.
					DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView)mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_Grid);
					((BaseAdapter)gvGuests.getAdapter()).notifyDataSetChanged();
				}
				
				checkSaveButtonState();
			}
		});
		
		addContentView(mAdditionalGuestsForm);
	}

	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result) {
		
		try {
			
			// Success is checked at two levels, first the WebServiceResponse flag and then the
			// header of the decoded response. A failure at the first level shows the generic
			// search error; a failure at the second shows the service's error description and
			// code.
			if (result != null && result.isSuccess) {
			
				GetGuestResponse getGuestResponse = GSON.getInstance().fromJson(result.response, GetGuestResponse.class);
					
				if (getGuestResponse.getResponseHeader().IsSuccess == true) {
					
					InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
					// Hides the soft keyboard using the window token of the view that currently
					// has focus.
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					if (getGuestResponse.getGuests().Items.size() > 0) {
						// The list is replaced and a new adapter is created over it on every
						// non-empty result.
						mGuests = getGuestResponse.getGuests().Items;						
						
						mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_SelectAllButton).setVisibility(View.VISIBLE);
						
						//Bind to adapter
						DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView)findViewById(R.id.Reservation_AdditionalGuests_Grid);			
						
						gvGuests.setAdapter(new BaseAdapter() {
							
							@Override
							public int getCount() {
								
								return mGuests.size();
							}
							
							@Override
							public Object getItem(int position) {
								
								return mGuests.get(position);
							}
							
							@Override
							public long getItemId(int position) {
								
								return mGuests.get(position).getId();
							}
							
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								
								// A new row is inflated on every call rather than reusing
								// convertView, so each row's click listener captures its own
								// ivCheck.
								View view = LayoutInflater.from(mContext).inflate(R.layout.reservation_guestandquantityselection_item, parent, false);
								
								//Determine generic resource to use (check or uncheck)
								final ImageView ivCheck =(ImageView)view.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemCheckGraphic);
								
								GuestInfo guest = mGuests.get(position);
								
								// A row's look comes from mSelectedGuests, so a guest selected in
								// an earlier search shows as selected again when it reappears.
								if (mSelectedGuests.get(guest.getId()) != null) {
									
									view.setBackgroundResource(R.drawable.check_box_blue);
									ivCheck.setImageResource(R.drawable.check_blue);
										
								} else {
								
									view.setBackgroundResource(R.drawable.check_box_grey);
									ivCheck.setImageResource(R.drawable.check_grey);
								}
								
								//Set tag for event handling
								view.setTag(guest);
								
								view.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										// The tag carries the guest, so the toggle acts on this
										// row's guest whatever its position.
										GuestInfo guest = (GuestInfo)v.getTag();
										
										if (mSelectedGuests.get(guest.getId()) != null) {
											
											//Then is associated, so remove
											v.setBackgroundResource(R.drawable.check_box_grey);
											ivCheck.setImageResource(R.drawable.check_grey);
											
											mSelectedGuests.remove(guest.getId());
											
										} else {
										
											//Then is available for associate, so add
											v.setBackgroundResource(R.drawable.check_box_blue);
											ivCheck.setImageResource(R.drawable.check_blue);
											
											mSelectedGuests.put(guest.getId(), guest);
										}
										
										checkSaveButtonState();
									}
								});
								
								DigiTextView dtvGuestName =(DigiTextView)view.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemGuestNameLabel);
								dtvGuestName.setText(guest.getFullName());
								
								return view;
							}
						});
					} else {
				
						// An empty result keeps the previous adapter but empties the list behind
						// it, so the grid shows nothing; mGuests is null only before the first
						// non-empty search.
						if (mGuests != null) {
							mGuests.clear();
							DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView)findViewById(R.id.Reservation_AdditionalGuests_Grid);
							((BaseAdapter)gvGuests.getAdapter()).notifyDataSetChanged();
						}
						mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_SelectAllButton).setVisibility(View.GONE);
						((DigiTextView)findViewById(R.id.Reservation_AdditionalGuests_NoGuestsFound)).setVisibility(View.VISIBLE);
					}			
					
				} else {
					
					mErrorDialog.setIsFatalException(true);
					// The generic friendly message is passed to getErrorDescription, and the
					// header's ErrorCode is passed to the error dialog.
					mErrorDialog.show(getGuestResponse.getResponseHeader().getErrorDescription(getContext().getString(R.string.Common_ErrorFriendlyMessage)), getGuestResponse.getResponseHeader().ErrorCode);
				}
				
			} else {
				
				mErrorDialog.setIsFatalException(true);
				mErrorDialog.show(mContext.getString(R.string.Common_AdditionalGuests_SearchException), 0);
			}
			
		} catch (Exception ex) {
			
			mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(mContext.getString(R.string.Common_AdditionalGuests_SearchException), 0);
		}
	}
	
	private void checkSaveButtonState() {
		
		// Save is enabled only while at least one guest is selected; a null button is left alone.
		if (mSelectedGuests != null && mSelectedGuests.size() > 0 && mSaveButton != null) {
			mSaveButton.setEnabled(true);
		} else if (mSaveButton != null) {
			mSaveButton.setEnabled(false);
		}
	}
	
	@Override
	public void show() {
		
		//Refresh data
		DigiExpandableHeightGridView gvGuests = (DigiExpandableHeightGridView)findViewById(R.id.Reservation_AdditionalGuests_Grid);
		
		if (mEditRoom != null) {
			mEditRoom.setText("");
		}
		
		if (mEditLastName != null) {
			mEditLastName.setText("");
		}
		
		if (mGuests != null) {
			mGuests.clear();
		}
		
		if (mSelectedGuests != null) {
			mSelectedGuests.clear();
		}
			
		// No adapter is set until the first search that returns guests.
		if (gvGuests.getAdapter() != null) {
			((BaseAdapter)gvGuests.getAdapter()).notifyDataSetChanged();
		}
		
		super.show();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// When the window attaches, Save is set to match the selection, and both the no-guests
		// label and the Select All button are hidden until a search result shows them.
		checkSaveButtonState();
		findViewById(R.id.Reservation_AdditionalGuests_NoGuestsFound).setVisibility(View.GONE);
		mAdditionalGuestsForm.findViewById(R.id.Reservation_AdditionalGuests_SelectAllButton).setVisibility(View.GONE);
	}
}
