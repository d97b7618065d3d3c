/*
 * Shared base for screens. Subclasses call one of the onCreate overloads to set up the error
 * dialog, Settings, the language and a list of web service tasks. The overloads that take a
 * content layout also choose a portrait or landscape frame layout from the display rotation and
 * inflate the screen's own layout into its content container. The rotation read at creation is
 * stored in mCurrentOrientation and reused by createAppBar to pick the footer image. onPause,
 * onStop and both onDestroy variants call cleanup, which cancels every task in mWebServiceCalls.
 */
package bralaLin.BaseClasses;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.logging.Logger;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiAppBar;
import bralaLin.Controls.DigiErrorDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends Activity 
{
	protected Settings settings = null;
	protected DigiErrorDialog mErrorDialog = null;
	/**
	 * A Surface rotation read during onCreate. Throughout this class ROTATION_90 and ROTATION_270
	 * count as landscape, and 0 and 180 as portrait.
	 */
	protected int mCurrentOrientation = Surface.ROTATION_0;
	/**
	 * Set only when forceLandscape makes onCreate request a rotation instead of building the
	 * layout.
	 */
	protected boolean mHasOrientationChanged = false;
	protected DigiAppBar mAppBar = null;
	/**
	 * Created fresh in every onCreate overload. cleanup cancels whatever tasks subclasses place
	 * here.
	 */
	protected List<WebServiceAsync> mWebServiceCalls = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		/*
		 *Initialize error dialog
		 */
		mErrorDialog = new DigiErrorDialog(this);
		
		/*
		 *Load settings
		 */
		try 
		{
			settings = Settings.getInstance();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		mWebServiceCalls = new ArrayList<WebServiceAsync>();
		
        Utils.SetDeviceDefaultLanguageCode(this, settings.getLanguageCode());
	}
	
	/**
	 * Plain overload. It picks the frame layout from the current rotation and places the screen's
	 * content inside it, with no forced orientation or background.
	 */
	public void onCreate(Bundle savedInstanceState, final int contentResId) 
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			/*
			 * Initialize error dialog
			 */
			mErrorDialog = new DigiErrorDialog(this);
			
			/*
			 * Load settings
			 */
			settings = Settings.getInstance();
			
			mWebServiceCalls = new ArrayList<WebServiceAsync>();
							
			/*
			 * Set baselayout contents based on device orientation
			 */
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// FEATURE_NO_TITLE is requested just above because window features must be set before
			// setContentView.
			Display display = getWindowManager().getDefaultDisplay();
			mCurrentOrientation = display.getOrientation();			
			
			// For example, ROTATION_270 selects baselayout_horizontal, while ROTATION_180 selects
			// baselayout_vertical.
			if ((mCurrentOrientation == Surface.ROTATION_90) || (mCurrentOrientation == Surface.ROTATION_270))
			{
				// Set the default screen layout to landscape
				setContentView(R.layout.baselayout_horizontal);
			}
			else
			{
				// Set the default screen layout to portrait
				setContentView(R.layout.baselayout_vertical);
			}
			
			// Set default language
	        Utils.SetDeviceDefaultLanguageCode(this, settings.getLanguageCode());
	        
	        /*
			 * Populate contents of content container
			 */
			View contentView = getLayoutInflater().inflate(contentResId, null);
			
			// Both frame layouts need a RelativeLayout with this id, since the content is added to
			// whichever one was chosen.
			RelativeLayout content = (RelativeLayout)findViewById(R.id.BaseLayoutContentContainer);
			content.addView(contentView);
		}
		catch (Exception ex)
		{
			// Any setup failure is logged and not rethrown, so later steps are skipped.
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * Full overload. It does the same setup plus optional forced landscape, a full-screen window,
	 * a video frame layout for landscape and separate page backgrounds for each orientation.
	 */
	public void onCreate(Bundle savedInstanceState, final int contentResId, final boolean fullScreen, final boolean forceLandscape, final boolean isVideo,
							final int portraitBackgroundId, final int landscapeBackgroundId) 
	{
		super.onCreate(savedInstanceState);

		try
		{
			/*
			 * Set baselayout contents based on device orientation and/or forced landscape setting
			 */	
			Display display = getWindowManager().getDefaultDisplay();
			mCurrentOrientation = display.getOrientation();				
	
			/*
			 * Initialize error dialog
			 */
			mErrorDialog = new DigiErrorDialog(this);
			
			/*
			 * Load settings
			 */
			settings = Settings.getInstance();
			
			mWebServiceCalls = new ArrayList<WebServiceAsync>();
							
			/*
			 * If force landscape was set and device is in portrait view set the device
			 * requested orientation to landscape
			 */
			if (forceLandscape && ((mCurrentOrientation == Surface.ROTATION_0) || (mCurrentOrientation == Surface.ROTATION_180)))
			{
				// In this branch no layout, content, title feature or language is set. Only the
				// requested orientation changes, and the flag records that building was skipped.
				mHasOrientationChanged = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else
			{
				/*
				 * Set baselayout contents based on device orientation
				 */
				requestWindowFeature(Window.FEATURE_NO_TITLE);
								
				if ((mCurrentOrientation == Surface.ROTATION_90) || (mCurrentOrientation == Surface.ROTATION_270))
				{
					// Set the default screen layout to landscape
					if (isVideo)
					{
						// isVideo only matters in landscape. A portrait rotation always gets
						// baselayout_vertical.
						setContentView(R.layout.baselayout_video);
						
						RelativeLayout page = (RelativeLayout)findViewById(R.id.BaseLayoutPage);
						page.setBackgroundResource(landscapeBackgroundId);
					}
					else
					{
						setContentView(R.layout.baselayout_horizontal);
						
						RelativeLayout page = (RelativeLayout)findViewById(R.id.BaseLayoutPage);
						page.setBackgroundResource(landscapeBackgroundId);
					}
				}
				else
				{
					// Set the default screen layout to portrait
					setContentView(R.layout.baselayout_vertical);
					
					RelativeLayout page = (RelativeLayout)findViewById(R.id.BaseLayoutPage);
					page.setBackgroundResource(portraitBackgroundId);
				}
				
				// Set fullscreen
		        if (fullScreen)
		        {
		        	// FLAG_FULLSCREEN hides the status bar for this window.
		        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        }
		        
		        // Set default language
		        Utils.SetDeviceDefaultLanguageCode(this, settings.getLanguageCode());
		        
		        /*
				 * Populate contents of content container
				 */
				View contentView = getLayoutInflater().inflate(contentResId, null);
				
				RelativeLayout content = (RelativeLayout)findViewById(R.id.BaseLayoutContentContainer);
				content.addView(contentView);
			}
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * Sets the bar's background resource and text, then makes the bar visible.
	 */
	public void showTitle(final String title, final int background)
	{
		RelativeLayout rlTitlebar = (RelativeLayout)findViewById(R.id.BaseLayoutTitlebar);
		rlTitlebar.setBackgroundResource(background);
		
		TextView tvTitle = (TextView)findViewById(R.id.BaseLayoutTitlebarText);
		tvTitle.setText(title);
		
		rlTitlebar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Passes the concrete subclass's name to clearBitmaps and cancels tasks. It does not dismiss
	 * the error dialog.
	 */
	public void onDestroy() 
	{
		super.onDestroy();

		Utils.clearBitmaps(this.getClass().getName());
		cleanup();
		
	}
	
	/**
	 * Android's lifecycle only calls the no-argument onDestroy, so this overload runs only when
	 * subclass code calls it. It dismisses an error dialog that is still showing and clears
	 * bitmaps only when resetBitmaps is true.
	 */
	public void onDestroy(boolean resetBitmaps) 
	{
		super.onDestroy();
		
		/*
		 * Dismiss the error dialog if it is still showing
		 */
		if (mErrorDialog != null)
		{
			if (mErrorDialog.isShowing())
			{
				mErrorDialog.dismiss();
			}
		}
		
		if (resetBitmaps)
		{
			Utils.clearBitmaps(this.getClass().getName());
		}
		cleanup();
		
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		cleanup();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		cleanup();
	}

	/**
	 * Tasks are cancelled but not removed from the list, so a later pause, stop or destroy calls
	 * cancel on them again.
	 */
	private void cleanup()
	{		
		/*
		 * Cleanup long running web service calls
		 */
		Iterator<WebServiceAsync> i = mWebServiceCalls.listIterator();
        while (i.hasNext()) 
        {
        	WebServiceAsync ws = i.next();
        	ws.cancel(true);
        }
        
	}
	
	/**
	 * Needs a frame layout containing BaseLayoutFooter to be set first, and it uses the rotation
	 * stored by onCreate. Landscape rotations get the horizontal footer image.
	 */
	protected void createAppBar() throws Exception
	{
		RelativeLayout rlFooter = (RelativeLayout)findViewById(R.id.BaseLayoutFooter);
		
		/*
		 * Switch footer image depending on orientation
		 */
		try
		{
			if ((mCurrentOrientation == Surface.ROTATION_90) || (mCurrentOrientation == Surface.ROTATION_270))
			{
				rlFooter.setBackgroundResource(R.drawable.not_connected_footer_horizontal);
			}
			else
			{
				rlFooter.setBackgroundResource(R.drawable.chat_not_connected_footer);
			}
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
			// Rethrown after logging so the caller knows the footer failed, and mAppBar is left
			// unset.
			throw ex;
		}
		/*
		 * Create appbar
		 */
		mAppBar = new DigiAppBar(this, rlFooter, mCurrentOrientation);
	}
	
}
