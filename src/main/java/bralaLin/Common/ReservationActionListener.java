package bralaLin.Common;

/**
 * Used for application flow control over primary UI actions.
 **/
public interface ReservationActionListener
{
	/**
	 * Called when Next button is pressed.
	 */
	public void onNextClicked();

	/**
	 * Called when Cancel button is pressed.
	 */
	public void onCancelClicked();

	/**
	 * Called when we first come on screen.
	 */
	public void onOnLoading(boolean cancelable);

	/**
	 * Called when loading is completed.
	 * @param visibleFirstTime True if we are seeing the tab for the very first time.
	 */
	public void onLoadingDone(boolean visibleFirstTime);

	/**
	 * Called to handle error messages from inner views.
	 * @param message The error message.
	 */
	public void onError(String message);

	/**
	 * Enable or disable the Back button on the title bar.
	 * @param enabled boolean value to enable or disable the Back button.
	 */
	void onBackEnabled(boolean enabled);
}
