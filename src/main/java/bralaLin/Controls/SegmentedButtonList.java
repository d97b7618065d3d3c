/*
 * Builds a horizontal row of segmented buttons in which one is checked at a time. Each
 * addSegmentedButton call inflates a button, gives it its position and a click listener; that
 * listener unchecks the button at mSelectedButtonIndex, runs the clicked button's own handler,
 * then checks the clicked one and records its index.
 */
package bralaLin.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.daldaro.common.Utils;
import com.taldevel.iq.R;

import java.util.ArrayList;

public class SegmentedButtonList extends LinearLayout
{
	private int mButtonCount = 0;
	private Context mContext = null;
	/**
	 * Index into _buttons of the checked button; it starts at 0 to match the first button being
	 * added checked.
	 */
	private int mSelectedButtonIndex = 0;
	private ArrayList<SegmentedButton> _buttons = null;
	
	/**
	 * @param context
	 */
	public SegmentedButtonList(Context context)
	{
		super(context);
		mContext = context;
		this.setOrientation( LinearLayout.HORIZONTAL );
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public SegmentedButtonList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		this.setOrientation( LinearLayout.HORIZONTAL );
	}
	
	public void addSegmentedButton( LayoutInflater inflator, String text, OnClickListener onClickListener )
	{
		// Incremented before the button is stored, so from here on mButtonCount is the new
		// button's 1-based position.
		mButtonCount++;
		if ( _buttons == null )
		{
			_buttons = new ArrayList<SegmentedButton>();
		}
		LinearLayout buttonContainer = (LinearLayout) inflator.inflate( R.layout.control_segmentedbutton, null );
		SegmentedButton button = (SegmentedButton) buttonContainer.findViewById( R.id.SegmentedButton );
		SegmentedButtonClickListener listener = new SegmentedButtonClickListener()
		{
			@Override
			public void OnSegmentedButtonClick( View view, int index )
			{
				// mSelectedButtonIndex is read at click time, so the old selection is cleared
				// before the clicked button's handler runs; clicking the checked button unchecks
				// and rechecks it.
				_buttons.get( mSelectedButtonIndex ).setChecked( false );
				_buttons.get( mSelectedButtonIndex ).setSelected( false );
				_buttons.get( index ).getOnClickListener().onClick( view );
				_buttons.get( index ).setChecked( true );
				_buttons.get( index ).setSelected( true );
				mSelectedButtonIndex = index;
			}
		};
		
		if ( mButtonCount >= 2 )
		{
			if ( mButtonCount > 2 )
			{
				// Restyles the previous last button as a middle segment: adding the third button
				// makes mButtonCount 3, so _buttons.get(1), the second button, gets the middle
				// drawables.
				SegmentedButton segButton = _buttons.get( mButtonCount - 2 );
				
				segButton.setBackgroundDrawable( Utils.createToggleStateListDrawable(mContext,R.drawable.segmented_button_middle_pressed,
																					R.drawable.segmented_button_middle_normal, 
																					R.drawable.segmented_button_middle_pressed) );
			}
		}
		// The first button starts checked, as mSelectedButtonIndex starts at 0.
		button.initialize( text, mButtonCount == 1, listener, onClickListener );
		button.setIndex( mButtonCount - 1 );
		_buttons.add( button );
		addView( buttonContainer );
	}
	

//////////////////////////////////////////////////////////////////////////////////////////////////////
// Classes
//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public interface SegmentedButtonClickListener
	{
		public void OnSegmentedButtonClick( View view, int index );
	}
}
