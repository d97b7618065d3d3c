package bralaLin.Controls;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.taldevel.iq.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Button that applies a font from the DigiCustomFont attribute, falling back to a single default
 * font path; the constructor without attributes applies no font.
 */
public class DigiBaseButton extends Button
{
	/**
	 * Shared by all instances so each asset path is loaded once per process; only touched from
	 * constructors on the UI thread.
	 */
	private static Map<String, Typeface> mFonts;
	
	/**
	 * Initialize
	 * @param context
	 */
	public DigiBaseButton(Context context)
	{
		super(context);
	}

	/**
	 * Initialize
	 * @param context
	 * @param attrs
	 */
	public DigiBaseButton(Context context, AttributeSet attrs)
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
	public DigiBaseButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setFont(context, attrs);
	}
	
	/**
	 * Set the font on the control.
	 * @param context
	 * @param attrs
	 */
	private void setFont(Context context, AttributeSet attrs)
	{
		if(mFonts == null)
		{
			mFonts = new HashMap<String, Typeface>();
		}

		// The array must be recycled once read, so recycle stays after both font attempts.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DigiCustomFont, 0, 0);
		if(array != null)
		{
			String fontAccessPath = array.getString(0);
			boolean isFontSet = SetFont(context, fontAccessPath);
			
			if(isFontSet == false)
			{
				// The fallback is used only when it holds exactly one entry; any other length
				// leaves the theme's typeface.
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
