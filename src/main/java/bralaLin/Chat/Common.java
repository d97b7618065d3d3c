package bralaLin.Chat;

import android.app.NotificationManager;
import android.content.Context;

import com.daldaro.common.Settings;
import com.daldaro.types.digiglass.modulepackage.ModulePackage;

/**
 * Chat helpers shared within this package.
 */
class Common
{
	/**
	 * This function sets the module package information.
	 * @param Context context: The current context.
	 * @param ModulePackage modulePackage: The current module package.
	 */
	public static void SetModulePackageInformation(Context context, ModulePackage modulePackage) throws Exception
	{
		// Chat package states written here are: -1 for no package, 0 for not purchased, and 1 or 2
		// for the purchased duration type. Any other duration type falls back to 1.
		Settings settings = Settings.getInstance();
		
		if (modulePackage != null)
		{
			if (modulePackage.getIsPurchased())
			{
				switch(modulePackage.getPurchasedDurationType())
				{
					case 1:
						settings.setChatPackageState(1);						
						break;
					case 2:
						settings.setChatPackageState(2);						
						break;
					default:
						settings.setChatPackageState(1);						
						break;
				}
			}
			else
			{
				settings.setChatPackageState(0);
			}
		}
		else
		{
			settings.setChatPackageState(-1);
		}
		
		// The state is saved under "chatPackageState" on every call, including the -1 case.
		settings.saveData("chatPackageState", settings.getChatPackageState());
	}
	
	/**
	 * Clears the notification bar alert associated with the Chat module.
	 * @param appContext Current application context.
	 */
	public static void clearChatNotifications(Context appContext) {
		try {

			// Clear Notification Bar
			NotificationManager nm = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels the notification with id 1. The chat notification must be posted with that
			// same id for this to clear it.
			nm.cancel(1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
