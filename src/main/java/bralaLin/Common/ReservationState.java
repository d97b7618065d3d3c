package bralaLin.Common;

import android.util.SparseArray;

import com.daldaro.types.digiglass.common.GuestInfo;

/**
 * This class is a state holder for various tabs, activites and viewpager views. This class is 
 * not intended for direct use by anyone other than subclasses.
 **/
public abstract class ReservationState
{
	/**
	 * Keyed by int, guest per key; never null unless a caller passes null to setSelectedGuests.
	 */
	private SparseArray<GuestInfo>	mSelectedGuests = new SparseArray<GuestInfo>();

	private boolean 				mReservationCompleted = false;
	
	public ReservationState()
	{
		
	}
	
	/**
	 * Indicates if this reservation has been completed.
	 * @return boolean value - true if this reservation has been completed.
	 */
	public boolean getReservationCompleted()
	{
		return mReservationCompleted;
	}
	
	/**
	 * Set the value determining that the reservation has been completed.
	 * @param nValue boolean value to determine if the reservation has been completed.
	 */
	public void setReservationCompleted(boolean nValue)
	{
		mReservationCompleted = nValue;
	}
	
	/**
	 * Get a collection of selected guests for this reservation.
	 * @return SparseArray of GuestInfo items.
	 */
	public SparseArray<GuestInfo> getSelectedGuests()
	{
		return mSelectedGuests;
	}
	
	/**
	 * Set a collection of selected guests for this reservation.
	 * @param nReservationData A sparse array of GuestInfo items.
	 */
	public void setSelectedGuests(SparseArray<GuestInfo> nReservationData)
	{
		// Clears the old array before replacing it with a different one, so anyone holding a
		// reference from getSelectedGuests sees it emptied.
		if (mSelectedGuests != nReservationData)
			mSelectedGuests.clear();
		// The passed array is kept as it is, so a null argument makes the next call here with a
		// different array throw.
		mSelectedGuests = nReservationData;
	}
}
