/*
 * Filters a server response in place, removing entries that are not compatible with the server
 * version, and returns the same object. Three response types are handled. Promotional items are
 * checked by the "modulecode" in their item data against the minimum map server version, and menu
 * items, grouped or flat, by their own compatibility check. Any other object passes through
 * unchanged. An exception is printed and leaves the list trimmed only up to the point where it was
 * thrown.
 */
package bralaLin.Common;

import com.daldaro.common.Utils;
import com.daldaro.types.digiglass.core.GetMenuGroupListResponse;
import com.daldaro.types.digiglass.core.GetMenuItemListResponse;
import com.daldaro.types.digiglass.core.GetPromotionalListResponse;
import com.daldaro.types.digiglass.core.MenuItem;

import java.util.List;

public class Versionify
{
    /**
     * Removes response module entries that are marked as incompatible with the server.
     *
     * @param responseModules A GetPromotionalListResponse, GetMenuGroupListResponse or GetMenuItemListResponse
     * @return The trimmed response modules
     */
    public static Object modules(Object responseModules)
    {
        try
        {
            if (responseModules instanceof GetPromotionalListResponse)
            {
                List<GetPromotionalListResponse.PromotionalItem> promos =
                        ((GetPromotionalListResponse) responseModules).getPromotionItems();

                if (promos != null)
                {
                    for (int i = 0; i < promos.size(); i++)
                    {
                        String moduleCode = (String) promos.get(i).getItemData().get("modulecode");

                        if (!Utils.isModuleCompatibleWithServer(moduleCode, Constants.MinServerVersion.MAP))
                        {
                            // Decrementing i after the removal makes the loop revisit the same
                            // index, which now holds the next element. Removing index 2 of
                            // [a,b,c,d] shifts d into index 2, and i returns to 2 on the next
                            // pass.
                            promos.remove(i--);
                        }
                    }
                }
            }
            else if (responseModules instanceof GetMenuGroupListResponse)
            {
                List<GetMenuGroupListResponse.MenuGroup> groups =
                    ((GetMenuGroupListResponse) responseModules).getMenuGroups().getItems();

                if (groups != null)
                {
                    // Only the items inside each group are removed; the groups themselves stay,
                    // even if left with no items.
                    for (GetMenuGroupListResponse.MenuGroup group : groups)
                    {
                        for (int i = 0; i < group.getMenuItems().size(); i++)
                        {
                            if (!group.getMenuItems().get(i).isCompatibleWithServer())
                            {
                                // We're handling a changing list, so we need to move backwards
                                group.getMenuItems().remove(i--);
                            }
                        }
                    }
                }
            }
            else if (responseModules instanceof GetMenuItemListResponse)
            {
                List<MenuItem> items = ((GetMenuItemListResponse) responseModules).getMenuItems().getItems();

                if (items != null && items.size() > 0)
                {
                    for (int i = 0; i < items.size(); i++)
                    {
                        if (!items.get(i).isCompatibleWithServer())
                        {
                            // We're handling a changing list, so we need to move backwards
                            items.remove(i--);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return responseModules;
    }
}
