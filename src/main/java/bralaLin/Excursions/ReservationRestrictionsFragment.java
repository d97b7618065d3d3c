/*
 * Runs the restriction step of an excursion booking: one accept or decline row per selected guest,
 * with Next enabled only when the number of accepted rows equals the number of selected guests.
 * onCreateView builds the fixed parts from the shared ReservationState singleton: the progress
 * background, the tour name and a bulleted list of restriction questions. It also wires Cancel and
 * Next to the host activity, which onAttach requires to implement ReservationActionListener.
 * onVisible resets the accepted counter and rebuilds every row each time the step is shown, so
 * onCreateView must have run first. The row handlers share mRestrictionsAccepted,
 * mRestrictionViews and the Next button.
 */
package bralaLin.Excursions;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daldaro.common.Navigator;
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
import bralaLin.Controls.SegmentedButton;

import java.util.List;

public class ReservationRestrictionsFragment extends BaseFragment implements ReservationNavigationListener {
    
    /**
     * Root view inflated in onCreateView; onVisible finds all of its views through it, so it is
     * null until onCreateView has run.
     */
    private View mView = null;
    private DigiButton mBtnNext = null;
    private ReservationActionListener mReservationListener = null;
    /**
     * Count of guest rows now in the accepted state. onVisible resets it to zero, and the Yes, No,
     * apply-to-all and remove-guest handlers change it.
     */
    private int mRestrictionsAccepted = 0;
    /**
     * Row views keyed by the guest's position in the selected guests when the rows were built. The
     * remove handler deletes by that key, so valueAt(0) afterwards is the first remaining row.
     */
    private SparseArray<View> mRestrictionViews = new SparseArray<View>();
    /**
     * Kept from onCreateView because onVisible inflates the guest rows later, outside that
     * callback.
     */
    private LayoutInflater mLayoutInflater = null;
    /**
     * Apply-to-all checkbox of the row whose container is visible; set to the first row's checkbox
     * and moved to the new first row when a guest is removed.
     */
    private Checkbox mCurrentVisibleApplyToAll = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.excursions_fragment_reservationrestrictions, container, false);
        
        mLayoutInflater = inflater;
        
        // Step count 3 or 4 picks the matching progress image; any other count, including the
        // initial 0, keeps the layout's own background.
        FrameLayout ivProgressbar = (FrameLayout)mView.findViewById(R.id.Excursions_ReservationRestrictions_Progressbar);
        switch (ReservationState.getInstance().getReservationStepCount()) {
            case 3:
                ivProgressbar.setBackgroundResource(R.drawable.bg_progress_3of3);                
                break;

            case 4:
                ivProgressbar.setBackgroundResource(R.drawable.bg_progress_4of4);                
                break;
            
            default:
                break;
        }
        
        DigiTextView dtvTourName = (DigiTextView)mView.findViewById(R.id.Excursions_ReservationRestrictions_TourNameLabel);
        // Requires the selected tour and its name to be set before this step is created; the name
        // is upper-cased in the default locale.
        dtvTourName.setText(ReservationState.getInstance().getSelectedTour().getName().toUpperCase());
        
        //Set the restrictions description
        String strRestrictions = "";
        List<TourWithTimes.Restriction> restrictions = ReservationState.getInstance().getSelectedTour().getRestrictions();
        // Builds one " - question" line per restriction, with no newline after the last. For two
        // questions A and B: i=0 adds " - A\n" and i=1 adds " - B". A null question yields a bare
        // " - ", and an empty list yields "".
        for (int i = 0; i < restrictions.size(); i++) {
            strRestrictions += " - " + (restrictions.get(i).getQuestion() != null ? restrictions.get(i).getQuestion() : "") + (i + 1 == restrictions.size() ? "" : "\n");
        }
        // The bullet list replaces the placeholder and is followed by a blank line and a fixed
        // note.
        String instructions = "#restrictions#\n\n**Example Cruise Line reserves the right to verify eligibility upon arrival to this activity.".replace("#restrictions#", strRestrictions);

        DigiTextView dtvInstructions = (DigiTextView)mView.findViewById(R.id.Excursions_ReservationRestrictions_InstructionsText);
        dtvInstructions.setText(instructions);
        
        DigiButton btnCancel = (DigiButton)mView.findViewById(R.id.Excursions_ReservationRestrictions_CancelButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReservationListener.onCancelClicked();            
            }
        });

        mBtnNext = (DigiButton)mView.findViewById(R.id.Excursions_ReservationRestrictions_NextButton);
        // Next starts disabled; onVisible recomputes it from the guest count.
        mBtnNext.setEnabled(false);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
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
            // The cast runs at attach time, so a host that lacks the interface fails here rather
            // than at the first Cancel or Next click.
            mReservationListener = (ReservationActionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ReservationActionListener");
        }
    }

    @Override
    protected void checkState(int state) {
    }

    @Override
    public void onVisible() {
        // With zero selected guests 0 equals 0, so Next is enabled at once; otherwise it stays
        // disabled until every row is accepted.
        mRestrictionsAccepted = 0;
        mBtnNext.setEnabled(ReservationState.getInstance().getSelectedGuests().size() == mRestrictionsAccepted);

        ReservationState reservationState = ReservationState.getInstance();
        
        DigiTextView dtvSelectedDate = (DigiTextView)mView.findViewById(R.id.Excursions_ReservationRestrictions_SelectedDateText);
        DigiTextView dtvSelectedTime = (DigiTextView)mView.findViewById(R.id.Excursions_ReservationRestrictions_SelectedTimeText);
        DigiTextView dtvSelectedPrice = (DigiTextView)mView.findViewById(R.id.Excursions_ReservationRestrictions_SelectedPriceText);
        
        dtvSelectedDate.setText(reservationState.getSelectedDay().getDate().getDate());
        dtvSelectedTime.setText(reservationState.getSelectedTime().getStartDateTime().getTime());

        // Four cases: both prices give "AdultLabel X | ChildLabel Y", only one gives that label
        // and price, and neither leaves the text empty. A null or empty price counts as missing,
        // so adult "50" with child "" gives "AdultLabel 50".
        String priceString = "";
        String adultPrice = reservationState.getSelectedTime().getAdultPrice().getText();
        String childPrice = reservationState.getSelectedTime().getChildPrice().getText();
        if (adultPrice != null && !adultPrice.equalsIgnoreCase("")) {
            if (childPrice != null && !childPrice.equalsIgnoreCase(""))
                priceString = getString(R.string.Excursions_ReservationRestrictions_AdultPriceLabel) + " " + adultPrice + " | " + getString(R.string.Excursions_ReservationRestrictions_ChildPriceLabel) + " " + childPrice;
            else
                priceString = getString(R.string.Excursions_ReservationRestrictions_AdultPriceLabel) + " " + adultPrice;
        } else {
            if (childPrice != null && !childPrice.equalsIgnoreCase(""))
                priceString = getString(R.string.Excursions_ReservationRestrictions_ChildPriceLabel) + " " + childPrice;
        }
        dtvSelectedPrice.setText(priceString);
        
        LinearLayout llRestrictions = (LinearLayout)mView.findViewById(R.id.Excursions_ReservationRestrictions_RestrictionsContainer);
        // Drops rows from an earlier showing so each selected guest appears once after the
        // rebuild.
        llRestrictions.removeAllViews();
    
        // The array instance held by the state; the remove handler deletes from it, so later
        // getSelectedGuests().size() calls reflect removals.
        final SparseArray<GuestInfo> selectedGuests = ReservationState.getInstance().getSelectedGuests();
        final int selectedGuestCount = selectedGuests.size();
        
        for (int i = 0; i < selectedGuestCount; i++) {
            final View vwRestriction = mLayoutInflater.inflate(R.layout.excursions_fragment_reservationrestrictions_item, llRestrictions, false);
            
            String restrictionText = getString(R.string.Excursions_ReservationRestrictions_RestrictionText);             
            // The guest name goes into the string's placeholder wrapped in bold tags, and
            // Html.fromHtml then renders it.
            restrictionText = restrictionText.replace("#guestname#", "<b>" + selectedGuests.valueAt(i).getFullName() + "</b>");
            ((DigiTextView)vwRestriction.findViewById(R.id.Excursions_ReservationRestrictions_InstructionsLabel)).setText(Html.fromHtml(restrictionText));
            
            final LinearLayout vwConflictResolution = (LinearLayout)vwRestriction.findViewById(R.id.Excursions_ReservationRestrictions_ConflictResolutionContainer);
            // The conflict box is red; the No handler shows it and the Yes handler hides it.
            vwConflictResolution.setBackgroundResource(R.drawable.button_squared_selected_red);
            
            String restrictionConflictText = getString(R.string.Tickets_ReservationRestrictions_ConflictDescriptionText);             
            restrictionConflictText = restrictionConflictText.replace("#guestname#", "<font color='#ff0000'>" + selectedGuests.valueAt(i).getFullName() + "</font>");

            ((DigiTextView)vwConflictResolution.findViewById(R.id.Excursions_ReservationRestrictions_ConflictDescriptionText)).setText(Html.fromHtml(restrictionConflictText));

            mRestrictionViews.append(i, vwRestriction);
            
            final SegmentedButton sbYes = (SegmentedButton)vwRestriction.findViewById(R.id.Excursions_ReservationRestrictions_AcceptButton);
            final SegmentedButton sbNo = (SegmentedButton)vwRestriction.findViewById(R.id.Excursions_ReservationRestrictions_DeclineButton);
            final Checkbox cbApplyToAll = (Checkbox)vwRestriction.findViewById(R.id.Excursions_ReservationRestrictions_ApplyToAll);
            
            // The checkbox stays disabled until this row's Yes or No has been clicked.
            cbApplyToAll.initialize(R.drawable.checkbox_checked, R.drawable.checkbox_unchecked);
            cbApplyToAll.setEnabled(false);
            
            // Apply-to-all is wired only when more than one guest is selected.
            if (selectedGuestCount > 1) {
                cbApplyToAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cbApplyToAll.setIsChecked(!cbApplyToAll.getIsChecked());
                        // Copies the state of the clicked row's Yes button to the other rows, not
                        // the checkbox's own new state.
                        boolean isAllChecked = sbYes.isChecked();

                        //Start from the second view
                        for (int i = 1; i < mRestrictionViews.size(); i++) {
                            View vw = mRestrictionViews.valueAt(i);
                            SegmentedButton sbYes = (SegmentedButton)vw.findViewById(R.id.Excursions_ReservationRestrictions_AcceptButton);
                            SegmentedButton sbNo = (SegmentedButton)vw.findViewById(R.id.Excursions_ReservationRestrictions_DeclineButton);
                            LinearLayout vwConflictResolution = (LinearLayout)vw.findViewById(R.id.Excursions_ReservationRestrictions_ConflictResolutionContainer);
                            
                            Boolean tag = (Boolean)sbYes.getTag();
                            Boolean firstClick = false;
                            // Clears the never-answered mark, so a later Yes click on this row
                            // adds to the count only if No is checked at that moment.
                            sbYes.setTag(firstClick);
                            
                            if (isAllChecked) {                            	
                            	// Every row is now accepted, so the counter jumps straight to the
                            	// guest total.
                            	mRestrictionsAccepted = ReservationState.getInstance().getSelectedGuests().size();
                            	sbYes.setSelected(true);
                                sbYes.setChecked(true);                                
                                sbNo.setSelected(false);
                                sbNo.setChecked(false);

                                mBtnNext.setEnabled(true);
                                
                                vwConflictResolution.setVisibility(View.GONE);                                
                            } else {
                                // Every row is now declined, so the counter drops to zero.
                                mRestrictionsAccepted = 0;                                
                                sbYes.setSelected(false);
                                sbYes.setChecked(false);
                                sbNo.setSelected(true);
                                sbNo.setChecked(true);

                                mBtnNext.setEnabled(false);

                                vwConflictResolution.setVisibility(View.VISIBLE);                                
                            }                            
                        }
                    }
                });
                
                // Only the first row shows the apply-to-all container.
                if (i == 0) {
                	//Set the current visible ApplyToAll
                	mCurrentVisibleApplyToAll = cbApplyToAll;
                	View vwApplyToAllContainer = vwRestriction.findViewById(R.id.Excursions_ReservationRestrictions_ApplyToAllContainer);
                    vwApplyToAllContainer.setVisibility(View.VISIBLE);
                }
            }

            // A true tag marks a row that has not been answered yet.
            sbYes.setTag(true);
            sbYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Adds to the count on the first answer or when switching from No. Fresh row:
                	// tag true, so count +1 and tag false. Yes again: No is unchecked, so no
                	// change. No: count -1. Yes again: No is checked, so +1.
                	Boolean firstClick = (Boolean)v.getTag();
                    if (sbNo.isChecked() || firstClick) {
                    	v.setTag(firstClick = false);
                        mRestrictionsAccepted++;
                    }
                    
                    sbYes.setSelected(true);                    
                    sbYes.setChecked(true);
                    
                    sbNo.setSelected(false);
                    sbNo.setChecked(false);

                    mBtnNext.setEnabled(ReservationState.getInstance().getSelectedGuests().size() == mRestrictionsAccepted);

                    vwConflictResolution.setVisibility(View.GONE);                    
                    // Answering enables the checkbox; if it was checked it is unchecked (the
                    // ternary on true gives false), so changing a row clears the apply-to-all
                    // mark.
                    cbApplyToAll.setEnabled(true);
                    if (cbApplyToAll.getIsChecked()) {
                        cbApplyToAll.setIsChecked(cbApplyToAll.getIsChecked() ? false : true);                    	
                    }
                }
            });

            sbNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracts only when this row was accepted and the count is positive, so a
                    // second No click does not subtract again and the count cannot go below zero.
                    if (mRestrictionsAccepted > 0 && sbYes.isChecked())
                        mRestrictionsAccepted--;
                    
                    sbYes.setSelected(false);
                    sbYes.setChecked(false);
                    
                    sbNo.setSelected(true);
                    sbNo.setChecked(true);

                    mBtnNext.setEnabled(ReservationState.getInstance().getSelectedGuests().size() == mRestrictionsAccepted);
                    
                    vwConflictResolution.setVisibility(View.VISIBLE);
                    cbApplyToAll.setEnabled(true);
                    if (cbApplyToAll.getIsChecked()) {
                        cbApplyToAll.setIsChecked(cbApplyToAll.getIsChecked() ? false : true);                    	
                    }
                }
            });

            // The guest and its row key are captured for the remove handler below.
            final GuestInfo guest = (GuestInfo)ReservationState.getInstance().getSelectedGuests().valueAt(i);
            final int viewIndex = i;
            // With several guests a row offers removing that guest; with one guest only the second
            // option, leaving the flow, is shown.
            if (selectedGuestCount > 1) {
                vwRestriction.findViewById(R.id.Excursions_ReservationRestrictions_ConflictResolution1Container).setVisibility(View.VISIBLE);

                DigiButton dbResolution1 = (DigiButton)vwRestriction.findViewById(R.id.Excursions_ReservationRestrictions_ConflictResolutionButton1);
                dbResolution1.setText(Util.getSpannedFromHtml(getString(R.string.Excursions_ReservationRestrictions_ConflictResolutionButton)));
                dbResolution1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Removes the guest from selected guests
                        ReservationState.getInstance().getSelectedGuests().remove(guest.getId());
                        llRestrictions.removeView(vwRestriction);
                        
                        //Remove the view from the viewlist
                        mRestrictionViews.remove(viewIndex);
                        
                        //Decrease the accepted restrictions
                        if (sbYes.isChecked())
                            mRestrictionsAccepted--;
                        
                        mBtnNext.setEnabled(ReservationState.getInstance().getSelectedGuests().size() == mRestrictionsAccepted);
                        
                        View vw = mRestrictionViews.valueAt(0);
                        // If several guests remain, the first remaining row takes over
                        // apply-to-all. It starts checked when all or none are accepted: three
                        // guests with two accepted, removing the declined one, leaves 2 of 2 and a
                        // checked box.
                        if (ReservationState.getInstance().getSelectedGuests().size() > 1) {
                        	View vwApplyToAllContainer = vw.findViewById(R.id.Excursions_ReservationRestrictions_ApplyToAllContainer);
                            vwApplyToAllContainer.setVisibility(View.VISIBLE);
                            
                            //Set the current checkbox holding the apply to all info to the first view
                            mCurrentVisibleApplyToAll = (Checkbox)vwApplyToAllContainer.findViewById(R.id.Excursions_ReservationRestrictions_ApplyToAll);
                            if (ReservationState.getInstance().getSelectedGuests().size() == mRestrictionsAccepted || mRestrictionsAccepted == 0)
                            	mCurrentVisibleApplyToAll.setIsChecked(true);
                        } else {
                            //Only one guest is left
                            vw.findViewById(R.id.Excursions_ReservationRestrictions_ConflictResolution1Container).setVisibility(View.GONE);                        
                            // With one guest left, removing is no longer offered and the row shows
                            // the leave option instead.
                            vw.findViewById(R.id.Excursions_ReservationRestrictions_ConflictResolution2Container).setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else
                vwRestriction.findViewById(R.id.Excursions_ReservationRestrictions_ConflictResolution2Container).setVisibility(View.VISIBLE);

            DigiButton dbResolution2 = (DigiButton)vwRestriction.findViewById(R.id.Excursions_ReservationRestrictions_ConflictResolutionButton2);
            dbResolution2.setText(Util.getSpannedFromHtml(getString(R.string.Excursions_ReservationRestrictions_ConflictResolutionButton)));
            dbResolution2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the current activity through Navigator, leaving the booking flow.
                    Navigator.getInstance().finishActivity();
                }
            });
            
            // The row is added only after all its handlers are set, keeping the container order
            // equal to guest position.
            llRestrictions.addView(vwRestriction);
        }
    }
}
