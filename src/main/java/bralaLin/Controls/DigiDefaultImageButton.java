package bralaLin.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.daldaro.common.Utils;
import com.taldevel.iq.R;

/**
 * This button is identical as the Default Button but without the text formatting.
 * 
 */
public class DigiDefaultImageButton extends ImageButton
{
	/**
	 * Constructor
	 * @param context
	 */
	public DigiDefaultImageButton(Context context)
	{
		super(context);
		
		initializeButton(context);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public DigiDefaultImageButton(Context context, AttributeSet attrs)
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
	public DigiDefaultImageButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		initializeButton(context);
	}
	
	/**
	 * Initialize the button
	 */
	private void initializeButton(Context context)
	{
		// Pressed graphic doubles as selected, as in the default text button.
		setBackgroundDrawable(Utils.createStateListDrawable(context, R.drawable.default_button_pressed, R.drawable.default_button_normal, R.drawable.default_button_pressed));
	}

	/**
	 * Initialize the button
	 * @param context
	 * @param selectedGraphicResId
	 * @param unselectedGraphicResId
	 * @param pressedGraphicResId
	 */
	public void initializeButton(Context context, int selectedGraphicResId, int unselectedGraphicResId, int pressedGraphicResId)
	{
		setBackgroundDrawable(Utils.createStateListDrawable(context, selectedGraphicResId, unselectedGraphicResId, pressedGraphicResId));
	}	
}
