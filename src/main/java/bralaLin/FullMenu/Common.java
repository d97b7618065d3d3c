/*
 * Maps a menu module to the Intent that opens its screen, choosing the target activity from the
 * module's location code and falling back to a lookup by module code. The location codes are
 * tested in a chain of independent if blocks. Each matching block creates an Intent and attaches
 * "module_code" plus a display-name extra. The codes tested differ, so at most one block matches.
 * Settings supplies the interporting flag and the module list used by the restaurant cases.
 */
package bralaLin.FullMenu;

import android.content.Context;
import android.content.Intent;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.types.digiglass.core.BaseModule;
import com.daldaro.types.digiglass.core.MenuItem;

import bralaLin.Common.Util;
import bralaLin.FlexPage.FlexPage;
import bralaLin.GeneralInformation.ItemsList;
import bralaLin.LuggageTracking.LuggageTrackingLanding;
import bralaLin.PersonalCalendar.CalendarLanding;
import bralaLin.Restaurants.Reservation;
import bralaLin.Restaurants.RestaurantList;

public class Common
{
    public static final String LOG_TAG = "FullMenu.Common";

    public static final int RESULT_CODE_BACK_TO_HOME = 3;

    /**
     * Every path returns a newly built Intent with no flags set, so how it is launched is left to
     * the caller.
     */
    public static Intent getIntentByModule(Context context, BaseModule module) throws Exception

    {
        Intent intent = null;
        String named_property_code = null;
        // Extra key under which the module's display name is passed to the target screen.
        String ModuleNameOverride = "ModuleNameOverride";

        if (module.getLocationCode() != null)
        {
            // These four landing codes are matched case-sensitively and all open the generic
            // FlexPage keyed by the module's own code. The later checks lowercase both sides, so
            // "calendarlanding" would still match CalendarLanding but "restaurantslanding" would
            // not match here.
            if (module.getLocationCode().equals("RestaurantsLanding") ||
                    module.getLocationCode().equals("ExcursionsLanding") ||
                    module.getLocationCode().equals("EventsLanding") ||
                    module.getLocationCode().equals("DailyActivitiesLanding"))
            {
                intent = new Intent(context, FlexPage.class);

                intent.putExtra(
                        "module_code",
                        module.getModuleCode());
                intent.putExtra(
                        ModuleNameOverride,
                        module.getName());
            }

            if (module.getLocationCode().toLowerCase().equals("RestaurantReserveByTime".toLowerCase()))
            {
                // When interporting, a reservation by time first goes through RestaurantList in
                // picker mode; otherwise it opens Reservation directly. Both use the fixed module
                // code "Restaurants".
                if (Settings.getInstance().getIsInterporting())
                {
                    intent = new Intent(context, RestaurantList.class);

                    intent.putExtra(
                            "module_code",
                            "Restaurants");
                    intent.putExtra(
                            ModuleNameOverride,
                            ((MenuItem) Settings.getInstance().getModuleList().get("Restaurants")).getName());
                    intent.putExtra(
                            "isRestaurantPicker",
                            true);
                }
                else
                {
                    intent = new Intent(context, Reservation.class);

                    intent.putExtra(
                            "module_code",
                            "Restaurants");
                    intent.putExtra(
                            ModuleNameOverride,
                            module.getName());
                }
            }

            if (module.getLocationCode().toLowerCase().equals("RestaurantReserveByRestaurant".toLowerCase()))
            {
                intent = new Intent(context, RestaurantList.class);

                intent.putExtra(
                        "module_code",
                        "Restaurants");
                intent.putExtra(
                        ModuleNameOverride,
                        ((MenuItem) Settings.getInstance().getModuleList().get("Restaurants")).getName());
                // Same picker setup as the interporting branch above, reached directly from the
                // reserve-by-restaurant code.
                intent.putExtra(
                        "isRestaurantPicker",
                        true);
            }

            if (module.getLocationCode().toLowerCase().equals("CalendarLanding".toLowerCase()))
            {
                intent = new Intent(context, CalendarLanding.class);

                intent.putExtra(
                        "module_code",
                        "PersonalCalendar");
                intent.putExtra(
                        ModuleNameOverride,
                        module.getName());
            }

            if (module.getLocationCode().toLowerCase().equals("LuggageTrackingLanding".toLowerCase()))
            {
                intent = new Intent(context, LuggageTrackingLanding.class);

                intent.putExtra(
                        "module_code",
                        "LuggageTracking");
                intent.putExtra(
                        ModuleNameOverride,
                        module.getName());
            }

            if (module.getLocationCode().toLowerCase().equals("GeneralInformationLanding".toLowerCase()))
            {
                intent = new Intent(context, ItemsList.class);

                intent.putExtra(
                        "module_code",
                        "GeneralInformation");
                intent.putExtra(
                        ModuleNameOverride,
                        module.getName());
                // ItemsList reads its topic from the menu item
                intent.putExtra(
                        "menuItem",
                        GSON.getInstance().toJson(module, MenuItem.class));
            }
        }

        // Reached when the location code is null or matched none of the codes above; the activity
        // class is then looked up by module code.
        if (intent == null)
        {
            Class<?> cls = Util.getClassByModuleCode(module.getModuleCode());
            intent = new Intent(context, cls);

            // With named_property_code still null, "module_code" is the module's own code.
            intent.putExtra(
                    "module_code",
                    named_property_code == null ? module.getModuleCode() : named_property_code);
            // Only the "Register" module, compared case-insensitively, is sent without a name
            // override.
            if (!module.getModuleCode().toLowerCase().equals("Register".toLowerCase()))
                intent.putExtra(
                        ModuleNameOverride,
                        module.getName());
        }

        return intent;
    }
}
