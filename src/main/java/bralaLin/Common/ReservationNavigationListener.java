package bralaLin.Common;

/**
 * Used for UI navigation control over primary tab and inner ViewPager views.
 **/
public interface ReservationNavigationListener
{
	/**
	 * Called when the tab or page becomes visible to the user.
	 */
	public void onVisible();
}
