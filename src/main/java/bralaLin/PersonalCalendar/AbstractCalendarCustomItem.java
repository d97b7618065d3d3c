/*
 * Base screen for adding a custom personal calendar item for one day, with a title, a description,
 * start and end times and the room guests who take part. Subclasses supply the day label, the
 * starting title and description, and the base date through abstract hooks. onCreate wires the
 * dialogs and buttons, calls those hooks, asks the web service for the room guests and sets up the
 * time pickers. validateFields turns the picked times into two timestamps and addCalendarItem
 * sends them. onWebServiceTaskComplete handles both replies, telling them apart by method name,
 * and mInSaveState blocks cancelling or resubmitting while an add is pending.
 */
package bralaLin.PersonalCalendar;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TimePicker;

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
import com.daldaro.types.digiglass.personalcalendar.AddPersonalCalendarItemRoyalRequest;
import com.daldaro.types.digiglass.personalcalendar.AddPersonalCalendarItemRoyalResponse;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiEditText;
import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.Controls.DigiSuccessDialog;
import bralaLin.Controls.DigiTextView;
import bralaLin.FullMenu.Frame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCalendarCustomItem extends Frame implements
		WebServiceAsync.WebServiceListener<WebServiceResponse> {

	/**
	 * Stores the label that onCreate writes into the header right after setDayName returns, so a
	 * subclass should call this from setDayName.
	 */
	protected void setDayNameHelper(int dayNumber, String dayName) {
		mDayName = dayName;
	}

	/**
	 * Called once in onCreate, before the header label is filled. Since mDayName is private,
	 * implementations pass the name through setDayNameHelper.
	 */
	protected abstract void setDayName();

	/**
	 * mTxtTitle is only assigned in onCreate, so this works only from setActivityTitle or later.
	 * Calling it earlier would dereference a null field.
	 */
	protected void setActivityTitleHelper(String activity) {
		mTxtTitle.setText(activity);
	}

	/**
	 * Hook called in onCreate after the title field is found, so implementations may use
	 * setActivityTitleHelper. Setting text here also triggers the title watcher, which enables the
	 * add button when the text is non-empty.
	 */
	protected abstract void setActivityTitle();

	/**
	 * Like the title helper, this depends on mTxtDescription having been assigned in onCreate.
	 */
	protected void setActivityDescHelper(String desc) {
		mTxtDescription.setText(desc);
	}

	/**
	 * Hook called in onCreate right after setActivityTitle, once both text fields exist.
	 */
	protected abstract void setActivityDesc();

	/**
	 * Both picker dialogs are built once in setTimePickers and reused every time their button is
	 * tapped.
	 */
	private TimePickerDialog mStartTimePickerDialog;
	private TimePickerDialog mEndTimePickerDialog;
	private DigiButton mBtnStartTimePicker;
	private DigiButton mBtnEndTimePicker;
	private TimePickerDialog.OnTimeSetListener mStartTimeSetListener = null;
	private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = null;
	private String mDayName;
	private DigiEditText mTxtTitle;
	private DigiEditText mTxtDescription;
	/**
	 * Guests listed in the grid, keyed by guest id. The logged-in guest is never put here.
	 */
	private SparseArray<GuestInfo> mGuests = null;
	/**
	 * Used as a set: each entry maps a guest id to itself. Its values become the guest id list of
	 * the add request.
	 */
	private SparseArray<Integer> mSelectedGuestIds = null;
	/**
	 * The four time fields hold the 24-hour values from the pickers, hour 0 to 23. validateFields
	 * reads them, and setTimePickers resets them to a 00:00 start and a 01:00 end.
	 */
	private int mStartTimeHour = 0;
	private int mStartTimeMinute = 0;
	private int mEndTimeHour = 0;
	private int mEndTimeMinute = 0;

	private DigiSuccessDialog mSuccessDialog;
	private DigiSuccessDialog mValidationDialog;

	private DigiButton mBbNextButton = null;
	/**
	 * True from the moment validateFields runs until the add reply arrives or an exception is
	 * caught. While it is set, the Cancel and Add buttons do nothing.
	 */
	private boolean mInSaveState = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.calendar_customcalendaritem);

		try {
			// success dialog closes the screen when dismissed
			mSuccessDialog = new DigiSuccessDialog(this);
			// The success dialog is only shown after the service confirms the add.
			mSuccessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(final DialogInterface dialog) {
							finish();
						}
					});

			// validation dialog
			mValidationDialog = new DigiSuccessDialog(this);

			// if there is an error and fatal exception, close
			mErrorDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Every error path in this class sets the fatal flag before showing,
							// so dismissing any error shown here closes the screen.
							if (mErrorDialog.getIsFatalException()) {
								finish();
							}
						}
					});

			// Must run before the header label is set below, because it fills mDayName.
			setDayName();
			// Both maps must exist before the guest reply arrives and before addCalendarItem reads
			// the selection.
			mGuests = new SparseArray<GuestInfo>();
			mSelectedGuestIds = new SparseArray<Integer>();
			DigiTextView dayNameLabel = (DigiTextView) findViewById(R.id.Calendar_CustomActivity_HeaderDayLabel);
			dayNameLabel.setText(mDayName);

			DigiButton button = (DigiButton) findViewById(R.id.Calendar_CustomActivity_Cancel);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// only close if not in save state
					if (!mInSaveState) {
						finish();
					}
				}
			});

			mBbNextButton = (DigiButton) findViewById(R.id.Calendar_CustomActivity_AddToCalendar);
			mBbNextButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// only add if not in save state
					if (!mInSaveState) {
						// Disabled before validation so a second tap cannot start another save.
						mBbNextButton.setEnabled(false);
						validateFields();
					}
				}
			});
			// Starts disabled; the title watcher below enables it once the title has text.
			mBbNextButton.setEnabled(false);

			mTxtTitle = (DigiEditText) findViewById(R.id.Calendar_CustomActivity_Title);
			mTxtDescription = (DigiEditText) findViewById(R.id.Calendar_CustomActivity_Description);
			mTxtTitle.setHint(getString(R.string.Calendar_CustomActivity_TitleInstructions));
			mTxtDescription.setHint(getString(R.string.Calendar_CustomActivity_DescriptionInstructions));
			mTxtTitle.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					// Keeps the button enabled only while the title is non-empty, e.g. clearing
					// the field disables it again.
					if (s.toString().length() > 0) {
						mBbNextButton.setEnabled(true);
					} else {
						mBbNextButton.setEnabled(false);
					}
				}
			});

			// Order matters: the hooks need the text fields found above. getRoomGuests only starts
			// an asynchronous request, and its result is handled in onWebServiceTaskComplete.
			setActivityTitle();
			setActivityDesc();
			getRoomGuests();
			setTimePickers();

		} catch (Exception ex) {
			Logger.getInstance().logError(ex);
			mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(getString(R.string.Calendar_CustomActivity_GeneralException), 0);
		}
	}

	private void setTimePickers() {
		try {
			// Saves the raw 24-hour value, then builds a 12-hour label. For example, 13:05 gives
			// "1:05 PM", 0:30 gives "12:30 AM" and 12:00 stays "12:00 PM".
			mStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					mStartTimeHour = hour;
					mStartTimeMinute = minute;

					String AMPM = "AM";

					if (hour > 11) {
						AMPM = "PM";
						if (hour > 12) {
							hour -= 12;
						}
					} else {
						if (hour == 0) {
							hour = 12;
						}
					}

					mBtnStartTimePicker.setText(Util
							.getLocalizedTime((hour + ":"
									+ String.format("%02d", mStartTimeMinute)
									+ " " + AMPM), AbstractCalendarCustomItem.this));
				}
			};

			// The final false asks for a 12-hour picker. The start hour and minute are read now,
			// when the dialog is built.
			mStartTimePickerDialog = new TimePickerDialog(this,
					mStartTimeSetListener, mStartTimeHour, mStartTimeMinute,
					false);
			mStartTimePickerDialog
					.setTitle(getString(R.string.Calendar_CustomActivity_StartTimeInstructions));

			// Same 24-hour to 12-hour conversion as the start listener. For example, 23:45 becomes
			// "11:45 PM".
			mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					mEndTimeHour = hour;
					mEndTimeMinute = minute;

					String AMPM = "AM";
					if (hour > 11) {
						AMPM = "PM";
					}

					if (hour > 11) {
						if (hour > 12) {
							hour -= 12;
						}
					} else {
						if (hour == 0) {
							hour = 12;
						}
					}

					mBtnEndTimePicker.setText(Util.getLocalizedTime((hour + ":"
							+ String.format("%02d", mEndTimeMinute) + " " + AMPM),
							AbstractCalendarCustomItem.this));
				}
			};

			mEndTimePickerDialog = new TimePickerDialog(this,
					mEndTimeSetListener, mEndTimeHour, mEndTimeMinute, false);
			mEndTimePickerDialog
					.setTitle(getString(R.string.Calendar_CustomActivity_EndTimeInstructions));

			mBtnStartTimePicker = (DigiButton) findViewById(R.id.Calendar_CustomActivity_StartTimeSelector);
			mBtnStartTimePicker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mStartTimePickerDialog.show();
				}
			});

			mBtnEndTimePicker = (DigiButton) findViewById(R.id.Calendar_CustomActivity_EndTimeSelector);
			mBtnEndTimePicker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEndTimePickerDialog.show();
				}
			});

			// Defaults of 00:00 to 01:00, matching the button labels set below.
			mStartTimeHour = 0;
			mStartTimeMinute = 0;
			mEndTimeHour = 1;
			mEndTimeMinute = 0;

			mBtnStartTimePicker.setText(Util.getLocalizedTime("12:00 AM", this));
			mBtnEndTimePicker.setText(Util.getLocalizedTime("1:00 AM", this));
		} catch (Exception ex) {
			Logger.getInstance().logError(ex);
			mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(getString(R.string.Calendar_CustomActivity_GeneralException), 0);
		}
	}

	/**
	 * Sets the save state first, so the buttons stay inert while the request is built and sent.
	 */
	private void validateFields() {
		mInSaveState = true;
		boolean bHasErrors = false;
		try {
			// If the title is empty, show the validation dialog
			DigiEditText txtTitle = (DigiEditText) findViewById(R.id.Calendar_CustomActivity_Title);
			String title = txtTitle.getText().toString();
			// An empty title is the only validation error checked here.
			if (title.equals("")) {
				bHasErrors = true;
			}

			DigiEditText txtDescription = (DigiEditText) findViewById(R.id.Calendar_CustomActivity_Description);
			String description = txtDescription.getText().toString();
			String startDateTime;
			String endDateTime;

			// The subclass supplies the day. The hours, minutes and seconds of this Date are
			// overwritten in place below.
			Date startDate = setConvertedDate();

			boolean bEndTimeNextDay = false;
			Date endDate;

			// An end time earlier than the start means the item runs past midnight. For example, a
			// 22:00 start and a 01:30 end gives 1 < 22, so the end moves to the next day. Equal
			// times stay on the same day.
			if (mEndTimeHour < mStartTimeHour) {
				bEndTimeNextDay = true;
			} else if (mEndTimeHour == mStartTimeHour
					&& mEndTimeMinute < mStartTimeMinute) {
				bEndTimeNextDay = true;
			}

			if (bEndTimeNextDay) {
				// need to increment day since the end time will be earlier in
				// the day and therefore be before the start time in the
				// earlier part of the day
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				calendar.add(Calendar.DATE, 1);
				endDate = calendar.getTime();
			} else {
				// Here endDate is the same object as startDate. That is why startDateTime is
				// formatted before the end hours are written below; reversing the order would make
				// both strings equal the end time.
				endDate = startDate;
			}

			startDate.setHours(mStartTimeHour);
			startDate.setMinutes(mStartTimeMinute);
			startDate.setSeconds(0);

			// Local time with no zone or offset, using 24-hour HH. Seconds are always 00 because
			// of the line above.
			SimpleDateFormat postFormater = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			startDateTime = postFormater.format(startDate);

			endDate.setHours(mEndTimeHour);
			endDate.setMinutes(mEndTimeMinute);
			endDate.setSeconds(0);

			postFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			endDateTime = postFormater.format(endDate);

			// Clearing the save state lets the user try again once the validation dialog is shown.
			if (bHasErrors) {
				mInSaveState = false;
				mValidationDialog
						.show(getString(R.string.Calendar_CustomActivity_SuccessDialogTitle),
								String.format(
										getString(R.string.Calendar_CustomActivity_SuccessDialogMessage),
										title));
			} else {
				addCalendarItem(title, description, startDateTime, endDateTime);
			}
		} catch (Exception ex) {
			// The fatal flag is set, so dismissing this error closes the screen.
			mInSaveState = false;
			Logger.getInstance().logError(ex);
			mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(getString(R.string.Calendar_CustomActivity_AddActivityException), 0);
		}
	}

	/**
	 * Builds the add request from the validated strings and the current guest selection, then
	 * sends it asynchronously. The reply comes back to onWebServiceTaskComplete under a method
	 * name other than GetRoomGuests, so it takes the add branch.
	 */
	private void addCalendarItem(String title, String description,
			String startDate, String endDate) {
		try {
			// set up request and make webservice call
			AddPersonalCalendarItemRoyalRequest addPersonalCalendarItemRequest = new AddPersonalCalendarItemRoyalRequest();
			addPersonalCalendarItemRequest.setRequestHeader(Utils
					.buildBralaLinRequestHeader());
			addPersonalCalendarItemRequest.setShortDescription(title);
			addPersonalCalendarItemRequest.setDescription(description);
			List<Integer> selectedGuests = new ArrayList<Integer>();
			// Copies the selected ids in the key order of the SparseArray. Only the values are
			// needed, because each key equals its value.
			for (int i = 0, j = mSelectedGuestIds.size(); i < j; i++) {
				selectedGuests.add(mSelectedGuestIds.valueAt(i));
			}
			addPersonalCalendarItemRequest.setGuestIds(selectedGuests);
			addPersonalCalendarItemRequest.setStartDateTime(startDate);
			addPersonalCalendarItemRequest.setEndDateTime(endDate);

			// This screen is the listener, so the same callback receives both the guest reply and
			// the add reply.
			WebServiceAsync webservice = new WebServiceAsync(
					AbstractCalendarCustomItem.this);

			WebServiceRequest webServiceRequest = new WebServiceRequest(
					Settings.getInstance().getServiceAddress(), "PersonalCalendarService",
					"AddPersonalCalendarItem",
					GSON.getInstance().toJson(
							addPersonalCalendarItemRequest,
							AddPersonalCalendarItemRoyalRequest.class));
			webservice.execute(webServiceRequest);
		} catch (Exception ex) {
			Logger.getInstance().logError(ex);
			mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(getString(R.string.Calendar_CustomActivity_AddActivityException), 0);
		}
	}

	/**
	 * Sends a request whose only content is the common request header. The guest list returned is
	 * handled in onWebServiceTaskComplete.
	 */
	private void getRoomGuests() {
		try {
			// set up request and make webservice call
			GetRoomGuestsRequest request = new GetRoomGuestsRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());

			WebServiceAsync webservice = new WebServiceAsync(
					AbstractCalendarCustomItem.this);

			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings
					.getInstance().getServiceAddress(), "CoreService",
					"GetRoomGuests",
					GSON.getInstance().toJson(request,
							GetRoomGuestsRequest.class));
			webservice.execute(webServiceRequest);
		} catch (Exception ex) {
			Logger.getInstance().logError(ex);
			mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(getString(R.string.Calendar_CustomActivity_GeneralException), 0);
		}
	}

	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result) {
		try {
			// Replies are routed by method name. Any reply not from GetRoomGuests is treated as
			// the add reply.
			if (result.method.equals("GetRoomGuests")) {
				if (result.isSuccess) {
					// set up response and store found guest ids. build guest ids
					// list
					GetRoomGuestsResponse roomGuestsResponse = GSON
							.getInstance().fromJson(result.response,
									GetRoomGuestsResponse.class);

					if (roomGuestsResponse.getResponseHeader().IsSuccess) {
						// The logged-in guest is preselected and left out of the grid, so they are
						// always part of the request. Every other guest starts unselected.
						for (GuestInfo guest : roomGuestsResponse.Guests.Items) {
							// All guests by default are not selected except for
							// the current logged in guest
							if (guest.getId().intValue() != Settings.getInstance()
									.getGuestId()) {
								mGuests.put(guest.getId(), guest);
							} else {
								// Current guest will be added by default
								mSelectedGuestIds.put(guest.getId(),
										guest.getId());
							}
						}

						DigiExpandableHeightGridView guestGrid = (DigiExpandableHeightGridView) findViewById(R.id.Calendar_CustomActivity_GuestsGrid);
						// The adapter reads mGuests by index, so positions follow the ascending id
						// order of the SparseArray.
						guestGrid.setAdapter(new BaseAdapter() {

							@Override
							public int getCount() {
								return mGuests.size();
							}

							@Override
							public Object getItem(int position) {
								return mGuests.valueAt(position);
							}

							@Override
							public long getItemId(int position) {
								return mGuests.valueAt(position).getId();
							}

							@Override
							public View getView(int position,
									View convertView, ViewGroup parent) {
								// A new row is inflated on every call, so a row never carries
								// state from another position.
								convertView = LayoutInflater
										.from(AbstractCalendarCustomItem.this)
										.inflate(
												R.layout.reservation_guestandquantityselection_item,
												parent, false);

								final ImageView ivCheck = (ImageView) convertView
										.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemCheckGraphic);

								GuestInfo guestInfo = (GuestInfo) mGuests.valueAt(position);

								// Row colours come from mSelectedGuestIds, so a redrawn row shows
								// the latest toggles.
								if (mSelectedGuestIds.get(guestInfo.getId()) != null) {
									convertView
											.setBackgroundResource(R.drawable.check_box_blue);
									ivCheck.setImageResource(R.drawable.check_blue);
								} else {
									convertView
											.setBackgroundResource(R.drawable.check_box_grey);
									ivCheck.setImageResource(R.drawable.check_grey);
								}

								// The tag hands the row's guest to the click handler. The handler
								// also uses ivCheck from this same call through the closure.
								convertView.setTag(guestInfo);
								convertView
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												GuestInfo guest = (GuestInfo) v
														.getTag();
												// Toggles the selection: a selected guest is removed
												// and turns grey, an unselected one is added and
												// turns blue.
												if (mSelectedGuestIds
														.get(guest.getId()) != null) {
													v.setBackgroundResource(R.drawable.check_box_grey);
													ivCheck.setImageResource(R.drawable.check_grey);
													// remove the guest from
													// the guest list
													mSelectedGuestIds
															.remove(guest
																	.getId());
												} else {
													v.setBackgroundResource(R.drawable.check_box_blue);
													ivCheck.setImageResource(R.drawable.check_blue);
													// add the guest to the
													// guest list
													mSelectedGuestIds.put(
															guest.getId(),
															guest.getId());
												}
											}
										});

								DigiTextView guestName = (DigiTextView) convertView
										.findViewById(R.id.ReservationGuestAndQuantitySelection_GuestSelectorItemGuestNameLabel);
								guestName.setText(guestInfo.getFullName());
								return convertView;
							}
						});
					} else {
						mErrorDialog.setIsFatalException(true);
						mErrorDialog
								.show(roomGuestsResponse.getResponseHeader()
										.getErrorDescription(
												getString(R.string.Common_ErrorFriendlyMessage)),
										roomGuestsResponse.getResponseHeader().ErrorCode
												.intValue());
					}
				} else {
					mErrorDialog.setIsFatalException(true);
					mErrorDialog.show(getString(R.string.Calendar_CustomActivity_GeneralException), 0);
				}
			} else {

				// The add reply ends the save state whether it succeeded or failed.
				mInSaveState = false;

				if (result.isSuccess) {
					// Set up response
					AddPersonalCalendarItemRoyalResponse addPersonalCalendarItemResponse = GSON
							.getInstance().fromJson(
									result.response,
									AddPersonalCalendarItemRoyalResponse.class);

					if (addPersonalCalendarItemResponse.getResponseHeader().IsSuccess) {
						// flag every calendar state so the calendar shows the
						// new item
						HashMap<String, Boolean> calendarState = Settings
								.getInstance().getCalendarState();
						// The map comes from the Settings singleton and is changed in place, so
						// every entry is set to true.
						for (Map.Entry<String, Boolean> entry : calendarState
								.entrySet()) {
							entry.setValue(true);
						}

						DigiEditText txtTitle = (DigiEditText) findViewById(R.id.Calendar_CustomActivity_Title);
						String title = txtTitle.getText().toString();

						// The title is read again from the field for the message. Dismissing this
						// dialog closes the screen.
						mSuccessDialog
								.show(getString(R.string.Calendar_CustomActivity_SuccessDialogTitle),
										String.format(
												getString(R.string.Calendar_CustomActivity_SuccessDialogMessage),
												title));
					} else {
						mErrorDialog.setIsFatalException(true);
						mErrorDialog.show(addPersonalCalendarItemResponse
								.getResponseHeader().getErrorDescription(
										getString(R.string.Common_ErrorFriendlyMessage)),
								addPersonalCalendarItemResponse
										.getResponseHeader().ErrorCode
										.intValue());
					}
				} else {
					mErrorDialog.setIsFatalException(true);
					mErrorDialog.show(getString(R.string.Calendar_CustomActivity_AddActivityException), 0);
				}
			}
		} catch (Exception ex) {
			mInSaveState = false;
			Logger.getInstance().logError(ex);
			mErrorDialog.setIsFatalException(true);
			mErrorDialog.show(getString(R.string.Calendar_CustomActivity_GeneralException), 0);
		}
	}

	/**
	 * Left empty, so state changes reported to this screen are ignored.
	 */
	@Override
	protected void checkState(int state) {
	}

	/**
	 * Returns the day the item is saved on. validateFields changes the time fields of the returned
	 * Date in place, so a shared instance would be altered.
	 */
	protected abstract Date setConvertedDate();
}
