package bralaLin.Controls;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.taldevel.iq.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is the base class for the CheckBox classes. The constructor defined in here contain
 * the logic for setting a local font on a checkbox. The Logic is identical to the baseEditText and baseButton
 * constructors except that these use the CompoundButton class as their base.
 */
public class DigiBaseCompoundButton extends CompoundButton
{
/**
 * Shared by all instances of this class, separate from the caches in the button and edit text
 * classes, so the same font can be loaded once per class.
 */
private static Map<String, Typeface> mFonts;
	
	/**
	 * Initialize
	 * @param context
	 */
	public DigiBaseCompoundButton(Context context)
	{
		super(context);
	}

	/**
	 * Initialize
	 * @param context
	 * @param attrs
	 */
	public DigiBaseCompoundButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);			
		setFont(context, attrs);
	}

	/**
	 * Initialize
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public DigiBaseCompoundButton(Context context, AttributeSet attrs, int defStyle)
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

		// Recycled only after both the attribute font and the fallback have been tried.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DigiCustomFont, 0, 0);
		if(array != null)
		{
			String fontAccessPath = array.getString(0);
			boolean isFontSet = SetFont(context, fontAccessPath);
			
			if(isFontSet == false)
			{
				// Fallback applies only when the array holds exactly one path; an empty or longer
				// array leaves the default typeface.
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
