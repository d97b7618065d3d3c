/*
 * Shows the main settings menu: a fixed list of four entries, each naming a screen to open.
 * `onCreate` builds the `SettingItem` array, binds an adapter that renders each item's label, and
 * sets a click listener. The listener uses the clicked position to pick the item and starts its
 * Activity for a result. The adapter and the listener index the same array, so the array order is
 * the menu order.
 */
package bralaLin.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaro.common.logging.Logger;
import com.taldevel.iq.R;

import bralaLin.FullMenu.Frame;

public class Settings extends Frame 
{
	/**
	 * Filled once in `onCreate`; each index is both a list position and the entry that position
	 * opens.
	 */
	private SettingItem[] _settingItems = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	try
    	{
    		// Frame's overload sets the content view and white colors; this must run before the
    		// list view lookup.
    		onCreate(savedInstanceState, R.layout.settings, R.color.White, R.color.White);

    		// Initiate setting items
    		this._settingItems = new SettingItem[4];
    		// Array order fixes the menu: position 0 opens Languages, 1 About, 2 Terms and 3
    		// Register.
    		this._settingItems[0] = new SettingItem(this.getString(R.string.Settings_Main_Languages), Languages.class, false);
    		this._settingItems[1] = new SettingItem(this.getString(R.string.Settings_Main_About), About.class, false);
    		this._settingItems[2] = new SettingItem(this.getString(R.string.Settings_Main_Terms), Terms.class, false);
    		this._settingItems[3] = new SettingItem(this.getString(R.string.Settings_Main_Register), Register.class, true);

    		// Attach adapter
        	ListView settingsList = (ListView)this.findViewById(R.id.Settings_Settings_List);        	
        	
        	settingsList.setAdapter(new SettingListItemAdapter(this));
        	
        	settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        	{
        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        		{
        	        try
        	        {
        	        	// The position indexes `_settingItems` directly, matching the adapter.
        	        	SettingItem settingItem = Settings.this._settingItems[position];        			
            			Intent intent = new Intent(Settings.this, settingItem.getModuleClass());        			    			
            			// Every screen is started with request code 0.
            			Settings.this.startActivityForResult(intent, 0);    			
        	        }
        	        catch (Exception ex)
        	        {
            			// Unlike the failures in `onCreate`, click failures are only logged, with
            			// no error shown.
            			Logger.getInstance().logError(ex);
        	        }        			
        		}
        	});
    	}
    	catch (Exception ex) 
    	{
    		Logger.getInstance().logError(ex);
            this.showError("");
    	}
    	
    }  
    
    @Override
    protected void checkState(int state)
    {
    }
    
	/**
	 * Pairs a menu label with the Activity class that clicking it starts.
	 */
	private class SettingItem
	{
		private String _name = null;
		private Class<?> _moduleClass = null;

		public SettingItem(String name, Class<?> moduleClass, boolean isRegisterModule)
		{
			this._name = name;
			this._moduleClass = moduleClass;
		}
		
		public String getName()
		{
			return this._name;
		}
		
		public Class<?> getModuleClass()
		{
			return this._moduleClass;
		}
	}
	
    public class SettingListItemAdapter extends BaseAdapter 
    {
    	Context mContext;

        public SettingListItemAdapter(Context c) 
        {
            mContext = c;
        }

        public int getCount() 
        {
            // Always 4 once `onCreate` has run, since the array has a fixed size.
            return Settings.this._settingItems.length;
        }

        public Object getItem(int position) 
        {
            return Settings.this._settingItems[position];
        }

        public long getItemId(int position) 
        {
            // Every row has id 0, so the click listener works from the position.
            return 0;
        }

        // Reuse or inflate a list item view for each setting
        public View getView(int position, View convertView, ViewGroup parent) 
        {        	
        	FrameLayout view = null;
	    	
	    	try 
	    	{
	            // Recycled rows are reused. The cast requires the root of `settings_listitem` to
	            // be a FrameLayout; otherwise the cast throws and the exception is caught below.
	            if (convertView != null) 
	            {
	            	view = (FrameLayout) convertView;
	            } 
	            else 
	            {
	            	view =(FrameLayout)Settings.this.getLayoutInflater().inflate(R.layout.settings_listitem, null);
	            }
	            
	            if (position%2 == 0)
	            {
	            }
	            
	            SettingItem settingItem = Settings.this._settingItems[position];
	            
	            // Set the name
	            TextView settingItemText = (TextView)view.findViewById(R.id.Settings_Settings_ListItemText);
				settingItemText.setText(settingItem.getName());
			}
	    	catch (Exception ex) 
	    	{
	    		Logger.getInstance().logError(ex);
	            Settings.this.showError("");
			}
	    	
	        // Null is returned if building the row failed.
	        return view;        	   	
        }
    }
}
