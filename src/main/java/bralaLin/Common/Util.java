/*
 * Static helpers used across the app: language-code mapping and locale switching, a request header
 * built from the Settings singleton, version and date parsing, time and date formatting, a lookup
 * from module code to screen class, checkout and luggage checks, and per-guest legend colors. Most
 * methods read the Settings singleton directly, so their results follow whatever it holds at call
 * time. The date helpers form two groups. dateFromTicks and isoToCalendar turn server values into
 * Date or Calendar objects, and the retrieve and format methods turn those into display strings.
 * The only state kept here is the guest color map, which getGuestLegendColor fills and
 * resetGuestColors empties.
 */
package bralaLin.Common;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.service.utility.MenuItemService;
import com.daldaro.types.digiglass.accountreview.GetAccountDataGroupedResponse;
import com.daldaro.types.digiglass.common.CommonTypes;
import com.daldaro.types.digiglass.common.RequestHeader;
import com.daldaro.types.digiglass.core.GetMenuGroupListResponse;
import com.daldaro.types.digiglass.core.MenuItem;
import com.daldaro.types.digiglass.personalcalendar.Day;
import com.google.gson.reflect.TypeToken;
import com.taldevel.iq.R;

import bralaLin.AccountReview.AccountReviewLanding;
import bralaLin.BaseClasses.BaseVideoActivity;
import bralaLin.Chat.ChatHome;
import bralaLin.DailyActivities.DailyActivitiesCachedLanding;
import bralaLin.Excursions.Reservation;
import bralaLin.LuggageTracking.LuggageTrackingLanding;
import bralaLin.PersonalCalendar.CalendarLanding;
import bralaLin.Settings.About;
import bralaLin.Settings.Languages;
import bralaLin.Settings.Privacy;
import bralaLin.Settings.Register;
import bralaLin.Settings.Terms;
import bralaLin.Sip.SipHome;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Util
{
    private static final String LOG_TAG = "Utilities";

    // Log all messages to the same string.  The tag will remain useful, so we can distinguish the origin.  
    private static final String GENERIC_DEBUG_TAG = "BralaLin debug";

    /**
     * Maps the default Locale's three-letter language code through mapISO3Language. It returns
     * that code upper-cased when an entry of languagesSupported matches it after trimming and
     * ignoring case, and "ENG" otherwise. For a German locale, "deu" becomes "GER", so a list
     * holding " ger " gives "GER".
     */
    public static String GetDeviceLanguageCode(List<String> languagesSupported)
    {
        Locale locale = Locale.getDefault();

        for (String language : languagesSupported)
        {
            if (language.trim().equalsIgnoreCase(mapISO3Language(locale.getISO3Language())))
            {
                return mapISO3Language(locale.getISO3Language()).toUpperCase();
            }
        }

        return "ENG";
    }

    /**
     * Compares in lower case, so "DEU" also maps to "GER". Any other code comes back exactly as
     * passed, without its case changed.
     */
    public static String mapISO3Language(String isoLanguage)
    {
        if (isoLanguage.toLowerCase().equals("deu"))
            return "GER";
        else if (isoLanguage.toLowerCase().equals("zho"))
            return "CHI";
        else
            return isoLanguage;
    }

    /**
     * Only the list entries are trimmed; languageCode is matched as given, ignoring case. So "SPA"
     * matches an entry " spa ", but " SPA" with a leading space matches no entry.
     */
    public static boolean isLanguageSupported(String languageCode, List<String> languagesSupported)
    {
        for (String language : languagesSupported)
        {
            if (language.trim().equalsIgnoreCase(languageCode))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts only the seven three-letter codes below, matched case-sensitively. Each one sets the
     * JVM default Locale, and the same locale is then pushed into the resources' configuration so
     * later getString calls resolve in that language. Any other code leaves the default Locale
     * untouched and puts a null locale into the new Configuration.
     */
    public static void SetDeviceDefaultLanguageCode(Context con, String deviceLanguageCode)
    {
        Locale locale = null;

        if (deviceLanguageCode.equals("ENG"))
        {
            locale = new Locale("en", "US");
            Locale.setDefault(locale);
        }
        else if (deviceLanguageCode.equals("SPA"))
        {
            locale = new Locale("es", "ES");
            Locale.setDefault(locale);
        }
        else if (deviceLanguageCode.equals("FRE"))
        {
            locale = new Locale("fr", "FR");
            Locale.setDefault(locale);
        }
        else if (deviceLanguageCode.equals("GER"))
        {
            locale = new Locale("de", "DE");
            Locale.setDefault(locale);
        }
        else if (deviceLanguageCode.equals("ITA"))
        {
            locale = new Locale("it", "IT");
            Locale.setDefault(locale);
        }
        else if (deviceLanguageCode.equals("POR"))
        {
            locale = new Locale("pt", "PT");
            Locale.setDefault(locale);
        }
        else if (deviceLanguageCode.equals("CHI"))
        {
            locale = new Locale("zh", "CN");
            Locale.setDefault(locale);
        }

        // A fresh Configuration is built, not a copy of the current one, so only its locale field
        // is set before updateConfiguration applies it with the current display metrics.
        Configuration config = new Configuration();
        config.locale = locale;
        con.getResources().updateConfiguration(config, con.getResources().getDisplayMetrics());
    }

    /**
     * Reads the code stored in Settings, not the device locale, and returns the localized display
     * name for it. An unrecognized code yields an empty string.
     */
    public static String getDeviceLanguageName(Context context)
    {
        String languageCode = Settings.getInstance().getLanguageCode();

        if (languageCode.equals("ENG"))
            return context.getString(R.string.Settings_Languages_EnglishLabel);
        else if (languageCode.equals("SPA"))
            return context.getString(R.string.Settings_Languages_SpanishLabel);
        else if (languageCode.equals("FRE"))
            return context.getString(R.string.Settings_Languages_FrenchLabel);
        else if (languageCode.equals("GER"))
            return context.getString(R.string.Settings_Languages_GermanLabel);
        else if (languageCode.equals("ITA"))
            return context.getString(R.string.Settings_Languages_ItalianLabel);
        else if (languageCode.equals("POR"))
            return context.getString(R.string.Settings_Languages_PortugueseLabel);
        else if (languageCode.equals("CHI"))
            return context.getString(R.string.Settings_Languages_ChineseLabel);

        return "";
    }

    /**
     * When the server-supplied list is non-empty, the result starts with "ENG" and then keeps, in
     * server order, each other language that also appears exactly in the disconnected list.
     * Otherwise the disconnected list itself is returned. Example: disconnected "ENG,SPA,FRE" and
     * server [SPA, GER] give [ENG, SPA].
     */
    public static List<String> getSupportedLanguages()
    {
        // The comma-separated setting is split without trimming. Arrays.asList gives a fixed-size
        // list, so when it is returned directly, callers cannot add to or remove from it.
        List<String> discLangs = Arrays.asList(Settings.getInstance().getDisconnectedLanguages().split(","));
        if (Settings.getInstance().getLanguagesSupported() != null &&
                Settings.getInstance().getLanguagesSupported().size() > 0)
        {
            List<String> list = new ArrayList<String>();
            list.add("ENG");

            for (String eachLang : Settings.getInstance().getLanguagesSupported())
            {
                if (!eachLang.equalsIgnoreCase("ENG") && discLangs.contains(eachLang))
                    list.add(eachLang);
            }

            return list;
        }
        else
            return discLangs;
    }

    // This will get the first non-loopback network address found, IPv4 or IPv6.
    // It may be wrong in certain scenarios.
    public static String getLocalIpAddress() throws Exception
    {
        // Interfaces and their addresses are walked in the order the platform reports them, and
        // the first non-loopback address ends both loops. null is returned only when every address
        // seen is loopback or there are none.
        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
        {
            NetworkInterface intf = en.nextElement();

            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
            {
                InetAddress inetAddress = enumIpAddr.nextElement();
                if (!inetAddress.isLoopbackAddress())
                {
                    String ipv4or6Address = inetAddress.getHostAddress().toString();

                    return ipv4or6Address;
                }
            }
        }

        return null;
    }

    /**
     * <p>
     * Builds the request header from the stored settings.
     * </p>
     *
     * @return The Digi Mobile V2 Request Header.
     */
    public static RequestHeader buildBralaLinRequestHeader()
    {
        // Language, device, property and client version are all read from the Settings singleton
        // at call time, so the header reflects any language switch made before this call.
        Settings settings = Settings.getInstance();

        // Build the request header.
        RequestHeader header = new RequestHeader();
        header.ClientVersion = Settings.getInstance().getClientVersion();
        header.DeviceId = settings.getDeviceId();
        header.DeviceTypeCode = CommonTypes.DeviceType.ANDROID;
        header.LanguageCode = settings.getLanguageCode();
        header.PropertyCode = settings.getPropertyCode();
        // PreviewMode is only ever set to true here. When preview mode is off, the field keeps
        // whatever default RequestHeader gives it.
        if (settings.getPreviewMode())
            header.PreviewMode = true;
        return header;
    }

    /**
     * Each resource ID names a string holding a color that Color.parseColor accepts, such as
     * "#FF0000"; an unparsable string throws IllegalArgumentException. ColorStateList uses the
     * first state set that matches, so the order below decides: selected beats focused, focused
     * beats pressed, and the last entry catches any unfocused state. A focused view therefore
     * shows the selected color, and pressedColor shows only when the view is neither selected nor
     * focused.
     */
    public static ColorStateList createColorStateListSelector(Context context, int resourceId, int firstBackgroundColorStateResourceId, int secondBackgroundColorStateResourceId)
    {
        int selectedColor = Color.parseColor(context.getString(resourceId));
        int unselectedColor = Color.parseColor(context.getString(firstBackgroundColorStateResourceId));
        int pressedColor = Color.parseColor(context.getString(secondBackgroundColorStateResourceId));

        return new ColorStateList(new int[][]
        {
                new int[]
                {
                        android.R.attr.state_selected // 1
                },
                new int[]
                {
                        android.R.attr.state_focused
                }, // 2
                new int[]
                {
                        android.R.attr.state_pressed
                }, // 3
                new int[]
                {
                        -android.R.attr.state_focused
                }, // 4
        }, new int[]
        {
                selectedColor, // 1
                selectedColor, // 2
                pressedColor, // 3
                unselectedColor, // 4
        });
    }

    /**
     * Returns -1, 0 or 1 when ver1 is below, equal to or above ver2, comparing major, then minor,
     * then build. Both strings need at least "major.minor" with numeric parts, or parsing throws.
     * A missing build counts as 0, so "1.2" equals "1.2.0". With four or more parts the build is
     * not read at all and stays 0.
     */
    public static int CompareVersions(String ver1, String ver2)
    {
        int returnValue = 0;

        // The pattern splits on runs of dots, so "1..2" still yields the two parts "1" and "2".
        String[] temp1 = ver1.split("[\\.]+");
        int majorVer1 = Integer.parseInt(temp1[0]);
        int minorVer1 = Integer.parseInt(temp1[1]);
        int buildVer1 = 0;

        if (temp1.length == 3)
        {
            buildVer1 = Integer.parseInt(temp1[2]);
        }

        String[] temp2 = ver2.split("[\\.]+");
        int majorVer2 = Integer.parseInt(temp2[0]);
        int minorVer2 = Integer.parseInt(temp2[1]);
        int buildVer2 = 0;

        if (temp2.length == 3)
        {
            buildVer2 = Integer.parseInt(temp2[2]);
        }

        // Any case that is neither equal nor caught as smaller falls through to 1. For "2.0"
        // against "1.9", major 2 > 1 reaches the else and gives 1. For "1.3" against "1.10", the
        // minors compare as numbers, 3 < 10, giving -1.
        if (majorVer1 == majorVer2 && minorVer1 == minorVer2 && buildVer1 == buildVer2)
        {
            returnValue = 0;
        }
        else if (majorVer1 < majorVer2)
        {
            returnValue = -1;
        }
        else if (majorVer1 == majorVer2 && minorVer1 < minorVer2)
        {
            returnValue = -1;
        }
        else if (majorVer1 == majorVer2 && minorVer1 == minorVer2 && buildVer1 < buildVer2)
        {
            returnValue = -1;
        }
        else
        {
            returnValue = 1;
        }

        return returnValue;
    }

    /**
     * <p>
     * Wrapper method for log functionality across the project.
     * </p>
     */
    public static void log(String tag, String message)
    {
        // Logging is *always* on.
        Log.d(GENERIC_DEBUG_TAG + "-" + tag, message);
    }

    /**
     * applyDimension scales by the display density, and the int cast truncates: 3 dp at density
     * 1.5 is 4.5, returned as 4.
     */
    public static int getPxFromDp(Context context, float dpx)
    {
        int newDpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpx, context
                .getResources().getDisplayMetrics());
        return newDpx;
    }

    public static String getStringFromResource(Context context, int res)
    {
        String value = context.getResources().getString(res);
        return value;
    }

    /**
     * When Html.fromHtml throws, the exception is swallowed and null is returned instead of a
     * Spanned.
     */
    public static Spanned getSpannedFromHtml(String htmlString)
    {
        Spanned spannedString = null;

        try
        {
            spannedString = Html.fromHtml(htmlString);
        }
        catch (Exception e)
        {
        }

        return spannedString;
    }

    /**
     * <p>
     * This is to get the Class when Module Name is provided.
     * </p>
     *
     * @param ModuleCode
     */
    public static Class<?> getClassByModuleCode(String ModuleCode) throws Exception
    {
        // Each code is compared ignoring case, so "chat" and "CHAT" both give ChatHome. A screen
        // is not always named after its code: "Excursions" gives Reservation and "Video01" gives
        // BaseVideoActivity. An unknown code throws a plain Exception naming it.
        Class<?> destinationClass;

        if (ModuleCode.toLowerCase().equals("Chat".toLowerCase()))
        {
            destinationClass = ChatHome.class;
        }
        else if (ModuleCode.toLowerCase().equals("About".toLowerCase()))
        {
            destinationClass = About.class;
        }
        else if (ModuleCode.toLowerCase().equals("Languages".toLowerCase()))
        {
            destinationClass = Languages.class;
        }
        else if (ModuleCode.toLowerCase().equals("Register".toLowerCase()))
        {
            destinationClass = Register.class;
        }
        else if (ModuleCode.toLowerCase().equals("TermsAndConditions".toLowerCase()))
        {
            destinationClass = Terms.class;
        }
        else if (ModuleCode.toLowerCase().equals("Excursions".toLowerCase()))
        {
            destinationClass = Reservation.class;
        }
        else if (ModuleCode.toLowerCase().equals("Sip".toLowerCase()))
        {
            destinationClass = SipHome.class;
        }
        else if (ModuleCode.toLowerCase().equals("Video01".toLowerCase()))
        {
            destinationClass = BaseVideoActivity.class;
        }
        else if (ModuleCode.toLowerCase().equals("PersonalCalendar".toLowerCase()))
        {
            destinationClass = CalendarLanding.class;
        }
        else if (ModuleCode.toLowerCase().equals("LuggageTracking".toLowerCase()))
        {
            destinationClass = LuggageTrackingLanding.class;
        }
        else if (ModuleCode.toLowerCase().equals("PrivacyPolicy".toLowerCase()))
        {
            destinationClass = Privacy.class;
        }
        else if (ModuleCode.toLowerCase().equals("AccountReview".toLowerCase()))
        {
            destinationClass = AccountReviewLanding.class;
        }
        else if (ModuleCode.equalsIgnoreCase("DailyActivities"))
        {
            destinationClass = DailyActivitiesCachedLanding.class;
        }
        else
        {
            throw new Exception(String.format("Module: %s not recognized", ModuleCode));
        }

        return destinationClass;
    }

    public static Calendar isoToCalendar(String date) throws ParseException
    {
        // Make it so I can get a calendar with the ISO 8601 format 
        Calendar cal = GregorianCalendar.getInstance();
        // A string such as "2015-03-04T10:20:30Z" first becomes "2015-03-04T10:20:30+00:00". Then
        // the character at index 22, the colon in the offset, is cut out, giving
        // "2015-03-04T10:20:30+0000" to suit the pattern's Z field. Strings shorter than 23
        // characters are reported as a ParseException with "Invalid length".
        String s = date.replace("Z", "+00:00");
        try
        {
            s = s.substring(0, 22) + s.substring(23);
        }
        catch (IndexOutOfBoundsException e)
        {
            throw new ParseException("Invalid length", 0);
        }
        Date d = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")).parse(s);
        TimeZone tz = TimeZone.getDefault();
        Date ref = new Date();
        // The parsed instant is then moved back by the default time zone's offset at the current
        // moment, not at the parsed date. In a zone at UTC+2, the Calendar holds a time two hours
        // earlier than the parsed instant.
        long off = tz.getOffset(ref.getTime());
        long modifiedTime = d.getTime() - off;
        cal.setTime(new Date(modifiedTime));
        return cal;
    }

    public static Date dateFromTicks(long ticks)
    {
        //convert ticks from C# DateTime format to java
        //10,000 ticks in a millisecond, and 621355968000000000 ticks between 0001-01-01 and 1970-01-01
        TimeZone tz = TimeZone.getDefault();
        Date ref = new Date();
        long off = tz.getOffset(ref.getTime());
        // Subtracting the epoch tick count and dividing gives milliseconds since 1970, and the
        // current default-zone offset is then subtracted, as in isoToCalendar. Ticks equal to the
        // epoch count give 0 ms; in a zone at UTC-5 (offset -18,000,000 ms) the Date then lands
        // five hours after the epoch.
        Date retVal = new Date((ticks - 621355968000000000l) / 10000 - off);

        return retVal;
    }

    public static DateFormat getDateInstanceWithoutYears(int style, Locale locale)
    {
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(style, locale);
        // Removes the year field and any non-letter characters around it other than quote marks,
        // so a separator like ", " is not left hanging; the rest of the locale's pattern stays the same.
        sdf.applyPattern(sdf.toPattern().replaceAll("[^\\p{Alpha}']*y+[^\\p{Alpha}']*", ""));
        // For a pattern such as "MMM d, y", the expression strips ", y" and leaves "MMM d". The
        // returned object is the formatter the locale lookup created, now with the changed
        // pattern.
        return sdf;
    }

    /**
     * Ticks go through dateFromTicks and then formatDate with the full month name, such as "March
     * 4", in the default locale.
     */
    public static String retrieveDayDateLong(Long day)
    {
        return formatDate(dateFromTicks(day), false);
    }

    /**
     * Same path with the abbreviated month name, such as "Mar 4".
     */
    public static String retrieveDayDateShort(Long day)
    {
        return formatDate(dateFromTicks(day), true);
    }

    /**
     * Parses the day's ISO string, with 'Z' as a literal, in the default time zone and reads the
     * day of month from a Calendar in that same zone. The result is therefore the day written in
     * the string: "2015-03-04T00:00:00Z" gives "4". A parse failure returns an empty string.
     */
    public static String retrieveDayDateOnly(Day day)
    {
        String result = "";

        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date date = sdf.parse(day.getActualDate().getISOFormat());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            result = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

            return result;
        }
        catch (ParseException e)
        {
        }

        return result;
    }

    /**
     * Works like the other overload but reads the ISO string from the account day; a parse failure
     * also gives "".
     */
    public static String retrieveDayDateOnly(GetAccountDataGroupedResponse.Day day)
    {
        String result = "";

        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date date = sdf.parse(day.getDay().getISOFormat());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            result = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

            return result;
        }
        catch (ParseException e)
        {
        }

        return result;
    }

    /**
     * Uses a two-digit day and the default locale's month name, so ticks for 4 March 2015 give
     * "March 04, 2015" in English.
     */
    public static String retrieveDayDateFull(Long day)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        Date date = dateFromTicks(day);
        String formattedDate = dateFormat.format(date);

        return formattedDate;
    }

    /**
     * shortFormat picks "MMM d" over "MMMM d". Each call builds its own formatter, so no
     * SimpleDateFormat state is shared between calls.
     */
    private static String formatDate(Date date, boolean shortFormat)
    {
        SimpleDateFormat dateFormat;

        if (!shortFormat)
            dateFormat = new SimpleDateFormat("MMMM d");
        else
            dateFormat = new SimpleDateFormat("MMM d");

        return dateFormat.format(date);
    }

    /**
     * The text changes only when the default locale is exactly zh_CN. The "AM" or "PM" marker is
     * removed, the rest is trimmed, and the localized marker from resources is put in front, so
     * "9:30 AM" becomes the Common_AM string followed by "9:30". Other locales, times without
     * either marker, and calls that throw all return the time as it was passed.
     */
    public static String getLocalizedTime(String time, Context context)
    {

        try
        {
            if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
            {
                if (time.contains("AM"))
                {
                    String timeHour = time.replace("AM", "").trim();
                    time = context.getString(R.string.Common_AM) + timeHour;
                }
                else if (time.contains("PM"))
                {
                    String timeHour = time.replace("PM", "").trim();
                    time = context.getString(R.string.Common_PM) + timeHour;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return time;
    }

    /**
     * The checkout date setting is expected as "MM-dd-yyyy". Year, month and day of today and of
     * that date are compared in the default time zone, so any time during the checkout day gives
     * true. A missing, empty or unparsable setting gives false.
     */
    public static boolean isCheckoutDay()
    {
        boolean isCheckoutDay = false;

        String checkOutChecker = Settings.getInstance().getCheckOutDate();
        if (checkOutChecker != null && !checkOutChecker.isEmpty())
        {
            try
            {
                Date currentdate = new Date();
                int currentyear = 0;
                int currentmonth = 0;
                int currentday = 0;
                Date checkOutDate = (new SimpleDateFormat("MM-dd-yyyy")).parse(Settings.getInstance().getCheckOutDate());
                int checkoutyear = 0;
                int checkoutmonth = 0;
                int checkoutday = 0;

                currentyear = currentdate.getYear();
                currentmonth = currentdate.getMonth();
                currentday = currentdate.getDate();

                // It is checkout day when the current date equals the checkout date.
                checkoutyear = checkOutDate.getYear();
                checkoutmonth = checkOutDate.getMonth();
                checkoutday = checkOutDate.getDate();
                if (currentyear == checkoutyear && currentmonth == checkoutmonth && currentday == checkoutday)
                    isCheckoutDay = true;
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        return isCheckoutDay;
    }

    /**
     * Deserializes the stored universal menu JSON into menu groups and scans them in order for a
     * module code equal, case-sensitively, to "LuggageTracking". The result is that item's
     * availability flag. If no such item is found, or anything throws while reading the JSON or
     * walking the groups, false is returned.
     */
    public static boolean isLuggageTrackingScheduled()
    {
        boolean luggageTrackingScheduled = false;

        final Settings mSettings = Settings.getInstance();

        try
        {
            List<GetMenuGroupListResponse.MenuGroup> menuGroups = GSON.getInstance().fromJson(mSettings.getUniversalMenuItemsJson(), new TypeToken<ArrayList<GetMenuGroupListResponse.MenuGroup>>() {
            }.getType());

            if (menuGroups != null)
            {
                final int moduleGroupCount = menuGroups.size();
                for (int i = 0; i < moduleGroupCount; i++)
                {
                    GetMenuGroupListResponse.MenuGroup menuGroup = menuGroups.get(i);
                    // getMenuItems is read here for the count before the list is taken. A group
                    // whose item list is null throws at this point, which ends the whole scan with
                    // false.
                    final int moduleCount = menuGroup.getMenuItems().size();
                    List<MenuItem> menuItems = menuGroup.getMenuItems();
                    for (int k = 0; k < moduleCount; k++)
                    {
                        MenuItem menuItem = menuItems.get(k);
                        if (menuItem.getModuleCode().equals("LuggageTracking"))
                        {
                            // The first LuggageTracking item decides the result.
                            if (menuItem.getAvailable())
                            {
                                luggageTrackingScheduled = true;
                            }
                            return luggageTrackingScheduled;
                        }
                    }

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return luggageTrackingScheduled;
    }

    /**
     * The checkout date parses to midnight at the start of that day in the default zone. So this
     * is true up to the end of the day before checkout, and false from midnight of the checkout
     * day onwards. A missing, empty or unparsable setting gives false.
     */
    public static boolean isBeforeCheckoutDay()
    {
        boolean isBeforeCheckoutDay = false;

        String checkOutDateForBeforeCheckoutChecker = Settings.getInstance().getCheckOutDate();
        if (checkOutDateForBeforeCheckoutChecker != null && !checkOutDateForBeforeCheckoutChecker.isEmpty())
        {
            try
            {
                Date currentdate = new Date();
                Date checkOutDate = (new SimpleDateFormat("MM-dd-yyyy")).parse(Settings.getInstance().getCheckOutDate());

                isBeforeCheckoutDay = currentdate.before(checkOutDate);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        return isBeforeCheckoutDay;
    }

    // Locale issues for Chinese.
    public static String getDayLabelLocalized(String day, int date, Context con)
    {
        // For zh_CN the label is the Common_The string, then the number, then the day, with no
        // spaces. Otherwise it is the day, a space and the number, such as "Mon 5".
        if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE))
        {
            return con.getString(R.string.Common_The) + date + day;
        }

        return day + " " + date;
    }

    /**
     * <p>
     * Get the formatted time based on the passed Parameter.
     * </p>
     *
     * @param eventTimes         {@link long}
     * @param includeSecondValue {@link boolean}
     * @return {@link String} the formatted time.
     */
    public static String getFormattedTime(final long eventTimes, final boolean includeSecondValue)
    {
        // eventTimes is a count of seconds. Whole days are dropped, and the remainder is split
        // into hours, minutes and seconds. 49530 gives 13 hours, 45 minutes and 30 seconds,
        // printed as "1:45:30 PM", or "1:45 PM" without seconds. 90000 seconds is one day and one
        // hour, printed as "1:00 AM".
        String formattedTime = "", secondFormatted = "", AMPM = "AM";
        long eventLocationTiming = eventTimes;
        long dayLong = TimeUnit.SECONDS.toDays(eventLocationTiming);
        int day = ((int) dayLong);

        long hour = TimeUnit.SECONDS.toHours(eventLocationTiming) - day * 24;
        long minute = TimeUnit.SECONDS.toMinutes(eventLocationTiming) - TimeUnit.SECONDS.toHours(eventLocationTiming) * 60;
        long second = TimeUnit.SECONDS.toSeconds(eventLocationTiming) - TimeUnit.SECONDS.toMinutes(eventLocationTiming) * 60;

        // Hours 12 to 23 are PM, and only hours above 12 are reduced, so 12 stays "12" and 0
        // prints as "0" with AM. The hour is never zero-padded, while minutes and seconds always
        // get two digits from the "00" pattern.
        if (hour >= 12)
        {
            AMPM = "PM";
            if (hour > 12)
            {
                hour = hour - 12;
            }
        }
        final DecimalFormat nft = new DecimalFormat("00");

        secondFormatted = includeSecondValue ? ":" + nft.format(second) + " " + AMPM : " " + AMPM;
        formattedTime = hour + ":" + nft.format(minute) + secondFormatted;

        return formattedTime;
    }

    /**
     * <p>
     * Method to remove the control Characters from the passed string.
     * </p>
     *
     * @param str
     * @return
     */
    public static String removeControlChars(final String str)
    {
        // \p{C} is the Unicode "other" category. Besides control characters it also removes
        // format, private-use and unassigned characters, including line breaks and tabs.
        String result = str.replaceAll("\\p{C}", "");
        return result;
    }

    /**
     * Launches {@link MenuItemService } at runtime
     *
     * @param con : instance of {@link Context}
     */
    public static void callMenuItemService(Context con)
    {
        // The service receives the four module codes as one string,
        // "PersonalCalendar,Sip,Chat,Languages", under the "module_codes" extra. startService
        // returns without waiting for the service to do its work.
        final String INTENT_KEY_MODULES = "module_codes";

        Intent service = new Intent(con, MenuItemService.class);
        service.putExtra(INTENT_KEY_MODULES, String.format("%s,%s,%s,%s", "PersonalCalendar", "Sip", "Chat", "Languages"));
        con.startService(service);
    }

    // Colors assigned to guests, keyed by guest ID
    private static SparseArray<Integer> mGuestColors = new SparseArray<Integer>();

    /**
     * Resets the Guest Legend colors to start from top again
     */
    public static void resetGuestColors()
    {
        // Clearing restarts the sequence, so the next guest requested gets GuestColor1 again, even
        // if it had another color before.
        mGuestColors.clear();
    }

    /**
     * Gets the next guest color increment
     * @param guestId The number of guests that already have a color assigned
     * @return The color for that position if it exists, otherwise the first one
     */
    private static int getNextGuestColor(int guestId)
    {
        // Returns a color resource ID, not a color value. Positions 0 to 15 map to GuestColor1 to
        // GuestColor16. Any other position, such as the seventeenth guest at position 16, falls
        // back to GuestColor1 through the initial value.
        int color = R.color.GuestColor1;

        switch (guestId)
        {
            case 0:
                color = R.color.GuestColor1;
                break;
            case 1:
                color = R.color.GuestColor2;
                break;
            case 2:
                color = R.color.GuestColor3;
                break;
            case 3:
                color = R.color.GuestColor4;
                break;
            case 4:
                color = R.color.GuestColor5;
                break;
            case 5:
                color = R.color.GuestColor6;
                break;
            case 6:
                color = R.color.GuestColor7;
                break;
            case 7:
                color = R.color.GuestColor8;
                break;
            case 8:
                color = R.color.GuestColor9;
                break;
            case 9:
                color = R.color.GuestColor10;
                break;
            case 10:
                color = R.color.GuestColor11;
                break;
            case 11:
                color = R.color.GuestColor12;
                break;
            case 12:
                color = R.color.GuestColor13;
                break;
            case 13:
                color = R.color.GuestColor14;
                break;
            case 14:
                color = R.color.GuestColor15;
                break;
            case 15:
                color = R.color.GuestColor16;
                break;
        }

        return color;
    }

    /**
     * Retrieves the guest color for an input id
     * This version will create the color assignment for someone if it does not exist
     * @param guestId the Id of the guest to retrieve
     * @return The exact guest color
     */
    public static int getGuestLegendColor(int guestId)
    {
        // A guest not yet in the map is given the color for the current map size, and that color
        // is stored. Colors therefore follow the order of first request: guest IDs 42, 7, 42 get
        // GuestColor1, GuestColor2, GuestColor1. The map is static, so every caller shares one
        // assignment until resetGuestColors.
        Integer guestColor = mGuestColors.get(guestId);

        if (guestColor == null)
        {
            guestColor = getNextGuestColor(mGuestColors.size());
            mGuestColors.put(guestId, guestColor);
        }

        return guestColor;
    }
}
