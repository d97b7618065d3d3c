/*
 * A grid view that, while expanded, measures to the full height of all its rows plus a footer
 * padding rather than the height its parent offers, and hides its vertical scroll bar. Every
 * constructor turns expansion on. LoadImageHelper keeps loaded bitmaps in a map keyed by URL, and
 * each completed load calls refresh so the grid measures again around the new image.
 */
package bralaLin.Controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import bralaLin.Common.Util;

import java.util.HashMap;

public class DigiExpandableHeightGridView extends GridView
{
	private boolean mExpanded = false;
	private int mPixelFooterPadding = 0;
	private Context mContext;
	/**
	 * Filled only by completed loads in LoadImageHelper; getGraphics hands out this same map, so
	 * callers can read or change the cache.
	 */
	private HashMap<String, Bitmap> mGraphics = new HashMap<String, Bitmap>();
		
	public DigiExpandableHeightGridView(Context context)
	{
	    super(context);
	    mContext = context;
	    expandGrid();
	}

	public DigiExpandableHeightGridView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    mContext = context;
	    expandGrid();
	    
	}

	public DigiExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle)
	{
	     super(context, attrs, defStyle);
	     mContext = context;
	     expandGrid();
	}

	public void refresh()
	{
		requestLayout();
		invalidate();
	}
	
	private void expandGrid() 
	{
		setExpanded(true);
		setVerticalScrollBarEnabled(false);
	}

	public boolean isExpanded()
	{
	    return mExpanded;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	    if (isExpanded())
	    {
	        // Calculate entire height by providing a very large height hint.
	        // But do not use the highest 2 bits of this integer; those are
	        // reserved for the MeasureSpec mode.
	        int expandSpec = MeasureSpec.makeMeasureSpec(
	                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);

	        int width = this.getMeasuredWidth();
	        // The footer padding is already stored in pixels by its setter, so it is added
	        // directly to the measured content height.
	        int height = this.getMeasuredHeight() + getPixelDpFooterPadding();
	        super.setMeasuredDimension(width, height);
	    }
	    else
	    {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	}

	public void setExpanded(boolean expanded) 
	{
	    mExpanded = expanded;
	}	
	
	public void LoadImageHelper(final String url, final ImageView imageView)
	{
		Bitmap image =  mGraphics.get(url);
		// A cached bitmap is set at once without the image loader; a failed or cancelled load
		// leaves nothing cached, so the next call tries again.
		if(image != null)
		{
			imageView.setImageBitmap(image);
		}
		else
		{
			ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener()
			{	
				@Override
				public void onLoadingStarted(String imageUri, View view){}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason){}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{				
					// Refresh is needed because an expanded grid's height depends on its items'
					// sizes, which change once an image arrives.
					mGraphics.put(imageUri, loadedImage);
					refresh();					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view){}
			});
		}
	}

	public int getPixelDpFooterPadding()
	{
		return mPixelFooterPadding;
	}

	public void setPixelDpFooterPadding(int value)
	{
		// The dp value is converted here, so the getter and onMeasure work in pixels; a new value
		// takes effect only on the next measure, for example after refresh.
		mPixelFooterPadding = Util.getPxFromDp(mContext, value);
	}
	
	public HashMap<String, Bitmap> getGraphics()
	{
		return mGraphics;
	}
}
