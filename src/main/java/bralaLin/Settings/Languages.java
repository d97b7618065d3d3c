/*
 * Builds and shows the language picker for the settings area, remembers which language is chosen
 * and applies it to the device. `onCreate` first fills `_languages` from the codes that the shared
 * settings report as supported, then binds the list adapter and click listener that both read that
 * same list by position. A click stores the chosen code in the settings object, persists it,
 * applies it through `Util` and moves the check mark across the visible rows. The adapter marks
 * the stored language when each row is built.
 */
package bralaLin.Settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaro.common.logging.Logger;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.FullMenu.Frame;

import java.util.ArrayList;

public class Languages extends Frame 
{
	/**
	 * Shared settings singleton; the current language code is read from and written to it here, so
	 * the adapter and the click listener always see the same value.
	 */
	private com.daldaro.common.Settings _settings = com.daldaro.common.Settings.getInstance();
	/**
	 * Row positions in the list view are indexes into this list, for the adapter and the click
	 * listener alike.
	 */
	private ArrayList<Language> _languages = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	try
    	{
    		// Frame's overload sets the content view, which must happen before
    		// `languagesDrawables` looks up the list view by id.
    		onCreate(savedInstanceState, R.layout.settings_languages);

    		View listview = getLayoutInflater().inflate(R.layout.settings_languageslistitem, null);
    		
    		// Languages must be loaded before the adapter is attached, because the adapter's count
    		// and rows read `_languages`.
    		this.loadLanguages(listview);
    		this.languagesDrawables();

    		// Apply the saved language code to the device
    		Util.SetDeviceDefaultLanguageCode(this, this._settings.getLanguageCode());
    	}
    	catch (Exception ex) 
    	{
    		// Failures here are only logged, so the screen can open with an empty or unbound list.
    		Logger.getInstance().logError(ex);
    	}    	
    }  
    
    private void loadLanguages(View listview)
    {
    	ImageView view = (ImageView) listview.findViewById(R.id.Settings_Languages_LanguageGraphic);
    	
    	// The list is created before the try block, so it is never null later even if reading the
    	// supported languages fails. Codes are checked in a fixed order (ENG, SPA, FRE, GER, ITA,
    	// POR). If only FRE and ENG are supported, ENG becomes position 0 and FRE position 1.
    	this._languages = new ArrayList<Language>();
    	
        try 
        {        	
        	// Get the languages supported
        	if (this._settings.getLanguagesSupported().contains("ENG"))
        	{
        		Language lang = new Language();
        		lang.name = this.getString(R.string.Settings_Languages_EnglishLabel);
        		lang.languageCode = "ENG";
        		this._languages.add(lang);
        	}
        	
        	if (this._settings.getLanguagesSupported().contains("SPA"))
        	{
        		Language lang = new Language();
        		lang.name = this.getString(R.string.Settings_Languages_SpanishLabel);
        		lang.languageCode = "SPA";
        		this._languages.add(lang);
        	}
        	
        	if (this._settings.getLanguagesSupported().contains("FRE"))
        	{
        		Language lang = new Language();
        		lang.name = this.getString(R.string.Settings_Languages_FrenchLabel);
        		lang.languageCode = "FRE";
        		this._languages.add(lang);
        	}
        	
        	if (this._settings.getLanguagesSupported().contains("GER"))
        	{
        		Language lang = new Language();
        		lang.name = this.getString(R.string.Settings_Languages_GermanLabel);
        		lang.languageCode = "GER";
        		this._languages.add(lang);
        	}

        	if (this._settings.getLanguagesSupported().contains("ITA"))
        	{
        		Language lang = new Language();
        		lang.name = this.getString(R.string.Settings_Languages_ItalianLabel);
        		lang.languageCode = "ITA";
        		this._languages.add(lang);
        	}

        	if (this._settings.getLanguagesSupported().contains("POR"))
        	{
        		Language lang = new Language();
        		lang.name = this.getString(R.string.Settings_Languages_PortugueseLabel);
        		lang.languageCode = "POR";
        		this._languages.add(lang);
        	}
        }
        catch (Exception e) {
        	// A failure partway through keeps the languages already added.
        	Logger.getInstance().logError(e);
		}    	
    }
    
    private void languagesDrawables()
    {
        try
        {
            ListView listLanguages = (ListView)this.findViewById(R.id.Settings_Languages_List);
        	// The adapter reads `_languages` live, so its count and rows follow that list.
        	listLanguages.setAdapter(new LanguagesListAdapter(this));
        	listLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        	{
        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        		{
        	        try
        	        {
        	        	// The clicked position is used directly as an index into `_languages`,
        	        	// matching the adapter's ordering.
        	        	Language language = Languages.this._languages.get(position);
        	        	
                    	Languages.this._settings.setLanguageCode(language.languageCode);
                    	// The code is set in memory first and then read back to persist it under
                    	// the key "languageCode".
                    	Languages.this._settings.saveData("languageCode", Languages.this._settings.getLanguageCode());
                    	
            			// Applies the new language at once, before the check marks are redrawn.
            			Util.SetDeviceDefaultLanguageCode(Languages.this, language.languageCode);
                    	
            			// Move the check mark to the newly selected language
        				for (int counter = 0; counter < Languages.this._languages.size(); counter++)
        				{	      					
        					// `getChildAt` returns the row views currently attached to the list; a
        					// null child is skipped.
        					View listItem = parent.getChildAt(counter);
        					
        					if (listItem != null)
        					{
	        					ImageView checkImage = (ImageView)listItem.findViewById(R.id.Settings_Languages_SelectedLanguageCheckGraphic);
	        	    			// This comparison is exact and case-sensitive, while `getView`
	        	    			// compares upper-cased codes.
	        	    			if (Languages.this._languages.get(counter).languageCode.equals(language.languageCode))
	        	    			{
	        	    				checkImage.setVisibility(View.VISIBLE);
	        	    			}
	        	    			else
	        	    			{
	        	    				checkImage.setVisibility(View.INVISIBLE);
	        	    			}
        					}
        				}	    			        			
        	        }
        	        catch (Exception ex)
        	        {
            			Logger.getInstance().logError(ex);
            			// The error is shown with an empty message, after logging.
            			Languages.this.showError("");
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

    /**
     * Frame's state callback does nothing on this screen.
     */
    @Override
    protected void checkState(int state)
    {
    }

	/**
	 * Adapter that turns each `Language` into a row showing its flag, name and check mark.
	 */
	public class LanguagesListAdapter extends BaseAdapter 
	{
	    Context mContext;

	    public LanguagesListAdapter(Context c) 
	    {
	        mContext = c;
	    }

	    public int getCount() 
	    {
	        return Languages.this._languages.size();
	    }

	    public Object getItem(int position) 
	    {
	        return Languages.this._languages.get(position);
	    }

	    public long getItemId(int position) 
	    {
	        // Every row reports id 0, so callers must use the position rather than the id.
	        return 0;
	    }

	    // Inflate a new list item view for each language
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {	    	
	    	// Stays null and is returned as null if inflating or filling the row fails.
	    	View view = null;
	    	
	    	try 
	    	{
	    		// A new row is inflated on every call; `convertView` is not reused.
	    		view = getLayoutInflater().inflate(R.layout.settings_languageslistitem, null);

	    		Language language = Languages.this._languages.get(position);
	    		
	    		// Set flag
	    		ImageView languageFlagImage = (ImageView)view.findViewById(R.id.Settings_Languages_LanguageGraphic);
	    		languageFlagImage.setImageDrawable(language.graphic);
	    		
	    		// Set name label
    			TextView languageName = (TextView)view.findViewById(R.id.Settings_Languages_Name);
    			languageName.setText(language.name);
	    		
	    		// Show check if selected
    			ImageView languageChecked = (ImageView)view.findViewById(R.id.Settings_Languages_SelectedLanguageCheckGraphic);
    			// The check drawable is set on every row; only its visibility marks the selection.
    			languageChecked.setImageResource(R.drawable.check);
	    			
    			// Show the selection
    			if (Languages.this._settings.getLanguageCode().toUpperCase().equals(language.languageCode.toUpperCase()))
	    			{
	    				languageChecked.setVisibility(View.VISIBLE);
	    			}	    		
			}
	    	catch (Exception ex) 
	    	{
	    		Logger.getInstance().logError(ex);
	            Languages.this.showError("");
			}
	    	
	        return view;
	    }
	}
	
	/**
	 * Plain holder for one row: flag drawable, display label and three-letter language code.
	 */
	public class Language
	{
		public Drawable graphic;
		public String name;
		public String languageCode;
	}
}
