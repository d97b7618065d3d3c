/*
 * Callback for the single OK button of ConfirmOkReservationDialog, called just before it closes.
 */
package bralaLin.Excursions;

public interface IConfirmOkReservation
{
    public void onConfirm();
}
