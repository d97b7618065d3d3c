/*
 * Tab host counterpart of BaseActivity. The onCreate overloads set up the error dialog, Settings,
 * the language, a web service task list and a bitmap table. The content overload picks a tab frame
 * layout from the display rotation and inflates the screen's layout into the tab content
 * FrameLayout. onPause cancels every task in webServiceCalls. onDestroy also dismisses a showing
 * error dialog and clears bitmaps for the concrete class.
 */
package bralaLin.BaseClasses;

import android.app.TabActivity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class BaseTabActivity extends TabActivity  
{
	protected Settings settings = null;
	protected DigiErrorDialog errorDialog = null;
	protected int currentOrientation = Surface.ROTATION_0;
	protected boolean hasOrientationChanged = false;
	protected DigiAppBar appBar = null;
	protected List<WebServiceAsync> webServiceCalls = null;
	protected Hashtable<String, Bitmap> _bitmaps = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		/*
		 *Initialize error dialog
		 */
		errorDialog = new DigiErrorDialog(this);
		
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
		
		webServiceCalls = new ArrayList<WebServiceAsync>();
		
		_bitmaps = new Hashtable<String, Bitmap>();

        Utils.SetDeviceDefaultLanguageCode(this, settings.getLanguageCode());
	}
	
	/**
	 * scroll applies only in portrait. Landscape always uses baselayout_tab_horizontal.
	 */
	public void onCreate(Bundle savedInstanceState, final int contentResId, final boolean fullScreen, final boolean forceLandscape,
							final int portraitBackgroundId, final int landscapeBackgroundId, final boolean scroll)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			_bitmaps = new Hashtable<String, Bitmap>();
			
			/*
			 * Set baselayout contents based on device orientation and/or forced landscape setting
			 */	
			Display display = getWindowManager().getDefaultDisplay();
			currentOrientation = display.getOrientation();				
	
			/*
			 * Only force landscape if device is in portrait view
			 */
			if (forceLandscape && ((currentOrientation == Surface.ROTATION_0) || (currentOrientation == Surface.ROTATION_180)))
			{
				hasOrientationChanged = true;
				// This branch creates the task list, which onPause and onDestroy iterate, but
				// builds no layout, dialog or settings.
				webServiceCalls = new ArrayList<WebServiceAsync>();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else
			{
				/*
				 * Set baselayout contents based on device orientation
				 */
				requestWindowFeature(Window.FEATURE_NO_TITLE);
								
				// Landscape means ROTATION_90 or ROTATION_270, as in BaseActivity. For example,
				// ROTATION_0 with scroll set picks baselayout_tab_verticalscroll.
				if ((currentOrientation == Surface.ROTATION_90) || (currentOrientation == Surface.ROTATION_270))
				{
					// Set the default screen layout to landscape
					setContentView(R.layout.baselayout_tab_horizontal);
					
					RelativeLayout page = (RelativeLayout)findViewById(R.id.BaseTabLayoutPage);
					page.setBackgroundResource(landscapeBackgroundId);
				}
				else
				{
					if (scroll)
					{
						// Set to scroll view layout if set
						setContentView(R.layout.baselayout_tab_verticalscroll);
					}
					else
					{
						// Set the default screen layout to portrait
						setContentView(R.layout.baselayout_tab_vertical);		
					}
					
					RelativeLayout page = (RelativeLayout)findViewById(R.id.BaseTabLayoutPage);
					page.setBackgroundResource(portraitBackgroundId);
				}
				
				// Set fullscreen
		        if (fullScreen)
		        {
		        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        }
		        
		        /*
				 *Initialize error dialog
				 */
				errorDialog = new DigiErrorDialog(this);
				
				/*
				 *Load settings
				 */
				settings = Settings.getInstance();
				
				webServiceCalls = new ArrayList<WebServiceAsync>();
				            
				// Set default language
		        Utils.SetDeviceDefaultLanguageCode(this, settings.getLanguageCode());
		        
		        /*
				 * Populate contents of content container
				 */
				View contentView = getLayoutInflater().inflate(contentResId, null);
				
				// Content goes into a FrameLayout with this id, which each tab frame layout must
				// contain. BaseActivity uses a RelativeLayout container instead.
				FrameLayout content = (FrameLayout)findViewById(R.id.BaseTabLayoutTabsContent);
				content.addView(contentView);
			}
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * Only sets the text. Unlike BaseActivity.showTitle, it neither changes the background nor
	 * changes visibility.
	 */
	public void showTitle(final String title)
	{		
		TextView tvTitle = (TextView)findViewById(R.id.BaseLayoutTitlebarText);
		tvTitle.setText(title);
	}
	
	/**
	 * Each call adds another child to the header container rather than replacing the earlier one,
	 * then makes the container visible.
	 */
	public void showHeader(final View view)
	{		
		/*
		 * Set header view container
		 */
		RelativeLayout rlHeader = (RelativeLayout)findViewById(R.id.BaseLayoutHeader);
		rlHeader.addView(view);
		rlHeader.setVisibility(View.VISIBLE);
	}
		
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		if (errorDialog != null)
		{
			if (errorDialog.isShowing())
			{
				errorDialog.dismiss();
			}
		}
		
		/*
		 * Cleanup long running web service calls
		 */
		Iterator<WebServiceAsync> i = webServiceCalls.listIterator();
        while (i.hasNext()) 
        {
        	WebServiceAsync ws = i.next();
        	ws.cancel(true);
        }
        
        // Bitmaps are cleared under the concrete subclass's name, after the tasks have been
        // cancelled.
        Utils.clearBitmaps(this.getClass().getName());
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		
		/*
		 * Cancel long running web services
		 */
		Iterator<WebServiceAsync> i = webServiceCalls.listIterator();
        // Tasks cancelled here are not restarted by this class when the screen resumes.
        while (i.hasNext()) 
        {
        	WebServiceAsync ws = i.next();
        	ws.cancel(true);
        }
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
	}
}
