/*
 * Callback for a bulk ticketing dialog's save, receiving the chosen adult and child counts.
 */
package bralaLin.Excursions;

public interface BulkTicketingDialogListener
{
	void onBulkTicketingSave(int adultCount, int childCount);
}
