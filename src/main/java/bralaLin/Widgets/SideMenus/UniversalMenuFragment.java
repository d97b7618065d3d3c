/*
 * Builds a side menu as an expandable list, with a header of guest details, live location and time
 * text, and three shortcut buttons, and passes taps on to the hosting activity through
 * UniversalMenuFragmentListener. Menu content comes from two JSON strings held in Settings, read
 * with GSON, plus a settings group built locally. All of it goes to the adapter, which filters
 * items and refills the module map in Settings. checkState uses the connection state to choose
 * which header views show and whether the full menu or only the settings group loads. The views,
 * adapter and receivers are created in onActivityCreated, before onResume registers the receivers
 * and calls checkState.
 */
package bralaLin.Widgets.SideMenus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.logging.Logger;
import com.daldaro.service.currentinfo.DigiCurrentInfoService;
import com.daldaro.types.digiglass.core.GetMenuGroupListResponse;
import com.daldaro.types.digiglass.core.MenuItem;
import com.google.gson.reflect.TypeToken;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.Common.Util;
import bralaLin.Controls.AppStoreUpdateDialog;
import bralaLin.Controls.DigiTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself for connection changes in onActivityCreated, so onConnectionStateChanged and
 * onResume both route into checkState.
 */
public class UniversalMenuFragment extends BaseFragment implements BaseFragment.OnConnectionStateChangedListener 
{
    //
    // Data
    //

    public class DigiCurrentInfoReceiver extends BroadcastReceiver
    {
        /**
         * Mirrors the service's current info into the header. When the flag is true but the info
         * string is null, the old location text stays and only the time is updated; when the flag
         * is false, both fields are cleared.
         */
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            // A missing extra falls back to false, so a broadcast without the flag clears the
            // header.
            Boolean currentInfoAvaliable = intent.getBooleanExtra("currentInfoAvaliable", false);
            String currentInfoString = intent.getStringExtra("currentInfo");
            String currentTimeString = intent.getStringExtra("currentTime");
            
            if (currentInfoAvaliable)
            {
                if (currentInfoString != null)
                    mPropertyInfo_Day_Location.setText(currentInfoString.toUpperCase());
               
                // A null time string shows as empty text rather than being passed to the
                // localizer.
                mPropertyInfo_Time.setText(currentTimeString == null ? "" : Util.getLocalizedTime(currentTimeString, getActivity()));
            }
            else
            {
                 mPropertyInfo_Day_Location.setText(null);
                 mPropertyInfo_Time.setText(null);
            }
        }
    }

    /**
     * Reloads the menu when the menu-items broadcast arrives. The isAdded check matters because
     * loadMenuItems calls getString through addSettingsModules, which needs an attached fragment.
     */
    public class Receiver extends BroadcastReceiver 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            try
            {
                if (intent.getAction().equals("com.daldaro.menu.items")) 
                {
                	if (UniversalMenuFragment.this.isAdded())
	                    loadMenuItems();
                }
            } 
            catch (Exception ex) 
            {
                // loadMenuItems declares Exception, so any failure while parsing or binding is
                // logged here and the list keeps its previous content.
                Logger.getInstance().logError(ex);
            }
        }
    }
    
    /**
     * Caches the child row's name view in the row tag, so a recycled row skips findViewById.
     */
    private class ChildMainMenuViewHolder 
    {
        TextView    childName;
    }
    
    /**
     * Group-row counterpart of the child holder; its class also lets getGroupView tell group rows
     * from child rows by their tag.
     */
    private class GroupMainMenuViewHolder 
    {
        TextView    groupName;
    }
    
    /**
     * Codes passed to onUniversalMenuButtonSelection by the Home, My Calendar and Cruise Compass
     * header buttons respectively.
     */
    public static class UniversalMenuButtonSelection
    {
    	public static final int HOME            = 1;
    	public static final int CALENDAR        = 2;
    	public static final int CRUISE_COMPASS  = 3;
    }

    /**
     * The hosting activity must implement this, since onAttach casts the activity to it.
     * onUniversalMenuItemLoaded fires every time a child row is bound, so the same item can be
     * reported many times as the list scrolls.
     */
    @SuppressWarnings("static-access")
    public interface UniversalMenuFragmentListener 
    {
        public abstract void onUniversalMenuButtonSelection(int button);
        
        public abstract void onUniversalMenuItemLoaded(MenuItem item);
        public abstract void onUniversalMenuSelection(MenuItem item);
    }

    /**
     * Adapts a list of menu groups to the expandable list. A null list reads as empty: counts are
     * 0 and the getters return null.
     */
    private class UniversalMenuExpandableAdapter extends BaseExpandableListAdapter 
    {
        // Data

        private List<GetMenuGroupListResponse.MenuGroup> mMenuGroups;
        
        /**
         * Used only to get a LayoutInflater for new rows.
         */
        Context _context;
       
        // Construction
        
        public UniversalMenuExpandableAdapter(Context context) 
        {
            _context = context;
        }
        
        /**
         * Nulls the groups and notifies at once, so the list briefly shows nothing before
         * setMenuGroups assigns the new list.
         */
        private void clearModuleGroupList() 
        {
            mMenuGroups = null;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int group_position, int item_position) 
        {
            // Indexes group, then item, with no bounds check; positions are expected to come from
            // the list view and to match the current groups.
            return mMenuGroups != null ? mMenuGroups.get(group_position).getMenuItems().get(item_position) : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) 
        {
            // Every id is 0 and hasStableIds is false, so the list cannot track rows by id across
            // data changes.
            return 0;
        }

        @Override
        public View getChildView(int group_position, int item_position, boolean isLastChild, View convertView, ViewGroup parent) 
        {
            if (mMenuGroups != null) 
            {
                ChildMainMenuViewHolder vh;

                // Reuses a recycled row only when its tag is a child holder. Any other recycled
                // view is dropped and a fresh child row is inflated, so a group row is never shown
                // as a child.
                if (convertView == null) 
                {
                    // Inflating with a null parent means the root layout's layout_* attributes are
                    // not applied.
                    convertView = LayoutInflater.from(_context).inflate(R.layout.universalmenu_childitem, null);
                    vh = new ChildMainMenuViewHolder();
                    vh.childName = (TextView) convertView.findViewById(R.id.UniversalMenu_ChildItem_Name);
                    convertView.setTag(vh);
                } 
                else if (convertView.getTag() instanceof ChildMainMenuViewHolder) 
                {
                    vh = (ChildMainMenuViewHolder) convertView.getTag();
                } 
                else 
                {
                    convertView = LayoutInflater.from(_context).inflate(R.layout.universalmenu_childitem, null);
                    vh = new ChildMainMenuViewHolder();
                    vh.childName = (TextView) convertView.findViewById(R.id.UniversalMenu_ChildItem_Name);
                    convertView.setTag(vh);
                }
                // Read again from the group list instead of getChild, with the same indexing
                // rules.
                MenuItem menuItem = mMenuGroups.get(group_position).getMenuItems().get(item_position);
                if (mFragmentListener != null) 
                    mFragmentListener.onUniversalMenuItemLoaded(menuItem);
                
                // A null or empty name shows as "??". For example "" becomes "??", and "Dining"
                // becomes "DINING" on the next line.
                String name = menuItem.getName() != null && !menuItem.getName().equalsIgnoreCase("") ? menuItem.getName() : "??";
                vh.childName.setText(name.toUpperCase());
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int group_position) 
        {
            return mMenuGroups != null ? mMenuGroups.get(group_position).getMenuItems().size() : 0;
        }

        @Override
        public Object getGroup(int group_position) 
        {
            return mMenuGroups != null ? mMenuGroups.get(group_position) : null;
        }

        @Override
        public int getGroupCount() 
        {
            return mMenuGroups != null ? mMenuGroups.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) 
        {
            return 0;
        }

        @Override
        public View getGroupView(int group_position, boolean isExpanded, View convertView, ViewGroup parent) 
        {
            if (mMenuGroups != null) 
            {
                GroupMainMenuViewHolder vh;

                if (convertView == null) 
                {
                    convertView = LayoutInflater.from(_context).inflate(R.layout.universalmenu_groupitem, null);
                    vh = new GroupMainMenuViewHolder();
                    vh.groupName = (TextView) convertView.findViewById(R.id.UniversalMenu_GroupItem_Name);
                    convertView.setTag(vh);
                } 
                else if (convertView.getTag() instanceof GroupMainMenuViewHolder) 
                {
                    vh = (GroupMainMenuViewHolder) convertView.getTag();
                } 
                else 
                {
                    convertView = LayoutInflater.from(_context).inflate(R.layout.universalmenu_groupitem, null);
                    vh = new GroupMainMenuViewHolder();
                    vh.groupName = (TextView) convertView.findViewById(R.id.UniversalMenu_GroupItem_Name);
                    convertView.setTag(vh);
                }
                
                // Expanding inside getGroupView keeps every group open; a group the user collapses
                // opens again when its row is rebound.
                ExpandableListView eListView = (ExpandableListView) parent;
                eListView.expandGroup(group_position);
                
                // Same fallback as the child rows: a null or empty group name shows "??", anything
                // else is upper-cased.
                vh.groupName.setText(mMenuGroups.get(group_position).getName() != null && !mMenuGroups.get(group_position).getName().equalsIgnoreCase("") 
							             ? mMenuGroups.get(group_position).getName().toUpperCase() : "??");
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() 
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) 
        {
            // All children are selectable, so the onChildClick listener set in onActivityCreated
            // receives every child tap.
            return true;
        }
        
        // Public
        
        public void setMenuGroups(List<GetMenuGroupListResponse.MenuGroup> menuGroups) 
        {
            // Clearing first triggers a notify with no groups before the new list is stored.
            clearModuleGroupList();
            // Keeps the caller's list itself, and the loops below remove items and groups from it
            // in place, so the caller's list is changed too.
            mMenuGroups = menuGroups;

            if (mMenuGroups != null) 
            {
                // Clear the list of modules
                HashMap<String, MenuItem> moduleList = mSettings.getModuleList();
                // The Settings module map is emptied and rebuilt from these groups on every call,
                // so it only holds modules from the latest menu.
                moduleList.clear();

                // Set the list of menuItems from each menuGroup
                int moduleGroupCount = mMenuGroups.size();
                // i is stepped back after a group is removed, so the group shifted into slot i is
                // still checked.
                for (int i = 0; i < moduleGroupCount; i++) 
                {
                	GetMenuGroupListResponse.MenuGroup menuGroup = mMenuGroups.get(i);

                    // moduleCount is kept apart from size() so it can shrink along with removals
                    // inside the loop.
                    int moduleCount = menuGroup.getMenuItems().size();
                    List<MenuItem> menuItems = menuGroup.getMenuItems();

                    for (int j = 0; j < moduleCount; j++) 
                    {
                        MenuItem menuItem = menuItems.get(j);

                        // Keyed by module code, so a later item with the same code replaces an
                        // earlier one. The put runs before the filter below, so a dropped item
                        // stays in the map.
                        moduleList.put(menuItems.get(j).getModuleCode(),    menuItem);
                        
                        // Drop registered-only items while the device is not registered
                        if ((menuItem.getRegisteredDevicesOnly() || (menuItem.getModuleCode().equals("LuggageTracking"))) && (!mSettings.compareConnectionState(16)))
                        {
                            // Removing at j shifts the rest left, so j is stepped back. For items
                            // [A, B, C] with B removed at j=1, moduleCount goes from 3 to 2 and j
                            // from 1 to 0, then the loop's ++ checks C at index 1.
                            menuItems.remove(j);
                            moduleCount--;
                            j--;
                        }
                    }
                    
                    // A group left with no items, including one that arrived empty, is removed
                    // with the same index step-back as the items.
                    if (moduleCount == 0) 
                    {
                        mMenuGroups.remove(i);
                        moduleGroupCount--;
                        i--;
                    }
                }
            }
        }
    }

    //
    // Fragment
    //

    // Data
    
    private LinearLayout                            mHeader;

    private TextView                                mTvGuestName                    = null;
    private TextView                                mTvRoomNumber                   = null;

    private LinearLayout                            mPropertyInfoContainer          = null;
    private TextView                                mPropertyInfo_Day_Location      = null;
    private TextView                                mPropertyInfo_Time              = null;

    /**
     * All three header buttons start hidden in onActivityCreated; checkState and loadMenuItems
     * decide later visibility.
     */
    private DigiTextView                            mBtn_Header_Home;
    private DigiTextView                            mBtn_Header_MyCalendar;
    private DigiTextView                            mBtn_Header_CruiseCompass;

    private ExpandableListView                      mListView;
    private UniversalMenuExpandableAdapter          mExpandableAdapter;

    /**
     * Set in onAttach to the hosting activity; every callback site checks it for null first.
     */
    private UniversalMenuFragmentListener           mFragmentListener;

    /**
     * Shown when a tapped item needs an app update, in place of opening it.
     */
    private AppStoreUpdateDialog                    mUpdateDialog;
    private DigiCurrentInfoReceiver                 mDigiCurrentInfoReceiver;
    /**
     * Saved in onCreateView so onActivityCreated, which runs later, can inflate the header.
     */
    private LayoutInflater                          mLayout_inflater;

    /**
     * Settings singleton taken when the fragment is constructed and shared with the adapter for
     * connection-state checks and the module map.
     */
    private Settings                                mSettings = Settings.getInstance();

    /**
     * Set by loadMenuItems when the communication menu has a Languages module, and read by
     * addSettingsModules. It stays false until a menu load finds one.
     */
    private boolean             					mIsLanguagesAvailable             = false;

    /**
     * Created with the fragment; registered in onResume and unregistered in onPause.
     */
    private Receiver mReceiver = new Receiver();

    // Fragment

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // Setup the dialog and it's listener
        mUpdateDialog = new AppStoreUpdateDialog(getActivity(),
                                                    getString(R.string.Common_AppUpdate_UpdateHeader),
                                                    getString(R.string.Common_AppUpdate_UpdateMessage),
                                                    getString(R.string.Common_DialogOkButton));
        // The button only dismisses the dialog; no other action follows.
        mUpdateDialog.setOnclickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) 
            {
                mUpdateDialog.dismiss();
            }
        });
        
        // Back or an outside touch can also close it.
        mUpdateDialog.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        mLayout_inflater = inflater;

        View view = inflater.inflate(R.layout.universalmenu_fragment, container,  false);
        // The header and adapter are attached to this list in onActivityCreated.
        mListView = (ExpandableListView) view.findViewById(R.id.UniversalMenuFragment_LinearLayout_UniversalMenuListView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);

        // Receiver and adapter are built here, after the view exists and before onResume registers
        // the receiver.
        mDigiCurrentInfoReceiver = new DigiCurrentInfoReceiver();
        mExpandableAdapter = new UniversalMenuExpandableAdapter(getActivity());

        // Header inflated with no parent; it only joins the list through addHeaderView further
        // down.
        mHeader = (LinearLayout) mLayout_inflater.inflate(R.layout.universalmenu_header, null);

        setOnConnectionStateChangedListener(this);

        // Grab the header views
        mPropertyInfoContainer = (LinearLayout) mHeader.findViewById(R.id.UniversalMenu_Header_PropertyInfo);

        mTvGuestName    = (TextView)    mHeader.findViewById(R.id.UniversalMenu_Header_GuestName);
        mTvRoomNumber   = (TextView)    mHeader.findViewById(R.id.UniversalMenu_Header_RoomNumber);

        // Init the sub views
        mPropertyInfo_Day_Location = (TextView) mHeader.findViewById(R.id.UniversalMenu_Header_PropertyInfo_Day_Location);
        // A selected, single-line view lets long location text scroll as a marquee when the layout
        // enables it.
        mPropertyInfo_Day_Location.setSelected(true);
        mPropertyInfo_Day_Location.setSingleLine(true);

        mPropertyInfo_Time = (TextView) mHeader.findViewById(R.id.UniversalMenu_Header_PropertyInfo_Time);
        
        // -- Header button <Home> --
        mBtn_Header_Home = (DigiTextView) mHeader.findViewById(R.id.UniversalMenu_Header_Home);
        mBtn_Header_Home.setVisibility(View.GONE);
        mBtn_Header_Home.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                if (mFragmentListener != null) 
                    mFragmentListener.onUniversalMenuButtonSelection(UniversalMenuButtonSelection.HOME);
            }
        });
        
        // -- Header button <My Calendar> --
        mBtn_Header_MyCalendar = (DigiTextView) mHeader.findViewById(R.id.UniversalMenu_Header_MyCalendar);
        // Shown later only by loadMenuItems, when state 20 holds and a PersonalCalendar module is
        // present.
        mBtn_Header_MyCalendar.setVisibility(View.GONE);
        mBtn_Header_MyCalendar.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                if (mFragmentListener != null) 
                    mFragmentListener.onUniversalMenuButtonSelection(UniversalMenuButtonSelection.CALENDAR);
            }
        });

        // -- Header button <Cruise Compass> --
        mBtn_Header_CruiseCompass = (DigiTextView) mHeader.findViewById(R.id.UniversalMenu_Header_CruiseCompass);
        // Shown later only in checkState's state-24 branch, under its cache and checkout-day
        // conditions.
        mBtn_Header_CruiseCompass.setVisibility(View.GONE);
        mBtn_Header_CruiseCompass.setOnClickListener(new View.OnClickListener() 
        {
            @SuppressWarnings("static-access")
			@Override
            public void onClick(View v) 
            {
                if (mFragmentListener != null) 
                    mFragmentListener.onUniversalMenuButtonSelection(UniversalMenuButtonSelection.CRUISE_COMPASS);
            }
        });

        // Must come before setAdapter, since older Android releases throw when a header view is
        // added after an adapter is set.
        mListView.addHeaderView(mHeader);
        mListView.setAdapter(mExpandableAdapter);
        // Group and child positions here are adapter positions, so the header does not offset
        // them. The click is always consumed; with no listener, nothing happens.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
            {
                if (mFragmentListener != null) 
                {
                    MenuItem module = (MenuItem) mExpandableAdapter.getChild(groupPosition, childPosition);
                    // Items that need an update open the dialog instead of reaching the listener.
                    if (module.getUpdateRequired()) 
                    {
                        // The isShowing check stops repeated taps from showing the dialog again
                        // while it is already open.
                        if (!mUpdateDialog.isShowing())
                            mUpdateDialog.show();
                    }
                    else 
                    {
                    	mFragmentListener.onUniversalMenuSelection(module);
                    }
                }
                return true;
            }
        });
        
        // Until onResume runs checkState, the list holds only the settings group.
        loadDisconnectedModules();
    }

    @Override
    public void onResume() 
    {
        super.onResume();

        // Reads the service's static fields so the header is filled at once; the broadcast
        // receiver only delivers later changes. Unlike the receiver, an unavailable flag leaves
        // the old text in place.
        if (DigiCurrentInfoService.sCurrentInfoAvaliable) 
        {
            // Converting current location to upper case
    		if(DigiCurrentInfoService.sCurrentInfoString != null){
   				mPropertyInfo_Day_Location.setText(DigiCurrentInfoService.sCurrentInfoString.toUpperCase());
   			}

            mPropertyInfo_Time.setText(DigiCurrentInfoService.sCurrentTimeString == null ? "" : Util.getLocalizedTime(DigiCurrentInfoService.sCurrentTimeString, getActivity())); 
        }

        // Both registrations are undone in onPause, so updates only arrive while the fragment is
        // resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mDigiCurrentInfoReceiver, new IntentFilter("com.daldaro.service.currentinfo.CURRENTINFO_SERVICE_NOTIFICATION"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("com.daldaro.menu.items"));
        
        // Refresh the header and menu for the current connection state
        if(isAdded())
        	checkState(mSettings.getConnectionState());
    }

    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try 
        {
            // An activity that does not implement the listener fails here at attach time with a
            // ClassCastException.
            mFragmentListener = (UniversalMenuFragmentListener) activity;
        } 
        catch (ClassCastException e) 
        {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onPause() 
    {
        super.onPause();
        // Pairs with the registrations in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDigiCurrentInfoReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onConnectionStateChanged(int state) 
    {
        // The isAdded guard keeps checkState, which calls getString, from running while the
        // fragment is detached.
        if (isAdded()) 
            checkState(state);
    }

    /**
     * Branches are tried in the order 20, 36, 24, 40 and the first match wins; if none match,
     * nothing changes. Any exception, including from loadMenuItems, is logged, and the header may
     * be left partly updated.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void checkState(int state) 
    {
        try 
        {
            // This branch leaves the room number's visibility as it was.
            if (mSettings.compareConnectionState(20)) 
            {
                // Converting guest name to upper case
            	mTvGuestName.setText(mSettings.getGuestName().toUpperCase());
                mTvGuestName.setVisibility(View.VISIBLE);
                
                mPropertyInfoContainer.setVisibility(View.VISIBLE);

                // Only the label is set here; loadMenuItems then hides the button and shows it
                // again only when a PersonalCalendar module exists.
                mBtn_Header_MyCalendar.setText(getString(R.string.FullMenu_ListHeaderItemMyCalendarLabel));
                mBtn_Header_CruiseCompass.setVisibility(View.GONE);

                loadMenuItems();
            }
            else if (mSettings.compareConnectionState(36))
            {
                mTvGuestName.setVisibility(View.GONE);
                mTvRoomNumber.setVisibility(View.GONE);
                mPropertyInfoContainer.setVisibility(View.GONE);
                mBtn_Header_MyCalendar.setVisibility(View.GONE);
                mBtn_Header_CruiseCompass.setVisibility(View.GONE);

                // Loads the full menu, like state 20, but with the whole header hidden.
                loadMenuItems();
            }
            else if (mSettings.compareConnectionState(24)) 
            {
                // Converting guest name to upper case
            	mTvGuestName.setText(mSettings.getGuestName().toUpperCase());
                mTvGuestName.setVisibility(View.VISIBLE);

                // The room label is filled in but the view is kept hidden.
                mTvRoomNumber.setText((getString(R.string.FullMenu_UniversalMenu_StateRoomLabel) + " " + mSettings.getRoomNumber()).toUpperCase());
                mTvRoomNumber.setVisibility(View.GONE);
                
                mPropertyInfoContainer.setVisibility(View.GONE);

                mBtn_Header_MyCalendar.setVisibility(View.GONE);
                // If the cache is empty or the checkout-day check fails, the button keeps whatever
                // visibility it had before.
                if (mSettings.getCruiseCompassCache() != null && !mSettings.getCruiseCompassCache().isEmpty() && Util.isBeforeCheckoutDay())
                {
                	mBtn_Header_CruiseCompass.setVisibility(View.VISIBLE);
                	mBtn_Header_CruiseCompass.setText(getString(R.string.FullMenu_ListHeaderItemCruiseCompassLabel));
                }

                // States 24 and 40 show only the locally built settings group.
                loadDisconnectedModules();
            }
            else if (mSettings.compareConnectionState(40)) 
            {
                mTvGuestName.setVisibility(View.GONE);
                mTvRoomNumber.setVisibility(View.GONE);
                mPropertyInfoContainer.setVisibility(View.GONE);
                mBtn_Header_MyCalendar.setVisibility(View.GONE);
                mBtn_Header_CruiseCompass.setVisibility(View.GONE);

                loadDisconnectedModules();
            }
        } 
        catch (Exception ex) 
        {
            Logger.getInstance().logError(ex);
        }
    }

    // Private

    private void loadMenuItems() throws Exception 
    {
        Type type;

        // These items are only scanned for flags and are never shown in the list. A null JSON
        // string makes Gson return null, and the loop then throws to the caller.
        List<MenuItem> menuItems = GSON.getInstance().fromJson(Settings.getInstance().getCommunicationMenuItemsJson(), new TypeToken<ArrayList<MenuItem>>(){}.getType());

        // Reset before the scan so a Languages module missing from the new data is reflected.
        mIsLanguagesAvailable = false;
        mBtn_Header_MyCalendar.setVisibility(View.GONE);

        for (MenuItem menuItem : menuItems) 
        {
            // Both sides are lower-cased, so the match ignores case; "LANGUAGES" matches as well.
            if (menuItem.getModuleCode().toLowerCase().equals("Languages".toLowerCase())) 
            {
                mIsLanguagesAvailable = true;
            }

            if (menuItem.getModuleCode().toLowerCase().equals("PersonalCalendar".toLowerCase()) )
            {
                // The calendar button shows only when state 20 holds at the moment of loading.
                if (mSettings.compareConnectionState(20))
                	mBtn_Header_MyCalendar.setVisibility(View.VISIBLE);
            }
        }

        type = new TypeToken<ArrayList<GetMenuGroupListResponse.MenuGroup>>(){}.getType();
        // The visible groups come from a separate JSON string from the items scanned above.
        List<GetMenuGroupListResponse.MenuGroup> menuGroups = GSON.getInstance().fromJson(mSettings.getUniversalMenuItemsJson(), type);
        // addSettingsModules reads mIsLanguagesAvailable, so the scan above must run first; the
        // settings group always ends up last.
        menuGroups.addAll(addSettingsModules());

        mExpandableAdapter.setMenuGroups(menuGroups);
        // setMenuGroups only notifies inside its clear step, before filtering, so this second
        // notify shows the filtered result.
        mExpandableAdapter.notifyDataSetChanged();
        // Groups are expanded after the data change so the new group count is used.
        expandGroups();
    }

    private void expandGroups(){
		int groupCount = mExpandableAdapter.getGroupCount();
			// Runs i from 1 to the count and expands i-1, covering indices 0 to count-1; for 3
			// groups it expands 0, 1 and 2.
			for (int i=1; i<=groupCount; i++) 
			{
			mListView.expandGroup(i-1);
			}
		}

    private void loadDisconnectedModules() 
    {
    	// Does not reset mIsLanguagesAvailable, so the Languages entry follows the last full menu
    	// load. Groups are opened by getGroupView when bound.
    	mExpandableAdapter.setMenuGroups(addSettingsModules());
    	mExpandableAdapter.notifyDataSetChanged();
    }

    private List<GetMenuGroupListResponse.MenuGroup> addSettingsModules() 
    {
        // A new list on every call, which is needed because setMenuGroups may remove from it.
        List<GetMenuGroupListResponse.MenuGroup> menuGroups = new ArrayList<GetMenuGroupListResponse.MenuGroup>();

        // Create and add the Settings Menu Group
        GetMenuGroupListResponse.MenuGroup settingsModItems = new GetMenuGroupListResponse.MenuGroup();
        settingsModItems.setName(getString(R.string.Settings_MenuHeader_Settings));

        // -- Register module --

        MenuItem modRegister = new MenuItem();
        // The label depends on state 16, but the entry is added only when state 4 holds.
        if (mSettings.compareConnectionState(16))
            modRegister.setName(getString(R.string.Settings_Main_Unregister));
        else
            modRegister.setName(getString(R.string.Settings_Main_Register));

        if (mSettings.compareConnectionState(4)) 
        {
            modRegister.setModuleCode("Register");
            settingsModItems.getMenuItems().add(modRegister);
        }

        // -- Languages module --

        if (mIsLanguagesAvailable || mSettings.compareConnectionState(8)) 
        { 
            // Added when the last menu load found a Languages module, or when state 8 holds.
            MenuItem modLauguages = new MenuItem();
            modLauguages.setName(getString(R.string.Settings_Main_Languages));
            modLauguages.setModuleCode("Languages");
            settingsModItems.getMenuItems().add(modLauguages);
        }

        // -- Terms & Conditions module --

        MenuItem modTermsConditions = new MenuItem();
        modTermsConditions.setName(getString(R.string.Settings_Main_Terms));
        modTermsConditions.setModuleCode("TermsAndConditions");
        // Terms, Privacy Policy and About are always added, so the group holds three to five
        // items.
        settingsModItems.getMenuItems().add(modTermsConditions);

        // -- Privacy Policy module --

        MenuItem modPrivacyPolicy = new MenuItem();
        modPrivacyPolicy.setName(getString(R.string.Settings_Main_PrivacyPolicy));
        modPrivacyPolicy.setModuleCode("PrivacyPolicy");
        settingsModItems.getMenuItems().add(modPrivacyPolicy);

        // -- About module --

        MenuItem modAbout = new MenuItem();
        modAbout.setName(getString(R.string.Settings_Main_About));
        modAbout.setModuleCode("About");
        settingsModItems.getMenuItems().add(modAbout);

        // Always a single group, so the returned list has one element.
        menuGroups.add(settingsModItems);
        return menuGroups;
    }
}
