package bralaLin.Controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.taldevel.iq.R;

import bralaLin.Common.ShipProgressBar;

/**
 * Full-screen dialog that slides its layout up on show and delays its own dismissal so the exit
 * transition can finish.
 */
public class ProgressBarDialog extends Dialog
{
	private Context mContext;
	private Animation mAnimFadeUp;
	private LinearLayout mLayout;
	private ShipProgressBar mProgressBar;

	public ProgressBarDialog( Context context )
	{
		super( context, R.style.full_screen_dialog );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		mContext = context;

		//load animation for the dialog
		mAnimFadeUp = AnimationUtils.loadAnimation( mContext, R.anim.slide_up );

		// The layout is inflated with no parent, so its root layout params are dropped; the window
		// is sized to match parent below instead.
		LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = (LinearLayout) inflator.inflate( R.layout.progressbar_dialog, null );
        mLayout.setAnimation( mAnimFadeUp );

        mProgressBar = (ShipProgressBar) mLayout.findViewById( R.id.ProgressBarDialog_ProgressBar );

        setContentView( mLayout );
		// A fully transparent background lets only the inflated layout show, not the default
		// dialog frame.
		getWindow().setBackgroundDrawable( new ColorDrawable( 0 ) );
        getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
	}

	//sets the progress messages interval
	public void setInterval( long interval )
	{
		mProgressBar.setInterval( interval );
	}

	//sets up the animation and starts the progress messages
	public void startUpAnimation()
	{
		mLayout.startAnimation( mAnimFadeUp );
		mProgressBar.startAnimation();
	}

	//closes the Dialog
	public void close()
	{
		// The progress bar is told to stop first; the window itself only goes away 500 ms later.
		mProgressBar.dismiss();
		//create a delay before the dialog is dismissed in order to add smooth end to exit transition.
		//without the delay, the window closes too quickly
		Handler myHandler = new Handler();
		// The Handler is bound to the calling thread's looper, so close must be called from a
		// thread that has one, normally the UI thread.
		myHandler.postDelayed(
				// add Runnable Object
				new Runnable()
				{
					@Override
					public void run()
					{
						dismiss();
					} },	500	); // set 500ms delay
	}
}
