/*
 * Finds brand-specific Android resources by putting the lowercased brand code from Settings in
 * front of a base name; for example, brand ABC and layout home give abc_home. Strings are looked
 * up first in a dictionary built once during initialize, then in string resources. initialize must
 * run before getInstance, which otherwise logs an error and returns null.
 */
package com.daldaro.common;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;

public class ResourceFinder
{
	private static ResourceFinder sInstance = null;
	private Context mContext = null;
	private HashMap<String, String> mDictionary = new HashMap<>();

	private ResourceFinder(Context context)
	{
		mContext = context;
		populateDictionary();
	}

	private void populateDictionary()
	{
		mDictionary.clear();
		// The modules string resource is a comma-separated list. Each entry is lowercased and
		// given _keys and _values suffixes to find its two arrays, so module Chat reads chat_keys
		// and chat_values.
		String[] modules = mContext.getResources().getString(
				mContext.getResources().getIdentifier("modules", "string", mContext.getPackageName())
		).split(",");

		//create a dictionary that is a key/value string pair
		for (String module : modules)
		{
			// A module with no matching arrays gets identifier 0, and looking that up throws
			// NotFoundException. The exception is caught, so that module is skipped.
			try
			{
				String[] keys = mContext.getResources().getStringArray(
						mContext.getResources().getIdentifier(module.toLowerCase() + "_keys", "array", mContext.getPackageName())
				);

				String[] values = mContext.getResources().getStringArray(
						mContext.getResources().getIdentifier(module.toLowerCase() + "_values", "array", mContext.getPackageName())
				);

				// Keys and values are paired by index, so both arrays must have the same length
				// and order. A later duplicate key overwrites an earlier one.
				for (int index = 0; index < keys.length; index++)
				{
					mDictionary.put(keys[index], values[index]);
				}
			}
			catch (Resources.NotFoundException e)
			{
				// no resources found for this module
			}
		}
	}

	public static ResourceFinder getInstance()
	{
		if (sInstance == null)
		{
			Utils.logError("ResourceFinder", "Failed to get instance of ResourceFinder because it was " +
					"not initialized, initialize at application startup");
		}

		return sInstance;
	}

	public static void initialize(Context context)
	{
		sInstance = new ResourceFinder(context);
	}

	public int getLayout(String layout)
	{
		int value = mContext.getResources().getIdentifier(
			Settings.getInstance().getBrandCode().toLowerCase() + "_" + layout,
			"layout",
			mContext.getPackageName());

		// getIdentifier returns 0 when nothing matches. That 0 is still returned after the error
		// is logged.
		if (value == 0)
		{
			Utils.logError("ResourceFinder",
					String.format("Could not find layout resource %s",
							Settings.getInstance().getBrandCode().toLowerCase() + "_" + layout));
		}

		return value;
	}

	public int getStyle(String layout)
	{
		int value = mContext.getResources().getIdentifier(
			Settings.getInstance().getBrandCode().toLowerCase() + "_" + layout,
			"style",
			mContext.getPackageName());

		if (value == 0)
		{
			Utils.logError("ResourceFinder",
					String.format("Could not find style resource %s",
							Settings.getInstance().getBrandCode().toLowerCase() + "_" + layout));
		}

		return value;
	}

	public int getGraphic(String graphic)
	{
		String key = Settings.getInstance().getBrandCode().toLowerCase() + "_" + graphic;
		// Graphics are looked up as string resources, and only the resource id is returned.
		int value = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());

		if (value == 0)
		{
			Utils.logError("ResourceFinder", String.format("Could not find string resource %s", key));
		}

		return value;
	}

	private String getStringResource(String stringResource)
	{
		String key = Settings.getInstance().getBrandCode().toLowerCase() + "_" + stringResource;
		String result = mDictionary.get(key);
		if (result == null)
		{
			// A key missing from the dictionary falls back to a string resource. If that is
			// missing too, getString(0) throws NotFoundException after the error is logged.
			int value = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());

			if (value == 0)
			{
				Utils.logError("ResourceFinder", String.format("Could not find string resource %s", key));
			}
			result = mContext.getResources().getString(value);
		}

		return result;
	}

	public String getString(String string)
	{
		return getStringResource(string);
	}

	public String getColor(String string)
	{
		/* color values are stored as string resources */
		return getString(string);
	}
}
