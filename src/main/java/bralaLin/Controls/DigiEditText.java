package bralaLin.Controls;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.taldevel.iq.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Edit text with the same font lookup as the base button, using its own static cache.
 */
public class DigiEditText extends EditText
{	
	private static Map<String, Typeface> mFonts;
	
	/**
	 * Constructor
	 * @param context
	 */
	public DigiEditText(Context context)
	{
		super(context);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public DigiEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setFont(context, attrs);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public DigiEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		setFont(context, attrs);
	}
	
	/**
	 * Set the font control.
	 * @param context
	 * @param attrs
	 */
	private void setFont(Context context, AttributeSet attrs)
	{
		if(mFonts == null)
		{
			mFonts = new HashMap<String, Typeface>();
		}

		// The styled array is recycled at the end, after the fallback attempt.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DigiCustomFont, 0, 0);
		if(array != null)
		{
			String fontAccessPath = array.getString(0);
			boolean isFontSet = SetFont(context, fontAccessPath);
			
			if(isFontSet == false)
			{
				// Used only when the attribute gave no loadable font and the array has exactly one
				// entry.
				String[] baseDefaultFont = getResources().getStringArray(R.style.Common_System_BaseLayoutFontCustom);
				if(baseDefaultFont.length == 1)
				{
					SetFont(context, baseDefaultFont[0]);
				}
			}
			
			array.recycle();
		}		
	}
	
	/**
	 * Set the font to a control.
	 * @param context
	 * @param fontAccessPath
	 * @return true if the font was applied
	 */
	private boolean SetFont(Context context, String fontAccessPath)
	{
		boolean fontSet = false;		
		
		if(fontAccessPath != null)
		{
			Typeface font = null;
			
			// attempt to load existing font from hash this way if using multiple fonts a little
			// overhead is required otherwise fast font load.
			if(mFonts.containsKey(fontAccessPath))
			{
				font = mFonts.get(fontAccessPath);
			}
			else
			{
				// font not loaded yet. get it and add it to the hash so we don't have 
				// to load it again.
				AssetManager assets = context.getAssets();
				
				try
				{
					font = Typeface.createFromAsset(assets, fontAccessPath);	
					mFonts.put(fontAccessPath, font);
				}
				catch(Exception ex)
				{
					font = null;
				}
			}
			 
			if(font != null)
			{					
				setTypeface(font);
				fontSet = true;
			}
			else
			{
				// This error is not fatal. Let application continue. 
				fontSet = false;
			}			
		}
		
		return fontSet;
	}
}
