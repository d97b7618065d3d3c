/*
 * Callback a host activity implements so intro pages can end the intro.
 */
package bralaLin.FullMenu;

public interface IntroClickListener
{
	void onActionClicked();
}
