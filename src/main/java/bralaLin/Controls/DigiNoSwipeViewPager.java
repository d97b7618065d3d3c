/*
 * Pager whose pages change only from code, because both touch hooks decline every event.
 */
package bralaLin.Controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager the user cannot swipe; its pages change only through setCurrentItem.
 */
public class DigiNoSwipeViewPager extends ViewPager
{
	public DigiNoSwipeViewPager(Context context)
	{
		super(context);
	}

	public DigiNoSwipeViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Not intercepting leaves touches to the child pages, so their own controls still respond
		// while the pager never starts a drag.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that reach the pager itself are not consumed, so no swipe is ever tracked.
		return false;
	}
}
