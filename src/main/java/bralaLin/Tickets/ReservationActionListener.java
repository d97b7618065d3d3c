/*
 * Extends the common reservation listener with an error that finishes the activity and a jump back
 * to guest selection.
 */
package bralaLin.Tickets;

public interface ReservationActionListener
extends bralaLin.Common.ReservationActionListener {

	public void onErrorFinishActivity(String errorMessage);
	public void onRequestGuestSelectionScreen();
}
