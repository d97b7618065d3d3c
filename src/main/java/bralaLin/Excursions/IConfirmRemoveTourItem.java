/*
 * Callback from ConfirmOkCancelTourDialog's OK button, receiving the tour that dialog was built
 * for.
 */
package bralaLin.Excursions;

import com.daldaro.types.digiglass.excursions.TourWithTimes;

public interface IConfirmRemoveTourItem
{
    public void onConfirmRemoveTourItem(final TourWithTimes tour);
}
