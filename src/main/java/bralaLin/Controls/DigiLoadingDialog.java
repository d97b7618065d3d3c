/*
 * Shows a modal loading message with a spinning graphic and keeps it on screen for a minimum time.
 * Each show call posts DelayMinimumShowTimeRunnable HIDE_DELAY ms ahead. Until it runs, dismiss
 * only sets mDismissCalled and switchMessage only stores mNewMessage. When it fires it applies the
 * stored message, which restarts the timer with SWITCHTEXT_DELAY, or it carries out the pending
 * dismiss. doDismiss notifies the listener with mTag, closes the dialog and resets the flags, and
 * the dismiss listener then cancels any AsyncTask handed to show.
 */
package bralaLin.Controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.taldevel.iq.R;

public class DigiLoadingDialog extends Dialog implements ViewSwitcher.ViewFactory{
	

	public interface DigiLoadingDialogListener {
		
		public void onDialogDismissed(String identifier);
		
	}

	
	/**
	 * Holds a message waiting to be shown, together with whether the graphic should be hidden when
	 * it appears.
	 */
	private class SwitchTextStruct {
		
		private String _message = "";
		private boolean _hideGraphic = false;
		
		public SwitchTextStruct(String message, boolean hideGraphic) {
			_message = message;
			_hideGraphic = hideGraphic;
		}
		
	}
	
	
	/**
	 * A pending message takes priority over a pending dismiss. Example: show at 0 ms,
	 * switchMessage at 1000 and dismiss at 1200. At 1500 the text switches and the timer is
	 * re-posted, and at 3000 the dismiss is carried out.
	 */
	private class DelayMinimumShowTimeRunnable implements Runnable {
		
		@Override
		public void run() {
			mIsMinimumShowTimeElapsed = true;
			if (mNewMessage != null) {
				doTextSwitch();
			} else if (mDismissCalled) {
				doDismiss();
			}
		}
		
	}
	
	
	private static int HIDE_DELAY = 1500; //Show the dialog for at least this many milliseconds since the last call to show
	private static int SWITCHTEXT_DELAY = 1500; //Leave a text switch msg up on the dialog for at least this many milliseconds before allowing another text msg to swap in
	
	private Context mContext = null;
	private DigiLoadingDialogListener mListener = null;
	
	private Handler mDialogDelayMinimumShowTimeHandler = null;
	private DelayMinimumShowTimeRunnable mDialogDelayMinimumShowTimeRunnable = null;
	
	/**
	 * Stays true from the first timer run until doDismiss, so in that span switchMessage and
	 * dismiss act at once.
	 */
	private boolean mIsMinimumShowTimeElapsed = false;
	private boolean mDismissCalled = false;
	
	private SwitchTextStruct mNewMessage = null;
	
	private TextSwitcher mTextSwitcher = null;
	private Animation mLoadingGraphicAnimation = null;

	
	private String mTag = null;
	
	private AsyncTask mAsyncTask = null;
	

	public DigiLoadingDialog(Context context) {
		super(context, R.style.BralaLinDialog);
		mContext = context;
		mLoadingGraphicAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_graphic);
		mDialogDelayMinimumShowTimeHandler = new Handler();
		mDialogDelayMinimumShowTimeRunnable = new DelayMinimumShowTimeRunnable();
		
		setContentView(R.layout.loading_dialog2);
		((LinearLayout)findViewById(R.id.LoadingDialogContainer)).setBackgroundResource(R.drawable.dialog_background);
		
		mTextSwitcher = (TextSwitcher)findViewById(R.id.LoadingDialogTextSwitcher);
		mTextSwitcher.setFactory(this);
		
		// Runs on every real dismissal, because doDismiss calls super.dismiss, and cancels the
		// task with interruption.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mAsyncTask != null){
					mAsyncTask.cancel(true);
					mAsyncTask = null;
					
				}
			}
		});
		
	}
	
	/**
	 * The Handler is created in the constructor, so this always removes the pending timer and
	 * force-dismisses.
	 */
	public void destroy() {
		if (mDialogDelayMinimumShowTimeHandler != null) {
			mDialogDelayMinimumShowTimeHandler.removeCallbacks(mDialogDelayMinimumShowTimeRunnable);
			dismiss(true);
		}
	}
	
	
	public void setListener(DigiLoadingDialogListener listener) {
		mListener = listener;
	}
	
	
	/**
	 * This overload does not clear mDismissCalled. It is the only show overload that starts the
	 * graphic animation and the only one that sets mTag.
	 */
	public void show(String message, String tag) {
		mTextSwitcher.setText(message);
		mTag = tag;
		startLoadingGraphicAnimation();
		super.show();
		mDialogDelayMinimumShowTimeHandler.postDelayed(mDialogDelayMinimumShowTimeRunnable, HIDE_DELAY);
	}
	
	public void show(String message) {
		this.mDismissCalled = false;
		// A dialog that is already showing is force-dismissed, which notifies the listener and
		// resets the flags before it is shown again.
		if (isShowing()) {
			dismiss(true);
		}
		mTextSwitcher.setText(message);
		
		super.show();
		
		mDialogDelayMinimumShowTimeHandler.postDelayed(mDialogDelayMinimumShowTimeRunnable, HIDE_DELAY);
	}
	
	/**
	 * The task is stored before showing so the dismiss listener can cancel it.
	 */
	public void show(String message, AsyncTask asyncTask) {
		
		mAsyncTask = asyncTask;
		this.show(message);
		
	}

	
	public void switchMessage(String newMessage, boolean hideGraphic) {
		mNewMessage = new SwitchTextStruct(newMessage, hideGraphic);
		if (this.mIsMinimumShowTimeElapsed) {
			mDialogDelayMinimumShowTimeHandler.removeCallbacks(mDialogDelayMinimumShowTimeRunnable);
			doTextSwitch();
		}
	}
	
	
	private void startLoadingGraphicAnimation() {
		mLoadingGraphicAnimation.reset();
		ImageView loadingGraphic = (ImageView)findViewById(R.id.LoadingDialogGraphic);
		
		loadingGraphic.clearAnimation();
		loadingGraphic.setVisibility(View.VISIBLE);
		loadingGraphic.startAnimation(mLoadingGraphicAnimation);
		
	}
	

	private void doTextSwitch() {
		if (mNewMessage != null) {
			mTextSwitcher.setText(mNewMessage._message);
			if (mNewMessage._hideGraphic) {
				mLoadingGraphicAnimation.reset();
				ImageView loadingGraphic = (ImageView)findViewById(R.id.LoadingDialogGraphic);
				loadingGraphic.clearAnimation();
				loadingGraphic.setVisibility(View.GONE);
			}
			mNewMessage = null;
			// Removing the timer before posting it again keeps at most one pending run.
			mDialogDelayMinimumShowTimeHandler.removeCallbacks(mDialogDelayMinimumShowTimeRunnable);
			mDialogDelayMinimumShowTimeHandler.postDelayed(mDialogDelayMinimumShowTimeRunnable, SWITCHTEXT_DELAY);
		}
	}
	
	
	@Override
	public void dismiss() {
		dismiss(false);
	}
	
	
	/**
	 * With forceDismiss false and the minimum time not yet over, the dismiss waits for
	 * DelayMinimumShowTimeRunnable.
	 */
	public void dismiss(boolean forceDismiss) {
		
		if (forceDismiss) {
			mDialogDelayMinimumShowTimeHandler.removeCallbacks(mDialogDelayMinimumShowTimeRunnable);
			doDismiss();
		} else if (mIsMinimumShowTimeElapsed) {
			mDialogDelayMinimumShowTimeHandler.removeCallbacks(mDialogDelayMinimumShowTimeRunnable);
			doDismiss();
		} else {
			mDismissCalled = true;
		}
		
	}
	
	
	/**
	 * mTag is never cleared here, so a later show(message) reports the tag from the last
	 * show(message, tag).
	 */
	private void doDismiss() {
		if (mListener != null) {
			mListener.onDialogDismissed(mTag);
		}
		super.dismiss();
		mLoadingGraphicAnimation.reset();
		ImageView loadingGraphic = (ImageView)findViewById(R.id.LoadingDialogGraphic);
		loadingGraphic.clearAnimation();
		mIsMinimumShowTimeElapsed = false;
		mDismissCalled = false;
		mTextSwitcher.setText("");
	}

	

	@Override
	public View makeView() {
		TextView temp = (TextView)findViewById(R.id.LoadingDialogTextMessage);
		TextView textMessage = new TextView(mContext);
		textMessage.setPadding(temp.getPaddingLeft(), temp.getPaddingTop(), temp.getPaddingRight(), temp.getPaddingBottom());
		textMessage.setGravity(temp.getGravity());
		textMessage.setBackgroundDrawable(temp.getBackground());
		// getTextSize returns pixels, so the size is applied in pixel units to avoid scaling it
		// twice.
		textMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp.getTextSize());
		textMessage.setTextColor(temp.getTextColors());
		textMessage.setTypeface(temp.getTypeface());
		return textMessage;
	}

	
	
}
