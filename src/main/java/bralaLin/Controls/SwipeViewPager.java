package bralaLin.Controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that leaves touches near any edge to its parent and scrolls pages at a scaled speed.
 */
public class SwipeViewPager extends ViewPager
{
/////////////////////////////////////////////////////////////////////////////////////////////////
// Member Variables
/////////////////////////////////////////////////////////////////////////////////////////////////

	private ScrollerCustomDuration mScroller = null;

/////////////////////////////////////////////////////////////////////////////////////////////////
// Common methods
/////////////////////////////////////////////////////////////////////////////////////////////////

	public SwipeViewPager(Context context, AttributeSet attrs)
	{
		super( context, attrs );
		// Only the attribute constructor brings the view to front and doubles the scroll duration.
		this.bringToFront();
		this.postInitViewPager();
		this.setScrollDurationFactor( 2 );
	}

	public SwipeViewPager(Context context)
	{
		super( context );
		this.postInitViewPager();
	}

/////////////////////////////////////////////////////////////////////////////////////////////////
// Methods
/////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onInterceptTouchEvent( MotionEvent event )
	{
		// Touches within 10% of any edge are left for the parent and never start a page drag.
		if ( detectLeftRightEdge( event ) || detectTopBottomEdge( event ) )
		{
			this.getParent().requestDisallowInterceptTouchEvent( false );
		}
		else
		{
			// In the middle area the parent is blocked from stealing the gesture and paging
			// proceeds as usual.
			this.getParent().requestDisallowInterceptTouchEvent( true );
	    	return super.onInterceptTouchEvent( event );
		}
		return false;
	}

	// replaces the ViewPager's internal scroller with a custom duration scroller via reflection
	private void postInitViewPager()
	{
	  	  try
	      {
			  //set paging margin and off-screen limit, both needed for proper paging operation
	    	  this.setPageMargin( 0 );
	    	  this.setOffscreenPageLimit( 2 );

	    	  //set custom scroller
	    	  Field scroller = ViewPager.class.getDeclaredField( "mScroller" );
	    	  scroller.setAccessible( true );
	    	  Field interpolator = ViewPager.class.getDeclaredField( "sInterpolator" );
	    	  interpolator.setAccessible( true );
	    	  mScroller = new ScrollerCustomDuration( getContext(), (Interpolator)interpolator.get( null ) );
	    	  scroller.set( this, mScroller );
	      } 
		catch( Exception e )
		{
	        // reflection failed; the default scroller stays in place
	      }
	}
	
	/**
	 * Throws if reflection failed, since mScroller then stays null.
	 */
	public void setScrollDurationFactor( double scrollFactor )
	{
		mScroller.setScrollDurationFactor(scrollFactor);
	}
	
	public boolean detectLeftRightEdge(MotionEvent event)
	{
		boolean result = false;
		float X = event.getX();
		// Edge band is 10% of width; for a 1080 px wide pager, x below 108 or above 972 counts as
		// an edge.
		float pixelEdgeBuffer = (float) getWidth() * 0.1f;

		if(X < pixelEdgeBuffer)
		{//event happened on the left edge
			result = true;
		}
		else if (X > (float) getWidth() - pixelEdgeBuffer)
		{//event happened on the right edge
			result = true;
		}
		return result;
	}
	
	public boolean detectTopBottomEdge(MotionEvent event)
	{
		boolean result = false;
		float Y = event.getY();
		float pixelEdgeBuffer = (float) getHeight() * 0.1f;

		if(Y < pixelEdgeBuffer)
		{//event happened on the top edge
			result = true;
		}
		else if (Y > (float) getHeight() - pixelEdgeBuffer)
		{//event happened on the bottom edge
			result = true;
		}
		return result;
		
	}
	float lastDragY = 0;
	
	public boolean detectUpDown(MotionEvent event)
	{
		boolean result = false;

		// A stored value of 0 means no previous sample, so the first call always returns false.
		if(lastDragY != 0)
		{
			float dragdiffY = lastDragY - event.getY();
			// Reports a vertical move only when two successive samples differ by more than 20 px.
			if(Math.abs(dragdiffY) > 20)
			{//drag on Y axis is great than 20
				result = true;
			}
		}
		lastDragY = event.getY();
		return result;
		
	}
	

	
/////////////////////////////////////////////////////////////////////////////////////////////////
// Classes
/////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   *  Scroller whose scroll duration is scaled by a configurable factor
   */
  public class ScrollerCustomDuration extends Scroller
  {
    private double mScrollFactor = 1;

    public ScrollerCustomDuration(Context context)
    {
      super(context);
    }
  
    public ScrollerCustomDuration(Context context, Interpolator interpolator)
    {
      super( context, interpolator );
    }
  
    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor( double scrollFactor )
    {
      mScrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
      // Example: with factor 2, a 600 ms page scroll runs 1200 ms; the result is truncated to int.
      super.startScroll( startX, startY, dx, dy, (int)( duration * mScrollFactor ) );
    }
  }
}
