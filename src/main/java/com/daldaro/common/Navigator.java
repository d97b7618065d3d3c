/*
 * Process-wide navigation helper that starts activities from whichever activity was last passed to
 * setCurrentActivity. initialize must be called with the home activity class first, or getInstance
 * returns null. Each forward navigation copies the module_name header to the new intent and turns
 * off the transition animation.
 */
package com.daldaro.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Navigator
{
	private static final String LOG_TAG = "Navigator";
	private static Navigator mNavigator = null;
	/**
	 * This field is static and shared by all instances. Every method except finishActivity
	 * dereferences it, so it must be set before the first navigation.
	 */
	private static Activity sCurrentActivity = null;
	private Class<?> mHomePage = null;

	public Navigator(Class<?> homePage)
	{
		mHomePage = homePage;
	}

	public synchronized static Navigator getInstance()
	{
		if (mNavigator == null)
			Utils.log(LOG_TAG, "Navigator is not yet initialized");

		return mNavigator;
	}

	public static void initialize(Class<?> homePage)
	{
		mNavigator = new Navigator(homePage);
	}

	public void setCurrentActivity(Activity activity)
	{
		sCurrentActivity = activity;
	}

	public <T> void navigate(Class<T> newActivity)
	{
		Intent intent = new Intent(sCurrentActivity, newActivity);
		navigate(intent);
	}

	public void navigate(Intent intent)
	{
		navigate(intent, 0);
	}

	/**
	 * The activity is started for a result, so the current activity's onActivityResult receives
	 * requestCode, which is 0 from the shorter overloads.
	 */
	public void navigate(Intent intent, int requestCode)
	{
		setHeaderName(intent);
		sCurrentActivity.startActivityForResult(intent, requestCode);
		sCurrentActivity.overridePendingTransition(0, 0);
	}

	public void menuNavigate(Intent intent, boolean isHomeActivity)
	{
		menuNavigate(intent, true, isHomeActivity);
	}

	public void menuNavigate(Intent intent, boolean setHeaderName, boolean isHomeActivity)
	{
		// Outside the home activity, the home page is started first with FLAG_ACTIVITY_CLEAR_TOP,
		// and only then is the menu target started.
		if (!isHomeActivity)
			goHome();
		if (setHeaderName)
			setHeaderName(intent);
		sCurrentActivity.startActivityForResult(intent, 0);
		sCurrentActivity.overridePendingTransition(0, 0);
	}

	/**
	 * A ModuleNameOverride extra takes priority. Otherwise the current activity's module_name
	 * extra is inherited, and if neither exists module_name is left unset. For example, with no
	 * override and a parent whose module_name is News, the new intent gets module_name News.
	 */
	private void setHeaderName(Intent intent)
	{
		String ModuleNameOverride = intent.getStringExtra("ModuleNameOverride");
		if (ModuleNameOverride != null)
		{
			intent.putExtra("module_name", ModuleNameOverride);
		}
		else
		{
			String ParentModuleName = sCurrentActivity.getIntent().getStringExtra("module_name");
			if (ParentModuleName != null)
			{
				intent.putExtra("module_name", ParentModuleName);
			}
		}
	}

   public void goHome()
   {
      Intent intent = new Intent(sCurrentActivity, mHomePage);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      sCurrentActivity.startActivity(intent);
      sCurrentActivity.overridePendingTransition(0, 0);
   }

   /**
    * Unlike goHome, this adds no CLEAR_TOP flag.
    */
   public void goHomeExtras(Bundle args)
   {
      Intent intent = new Intent(sCurrentActivity, mHomePage);
      intent.putExtras(args);
      sCurrentActivity.startActivity(intent);
      sCurrentActivity.overridePendingTransition(0, 0);
   }

	public void finishActivity()
	{
		if (sCurrentActivity != null && sCurrentActivity.isFinishing() == false)
		{
			try
			{
				sCurrentActivity.finish();
				sCurrentActivity.overridePendingTransition(0, 0);
			}
			catch (Exception e)
			{
				Utils.log(LOG_TAG, e.getMessage());
			}
		}
	}
}
