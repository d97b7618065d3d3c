package bralaLin.Controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.daldaro.common.Utils;

import bralaLin.Common.Util;

/**
 * This is the base button class for all application. This makes setting controls 
 * with several graphics easier and automatically sets state list drawables. This
 * class allow you to assume the style of the default button and still set the
 * background graphic for each state. This is a easier alternative to the default
 * initializeButton(...) method. You do not have to call this method normally.
 * You can just set the properties yourself.
 */
public class DigiButton extends DigiBaseButton
{
	/**
	 * Kept for initialize, which builds the selectors after construction.
	 */
	private Context mContext = null;	
	private ColorStateList mTextColor = null;
	private StateListDrawable mBackgroundGraphic = null;	
	/**
	 * Holds a color resource id, not a color value; -1 means not yet initialized.
	 */
	private int mTextColorDisabled = -1;
	private Drawable mBackgroundGraphicDisabled = null;

	/**
	 * Constructs a button which is functionally equivalent to a TextView but
	 * appears and animates differently.
	 * 
	 * @param context
	 * @see Button
	 * @see android.widget.TextView#TextView(android.content.Context,
	 *      android.util.AttributeSet, int)
	 */
	public DigiButton(Context context)
	{
		super(context);

		mContext = context;
	}

	/**
	 * Constructs a button which is functionally equivalent to a TextView but
	 * appears and animates differently.
	 * 
	 * @param context
	 * @param attrs
	 *            a collection of attributes
	 * @see Button
	 * @see android.widget.TextView#TextView(android.content.Context,
	 *      android.util.AttributeSet, int)
	 */
	public DigiButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mContext = context;
	}

	/**
	 * Constructs a button which is functionally equivalent to a TextView but
	 * appears and animates differently.
	 * 
	 * @param context
	 * @param attrs
	 *            a collection of attributes
	 * @param defStyle
	 *            An attribute in the current theme that contains a reference to
	 *            a style resource that supplies default values for the view.
	 *            Can be 0 to not look for defaults.
	 * @see Button
	 * @see android.widget.TextView#TextView(android.content.Context,
	 *      android.util.AttributeSet, int)
	 */
	public DigiButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		mContext = context;
	}	

	/**
	 * This method initializes this button instance.
	 * 
	 * @param textColorSelected
	 * @param textColorUnselected
	 * @param textColorPressed
	 * @param graphicSelected
	 * @param graphicUnselected
	 * @param graphicPressed
	 */
	public void initialize(int textColorSelected, int textColorUnselected, int textColorPressed, int graphicSelected, int graphicUnselected, int graphicPressed)
	{
		// Passing -1 for the disabled color and graphic makes both fall back to the unselected
		// ones.
		initialize(textColorSelected, textColorUnselected, textColorPressed, -1, graphicSelected, graphicUnselected, graphicPressed, -1);
	}

	/**
	 * This method initializes this button instance.
	 * 
	 * @param textColorSelected
	 * @param textColorUnselected
	 * @param textColorPressed
	 * @param textColorDisabled
	 * @param graphicSelected
	 * @param graphicUnselected
	 * @param graphicPressed
	 * @param graphicDisabled
	 */
	public void initialize(int textColorSelected, int textColorUnselected, int textColorPressed, int textColorDisabled, int graphicSelected, int graphicUnselected, int graphicPressed, int graphicDisabled)
	{
		// create a new color selector
		mTextColor = Util.createColorStateListSelector(mContext, textColorSelected, textColorUnselected, textColorPressed);
		
		// create a selector to handle the background graphic
		mBackgroundGraphic = Utils.createStateListDrawable(mContext, graphicSelected, graphicUnselected, graphicPressed);
		
		// Only positive ids count as given; 0 or -1 selects the unselected color as the disabled
		// one.
		if(textColorDisabled > 0) 
		{
			mTextColorDisabled = textColorDisabled;
		}
		else 
		{
			mTextColorDisabled = textColorUnselected;
		}
		
		// determine if user passed back a graphic to use. if none act accordingly
		if(graphicDisabled > 0)
		{
			mBackgroundGraphicDisabled = Utils.createDrawable(mContext, graphicDisabled);
		}
		else
		{
			mBackgroundGraphicDisabled = Utils.createDrawable(mContext, graphicUnselected);
		}
				
		// determine which style to set the button based off the enabled state
		if(isEnabled())
		{
			setTextColor(mTextColor);
			setBackgroundGraphic(mBackgroundGraphic);
		}
		else
		{
			// setTextColor(int) takes a color value, so the resource id in mTextColorDisabled
			// is resolved first.
			setTextColor(getResources().getColor(mTextColorDisabled));
			setBackgroundGraphic(mBackgroundGraphicDisabled);
		}
	}
	
	//** OVERRIDES *********************************************************************************

	/**
	 * Overridden. This forces the button to change style depending upon its state.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		// ensure the base class started first.
		super.setEnabled(enabled);
		
		// determine if objects have been created.
		if(mTextColor != null && mBackgroundGraphic != null)
		{		
			// determine which parameters to set.
			if(enabled)
			{				
				setTextColor(mTextColor);
				setBackgroundGraphic(mBackgroundGraphic);
			}
			else
			{
				setTextColor(getResources().getColor(mTextColorDisabled));
				setBackgroundGraphic(mBackgroundGraphicDisabled);
			}
			
		}
	}

	//** PRIVATE METHODS *****************************************************************************
	
	/**
	 * This preserves the padding when setting the background graphic. Failing to record the padding
	 * and resetting it after setting the background graphic results in data loss.
	 * 
	 * @param graphic
	 */
	private void setBackgroundGraphic(Drawable graphic)
	{
		// get padding
		int paddingBottom = getPaddingBottom();			
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		
		// Setting a background replaces the padding with the drawable's own, which is why it is
		// saved above and restored below.
		setBackgroundDrawable(graphic);
		
		// reset padding
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * This preserves the padding when setting the background graphic. Failing to record the padding
	 * and resetting it after setting the background graphic results in data loss.
	 * 
	 * @param graphic
	 */
	private void setBackgroundGraphic(StateListDrawable graphic)
	{
		// get padding
		int paddingBottom = getPaddingBottom();			
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		
		// Same padding save and restore as the Drawable overload; kept separate so
		// StateListDrawable arguments resolve here.
		setBackgroundDrawable(graphic);
		
		// reset padding
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}	
}
