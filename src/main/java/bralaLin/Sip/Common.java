/*
 * Package-level helpers for the SIP screens: the local-broadcast action that signals a processed
 * call, conversion of module purchase data into a persisted SIP package state, and builders for
 * two-state dialer button drawables.
 */
package bralaLin.Sip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.daldaro.common.Settings;
import com.daldaro.types.digiglass.modulepackage.ModulePackage;

class Common
{	
	/**
	 * Action string sent and received through LocalBroadcastManager; CallLog refreshes its list
	 * when it arrives.
	 */
	public static final String CALL_PROCESSED = "bralaLin.Sip.CALL_PROCESSED";

	/**
	 * Maps the package to a state: null gives -1, not purchased gives 0, purchased with duration
	 * type 2 gives 2, and any other duration type gives 1 (for example, type 3 gives 1). The state
	 * is then saved under "sipPackageState".
	 */
	public static void SetModulePackageInformation(ModulePackage modulePackage) throws Exception
	{
		Settings settings = Settings.getInstance();
		if(modulePackage != null)
		{
			if(modulePackage.getIsPurchased())
			{
				switch(modulePackage.getPurchasedDurationType())
				{
					case 1:
						settings.setSipPackageState(1);
						break;
					case 2:
						settings.setSipPackageState(2);
						break;
					default:
						settings.setSipPackageState(1);
						break;
				}
			}
			else
			{
				settings.setSipPackageState(0);
			}
		}
		else
		{
			settings.setSipPackageState(-1);
		}
		settings.saveData("sipPackageState", settings.getSipPackageState());
	}

	/**
	 * A negated attribute matches when that state is absent, so the normal graphic shows while not
	 * pressed and the pressed graphic shows while pressed.
	 */
	public static StateListDrawable dialerButtonSelector(Context context, int normalResId, int pressedResId)
	{
		StateListDrawable stateListDrawableSelector = new StateListDrawable();

		Resources resources = context.getResources();				

		Drawable unSelectedGraphic = resources.getDrawable(normalResId);
		stateListDrawableSelector.addState(new int[]{-android.R.attr.state_pressed}, unSelectedGraphic);
		
		Drawable pressedSelectedGraphic = resources.getDrawable(pressedResId);
		stateListDrawableSelector.addState(new int[]{android.R.attr.state_pressed}, pressedSelectedGraphic);

		return stateListDrawableSelector;
	}

	/**
	 * Same as dialerButtonSelector but keyed on the selected state, for buttons that stay
	 * highlighted after being chosen.
	 */
	public static StateListDrawable dialerSelectableButtonSelector(Context context, int normalResId, int selectedResId)
	{
		StateListDrawable stateListDrawableSelector = new StateListDrawable();

		Resources resources = context.getResources();				

		Drawable normalGraphic = resources.getDrawable(normalResId);
		stateListDrawableSelector.addState(new int[]{-android.R.attr.state_selected}, normalGraphic);
		
		Drawable selectedGraphic = resources.getDrawable(selectedResId);
		stateListDrawableSelector.addState(new int[]{android.R.attr.state_selected}, selectedGraphic);

		return stateListDrawableSelector;
	}
}
