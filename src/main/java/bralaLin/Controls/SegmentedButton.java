package bralaLin.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Toggle button used inside SegmentedButtonList; it reports its position to the list and carries a
 * separate click listener that the list calls.
 */
public class SegmentedButton extends DigiBaseCompoundButton
{
	/**
	 * The button's position in its SegmentedButtonList, set by the list when it adds the button.
	 */
	private int mIndex = 0;
	private SegmentedButtonList.SegmentedButtonClickListener mSegmentedButtonClickListener = null;
	private OnClickListener mOnClickListener = null;
		
	public SegmentedButton(Context context)
	{
		super( context );
	}

	public SegmentedButton(Context context, AttributeSet attrs)
	{
		super( context, attrs );
	}

	public SegmentedButton(Context context, AttributeSet attrs, int defStyle)
	{
		super( context, attrs, defStyle );
	}
	
	//initializes the button unchecked, with no text and no call back functions
	public void initialize()
	{
		initialize( null, false, null, null );
	}

	//other traditional android buttons do not necessarily have to be toggled
	public void initialize(String text, boolean checked, SegmentedButtonList.SegmentedButtonClickListener segmentedButtonClickListener, OnClickListener onClickListener )
	{
		// A null text keeps whatever text the button already has.
		if ( text != null )
		{
			setText( text );
		}
		setChecked( checked );
		setSelected( checked );
		
		// The wrapping click listener is installed only when a segment listener is given;
		// otherwise clicks do nothing here.
		if ( segmentedButtonClickListener != null )
		{
			this.setOnClickListener( new OnClickListener()
			{
	    		@Override
	    		public void onClick( View v )
	    		{
	    			if ( mSegmentedButtonClickListener != null )
	    			{
	    				mSegmentedButtonClickListener.OnSegmentedButtonClick( v, mIndex );
	    			}
	    		}
			} );
			
			mSegmentedButtonClickListener = segmentedButtonClickListener;
		}
		
		// Stored, not installed: the list's segment listener calls it by hand, so this listener
		// fires only through that path.
		mOnClickListener = onClickListener;
	}

	public OnClickListener getOnClickListener()
	{
		return mOnClickListener;
	}

	public void setIndex(int index)
	{
		mIndex = index;
	}
}
