/*
 * Draws a looping eleven-frame ship animation as a loading indicator. startAnimation starts a
 * background thread running run, which posts frame indexes to a Handler so the image is changed on
 * the thread that created the view. dismiss sets the stop flag and swaps in the completed image.
 * The stop flag and interval are shared between the UI thread and the animation thread, and the
 * views used by both come from prepareLayout in the constructors.
 */
package bralaLin.Common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldevel.iq.R;

import bralaLin.Controls.DigiTextView;

/**
 *  ShipProgressBar class acts as a loading spinner for some areas.
 **/
public class ShipProgressBar extends LinearLayout implements Runnable
{
	/* 		Variables
	*******************************************************************************************************************************/
	private Drawable[] 				mImages;

	private Context 				mContext;
	private ImageView 				mShipImage, mShipImageComplete;
	private boolean 				mStopped = false;
	private Thread 					mAnimationThread;
	/**
	 * Delay in milliseconds between frames; setInterval changes it, and the running loop uses the
	 * new value on its next sleep.
	 */
	private long 					mInterval = 500L;

	/**
	 * Created on the constructing thread, so handleMessage runs there; msg.what is the frame index
	 * from 0 to 10.
	 */
	private Handler 		  		handler = new Handler() 
	{
		@Override 
        public void handleMessage(Message msg) 
        {       	
			mShipImage.setImageDrawable(mImages[msg.what]);
		
			super.handleMessage(msg);
        }
	};

	
	/*		Constructors
	*******************************************************************************************************************************/
	public ShipProgressBar(Context nContext)
	{
		super(nContext);
		mContext = nContext;

		prepareLayout();
	}

	public ShipProgressBar(Context nContext, AttributeSet attrs)
	{
		super(nContext, attrs);
		mContext = nContext;

		prepareLayout();
	}
	
	
	/*		Internal Methods
	*******************************************************************************************************************************/
	/**
	 * Prepares the layout for the control.
	 */
	private void prepareLayout()
	{
		LayoutInflater nInflater  = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout   nControl   = (LinearLayout)nInflater.inflate(R.layout.shipprogressbar, null);
		
		this.addView(nControl);
		
		Resources nResources = mContext.getResources();
				
		mShipImage = ((ImageView)nControl.findViewById(R.id.ShipImageView));
		mShipImageComplete	= ((ImageView)nControl.findViewById(R.id.ShipImageViewComplete));
		((DigiTextView)nControl.findViewById(R.id.ShipProgressBarText)).setText(nResources.getString(R.string.Common_Loading).toLowerCase());
		
		// Size 11 matches the indexes run sends, 0 through 10.
		mImages = new Drawable[11];
		mImages[0] = nResources.getDrawable(R.drawable.rccl_loading_0);
		mImages[1] = nResources.getDrawable(R.drawable.rccl_loading_1);
		mImages[2] = nResources.getDrawable(R.drawable.rccl_loading_2);
		mImages[3] = nResources.getDrawable(R.drawable.rccl_loading_3);
		mImages[4] = nResources.getDrawable(R.drawable.rccl_loading_4);
		mImages[5] = nResources.getDrawable(R.drawable.rccl_loading_5);
		mImages[6] = nResources.getDrawable(R.drawable.rccl_loading_6);
		mImages[7] = nResources.getDrawable(R.drawable.rccl_loading_7);
		mImages[8] = nResources.getDrawable(R.drawable.rccl_loading_8);
		mImages[9] = nResources.getDrawable(R.drawable.rccl_loading_9);
		mImages[10] = nResources.getDrawable(R.drawable.rccl_loading_10);
	}
	
	
	/* 		Public Interface
	*******************************************************************************************************************************/
	/**
	 * Start loading animation.
	 */
	public void startAnimation()
	{
		mStopped = false;
		
		mShipImage.setVisibility(VISIBLE);
		mShipImageComplete.setVisibility(GONE);

		mAnimationThread = new Thread(this);
		mAnimationThread.start();
	}
	
	/**
	 * Remove loading animation.
	 */
	public void dismiss()
	{
		// The thread ends after its current sleep at most. A frame message already queued may
		// still set the image, which is hidden by then.
		mStopped = true;
		
		mShipImage.setImageDrawable(mImages[10]);
		mShipImage.setVisibility(GONE);
		mShipImageComplete.setVisibility(VISIBLE);
	}
	
	public void setInterval(long nInterval)	{	mInterval = nInterval;	 }
	
	
	/* 		Override Methods
	*******************************************************************************************************************************/
	@Override
	public void run()
	{
		int nIndex 		= 0;
		// The first pass skips the sleep so frame 0 shows at once, and later frames follow every
		// mInterval.
		boolean skip    = true;
		
		while (!mStopped)
		{
			try
			{
				if (!skip)
					Thread.sleep(mInterval);
				
				skip = false;
				
				handler.sendEmptyMessage(nIndex);
				
				// Cycles 0, 1, ..., 10, 0, so with the default 500 ms one full loop takes 5.5
				// seconds.
				if (nIndex == 10)
					nIndex = 0;
				else
					nIndex++;
			}
			catch (InterruptedException e)
			{
				// An interrupt does not stop the loop; only mStopped does.
				e.printStackTrace();
			}
		}
	}
}
