/*
 * Adds callbacks for an error that ends the activity and for a return to guest selection.
 */
package bralaLin.Restaurants;

public interface ReservationActionListener extends bralaLin.Common.ReservationActionListener {
    public void onErrorFinishActivity(String errorMessage);
    public void onRequestGuestSelectionScreen();
}
