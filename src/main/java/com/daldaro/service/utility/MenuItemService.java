/*
 * Background worker that fetches the menu from a remote web service. It first requests the menu
 * groups, removes any item the server cannot handle, stores the groups as JSON in the shared
 * Settings singleton and broadcasts a local intent. It then requests the menu items for the module
 * codes passed in the intent, filters and stores them the same way, and broadcasts two more
 * intents. All of this is skipped when the connection-state check succeeds. Any exception ends the
 * run and is logged, and whatever was stored or broadcast before the failure stays in place.
 */
package com.daldaro.service.utility;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.WebService;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetMenuGroupListRequest;
import com.daldaro.types.digiglass.core.GetMenuGroupListResponse;
import com.daldaro.types.digiglass.core.GetMenuItemListRequest;
import com.daldaro.types.digiglass.core.GetMenuItemListResponse;
import com.daldaro.types.digiglass.core.MenuItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MenuItemService extends IntentService {
	//This is the constructor for MenuItemService (currently it just executes the superclass' constructor IntentService(name)
	public MenuItemService() {
		super("MenuItemService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Settings settings = Settings.getInstance();
			// All work runs only when compareConnectionState(8) returns false; otherwise the
			// intent is handled as a no-op.
			if (!settings.compareConnectionState(8)) {

				GetMenuGroupListRequest getModuleGroupListRequest = new GetMenuGroupListRequest();
				getModuleGroupListRequest.setClientVersion(settings.getClientVersion());
				// Only page 0 is requested, so the groups come from a single response.
				getModuleGroupListRequest.setPageIndex(0);

				WebService webservice = new WebService();
				WebServiceRequest webServiceRequest = new WebServiceRequest(settings.getServiceAddress(),
						"CoreService", "GetMenuGroupList", 
						GSON.getInstance().toJson(getModuleGroupListRequest, GetMenuGroupListRequest.class));

				// The same WebService instance serves both calls. Each response body is parsed as
				// JSON into the matching response type.
				WebServiceResponse response = webservice.execute(webServiceRequest);

				GetMenuGroupListResponse getGroupMenuItemsResponse 
				= (GetMenuGroupListResponse) GSON.getInstance().fromJson(response.response, GetMenuGroupListResponse.class);

				List<GetMenuGroupListResponse.MenuGroup> menuGroups = getGroupMenuItemsResponse.getMenuGroups().getItems();

				// Drop menu items that are not compatible with the server
				for (GetMenuGroupListResponse.MenuGroup group : menuGroups) {
					// Items are removed in place, so i advances only when an item is kept.
					// Removing shifts the next item into slot i. Example: [bad, ok] removes bad,
					// ok moves to index 0, is checked there, then i becomes 1 and the loop ends.
					int i = 0;
					while (i < group.getMenuItems().size()) {
						if (!((MenuItem) group.getMenuItems().get(i)).isCompatibleWithServer())
							group.getMenuItems().remove(i);
						else
							i++;
					}
				}

				//Store group menu items in settings
				settings.setUniversalMenuItemsJson(GSON.getInstance().toJson(menuGroups, new TypeToken<ArrayList<GetMenuGroupListResponse.MenuGroup>>() {
				}.getType()));
				//Broadcast the universal menu intent so that any activities listening can get the updated group menu items.
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.daldaro.menu.items.universal_menu"));

				GetMenuItemListRequest getMenuItemListRequest = new GetMenuItemListRequest();
				getMenuItemListRequest.setClientVersion(settings.getClientVersion());
				// The extra holds comma-separated codes; for example "A,B" becomes the list [A,
				// B].
				String[] moduleCodesString = intent.getStringExtra("module_codes")
						.split(",");
				List<String> moduleCodes = new ArrayList<String>();
				if (moduleCodesString != null) {
					for (String code : moduleCodesString) {
						moduleCodes.add(code);
					}
				}
				getMenuItemListRequest.setModuleCodes(moduleCodes);
				getMenuItemListRequest.setPageIndex(0);

				webServiceRequest = new WebServiceRequest(settings.getServiceAddress(),
						"CoreService", "GetMenuItemList", 
						GSON.getInstance().toJson(getMenuItemListRequest, GetMenuItemListRequest.class));
				response = webservice.execute(webServiceRequest);
				GetMenuItemListResponse getMenuItemsResponse 
				= (GetMenuItemListResponse) GSON.getInstance().fromJson(response.response, GetMenuItemListResponse.class);

				List<MenuItem> communicationMenuItems = getMenuItemsResponse.getMenuItems().getItems();

				// Drop menu items that are not compatible with the server
				int i = 0;
				// This uses the same in-place removal as the group loop: the index stays put after
				// a removal so the shifted element is still checked.
				while (i < communicationMenuItems.size()) {
					if (!communicationMenuItems.get(i).isCompatibleWithServer())
						communicationMenuItems.remove(i);
					else
						i++;
				}

				//Store communication menu items in settings
				settings.setCommunicationMenuItemsJson(GSON.getInstance().toJson(getMenuItemsResponse.getMenuItems().getItems(), new TypeToken<ArrayList<MenuItem>>() {
				}.getType()));
				//Broadcast the communication menu intent so that any activities listening can get the updated communication menu items.
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.daldaro.menu.items.communication_menu"));
				//Broadcast the general menu items intent
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.daldaro.menu.items"));
			}

		} catch (Exception ex) {
			// Because the steps run in order, a failure in the second request leaves the new group
			// JSON and its broadcast in place while the communication items keep their previous
			// value.
			Logger.getInstance().logError(ex);			
		}
	}

}
