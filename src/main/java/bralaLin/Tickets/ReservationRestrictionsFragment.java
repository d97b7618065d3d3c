/*
 * Shows the last step of a ticket reservation, where each selected guest must confirm the event's
 * restrictions before Next is enabled. onCreateView fills in the event name, prices and
 * restriction list from the shared ReservationState singleton, and wires Cancel and Next to the
 * hosting activity's listener, which onAttach requires. onVisible rebuilds one row per selected
 * guest each time the screen is shown. The click handlers on those rows share a counter of
 * accepted guests, and that counter decides whether Next is enabled. Row views are kept in a
 * sparse array keyed by the guest's position, so handlers can reach the first row's apply-to-all
 * checkbox.
 */
package bralaLin.Tickets;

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
import com.daldaro.types.digiglass.tickets.Event;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.ReservationNavigationListener;
import bralaLin.Common.Util;
import bralaLin.Controls.Checkbox;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.SegmentedButton;

import java.util.List;

public class ReservationRestrictionsFragment extends BaseFragment implements ReservationNavigationListener {


    /**
     * Left empty, so any state value passed in has no effect on this screen.
     */
    @Override
    protected void checkState(int state) {

    }

    //region Members
    private View _view;
    private DigiButton _btnNext;
    /**
     * Hosting activity, cast in onAttach; it receives the Cancel and Next clicks.
     */
    private bralaLin.Common.ReservationActionListener _reservationListener;
    /**
     * Number of guests currently counted as having accepted the restrictions. Next is enabled only
     * when it equals the number of selected guests. It resets to 0 on each onVisible.
     */
    private int _restrictionsAccepted;
    /**
     * Row views keyed by each guest's position when the rows were built. Removing a guest deletes
     * its key, so valueAt(0) gives the first row that remains.
     */
    private SparseArray<View> _restrictionViews;
    /**
     * Kept from onCreateView so that onVisible can inflate guest rows, which means onCreateView
     * must run before onVisible.
     */
    private LayoutInflater _layoutInflater;
    /**
     * The apply-to-all checkbox of the row that currently shows it. This is the first row at build
     * time, and it is reassigned when a guest removal passes that role to another row.
     */
    private Checkbox _currentVisibleApplyToAll;
    //endregion

    //region Constructor
    public ReservationRestrictionsFragment() {

        _view
                = null;

        _btnNext
                = null;

        _reservationListener
                = null;

        _restrictionsAccepted
                = 0;

        _restrictionViews
                = new SparseArray<View>();

        _layoutInflater
                = null;

        _currentVisibleApplyToAll = null;
    }
    //endregion

    //region Public Override Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSTate) {

        // Inflated without attaching; the framework adds the returned view to the container.
        _view = inflater.inflate(R.layout.tickets_fragment_reservationrestrictions, container, false);
        _layoutInflater = inflater;

        FrameLayout progressbar = (FrameLayout) _view.findViewById(R.id.Tickets_ReservationRestrictions_Progressbar);
        progressbar.setBackgroundResource(R.drawable.bg_progress_3of3);

        DigiTextView dtvEventName = (DigiTextView) _view.findViewById(R.id.Tickets_ReservationRestrictions_EventNameLabel);
        dtvEventName.setText(((ReservationState) ReservationState.getInstance()).getSelectedEvent().getName());

        DigiTextView dtvEventPrices = (DigiTextView) _view.findViewById(R.id.Tickets_ReservationRestrictions_SelectedPriceText);
        // Builds the price line from whichever of the adult and child prices are non-empty. For
        // example, adult "50" and child "25" give "<adult label> 50 | <child label> 25". An adult
        // price alone drops the separator, and no price at all leaves the line blank.
        String priceString = "";
        String adultPrice = ((ReservationState)ReservationState.getInstance()).getSelectedEvent().getAdultPriceText();
        String childPrice = ((ReservationState)ReservationState.getInstance()).getSelectedEvent().getChildPriceText();

        if(adultPrice != null && !adultPrice.equalsIgnoreCase(""))
        {
            if(childPrice != null && !childPrice.equalsIgnoreCase("")){
                priceString = getString(R.string.Excursions_ReservationRestrictions_AdultPriceLabel) + " " + adultPrice
                        + " | " + getString(R.string.Excursions_ReservationRestrictions_ChildPriceLabel)  + " " + childPrice;

            }else
            {
                priceString = getString(R.string.Excursions_ReservationRestrictions_AdultPriceLabel) + " " + adultPrice;
            }
        }else
        {
            if(childPrice != null && !childPrice.equalsIgnoreCase(""))
            {
                priceString = getString(R.string.Excursions_ReservationRestrictions_ChildPriceLabel)  + " " + childPrice;
            }
        }

        dtvEventPrices.setText(priceString);

        // Joins the restriction questions into lines that each start with " - ", with no newline
        // after the last one. Questions A and B give " - A\n - B", and an empty list gives an
        // empty string.
        String strRestrictions = "";
        List<Event.Restriction> restrictions = ((ReservationState)ReservationState.getInstance()).getSelectedEvent().getRestrictions();
        for(int i = 0; i< restrictions.size(); i++)
            strRestrictions += " - " + restrictions.get(i).getQuestion() + ((i+1 == restrictions.size()) ? "" : "\n");

        String instructions = "This event has the following " +
                "restrictions:" + "\n" +
                "#restrictions#" + "\n" +
                "\n" +
                "**Harbor Line " +
                    "reserves the right to verify eligibility upon arrival to this activity.";

        // The joined list replaces the placeholder inside the fixed instruction text.
        instructions = instructions.replace("#restrictions#", strRestrictions);

        DigiTextView dtvInstructions = (DigiTextView) _view.findViewById(R.id.Tickets_ReservationRestrictions_RestrictionList);
        dtvInstructions.setText(instructions);

        DigiButton btnCancel = (DigiButton) _view.findViewById(R.id.Tickets_ReservationRestrictions_CancelButton);
        // Both buttons delegate to the activity listener that onAttach set; they depend on
        // onAttach having run.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _reservationListener.onCancelClicked();
            }
        });

        _btnNext = (DigiButton) _view.findViewById(R.id.Tickets_ReservationRestrictions_NextButton);
        _btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _reservationListener.onNextClicked();
            }
        });

        return _view;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {
            // Casting here makes a host without the interface fail when the fragment attaches,
            // with a message naming the activity, rather than later on a button click.
            _reservationListener = (bralaLin.Common.ReservationActionListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement ReservationActionListener");
        }
    }
    //endregion

    //region Public Methods
    @Override
    public void onVisible() {
        DigiTextView dtvSelectedDate = (DigiTextView)_view.findViewById(R.id.Tickets_ReservationRestrictions_SelectedDateText);
        DigiTextView dtvSelectedTime = (DigiTextView)_view.findViewById(R.id.Tickets_ReservationRestrictions_SelectedTimeText);

        ReservationState reservationState = (ReservationState) ReservationState.getInstance();
        // Each time the screen is shown, the count restarts at zero and Next is disabled, because
        // every row below is rebuilt with neither answer chosen.
        _restrictionsAccepted = 0;
        _btnNext.setEnabled(false);

        // Date and time are written only when a selection exists; otherwise the labels keep
        // whatever text they had.
        if (reservationState.getSelectedDay() != null)
            dtvSelectedDate.setText(reservationState.getSelectedDay().getDayDate());

        if(reservationState.getSelectedTime() != null) {
            dtvSelectedTime.setText(reservationState.getSelectedTime().getStartDateTime().getTime());
        }

        final LinearLayout llRestrictions =  (LinearLayout)_view.findViewById(R.id.Tickets_ReservationRestrictions_RestrictionsContainer);
        // Clears the rows from the previous showing before they are rebuilt.
        llRestrictions.removeAllViews();

        SparseArray<GuestInfo> selectedGuests = ReservationState.getInstance().getSelectedGuests();
        int selectedGuestCount = selectedGuests.size();

        for(int i=0; i < selectedGuestCount; i++) {
            // Captured so that the remove-guest handler can delete this row's key from
            // _restrictionViews.
            final int viewIndex = i;
            final View vwRestriction = _layoutInflater.inflate(R.layout.tickets_fragment_reservationrestrictions_item, llRestrictions, false);

            String restrictionText = getString(R.string.Tickets_ReservationRestrictions_RestrictionText);
            // The guest's name is inserted in bold and rendered through Html.fromHtml. The
            // conflict text below inserts the name in red instead.
            restrictionText = restrictionText.replace("#guestname#", "<b>" + selectedGuests.valueAt(i).getFullName() + "</b>");

            DigiTextView dtvInstructionsLabel = (DigiTextView)vwRestriction.findViewById(R.id.Tickets_ReservationRestrictions_InstructionsLabel);
            dtvInstructionsLabel.setText(Html.fromHtml(restrictionText));

            View vwConflictResolution = vwRestriction.findViewById(R.id.Tickets_ReservationRestrictions_ConflictResolutionContainer);
            // This conflict container is shown when the guest answers No and hidden when the guest
            // answers Yes.
            vwConflictResolution.setBackgroundResource(R.drawable.button_squared_selected_red);

            String restrictionConflictText = getString(R.string.Tickets_ReservationRestrictions_ConflictDescriptionText);
            restrictionConflictText = restrictionConflictText.replace("#guestname#", "<font color='#ff0000'>" + selectedGuests.valueAt(i).getFullName() + "</font>");

            DigiTextView dtvConflictDescription = (DigiTextView) vwConflictResolution.findViewById(R.id.Tickets_ReservationRestrictions_ConflictDescriptionText);
            dtvConflictDescription.setText(Html.fromHtml(restrictionConflictText));

            // Stored before any click can happen, so handlers on every row can reach the first row
            // through valueAt(0).
            _restrictionViews.append(i, vwRestriction);

            final SegmentedButton sbYes = (SegmentedButton) vwRestriction.findViewById(R.id.Tickets_ReservationRestrictions_AcceptButton);
            final SegmentedButton sbNo = (SegmentedButton) vwRestriction.findViewById(R.id.Tickets_ReservationRestrictions_RejectButton);

            final Checkbox cbApplyToAll = (Checkbox)vwRestriction.findViewById(R.id.Tickets_ReservationRestrictions_ApplyToAll);

            // The index tag lets the Yes and No handlers tell whether they belong to the first
            // row, since only clicks there enable the apply-to-all checkbox.
            sbYes.setTag(R.string.Common_ReservationRestrictions_IndexKey, i);
            sbNo.setTag(R.string.Common_ReservationRestrictions_IndexKey, i);
            cbApplyToAll.setTag(R.string.Common_ReservationRestrictions_IndexKey, i);

            // Stays disabled until the first row's guest answers Yes or No.
            cbApplyToAll.setEnabled(false);

            // Apply-to-all exists only with two or more guests. Every row's checkbox gets a
            // handler, but only the first row's container is made visible.
            if(selectedGuestCount > 1) {
                cbApplyToAll.initialize(R.drawable.checkbox_checked, R.drawable.checkbox_unchecked);
                cbApplyToAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the checkbox, then copies the answer of the row that owns it to
                        // the rows from index 1 on. If that row is on Yes, those rows become Yes,
                        // the count becomes the guest total and Next is enabled. Otherwise they
                        // become No, the count drops to 0 and Next is disabled.
                        cbApplyToAll.setIsChecked(!cbApplyToAll.getIsChecked());
                        boolean isAllChecked = sbYes.isChecked();

                        for(int i=1; i < _restrictionViews.size(); i++) {
                            View vw = _restrictionViews.valueAt(i);
                            final SegmentedButton sbYes = (SegmentedButton) vw.findViewById(R.id.Tickets_ReservationRestrictions_AcceptButton);
                            SegmentedButton sbNo = (SegmentedButton) vw.findViewById(R.id.Tickets_ReservationRestrictions_RejectButton);
                            final View vwConflictResolution = vw.findViewById(R.id.Tickets_ReservationRestrictions_ConflictResolutionContainer);

                            // Marks each row's Yes as already counted, so a later Yes click on
                            // that row adds to the count only if the row was on No.
                            sbYes.setTag(R.string.Common_ReservationRestrictions_FirstClickKey, false);
                            if(isAllChecked) {
                                _restrictionsAccepted = ((ReservationState) ReservationState.getInstance()).getSelectedGuests().size();

                                sbYes.setSelected(true);
                                sbYes.setChecked(true);
                                sbNo.setSelected(false);
                                sbNo.setChecked(false);

                                _btnNext.setEnabled(true);

                                vwConflictResolution.setVisibility(View.GONE);
                            } else {
                                _restrictionsAccepted = 0;

                                sbYes.setSelected(false);
                                sbYes.setChecked(false);
                                sbNo.setSelected(true);
                                sbNo.setChecked(true);

                                _btnNext.setEnabled(false);

                                vwConflictResolution.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                if(i == 0) {
                    _currentVisibleApplyToAll = cbApplyToAll;

                    final View vwApplyToAllContainer = vwRestriction.findViewById(R.id.Tickets_ReservationRestrictions_ApplyToAllContainer);
                    vwApplyToAllContainer.setVisibility(View.VISIBLE);
                }
            }

            // True until this Yes click is first counted. The first click increments the count,
            // and later clicks increment it only when switching from No, so repeated Yes clicks
            // are not counted twice. With 2 guests: Yes on row 0 makes the count 1, Yes again
            // keeps it at 1, and Yes on row 1 makes it 2 and enables Next.
            sbYes.setTag(R.string.Common_ReservationRestrictions_FirstClickKey, true);
            sbYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Boolean firstClick = (Boolean)view.getTag(R.string.Common_ReservationRestrictions_FirstClickKey);

                    if(sbNo.isChecked() || firstClick) {
                        view.setTag(R.string.Common_ReservationRestrictions_FirstClickKey, false);
                        _restrictionsAccepted++;
                    }

                    sbYes.setSelected(true);
                    sbYes.setChecked(true);
                    sbNo.setSelected(false);
                    sbNo.setChecked(false);
                    _btnNext.setEnabled(ReservationState.getInstance().getSelectedGuests().size() == _restrictionsAccepted);
                    vwConflictResolution.setVisibility(View.GONE);

                    Checkbox cbApplyToAll = (Checkbox) _restrictionViews.valueAt(0).findViewById(R.id.Tickets_ReservationRestrictions_ApplyToAll);

                    // Only a click on the first row enables apply-to-all, and any manual answer
                    // unchecks the checkbox if it was checked.
                    if(view.getTag(R.string.Common_ReservationRestrictions_IndexKey) != null && (int) view.getTag(R.string.Common_ReservationRestrictions_IndexKey) == 0)
                        cbApplyToAll.setEnabled(true);

                    if(cbApplyToAll.getIsChecked())
                        cbApplyToAll.setIsChecked(!cbApplyToAll.getIsChecked());
                }
            });

            sbNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Decrements only when this row was on Yes and the count is above zero, so No
                    // after No leaves the count unchanged.
                    if(_restrictionsAccepted > 0 && sbYes.isChecked())
                        _restrictionsAccepted--;

                    sbYes.setSelected(false);
                    sbYes.setChecked(false);
                    sbNo.setSelected(true);
                    sbNo.setChecked(true);
                    _btnNext.setEnabled(ReservationState.getInstance().getSelectedGuests().size() == _restrictionsAccepted);
                    vwConflictResolution.setVisibility(View.VISIBLE);

                    Checkbox cbApplyToAll = (Checkbox) _restrictionViews.valueAt(0).findViewById(R.id.Tickets_ReservationRestrictions_ApplyToAll);

                    if(view.getTag(R.string.Common_ReservationRestrictions_IndexKey) != null && (int) view.getTag(R.string.Common_ReservationRestrictions_IndexKey) == 0)
                        cbApplyToAll.setEnabled(true);

                    if(cbApplyToAll.getIsChecked())
                        cbApplyToAll.setIsChecked(!cbApplyToAll.getIsChecked());
                }
            });

            // Captured so the remove handler has the guest whose id it uses as the key into the
            // selected-guest collection.
            final GuestInfo guest = ReservationState.getInstance().getSelectedGuests().valueAt(i);

            // With several guests, a conflict offers to remove just this guest; a single guest
            // gets only the option that ends the activity.
            if(selectedGuestCount > 1) {
                vwRestriction.findViewById(R.id.Tickets_ReservationRestrictions_ConflictResolution1Container).setVisibility(View.VISIBLE);
                DigiButton dbResolution1 = (DigiButton) vwRestriction.findViewById(R.id.Tickets_ReservationRestrictions_ConflictResolutionButton1);

                dbResolution1.setText(getString(R.string.Tickets_ReservationRestrictions_ConflictResolutionButton));
                dbResolution1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the guest by id from the shared state, drops the row from the
                        // screen and from _restrictionViews, and takes back the guest's acceptance
                        // if there was one. Next is then checked against the smaller guest total.
                        // For example, with 3 guests, 2 accepted and this one on No, removal
                        // leaves 2 guests and 2 accepted, so Next turns on.
                        ReservationState.getInstance().getSelectedGuests().remove(guest.getId());
                        llRestrictions.removeView(vwRestriction);
                        _restrictionViews.remove(viewIndex);

                        if(sbYes.isChecked())
                            _restrictionsAccepted--;

                        _btnNext.setEnabled(ReservationState.getInstance().getSelectedGuests().size() == _restrictionsAccepted);

                        // While two or more guests remain, the first remaining row takes over the
                        // apply-to-all checkbox, shown checked when all or none of those guests
                        // have accepted. With one guest left, that row switches to the option that
                        // ends the activity.
                        View vw = _restrictionViews.valueAt(0);

                        if(ReservationState.getInstance().getSelectedGuests().size() > 1) {
                            final View vwApplyToAllContainer = vw.findViewById(R.id.Tickets_ReservationRestrictions_ApplyToAllContainer);
                            vwApplyToAllContainer.setVisibility(View.VISIBLE);
                            _currentVisibleApplyToAll = (Checkbox) vwApplyToAllContainer.findViewById(R.id.Tickets_ReservationRestrictions_ApplyToAll);

                            if((ReservationState.getInstance().getSelectedGuests().size() == _restrictionsAccepted) || (_restrictionsAccepted == 0))
                                _currentVisibleApplyToAll.setIsChecked(true);
                        } else {
                            vw.findViewById(R.id.Tickets_ReservationRestrictions_ConflictResolution1Container).setVisibility(View.GONE);
                            vw.findViewById(R.id.Tickets_ReservationRestrictions_ConflictResolution2Container).setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                vwRestriction.findViewById(R.id.Tickets_ReservationRestrictions_ConflictResolution2Container).setVisibility(View.VISIBLE);
            }

            DigiButton dbResolution2 = (DigiButton) vwRestriction.findViewById(R.id.Tickets_ReservationRestrictions_ConflictResolutionButton2);
            dbResolution2.setText(Util.getSpannedFromHtml(getString(R.string.Tickets_ReservationRestrictions_ConflictResolutionButton)));
            dbResolution2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ends the current activity through the Navigator singleton.
                    Navigator.getInstance().finishActivity();
                }
            });

            // The row is added only after all of its handlers are wired.
            llRestrictions.addView(vwRestriction);
        }
    }
    //endregion
}
