package bralaLin.Controls;

import android.content.Context;
import android.util.AttributeSet;

import com.daldaro.common.Utils;
import com.taldevel.iq.R;

import bralaLin.Common.Util;

/**
 * The default button: white text on the default button graphic.
 * 
 */
public class DigiDefaultButton  extends DigiBaseButton
{
	/**
	 * Constructor
	 * @param context
	 */
	public DigiDefaultButton(Context context)
	{
		super(context);
		
		initializeButton(context);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public DigiDefaultButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initializeButton(context);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public DigiDefaultButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		initializeButton(context);
	}
	
	/**
	 * Initialize the button
	 */
	private void initializeButton(Context context)
	{
		// White in every state, so pressing changes only the background.
		setTextColor(Util.createColorStateListSelector(context, R.color.White, R.color.White, R.color.White));
		// The pressed graphic is also passed as the selected one, so the selected and pressed
		// states look the same.
		setBackgroundDrawable(Utils.createStateListDrawable(context, R.drawable.default_button_pressed, R.drawable.default_button_normal, R.drawable.default_button_pressed));
	}
}
