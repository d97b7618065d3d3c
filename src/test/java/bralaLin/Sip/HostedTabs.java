/*
 * Robolectric shadows that take the place of its stock TabHost, TabSpec and Activity shadows.
 * RealTabHost and RealTabSpec declare no methods, so the real framework code runs for those
 * classes.
 */
package bralaLin.Sip;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part in SipHome's tabs, as a device does it: Robolectric's own TabHost shadow keeps the
 * tabs in a list and starts no tab activity, and its Activity shadow answers getParent() with null for
 * an activity a LocalActivityManager started. These shadows let the real TabHost run.
 */
public class HostedTabs
{
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}

	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity
	{
		@RealObject
		private Activity mActivity;

		@Implementation
		@Override
		protected Activity getParent()
		{
			// Reads the framework's mParent field directly, so an activity started inside
			// SipHome's tabs gets its host back instead of null.
			return ReflectionHelpers.getField(mActivity, "mParent");
		}
	}

	/** The device has no SDK sandbox (Robolectric's package manager can't tell). */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSdkSandbox
	{
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
		{
			// Always false, so no intent is ever treated as an SDK sandbox activity.
			return false;
		}
	}
}
