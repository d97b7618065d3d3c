/*
 * Image view that acts as a two-state checkbox: initialize stores the checked and unchecked
 * drawables, shows the unchecked one, and attaches a click handler that flips the state through
 * setIsChecked, which swaps the image to match.
 */
package bralaLin.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.daldaro.common.logging.Logger;

public class Checkbox extends ImageView
{
	private boolean mIsChecked = false;
	private int _checkedResId = 0;
	private int _uncheckedResId = 0;
	
	public Checkbox(Context context)
	{
		super(context);
	}
	
	public Checkbox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public Checkbox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Must be called before the checkbox is used: until then both resource ids are 0 and no click
	 * listener is attached. Calling it again resets the state to unchecked.
	 */
	public void initialize(int checkedResId, int uncheckedResId)
	{
		try
		{
			mIsChecked = false;

			_checkedResId = checkedResId;
			_uncheckedResId = uncheckedResId;

			setImageResource(_uncheckedResId);

			setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setIsChecked(!getIsChecked());
				}
			});
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * Updates the image along with the flag, so a state set in code and a state set by a click
	 * look the same; the resource ids from initialize must already be set.
	 */
	public void setIsChecked(boolean isChecked)
	{
		mIsChecked = isChecked;
		
		if (mIsChecked)
		{
			setImageResource(_checkedResId);
		}
		else
		{
			setImageResource(_uncheckedResId);
		}
	}
	
	public boolean getIsChecked() { return mIsChecked; }
}
