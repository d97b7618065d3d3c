/*
 * Plays a video in a VideoView and uses the app bar as its media controls. The URI comes from the
 * "VideoUrl" intent extra in onCreate, or later from StartVideo(String). A Handler posts the
 * single CloseMediaControl runnable 3000 ms after play is pressed or the video is prepared, which
 * hides the bar. Tapping the page toggles the bar, and pause, stop and the lifecycle callbacks
 * cancel any pending hide. When playback completes the bar is shown again and the activity
 * finishes.
 */
package bralaLin.BaseClasses;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.logging.Logger;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiAppBar;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoActivity extends BaseActivity
{	
	private VideoView mVideo = null;
	
	private String mVideoUrl = null;
	/**
	 * Starts true to match the app bar being shown in onCreate; the page click listener reads it
	 * to decide whether to hide or show.
	 */
	private boolean mMediaBarVisible = true;
	/**
	 * Created with no Looper argument in onCreate, so it is bound to the UI thread and
	 * CloseMediaControl can touch the app bar.
	 */
	private Handler mMediaClosedHandler = null;
	/**
	 * One shared instance so removeCallbacks can cancel a hide posted earlier; a new runnable per
	 * post could not be removed.
	 */
	private CloseMediaControl mCloseMediaControl = null;
	
	protected List<WebServiceAsync> mWebServiceCalls = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        onCreate(savedInstanceState, R.layout.video, true, true, true, R.color.White, R.color.White);

        // May be null, in which case nothing plays until StartVideo(String) is called.
        mVideoUrl = this.getIntent().getStringExtra("VideoUrl");

        mVideo = (VideoView) this.findViewById(R.id.Video_VideoView);        
        mCloseMediaControl = new CloseMediaControl();
		mMediaClosedHandler = new Handler();
		
		mWebServiceCalls = new ArrayList<WebServiceAsync>();
        
        try
        {
        	createAppBar();
            	
        	mAppBar.setListener(new DigiAppBar.DigiAppBarButtonListener()
            {
				@Override
				public void onButtonClicked(DigiAppBar.DigiAppBarButtonType buttonType)
				{
	            	if (buttonType == DigiAppBar.DigiAppBarButtonType.PLAYVIDEO)
					{
	            		mVideo.start();
	            		
            			// Removing before posting keeps at most one hide pending, so repeated play
            			// presses restart the 3-second countdown instead of stacking hides.
            			mMediaClosedHandler.removeCallbacks(mCloseMediaControl);
	            		mMediaClosedHandler.postDelayed(mCloseMediaControl, 3000);
					}
	            	else if (buttonType == DigiAppBar.DigiAppBarButtonType.PAUSEVIDEO)
					{
						mVideo.pause();
	            		
            			// Cancelling the hide keeps the controls on screen while paused.
            			mMediaClosedHandler.removeCallbacks(mCloseMediaControl);
					}
	            	else
	            	{
		            	// Every button other than play and pause is passed to the overridable
		            	// hook.
		            	appBarButtonHandler(buttonType);
					}
				}
            });
        	
        	mAppBar.addButton(DigiAppBar.DigiAppBarButtonType.PLAYVIDEO, this);        	
        	mAppBar.addButton(DigiAppBar.DigiAppBarButtonType.PAUSEVIDEO, this);        	
            
	        mAppBar.show();
        }
        catch (Exception ex)
        {
            // A failure while building the app bar is only logged; the click listener and playback
            // setup below still run.
            Logger.getInstance().logError(ex);
        }
        
		RelativeLayout videoPage = (RelativeLayout) this.findViewById(R.id.BaseLayoutPage);
		videoPage.setOnClickListener(new MediaControlClickListener());
        
        if (mVideoUrl != null)
	        StartVideo();
	}
	
	/**
	 * Empty hook for subclasses that add their own app bar buttons.
	 */
	public void appBarButtonHandler(DigiAppBar.DigiAppBarButtonType buttonType)
	{
		
	}
	
	@Override
	public void onStop()
	{
		// Playback is stopped before the superclass stop handling runs.
		StopVideo();
		
        super.onStop();
        
        cleanup();
	}
	
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        cleanup();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        cleanup();
    }
    
    private void cleanup()
    {
    	// removeCallbacks with nothing pending does nothing, so running this from each of onPause,
    	// onStop and onDestroy is harmless.
    	if (mMediaClosedHandler != null)
    		mMediaClosedHandler.removeCallbacks(mCloseMediaControl);
    }
    
    public void StartVideo(String video)
    {    	
    	mVideoUrl = video;
    	StartVideo();
    }

    /**
     * Listeners are attached after start(); the VideoView prepares the stream asynchronously and
     * delivers these callbacks later on the UI thread.
     */
    private void StartVideo()
    {				
        try
        {			        	
        	mVideo.setVideoURI(Uri.parse(mVideoUrl));
        	mVideo.requestFocus();
        	mVideo.start();
			        	
			mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() 
			{
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2)
				{
					mErrorDialog.show(getString(R.string.Common_ErrorMediaNotFound), 0);
					// Returning true marks the error as handled, so the VideoView shows no dialog
					// of its own and does not go on to call onCompletion.
					return true;
				}
			});
			
			mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
			{			
				@Override
				public void onPrepared(MediaPlayer mp) 
				{
					try
					{
		            	// Once the stream is ready the controls hide after 3 seconds unless the
		            	// user interacts first.
		            	mMediaClosedHandler.removeCallbacks(mCloseMediaControl);
		            	mMediaClosedHandler.postDelayed(mCloseMediaControl, 3000);						
					}
					catch (Exception ex)
					{
						Logger.getInstance().logError(ex);
						mErrorDialog.show("Video Error", 0);
					}
				}						
			});
			
			/*
			 * Close this Activity when the Video is finished playing
			 */
			mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{				
				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					mMediaClosedHandler.removeCallbacks(mCloseMediaControl);
					
					ShowMediaControls(true);
					
					BaseVideoActivity.this.finish();
				}
			});
        }
        catch (Exception ex)
        {
			Logger.getInstance().logError(ex);
			mErrorDialog.show("Video Error", 0);
        }
    }
    
    public void StopVideo()
    {    	    
    	mVideo.stopPlayback();
    	mMediaClosedHandler.removeCallbacks(mCloseMediaControl);
    }
    
    private void ShowMediaControls(boolean show)
    {    	
		if (show)
		{
        	mMediaBarVisible = true;
        	mAppBar.show();
		}
		else
		{
        	mMediaBarVisible = false;
        	mAppBar.hide();
		}
    }
	
	/**
	 * Hides the media controls when run.
	 */
	public class CloseMediaControl implements Runnable
	{
		@Override
		public void run()
		{
			ShowMediaControls(false);
		}
	}
	
	public class MediaControlClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{			
			if (mMediaBarVisible)
				ShowMediaControls(false);
			else
				ShowMediaControls(true);
		}		
	}
}
