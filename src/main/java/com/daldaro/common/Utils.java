package com.daldaro.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.daldaro.types.digiglass.common.CommonTypes;
import com.daldaro.types.digiglass.common.RequestHeader;
import com.daldaro.types.digiglass.modulepackage.ModulePackage;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.ConnectTimeoutException;

public class Utils {

	private static final String LOG_TAG = "Utilities";
	private static final String GENERIC_DEBUG_TAG = "BralaLin app";
	private static final int CONNECTION_TIMEOUT = 5000;
	private static final int SOCKET_TIMEOUT = 5000;
	
	private static ConcurrentHashMap<String, SparseArray<Bitmap>> _bitmaps = null;
	
	/**
	 * Get the display density factor.
	 * 
	 * @param context
	 * @return The display density factor.
	 */
	public static float GetDisplayDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Get the language code for the device
	 * @return The device default language code.
	 */
	public static String GetDeviceDefaultLanguageCode() {
		Locale current = Locale.getDefault();
		String deviceLanguageCode = current.getISO3Language();
		//If the device is Chinese, use the CHI language code
		if (deviceLanguageCode.equalsIgnoreCase("ZHO")) {deviceLanguageCode = "CHI";}
		return deviceLanguageCode;
	}
	
	/**
	 * Set the device default language code
	 * @param context
	 * @param languageCode
	 */
	public static void SetDeviceDefaultLanguageCode(Context context, String languageCode)
	{
		// Only the listed codes change the locale. Any other code leaves the default locale as it
		// is, and applies a Configuration whose locale is null.
		Locale locale = null;
		if (languageCode.equals("ENG")) {locale = new Locale("en", "US"); Locale.setDefault(locale);}
		else if (languageCode.equals("SPA")) {locale = new Locale("es", "ES"); Locale.setDefault(locale);}
		else if (languageCode.equals("FRE")) {locale = new Locale("fr", "FR"); Locale.setDefault(locale);}
		else if (languageCode.equals("GER")) {locale = new Locale("de", "DE"); Locale.setDefault(locale);}
		else if (languageCode.equals("ITA")) {locale = new Locale("it", "IT"); Locale.setDefault(locale);}
		else if (languageCode.equals("POR")) {locale = new Locale("pt", "PT"); Locale.setDefault(locale);}
		else if (languageCode.equals("CHI")) {locale = new Locale("zh", "CN"); Locale.setDefault(locale);}

		Configuration config = new Configuration();
		config.locale = locale;
		// Only this Context's Resources are updated. The default Locale changes for the whole
		// process.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Gets the IP address of the device
	 * @return The device's first non-loopback IP address, or null if none is found
	 * @throws Exception 
	 */
	public static String getLocalIpAddress() throws Exception {
	    // The first non-loopback address is returned, whichever interface it is on. It may be IPv4
	    // or IPv6.
	    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	        NetworkInterface intf = en.nextElement();
	        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	            InetAddress inetAddress = enumIpAddr.nextElement();
	            if (!inetAddress.isLoopbackAddress()) {
	                return inetAddress.getHostAddress().toString();
	            }
	        }
	    }
		
	    return null;
	}
	
	/**
	 * Get the difference between a given Gregorian calendar and current date.
	 * @param calendar The calendar date with which to compute the difference, i.e., event date
	 * @return The difference between the two dates in milliseconds
	 */
	public static long GetDateDifference(GregorianCalendar calendar) {
		GregorianCalendar today = new GregorianCalendar();
		// A positive result means the given date is still in the future, and a negative one means
		// it has passed. The result depends on the moment of the call.
		return (calendar.getTimeInMillis() - today.getTimeInMillis());
	}
	
	/**
	 * Convert milliseconds to days.
	 * @param milliseconds
	 * @return The equivalent amount of days of given milliseconds
	 */
	public static long GetDaysDifference(long milliseconds) {
		// The day count is not wrapped, so it holds all whole days. The hour, minute and second
		// helpers below return only the remainder within the next larger unit. For example,
		// 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second. A negative input, such as a date
		// in the past, gives zero or negative parts, because Java division truncates toward zero.
		return milliseconds / (1000 * 60 * 60 * 24);
	}
	
	/**
	 * Convert milliseconds to hours.
	 * @param milliseconds
	 * @return The equivalent amount of hours of given milliseconds
	 */
	public static long GetHoursDifference(long milliseconds) {
		// The hour within the day is in the range -23..23. Use GetDaysDifference for whole days.
		return (milliseconds / (1000 * 60 * 60)) % 24;
	}
	
	/**
	 * Convert milliseconds to minutes.
	 * @param milliseconds
	 * @return The equivalent amount of minutes of given milliseconds
	 */
	public static long GetMinutesDifference(long milliseconds) {
		// The minute within the hour is in the range -59..59.
		return (milliseconds / (1000 * 60)) % 60;
	}
	
	/**
	 * Convert milliseconds to seconds.
	 * @param milliseconds
	 * @return The equivalent amount of seconds of given milliseconds
	 */
	public static long GetSecondsDifference(long milliseconds) {
		// The second within the minute is in the range -59..59.
		return (milliseconds / 1000) % 60;
	}
	
	public static GregorianCalendar ConvertStringToGregorianCalendar(String dateString, SimpleDateFormat sdf) throws Exception {
		Date date = sdf.parse(dateString);
		GregorianCalendar cal = new GregorianCalendar();
	    cal.setTime(date);
	    return cal;
	}
	
	/**
	 * Converts milliseconds to a Gregorian calendar date object
	 * @param milliseconds
	 * @return milliseconds converted to a GregorianCalendar object
	 */
	public static GregorianCalendar ConvertMillisecondsToGregorianCalendar(long milliseconds) {
		Date date = new Date(milliseconds);
		GregorianCalendar cal = new GregorianCalendar();
	    cal.setTime(date);
	    return cal;
	}
	
	/**
	 * Create a Gregorian calendar object from a date string
	 * @param date The date string in format year/month/day
	 * @return A Gregorian calendar object representing the given date.
	 */
    public static GregorianCalendar GetDateFromString(String date) {
        
        String year = date.substring(0, date.indexOf("/"));
        String month = date.substring(date.indexOf("/") + 1, date.lastIndexOf("/"));
        String day = date.substring(date.lastIndexOf("/") + 1, date.length());
        // Calendar months are zero-based, so "2015/7/4" gives month index 6. Input must have a "/"
        // separating year, month and day. With only one slash, the month substring is empty and
        // parseInt throws.
        return new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
    }

	/**
	 * Parses a string containing a date-time expressed in ISO8601 format. Will return a GregorianCalendar object.<br>
	 * Format: 2008-03-01T13:00:00.123Z
	 * @param iso8601string Date string expressed in ISO8601 format.
	 * @return A Gregorian calendar object representing the iso8601string in UTC time.
	 * @throws ParseException Thrown when the iso8601string does not have the expected format.
	 */
	public static Calendar isoToCalendar(String iso8601string) throws ParseException {
	    Calendar calendar = GregorianCalendar.getInstance();
	    // A trailing "Z" (UTC) is rewritten as an explicit zero offset, so that the single pattern
	    // below covers both UTC input and offset input.
	    String s = iso8601string.replace("Z", "+00:00");
	    try {
	        // Removes the colon of the offset, because the "Z" pattern letter of SimpleDateFormat
	        // expects "+0000" and not "+00:00". For example, "2008-03-01T13:00:00Z" first becomes
	        // "2008-03-01T13:00:00+00:00", where index 22 is that colon, and then becomes
	        // "2008-03-01T13:00:00+0000". Input shorter than 23 characters throws here, and that
	        // is reported as a ParseException at offset 0.
	        s = s.substring(0, 22) + s.substring(23);  // drop the colon in the time zone offset
	    } catch (IndexOutOfBoundsException e) {
	        throw new ParseException("Invalid length", 0);
	    }
	    // A new formatter is built on each call. Shared SimpleDateFormat instances are not
	    // thread-safe, so one made per call is never shared.
	    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(s);
	    calendar.setTime(date);
	    return calendar;
	}
	
	/**
	 * Determines if a given date is today's date
	 * @param compareDate The date to compare with today's date
	 * @return true if the compareDate is today's date
	 */
	public static boolean IsDateToday(Calendar compareDate) {
		Calendar today = Calendar.getInstance();
		if (compareDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && 
				compareDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
				compareDate.get(Calendar.DATE) == today.get(Calendar.DATE))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Replace all <strong>substrings in text with <b> and all </strong> with </b>
	 * @param text
	 * @return
	 */
	public static String ConvertStrongTag(String text)
	{
		// Both lower-case and upper-case spellings are swapped, but mixed case such as "<Strong>"
		// is left unchanged. A null text gives "" rather than null.
		return text != null ? text.replace("<strong>", "<b>").replace("</strong>", "</b>").replace("<STRONG>", "<B>").replace("</STRONG>", "</B>") : "";
	}
	
	/**
	 * Determine the alignment of a text based on the HTML tag
	 * @param text
	 * @return
	 */
	public static int GetAlignment(String text)
	{
		int alignment = Gravity.LEFT;
		if (text != null)
		{
			String tmp = text.toLowerCase();
			if (tmp.contains("<p align=center>"))
			{
				alignment = Gravity.CENTER_HORIZONTAL;
			}
			else if (tmp.contains("<p align=right>"))
			{
				alignment = Gravity.RIGHT;
			}
		}
		return alignment;
	}
	
	/**
	 * Replaces carriage return ("\r") with newline ("\n")
	 * @param text
	 * @return
	 */
	public static String cleanStringJava(String text)
	{
		 return text != null ? text.replace("\r", "\n") : "";
	}
	
	public static RequestHeader buildBralaLinRequestHeader() {
		Settings settings = Settings.getInstance();
		
		RequestHeader requestHeader = new RequestHeader();
		requestHeader.DeviceId = settings.getDeviceId();
		requestHeader.DeviceTypeCode = CommonTypes.DeviceType.ANDROID;
		requestHeader.LanguageCode = settings.getLanguageCode();
		requestHeader.PropertyCode = settings.getPropertyCode();
		requestHeader.ClientVersion = settings.getClientVersion();
		
		// PreviewMode is set only when it is on. Otherwise it keeps the default of a new
		// RequestHeader.
		if (settings.getPreviewMode() == true) {
			requestHeader.PreviewMode = true;
		}
		
		return requestHeader;
	}
	
	/**
     * Create a ColorStateList color state selector based on the specified color graphic resources
     * @param context
     * @param selectedResId
     * @param unselectedResourceId
     * @param pressedResourceId
     * @return
     */
    public static ColorStateList createColorStateListSelector(Context context, int selectedResId, int unselectedResourceId, int pressedResourceId)
    {
    	// The resource ids name string resources that hold the color text.
    	return Utils.createColorStateListSelector(
    		context,
    		context.getString(selectedResId),
    		context.getString(unselectedResourceId),
    		context.getString(pressedResourceId));
    }
	
    /**
     * Create a ColorStateList color state selector based on the specified color graphic resources
     * @param context
     * @param selectedResId
     * @param unselectedResourceId
     * @param pressedResourceId
     * @return
     */
    public static ColorStateList createColorStateListSelector(Context context, String selectedResId, String unselectedResourceId, String pressedResourceId)
	{
    	// Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and a set of color names. Any other
    	// string throws IllegalArgumentException.
    	int selectedColor = Color.parseColor(selectedResId);
    	int unselectedColor = Color.parseColor(unselectedResourceId);
    	int pressedColor = Color.parseColor(pressedResourceId);
    	
		// The first matching row wins. Selected and focused come before pressed, so a pressed view
		// that is also selected shows the selected color. The last row matches any view that is
		// not focused.
		ColorStateList colorStateListSelector = new ColorStateList(
				new int[][] {
					new int[] { android.R.attr.state_selected },		// Selected
					new int[] { android.R.attr.state_focused },			// Selected
					new int[] { android.R.attr.state_pressed },			// Pressed Selected
					new int[] { -android.R.attr.state_focused }			// UnSelected
				},
				new int[] {
						selectedColor,
						selectedColor,
						pressedColor,
						unselectedColor
				});
		
		return colorStateListSelector;
	}
    
    /**
     * Creates a bitmap from the given resource id
     * @param context
     * @param assets
     * @return
     * @throws Exception
     */
    private static Bitmap getBitmap(Context context, AssetManager assets, int resourceId, boolean cacheBitmaps) throws Exception {
    	
    	Bitmap bitmap = null;
    	try {
    		
    		String activityName = null;
    		// The name of the activity class is the cache key, so every instance of the same
    		// activity class shares one set of cached bitmaps.
    		if (context instanceof Activity) {
    			activityName = ((Activity)context).getClass().getName();
    		}
    		// Important: NEED to handle case when this method is called from within a ListView item
    		// In this case, context is not an Activity, but Activity is accessible through getBaseContext()
    		if (null != context && context instanceof ContextWrapper) {
	    		Context base = ((ContextWrapper) context).getBaseContext();
	    		if (base instanceof Activity) {
	    			activityName = ((Activity)base).getClass().getName();
	    		}
    		}
    		
    		// Bitmaps are cached per activity name and then per resource id. They stay referenced
    		// until clearBitmaps or clearAllBitmaps is called, so callers that cache must clear
    		// them when the activity goes away.
    		if (null != activityName && cacheBitmaps) {
	    		if (_bitmaps == null) {
	    			_bitmaps = new ConcurrentHashMap<String, SparseArray<Bitmap>>();
	    		}
	    		
	    		SparseArray<Bitmap> bitmaps = null;
	    		if (_bitmaps.containsKey(activityName)) {
	    			// Retrieve bitmap from list for specified activity
	    			bitmaps = _bitmaps.get(activityName);
	    			bitmap = bitmaps.get(resourceId, null);
	    			if (null == bitmap) {
	    				// Need to create bitmap 
	    				InputStream istr = assets.open(context.getString(resourceId));
						bitmap = BitmapFactory.decodeStream(istr);
						bitmaps.put(resourceId, bitmap);
	    			}
	    		}
	    		else {
	    			// Create bitmap from scratch, and add to bitmap list
	    			InputStream istr = assets.open(context.getString(resourceId));
					bitmap = BitmapFactory.decodeStream(istr);
					bitmaps = new SparseArray<Bitmap>();
					bitmaps.put(resourceId, bitmap);
					_bitmaps.put(activityName, bitmaps);
	    		}
    		}
    		else { // No caching
	    		InputStream istr = assets.open(context.getString(resourceId));
	    		bitmap = BitmapFactory.decodeStream(istr);
    		}
		}
		catch (Exception e) {
			// Any failure, such as a missing asset or an unknown resource id, is rethrown. The
			// createDrawable overloads catch it and then return null.
			throw e;
		}
    	
    	return bitmap;
    }
    
    /**
     * Clears the bitmap references for the specified activity
     * @param activityName
     */
    public static void clearBitmaps(String activityName)
    {
		// The entry is removed from the map before its array is emptied. After this call, the next
		// getBitmap for that activity decodes the bitmaps afresh.
		if (_bitmaps != null && _bitmaps.containsKey(activityName)) {
			SparseArray<Bitmap> bitmaps = _bitmaps.remove(activityName);
			bitmaps.clear();
			Utils.log(LOG_TAG, "Cleared bitmaps for activity: " + activityName);
		}
    }
    
    public static void clearAllBitmaps() {
    	
		// The map is set to null, and getBitmap builds a new one on its next caching call.
		if (null != _bitmaps) {
			_bitmaps.clear();
			_bitmaps = null;
		}
    }
	
	/**
	 * Create a drawable with the specified view padding
	 * @param context
	 * @param assets
	 * @param view
	 * @param resourceId
	 * @return Drawable from the specified resource, either a BitmapDrawable or a NinePatchDrawable according to the data
	 */
	public static Drawable createDrawable(Context context, AssetManager assets, View view, String resourceId)
	{
		return createDrawable(context, assets, view, resourceId, true);
	}
	
	@SuppressWarnings("deprecation")
	public static Drawable createDrawable(Context context, AssetManager assets, View view, String resourceId, boolean cacheBitmaps) {
		Drawable drawable = null;
		int resId = 0;
		
		// 320 dpi is the xhdpi density bucket.
		final int DENSITY_XHIGH = 320;
		
		// Important: Need to check device display density and set correct graphic
		int screenDensity = context.getResources().getDisplayMetrics().densityDpi;
		
		// Lookups go from the most specific match to the least specific. On an exact xhdpi screen,
		// the "_xhdpi" variant is tried first. On denser screens, "_xxhdpi" is tried, then
		// "_xhdpi", and finally the plain name. getIdentifier returns 0 when a name does not
		// exist, which is what moves each step on to the next.
		if (screenDensity == DENSITY_XHIGH) {
			// Try to find xhdpi version of graphic
			resId = context.getResources().getIdentifier(resourceId + "_xhdpi", "string", context.getPackageName());
		}
		
		if (screenDensity >= DENSITY_XHIGH && resId == 0) {
			// Try to find xxhdpi version of graphic
			resId = context.getResources().getIdentifier(resourceId + "_xxhdpi", "string", context.getPackageName());
		}
		
		if (screenDensity >= DENSITY_XHIGH && resId == 0) {
			// Try to find xhdpi version of graphic
			resId = context.getResources().getIdentifier(resourceId + "_xhdpi", "string", context.getPackageName());
		}
		
		if (resId == 0) {
			// Just get the default image
			resId = context.getResources().getIdentifier(resourceId, "string", context.getPackageName());
		}
		
		try {

			// If no name resolves, resId stays 0, getBitmap throws, and the method returns null
			// after logging.
			Bitmap bitmap = Utils.getBitmap(context, assets, resId, cacheBitmaps);
			float density = GetDisplayDensity(context);
			
			// A bitmap decoded with a nine-patch chunk becomes a NinePatchDrawable. Otherwise the
			// chunk is null or invalid, and a plain BitmapDrawable is made.
			byte[] chunk = bitmap.getNinePatchChunk();
		    boolean is9Patch = NinePatch.isNinePatchChunk(chunk);
		    
		    Rect padding = new Rect();
		    // The view's padding values are multiplied by the display density, and the fraction is
		    // truncated. For example, 10 at density 1.5 gives 15.
		    padding.bottom = ((int)((float)view.getPaddingBottom()*density));
			padding.top = ((int)((float)view.getPaddingTop()*density));
			padding.left = ((int)((float)view.getPaddingLeft()*density));
			padding.right = ((int)((float)view.getPaddingRight()*density));
		    
			if (is9Patch) {
				drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, null);
			}
			else {
				drawable = new BitmapDrawable(context.getResources(), bitmap);
			}
		}
		catch (Exception e) {
			Utils.log(LOG_TAG, e.getMessage());
		}
			
		return drawable;
	}
	
	/**
	 * Create a drawable with the specified view padding
	 * @param context
	 * @param assets
	 * @param view
	 * @param resourceId
	 * @return Drawable from the specified resource, either a BitmapDrawable or a NinePatchDrawable according to the data
	 */
	public static Drawable createDrawable(Context context, AssetManager assets, View view, int resourceId)
	{
		return createDrawable(context, assets, view, resourceId, true);
	}
	
	public static Drawable createDrawable(Context context, AssetManager assets, View view, int resourceId, boolean cacheBitmaps)
	{
		Drawable drawable = null;
		
		try {
			Bitmap bitmap = Utils.getBitmap(context, assets, resourceId, cacheBitmaps);
			float density = GetDisplayDensity(context);
			
			// This follows the same nine-patch rule as the String-named overload, but uses the
			// resource id exactly as given, with no density variants.
			byte[] chunk = bitmap.getNinePatchChunk();
		    boolean is9Patch = NinePatch.isNinePatchChunk(chunk);
		    
		    Rect padding = new Rect();
		    padding.bottom = ((int)((float)view.getPaddingBottom()*density));
			padding.top = ((int)((float)view.getPaddingTop()*density));
			padding.left = ((int)((float)view.getPaddingLeft()*density));
			padding.right = ((int)((float)view.getPaddingRight()*density));
		    
			if (is9Patch) {
				drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, null);
			}
			else {
				drawable = new BitmapDrawable(context.getResources(), bitmap);
			}
		}
		catch (Exception e) {
			Utils.log(LOG_TAG, e.getMessage());
		}
			
		return drawable;
	}

	/**
	 * Create a drawable with the specified padding
	 * @param context
	 * @param assets
	 * @param padding
	 * @param resourceId
	 * @return Drawable from the specified resource, either a BitmapDrawable or a NinePatchDrawable according to the data
	 */
	public static Drawable createDrawable(Context context, AssetManager assets, Rect padding, int resourceId)
	{
		return createDrawable(context, assets, padding, resourceId, true);
	}
	
	public static Drawable createDrawable(Context context, AssetManager assets, Rect padding, int resourceId, boolean cacheBitmaps)
	{
		Drawable drawable = null;
		
		try {
			Bitmap bitmap = Utils.getBitmap(context, assets, resourceId, cacheBitmaps);
			// The padding is passed to the nine-patch exactly as given, with no density scaling.
			byte[] chunk = bitmap.getNinePatchChunk();
		    boolean is9Patch = NinePatch.isNinePatchChunk(chunk);
		    
			if (is9Patch) {
				drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, null);
			}
			else {
				drawable = new BitmapDrawable(context.getResources(), bitmap);
			}
		}
		catch (Exception e) {
			Utils.log(LOG_TAG, e.getMessage());
		}
			
		return drawable;
	}
	
	/**
	 * Creates a drawable from the specified resource id
	 * @param context
	 * @param resourceId
	 * @return Drawable from the specified resource id
	 */
	public static Drawable createDrawable(Context context, int resourceId)
	{
		return context.getResources().getDrawable(resourceId);
	}
	
	/**
	 * Create a drawable StateListDrawable selector
	 * @param context
	 * @param assets
	 * @param view
	 * @param selectedResId
	 * @param unselectedResId
	 * @param pressedResId
	 * @param graphicNameSuffix
	 * @return A drawable state list selector.
	 */
	public static StateListDrawable createDrawableStateListSelector(Context context, AssetManager assets, View view, int selectedResId, int unselectedResId, int pressedResId, String graphicNameSuffix) {
		return createDrawableStateListSelector(context, assets, view, selectedResId, unselectedResId, pressedResId, graphicNameSuffix, true);
	}
	
	/**
	 * Create a drawable StateListDrawable selector
	 * @param context
	 * @param assets
	 * @param view
	 * @param selectedResourceId
	 * @param unselectedResourceId
	 * @param pressedResourceId
	 * @param graphicNameSuffix
	 * @param cacheBitmaps
	 * @return A drawable state list selector.
	 */
	public static StateListDrawable createDrawableStateListSelector(Context context, AssetManager assets, View view, int selectedResourceId, int unselectedResourceId, int pressedResourceId, String graphicNameSuffix, boolean cacheBitmaps)
	{
		// A StateListDrawable uses the first state set that matches, so the order of the addState
		// calls decides which graphic is shown.
		StateListDrawable stateListDrawableSelector = new StateListDrawable();
		
		// Selected state
		Drawable selectedGraphic = Utils.createDrawable(context, assets, view, selectedResourceId, cacheBitmaps);
		stateListDrawableSelector.addState(
				new int[] {
					android.R.attr.state_selected,
					-android.R.attr.state_focused,
					-android.R.attr.state_pressed },
				selectedGraphic);
		// Selected and focused state (when navigation via hardware buttons)
		stateListDrawableSelector.addState(
				new int[] {
					android.R.attr.state_focused,
					-android.R.attr.state_selected,
					-android.R.attr.state_pressed },
				selectedGraphic);
		// Unselected state
		Drawable unSelectedGraphic = createDrawable(context, assets, view, unselectedResourceId, cacheBitmaps);
		stateListDrawableSelector.addState(
				new int[] {
					-android.R.attr.state_focused,
					-android.R.attr.state_selected,
					-android.R.attr.state_pressed },
				unSelectedGraphic);
		// Pressed Unselected state
		Drawable pressedUnselectedGraphic = createDrawable(context, assets, view, pressedResourceId, cacheBitmaps);
		stateListDrawableSelector.addState(
				new int[] {
					android.R.attr.state_pressed,
					-android.R.attr.state_selected,
					-android.R.attr.state_focused},
				pressedUnselectedGraphic);
		// Pressed Selected state
		Drawable pressedSelectedGraphic = createDrawable(context, assets, view, pressedResourceId, cacheBitmaps);
		stateListDrawableSelector.addState(
				new int[] {
					android.R.attr.state_pressed,
					android.R.attr.state_selected,
					-android.R.attr.state_focused},
				pressedSelectedGraphic);
		
		return stateListDrawableSelector;
	}
	
    /**
     * Create a StateListDrawable 'press' selector based on the specified graphic resources
     * @param context
     * @param assets
     * @param view
     * @param resIdPressed
     * @param resIdUnpressed
     * @return stateListDrawableSelector
     */
    public static StateListDrawable createDrawablePressSelector(Context context, AssetManager assets, View view, int resIdPressed, int resIdUnpressed)
	{
		StateListDrawable stateListDrawableSelector = new StateListDrawable();
		
		Drawable graphicPressed  =  createDrawable(context, assets, view, resIdPressed);
		stateListDrawableSelector.addState(
			new int[] {
				android.R.attr.state_pressed
			}, graphicPressed);
		Drawable graphicUnpressed  =  createDrawable(context, assets, view, resIdUnpressed);
		stateListDrawableSelector.addState(
				new int[] {
					-android.R.attr.state_pressed
				}, graphicUnpressed);
		
		return stateListDrawableSelector;
	}
    
    /**
     * Create a StateListDrawable 'press' selector with no graphic for the unpressed state
     * @param context
     * @param assets
     * @param view
     * @param resIdPressed
     * @return stateListDrawableSelector
     */
    public static StateListDrawable createSelector(Context context, AssetManager assets, View view, int resIdPressed)
    {
		StateListDrawable stateListDrawableSelector = new StateListDrawable();
		
		Drawable graphicPressed  =  createDrawable(context, assets, view, resIdPressed);
		// The unpressed state has no drawable, so nothing is drawn until the view is pressed.
		stateListDrawableSelector.addState(
				new int[] {
					-android.R.attr.state_pressed
				}, null);
		stateListDrawableSelector.addState(
			new int[] {
				android.R.attr.state_pressed
			}, graphicPressed);
	
		return stateListDrawableSelector;
	}

	/**
	 * Create a Drawable from an asset resource.
	 * @param appContext
	 * @param assetMgr
	 * @param resourceID
	 * @param graphicName
	 * @return
	 */
	public static Drawable getAssetGraphic(Context appContext, AssetManager assetMgr, int resourceID, String graphicName)
	{
		Drawable assetDrawable = null;
		try {
			// Open the graphic from the assets
			InputStream splashstr = assetMgr.open(appContext.getString(resourceID));
			assetDrawable = Drawable.createFromStream(splashstr, graphicName);
		}
		catch (Exception e) {
			Utils.log(LOG_TAG, e.getMessage());
		}
		
		return assetDrawable;
	}
	
	/**
	 * Compare two version strings.
	 * @param version1
	 * @param version2
	 * @return -1 if version1 is less than version2<br>
	 *          0 if version1 is equal to version2<br>
	 *          1 if version1 is greater than version2
	 */
	public static int CompareVersions(String version1, String version2)
	{
		// Consecutive dots are treated as one separator. At least two parts are required, or the
		// array access throws. A missing revision counts as 0, so "1.2" equals "1.2.0". Any fourth
		// part is ignored. Non-numeric parts throw NumberFormatException.
		String[] sVer1 = version1.split("[\\.]+");
		int ver1Major = Integer.parseInt(sVer1[0]);
		int ver1Minor = Integer.parseInt(sVer1[1]);
		int ver1Revision = 0;
		if (sVer1.length == 3) {
			ver1Revision = Integer.parseInt(sVer1[2]);
		}
		
		String[] sVer2 = version2.split("[\\.]+");
		int ver2Major = Integer.parseInt(sVer2[0]);
		int ver2Minor = Integer.parseInt(sVer2[1]);
		int ver2Revision = 0;
		if (sVer2.length == 3) {
			ver2Revision = Integer.parseInt(sVer2[2]);
		}
		

		// Assume that versions will match
		int returnVal = 0;
		
		// Try major version check, then minor version check, then revision check
		if (ver1Major < ver2Major) {
			returnVal = -1;
		}
		else if ((ver1Major == ver2Major) && (ver1Minor < ver2Minor)) {
			returnVal = -1;
		}
		else if ((ver1Major == ver2Major) && (ver1Minor == ver2Minor) && (ver1Revision < ver2Revision)) {
			returnVal = -1;
		}
		else if ((ver1Major != ver2Major) || (ver1Minor != ver2Minor) || (ver1Revision != ver2Revision)) {
			returnVal = 1;
		}
		return returnVal;
	}
	
	/**
	 * Check if a module is compatible with the server
	 * @param module The module code.
	 * @return true if the module is compatible with the server.
	 */
	public static boolean isModuleCompatibleWithServer(String module, Map<String, String> clientMinServerVersions) {
		boolean isCompatible = false;
		if (module != null) {
			// Map keys are looked up in lower case, so the map must be filled with lower-case
			// module codes.
			String moduleLower = module.toLowerCase();
			String minimumServerVersion = clientMinServerVersions.get(moduleLower);
			String serverVersion = Settings.getInstance().getServerVersion();
			// Compatible means the server version is equal to or higher than the minimum. A module
			// with no entry in the map, or an unknown server version, is always reported as
			// incompatible.
			if (minimumServerVersion != null && serverVersion != null && Utils.CompareVersions(serverVersion, minimumServerVersion) != -1) {
				isCompatible = true;
			}
		}
		return isCompatible;
	}
	
	/**
	 * Debug log
	 * @param tag
	 * @param message
	 */
	public static void log(String tag, String message)
	{
		if (tag != null && message != null) {
			// Every tag gets the shared "BralaLin app-" prefix. A null tag or message is dropped
			// and not logged.
			Log.d(GENERIC_DEBUG_TAG + "-" + tag, message);
		}
	}
	
	/**
	 * Debug error log
	 * @param tag
	 * @param message
	 */
	public static void logError(String tag, String message)
	{
		if (tag != null && message != null) {
			Log.e(GENERIC_DEBUG_TAG + "-" + tag, message);
		}
	}

	/**
	 * Returns the module package info object for the given module code
	 * @param moduleCode The module of which to get the module package info
	 * @return The first ModulePackage containing the module code, or null if none does
	 */
	public static ModulePackage getModulePackage(String moduleCode)
	{
		List<ModulePackage> modulePackages = Settings.getInstance().getModulePackages();

		// Search for respective module package
		if (modulePackages != null)
		{
			for (int index=0; index<modulePackages.size(); index++)
			{
				for (int modulesIndex=0; modulesIndex<modulePackages.get(index).getModuleCodes().size(); modulesIndex++)
				{
					if (modulePackages.get(index).getModuleCodes().get(modulesIndex).equals(moduleCode))
					{
						return modulePackages.get(index);
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Will ellipsize all the innecesary text in the provided TextView, leaving
	 * only maxLines lines and indicating three points suspensive after the last
	 * line
	 * @param txt TextView which text will be ellipsized
	 * @param maxLines Max lines of text that the resulting TextView will have
	 */
	public static void ellipsizeTextView(final TextView txt, final int maxLines)
	{
		ViewTreeObserver vto = txt.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				ViewTreeObserver obs = txt.getViewTreeObserver();
				// The listener is removed on its first call, so the text is cut at most once,
				// after the first layout.
				obs.removeGlobalOnLayoutListener(this);
				if (txt.getLineCount() > maxLines) {
					int lineEndIndex = txt.getLayout().getLineEnd(maxLines - 1);
					String text = txt.getText().subSequence(0, lineEndIndex - maxLines) + "...";
					txt.setText(text);
				}
			}
		});
	}
	
	/**
	 * Executes a call to a Web Service exposed as REST.
	 * <br><b>NOTE:</b>The default connection and socket timeout values will be used.
	 * @param serviceUrl The base URL of the Web Service.
	 * @param endpoint The URL of the SVC file.
	 * @param methodName Method name of the contract which will be invoked.
	 * @param params Parameters that will be passed to the contract, expressed as a JSON object.
	 * @return A JSON string which can be mapped with a Gson object.
	 */
	public static String WebInvoke(
		String serviceUrl,
		String endpoint,
		String methodName,
		String params)
		throws ConnectTimeoutException, SocketTimeoutException, Exception {
		
		return WebInvoke(
				serviceUrl,
				endpoint,
				methodName,
				params,
				CONNECTION_TIMEOUT,
				SOCKET_TIMEOUT);
	}
	
	/**
	 * Executes a call to a Web Service exposed as REST.
	 * @param serviceUrl The base URL of the Web Service.
	 * @param endpoint The URL of the SVC file.
	 * @param methodName Method name of the contract which will be invoked.
	 * @param params Parameters that will be passed to the contract, expressed as a JSON object.
	 * @param connectionTimeout the timeout for establishing the connection to the server.
	 * @param socketTimeout the timeout for packets to arrive from the server.
	 * @return A JSON string which can be mapped with a Gson object.
	 */
	public static String WebInvoke(
		String serviceUrl,
		String endpoint,
		String methodName,
		String params,
		int connectionTimeout,
		int socketTimeout)
		throws ConnectTimeoutException, SocketTimeoutException, Exception {
		
		URL url;
		String URIPath;
		URLConnection urlConnection = null;
		StringBuilder response = new StringBuilder();
		
		// The URL is built as serviceUrl/endpoint/json/methodName. Neither part should end or
		// begin with "/", or the path gets a doubled slash.
		URIPath = serviceUrl + "/" + endpoint + "/json/" + methodName;
		
		url = new URL(URIPath);

        urlConnection = (URLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        // Enabling output makes an HTTP connection send a POST. The JSON params are written as the
        // request body.
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setConnectTimeout(connectionTimeout);
        urlConnection.setReadTimeout(socketTimeout);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.connect();
        
        DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
        // getBytes uses the platform default charset. The response below is read as UTF-8.
        os.write(params.getBytes());
        os.flush();
        os.close();
        
        BufferedReader br = new BufferedReader(new InputStreamReader(
            (urlConnection.getInputStream()), "utf-8"));
        
        // Each line is read and a "\n" is appended after it, so the result always ends with a
        // newline unless the response is empty.
        for (String line; (line = br.readLine()) != null; response.append(line + "\n"));
        
        br.close();
		
		return response.toString();
	}
	
	/**
	 * Set up user agent for application
	 * @param appContext
	 * @return the user agent string
	 */
	public static String initAppInfo(Context appContext) {
		String userAgent = "";
		try {
			// On any failure, the exception is printed, and an empty user agent is returned.
			String appName = appContext.getString(appContext.getApplicationInfo().labelRes);
			String appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
			int targetSdk = appContext.getApplicationInfo().targetSdkVersion;
			// The format is "Name/version ANDROID/targetSdk". For example, "App/1.0 ANDROID/19".
			userAgent = appName + "/" + appVersion + " ANDROID/" + String.valueOf(targetSdk);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return userAgent;
	}
	
	
	/**
	 * Retrieves the value in pixels from a certain number in dp to set as component width
	 * @param context
	 * @param dpx
	 * @return
	 */
	public static int getPxFromDp(Context context, float dpx)
	{
		// The result is truncated toward zero. For example, 10 dp at density 1.5 gives 15 px.
		int Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpx, context.getResources().getDisplayMetrics());
		return Px;
	}
	
	/**
	 * Retrieves the device screen width in pixels
	 * @param context
	 * @return
	 */
	public static int getPxScreenWidth(Context context)
	{
		Resources r = context.getResources();
		int Px = r.getDisplayMetrics().widthPixels;
		return Px;
	}
	
	/**
	 * Retrieves string from resource id
	 * @param context
	 * @param ResourceID
	 * @return
	 */
	public static String getStringFromResource(Context context,int ResourceID)
	{
		String value = context.getResources().getString(ResourceID);
		return value;
	}
	
	public static Spanned getSpannedFromHtml(String content) {
		Spanned spanned = null;
		try {
			// A failure in parsing is swallowed, and null is returned instead.
			spanned = Html.fromHtml(content);
		}
		catch (Exception e) {}
		return spanned;
	}
    
    /**
	 * Create a StateListDrawable selector.
	 * @param context The context of the application.
	 * @param selectedResId Resource id of selected state.
	 * @param unselectedResId Resource id of unselected state.
	 * @param pressedResId Resource id of pushed state.
	 * @return A drawable state list selector.
	 */
    public static StateListDrawable createStateListDrawable(Context context, int selectedResId, int unselectedResId, int pressedResId) {
    	
		StateListDrawable stateListDrawableSelector = new StateListDrawable();
		Resources resources = context.getResources();
		
		// Selected state
		Drawable selectedGraphic = resources.getDrawable(selectedResId);
		stateListDrawableSelector.addState(new int[] {
				android.R.attr.state_selected,
				-android.R.attr.state_focused, -android.R.attr.state_pressed },
				selectedGraphic);
		
		// Selected and focused state (when navigation via hardware buttons)
		stateListDrawableSelector.addState(new int[] {
				android.R.attr.state_focused,
				-android.R.attr.state_selected, -android.R.attr.state_pressed },
				selectedGraphic);
		
		// Unselected state
		Drawable unSelectedGraphic = resources.getDrawable(unselectedResId);
		stateListDrawableSelector.addState(new int[] {
				-android.R.attr.state_focused,
				-android.R.attr.state_selected, -android.R.attr.state_pressed },
				unSelectedGraphic);
		
		// Pressed Unselected state
		Drawable pressedUnselectedGraphic = resources.getDrawable(pressedResId);
		stateListDrawableSelector.addState(new int[] {
				android.R.attr.state_pressed,
				-android.R.attr.state_selected, -android.R.attr.state_focused },
				pressedUnselectedGraphic);
		
		// Pressed Selected state
		Drawable pressedSelectedGraphic = resources.getDrawable(pressedResId);
		stateListDrawableSelector.addState(new int[] {
				android.R.attr.state_pressed,
				android.R.attr.state_selected, -android.R.attr.state_focused },
				pressedSelectedGraphic);
		
		return stateListDrawableSelector;
	}
    
    /**
	 * Create a toggle StateListDrawable selector.
	 * The checked or selected graphic is used for all checked and selected states.
	 * @param context The context of the application.
	 * @param checkedResId Resource id of checked/selected state.
	 * @param uncheckedResourceId Resource id of unchecked/unselected state.
	 * @param pressedResourceId Resource id of pushed state.
	 * @return A drawable state list selector for a toggle control.
	 */
    public static StateListDrawable createToggleStateListDrawable(Context context, int checkedResId, int uncheckedResourceId, int pressedResourceId)
	{
		StateListDrawable stateListDrawableSelector = new StateListDrawable();
		Resources resources = context.getResources();

		// Checked/Selected state
		Drawable checkedGraphic = resources.getDrawable(checkedResId);
		// Because the first match wins, a view that is selected or checked always shows the
		// checked graphic, even while it is pressed.
		stateListDrawableSelector.addState(
				new int[] {
					android.R.attr.state_selected
				},
				checkedGraphic);
		stateListDrawableSelector.addState(
				new int[] {
					android.R.attr.state_checked
				},
				checkedGraphic);
		
		// Pressed/Unpressed state
		Drawable pressedGraphic = resources.getDrawable(pressedResourceId);
		stateListDrawableSelector.addState(
			new int[] {
				android.R.attr.state_pressed
			}, 
			pressedGraphic);
		
		// Unchecked state
		Drawable uncheckedGraphic  =  resources.getDrawable(uncheckedResourceId);
		stateListDrawableSelector.addState(
				new int[] {
					-android.R.attr.state_checked
				}, 
				uncheckedGraphic);
		// Unselected state
		stateListDrawableSelector.addState(
				new int[] {
					-android.R.attr.state_selected
				}, 
				uncheckedGraphic);

		return stateListDrawableSelector;
	}
    
    /**
	 * Create a double state press selector for StateListDrawable.
	 * @param context The context of the application.
	 * @param defaultResId Resource id of default state.
	 * @param pressedResId Resource id of pressed state.
	 * @return A drawable state list selector.
	 */
	public static StateListDrawable createTwoStateSelector(Context context, int defaultResId, int pressedResId) {
		StateListDrawable selectorDrawable = new StateListDrawable();
		Resources resources = context.getResources();

		// Create default state selector
		Drawable defaultDrawable = resources.getDrawable(defaultResId);
		// The unpressed state is listed first, and the pressed state is matched only when
		// state_pressed is set.
		selectorDrawable.addState(
			new int[] {
				-android.R.attr.state_pressed
			},
			defaultDrawable);
			
		// Create pressed state selector
		Drawable pressedDrawable = resources.getDrawable(pressedResId);
		selectorDrawable.addState(
			new int[] {
				android.R.attr.state_pressed
			},
			pressedDrawable);

		return selectorDrawable;
	}
	
	/**
	 * Create a StateListDrawable 'press' selector with no graphic for the unpressed state
	 * @param context
	 * @param pressedResId
	 * @return stateListDrawableSelector
	 */
	public static StateListDrawable createSelector(Context context, int pressedResId)
	{
		StateListDrawable stateListDrawableSelector = new StateListDrawable();
		Resources resources = context.getResources();
		
		Drawable graphicPressed  =  resources.getDrawable(pressedResId);
		stateListDrawableSelector.addState(
				new int[] {
					-android.R.attr.state_pressed
				}, null);
		stateListDrawableSelector.addState(
			new int[] {
				android.R.attr.state_pressed
			}, graphicPressed);
	
		return stateListDrawableSelector;
	}
	
	/**
	 * Get the ImageLoaderConfiguration for UniversalImageLoader
	 * @param context
	 * @return
	 */
	public static ImageLoaderConfiguration getImageLoaderConfig(Context context) {
		
		// The memory cache is limited to 2 MB (2 * 1024 * 1024 bytes). Images cached on disk are
		// limited to 3200 x 3200 pixels. With a null placeholder, nothing is shown while an image
		// is loading, when the URI is empty, or when loading fails.
		return new ImageLoaderConfiguration.Builder(context)
			.diskCacheExtraOptions(3200, 3200, null)
			.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
			.memoryCacheSize(2 * 1024 * 1024)
			.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
			.showImageOnLoading(null)
			.showImageForEmptyUri(null)
			.showImageOnFail(null)
			.cacheInMemory(true)
			.cacheOnDisk(true).build()).build();
	}
}
