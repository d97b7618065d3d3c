/*
 * Shows a summary of the pending excursion reservation, taken from the shared ReservationState
 * singleton, asks the excursion service for its price, and sends the purchase when Reserve is
 * tapped. onVisible builds the guest list, with each guest carrying its chosen preference option
 * id, starts a ComputePurchaseTotal call and fills in the summary text. For tours that do not
 * allow cancelling, it also fetches a system message to show. The price and purchase replies both
 * come back to onWebServiceTaskComplete, which branches on the method name. The hosting activity
 * is cast in onAttach and receives loading, error and back-button state, and onCreateView must run
 * before onVisible because mView and mReservationState are set there.
 */
package bralaLin.Excursions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.Conflict;
import com.daldaro.types.digiglass.common.GetSystemMessageRequest;
import com.daldaro.types.digiglass.common.GetSystemMessageResponse;
import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.excursions.ComputePurchaseTotalRequest;
import com.daldaro.types.digiglass.excursions.ComputePurchaseTotalResponse;
import com.daldaro.types.digiglass.excursions.MakePurchaseRequest;
import com.daldaro.types.digiglass.excursions.MakePurchaseResponse;
import com.daldaro.types.digiglass.excursions.TourWithTimes;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.ReservationActionListener;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ResizableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own web service listener, so the price and purchase calls share one completion
 * method, while the system message call uses a separate anonymous listener.
 */
public class ReservationSummaryFragment extends BaseFragment implements IConfirmOkReservation, ReservationNavigationListener, WebServiceAsync.WebServiceListener<WebServiceResponse>{
	
	/**
	 * Root view from onCreateView; every later view lookup goes through it, so it is null until
	 * the view has been created.
	 */
	private View mView = null;
	/**
	 * Hosting activity, cast in onAttach; it handles cancel, loading indicators, errors and
	 * enabling the back button.
	 */
	private ReservationActionListener mReservationListener = null;
	/**
	 * Rebuilt on every onVisible from the state's selected guests. The same list object is handed
	 * to both requests, so a purchase sends whatever the last onVisible put here.
	 */
	private List<GuestInfo>mSelectedGuests = new ArrayList<GuestInfo>();
	/**
	 * This list is filled on each onVisible but never cleared, so entries build up across visits.
	 * It is not sent itself: each guest's chosen option goes out in its PreferenceOptionIds.
	 */
	private List<Integer> mSelectedPreferences = new ArrayList<Integer>();	
	private DigiButton mBtnCancel;
	/**
	 * Shared singleton holding the tour, time, day, guests, quantities and conflicts chosen on
	 * earlier screens.
	 */
	private ReservationState mReservationState = null;
	private TermsAndConditionsDialog mTerms = null;
	private DigiButton mDbReserve = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mView = inflater.inflate(R.layout.excursions_fragment_reservationsummary, container, false);
		
		mReservationState = ReservationState.getInstance();
		
		mBtnCancel = (DigiButton) mView.findViewById(R.id.Excursions_ReservationSummary_CancelButton);
		mBtnCancel.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				mReservationListener.onCancelClicked();
			}
		});
		
		mDbReserve = (DigiButton) mView.findViewById(R.id.Excursions_ReservationSummary_ReserveButton);
		mDbReserve.setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v)
			{
				try
				{
					// Every field is read from the shared state at tap time, so changes made after
					// onVisible are included.
					MakePurchaseRequest request = new MakePurchaseRequest();
		
					request.setRequestHeader(Utils.buildBralaLinRequestHeader());	
					request.setAdultQuantity(mReservationState.getAdultQuantity());
					request.setTourTimeId(mReservationState.getSelectedTime().getId());
					request.setChildQuantity(mReservationState.getChildQuantity());
					request.setTourId(mReservationState.getSelectedTour().getId());
					request.setTourTimePmsKey(mReservationState.getSelectedTime().getPmsKey());
					
					// Cancel keys are set only when there is at least one conflict; otherwise the
					// field is left unset. For example, two conflicts give a list of their two PMS
					// keys, in the state's order.
					if(mReservationState.getCancelConflicts().size() > 0)
					{
						List<String> conflictKeys = new ArrayList<String>();
						
						for(Conflict conflict : mReservationState.getCancelConflicts())
						{
							conflictKeys.add(conflict.getPmsKey());			
						}

						request.setConflictCancelKeys(conflictKeys);
					}
					
					if(mSelectedGuests != null)
					{
						// The list holds the same GuestInfo objects as ReservationState, so
						// clearing the check-out date here also changes the shared state.
						for(GuestInfo info : mSelectedGuests)
							info.setCheckOutDate(null);
						
						request.setGuests(mSelectedGuests);
					}
					
					WebServiceAsync webservice = new WebServiceAsync(ReservationSummaryFragment.this);
					// Passes two extra values of 60000 that the price request in onVisible does
					// not pass.
					WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "ExcursionService", "MakePurchase", GSON.getInstance().toJson(request, MakePurchaseRequest.class), 60000, 60000);
					
					webservice.execute(webServiceRequest);
					
					// Buttons and back are disabled while the purchase is in flight, so a second
					// tap cannot send a second purchase. They are re-enabled in the MakePurchase
					// branch of onWebServiceTaskComplete or in its catch block.
					allowNavigation(false);
					
					// The true flag pairs with onLoadingDone(true) in the purchase reply, while
					// the price request pairs onOnLoading(false) with onLoadingDone(false).
					mReservationListener.onOnLoading(true);									
				} catch(Exception ex)
				{
					Logger.getInstance().logError(ex);
				}
			}
		});
		
		// Created once per view and reused by every tap on the terms link.
		mTerms = new TermsAndConditionsDialog(getActivity());
		
		mView.findViewById(R.id.Excursions_ReservationSummary_TermsAndConditions).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mTerms.show();
			}
		});
	
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			// Fails as soon as the fragment is attached if the activity does not implement the
			// listener, rather than failing later at the first callback.
			mReservationListener = (ReservationActionListener)activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement ReservationActionListener");
		}		
	}
	
	@Override
	protected void checkState(int state)
	{

	}
	
	/**
	 * Full-screen dialog with a transparent background that slides its content up when shown and
	 * slides it down before dismissing on back.
	 */
	protected class TermsAndConditionsDialog extends Dialog
	{
		private Context _context;
		private Animation _animFadeDown;
		private Animation _animFadeUp;
		private LinearLayout _content;

		
		public TermsAndConditionsDialog(Context context)
		{
			super(context, R.style.full_screen_dialog);
			// Window features must be requested before setContentView, which Android enforces, so
			// this has to come first.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			_context = context;			
			
			_animFadeDown = AnimationUtils.loadAnimation(_context, R.anim.slide_down);
			_animFadeUp = AnimationUtils.loadAnimation(_context, R.anim.slide_up);
			// Inflated with no parent; the window layout set below makes the dialog fill the
			// screen.
			_content = (LinearLayout) getLayoutInflater().inflate(R.layout.excursions_fragment_reservationsummary_termsandconditions, null);
			_content.setAnimation(_animFadeUp);
			setContentView(_content);
			
			// A transparent window background leaves only the content's own background visible.
			getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Back plays the slide-down first and dismisses 300 ms later so the animation can
				// be seen. Returning true stops the default back handling from dismissing at once,
				// and each further back press posts another delayed dismiss.
				_content.startAnimation(_animFadeDown);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						dismiss();
					}
				}, 300);
				handled = true;
				
			} else
				handled = super.onKeyDown(keyCode, event);

			return (handled);
		}
	}

	/**
	 * result.method is the method name given to WebServiceRequest; replies for any other method
	 * fall through and are ignored.
	 */
	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result)
	{
		try
		{			
			if(result.method.equals("ComputePurchaseTotal"))
			{
				// The loading indicator is cleared before parsing, so it stops whether the service
				// reports success or failure.
				mReservationListener.onLoadingDone(false);
				
				ComputePurchaseTotalResponse response = GSON.getInstance().fromJson(result.response, ComputePurchaseTotalResponse.class);

				if(response.getResponseHeader().IsSuccess)
				{
					// The #price# placeholder in the disclaimer is replaced with the total's
					// display text.
					String price = getString(R.string.Excursions_ReservationSummary_ChargeDisclaimer).replace("#price#", response.getTotal().getText());
					((DigiTextView)mView.findViewById(R.id.Excursions_ReservationSummary_SummaryPrice)).setText(price);
				}	
				else
				{
					// getErrorDescription is given the friendly message, which serves as a
					// fallback text.
					mReservationListener.onError(response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
				}
			} else if(result.method.equals("MakePurchase"))
			{
				mReservationListener.onLoadingDone(true);				
				
				MakePurchaseResponse response = GSON.getInstance().fromJson(result.response, MakePurchaseResponse.class);
				
				if(response.getResponseHeader().IsSuccess)
				{
					// Every existing entry in the settings' calendar map is set to true in place;
					// no keys are added.
					HashMap<String, Boolean> calendarState = Settings.getInstance().getCalendarState();
					
					for (Map.Entry<String, Boolean> entry : calendarState.entrySet())
					{
						entry.setValue(true);
					}
					
					ReservationState.getInstance().setReservationCompleted(true);
					
					String confirmMessage = getString(R.string.Excursions_ReservationSummary_ThankyouMessageText);
					confirmMessage = confirmMessage.replace("#tourname#", mReservationState.getSelectedTour().getName());
					
					// Built as "dayName | date" from the selected time's start, whereas the
					// summary in onVisible takes its date from the selected day.
					String dateString = mReservationState.getSelectedTime().getStartDateTime().getDayName() + " | " + mReservationState.getSelectedTime().getStartDateTime().getDate();
					confirmMessage = confirmMessage.replace("#date#", dateString);
					confirmMessage = confirmMessage.replace("#day#", Integer.toString(mReservationState.getSelectedTime().getStartDateTime().getDayNumber()));
					
					confirmMessage = confirmMessage.replace("#time#", mReservationState.getSelectedTime().getStartDateTime().getTime());
					
					// This fragment is passed as the dialog's IConfirmOkReservation, whose
					// onConfirm finishes the activity.
					ConfirmOkReservationDialog confirmOkReservationDialog = new ConfirmOkReservationDialog(getActivity(), this, confirmMessage, getString(R.string.Excursions_ReservationSummary_ThankyouOKButton));
					confirmOkReservationDialog.show();
				}
				else
				{
					String confirmMessage = response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage));
					
					// Failure uses the same dialog with the error text and the same OK label as
					// success.
					ConfirmOkReservationDialog confirmOkReservationDialog = new ConfirmOkReservationDialog(getActivity(), this, confirmMessage, getString(R.string.Excursions_ReservationSummary_ThankyouOKButton));
					confirmOkReservationDialog.show();
				}

				// Navigation is re-enabled after either outcome so the user can leave or try
				// again.
				allowNavigation(true);
			}
		} catch(Exception ex)
		{
			// Any parse or null failure in either branch ends up here. It reports the friendly
			// error, clears loading with true and re-enables navigation, whichever method was
			// being handled.
			Logger.getInstance().logError(ex);
			ex.printStackTrace();
						
			mReservationListener.onError(getString(R.string.Common_ErrorFriendlyMessage));
			mReservationListener.onLoadingDone(true);

			allowNavigation(true);
		}
	}

	/* (non-Javadoc)
	 * @see bralaLin.BaseClasses.BaseFragment#onVisible()
	 */
	@Override
	public void onVisible()
	{
		try
		{
			mReservationListener.onOnLoading(false);
			// Cleared first so the loop below does not add the same guests again on a repeat
			// visit.
			mSelectedGuests.clear();
			
			ResizableImageView riv = (ResizableImageView) mView.findViewById(R.id.Excursions_ReservationSummary_TourGraphic);
			// The image is loaded only when both the graphic and its default value exist;
			// otherwise the view keeps whatever it showed before.
			if (mReservationState.getSelectedTour().getGraphic() != null && mReservationState.getSelectedTour().getGraphic().getDefault() != null)
			{
				ImageLoader.getInstance().displayImage(mReservationState.getSelectedTour().getGraphic().getDefault(), riv);
			}
			DigiTextView dtvTourName = ((DigiTextView) mView.findViewById(R.id.Excursions_ReservationSummary_TourNameLabel));
			dtvTourName.setText(mReservationState.getSelectedTour().getName().toUpperCase());
			
			// getSelectedGuests is read by index with valueAt, and preference options by key with
			// keyAt. Each guest carries the id of the option chosen for it, in both requests.
			int count = mReservationState.getSelectedGuests().size();
			for(int i = 0; i < count; i++)
			{
				GuestInfo guest = mReservationState.getSelectedGuests().valueAt(i);
				TourWithTimes.Option option = mReservationState.getSelectedPreferenceOptions().get(guest.getId());
				// A fresh list replaces any ids from an earlier visit, so each guest carries at
				// most one option. For example, guest 7 mapped to option 3 sends [3], and a guest
				// with no mapping sends an empty list.
				guest.setPreferenceOptionIds(new ArrayList<Integer>());
				if(option != null)
					guest.getPreferenceOptionIds().add(option.getId());
				mSelectedGuests.add(guest);
			}
			
			count = mReservationState.getSelectedPreferenceOptions().size();
			for(int i = 0; i < count; i++)
				mSelectedPreferences.add(mReservationState.getSelectedPreferenceOptions().keyAt(i));

			ComputePurchaseTotalRequest request = new ComputePurchaseTotalRequest();
			
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());			
			request.setGuests(mSelectedGuests);		
			request.setAdultQuantity(mReservationState.getAdultQuantity());
			request.setChildQuantity(mReservationState.getChildQuantity());
			request.setTourId(mReservationState.getSelectedTour().getId());
			request.setTourTimeId(mReservationState.getSelectedTime().getId());
			request.setTourTimePmsKey(mReservationState.getSelectedTime().getPmsKey());
			
			// The reply arrives later in onWebServiceTaskComplete; the summary text below is
			// filled in without waiting for the price.
			WebServiceAsync webservice = new WebServiceAsync(this);
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "ExcursionService", "ComputePurchaseTotal", GSON.getInstance().toJson(request, ComputePurchaseTotalRequest.class));
			
			webservice.execute(webServiceRequest);
			
			DigiTextView dtvSummary = ((DigiTextView)mView.findViewById(R.id.Excursions_ReservationSummary_SummaryText));
			String summaryText;
			// The plural template is used only for more than one selected guest; one or zero
			// guests use the solo template.
			if(mReservationState.getSelectedGuests().size() > 1)
				summaryText = getString(R.string.Excursions_ReservationSummary_SummaryText);
			else
				summaryText = getString(R.string.Excursions_ReservationSummary_SummaryTextSolo);
			
			String guests = "";
			String bulkTickets ="";
			int selectedGuestCount = mReservationState.getSelectedGuests().size();
			for(int i = 0; i < selectedGuestCount; i++)
				guests += mReservationState.getSelectedGuests().valueAt(i).getFullName() + (i + 1 == selectedGuestCount ? "" : "\n");
			if(mReservationState.getAdultQuantity() > 0 || mReservationState.getChildQuantity() > 0)
				bulkTickets = String.format(" and %s other" + (((mReservationState.getAdultQuantity()+ mReservationState.getChildQuantity()) > 1) ? "s" : ""), Integer.toString(mReservationState.getAdultQuantity() + mReservationState.getChildQuantity()));
			summaryText = summaryText.replace("#guests#", guests+ bulkTickets);
			
			String date = mReservationState.getSelectedDay().getDate().getDayName() 
					+ " | " + mReservationState.getSelectedDay().getDate().getDate();
			summaryText = summaryText.replace("#date#", date);
			summaryText = summaryText.replace("#day#", Integer.toString(mReservationState.getSelectedDay().getDate().getDayNumber()));
			summaryText = summaryText.replace("#time#", mReservationState.getSelectedTime().getStartDateTime().getTime());
			
			dtvSummary.setText(summaryText);
			
			// The cancellation notice is requested only for tours that do not allow cancelling.
			if(!mReservationState.getSelectedTour().isAllowCancel())
			{
				WebServiceAsync webService = new WebServiceAsync(new WebServiceAsync.WebServiceListener<WebServiceResponse>()
				{
					@Override
					public void onWebServiceTaskComplete(WebServiceResponse result)
					{
						try
						{
							GetSystemMessageResponse response = GSON.getInstance().fromJson(result.response, GetSystemMessageResponse.class);
							// Every level is checked for null; if any check fails, the label keeps
							// its layout state and is not shown.
							if(response != null && response.getResponseHeader() != null && response.getResponseHeader().IsSuccess && response.getSystemMessage() != null)
							{
								TextView allowCancel = (TextView) mView.findViewById(R.id.Excursions_ReservationSummary_AllowCancel);
								allowCancel.setText(response.getSystemMessage());
								allowCancel.setVisibility(View.VISIBLE);
							}
						} catch(Exception ex)
						{
							Logger.getInstance().logError(ex);
						}
					}
				});

				GetSystemMessageRequest systemMessageRequest = new GetSystemMessageRequest();
				// The key and section together select which system message the core service
				// returns.
				systemMessageRequest.setKey("ReservationCancelOption");
				systemMessageRequest.setSection("Excursions");
				
				WebServiceRequest systemMessageWebRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService",
						"GetSystemMessage", GSON.getInstance().toJson(systemMessageRequest, GetSystemMessageRequest.class));

				webService.execute(systemMessageWebRequest);
			}
		} catch(Exception ex)
		{
			Logger.getInstance().logError(ex);
		}	
	}

	@Override
	public void onConfirm()
	{
		// Called when the confirmation dialog is accepted; it finishes the current activity
		// through the Navigator.
		Navigator.getInstance().finishActivity();			
	}

	/**
	 * Enables or disables Reserve, Cancel and back together so they never get out of step.
	 */
	private void allowNavigation(boolean allow)
	{
		mDbReserve.setEnabled(allow);
		mBtnCancel.setEnabled(allow);
		mReservationListener.onBackEnabled(allow);
	}
}
