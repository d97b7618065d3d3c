/*
 * Container layout that plays a scale animation on itself when clicked and, when that animation
 * ends, hands the data object given to setListener to the listener. The one-argument constructor
 * loads no animation, so a caller using it must assign the public mAnimation field before any
 * click, as DigiAppBar does.
 */
package bralaLin.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.taldevel.iq.R;

public class DigiAnimateButton extends RelativeLayout {
	
	private DigiAnimateButtonAnimationListener mListener = null;
	/**
	 * Public so that an owner can share one Animation across several buttons; it must be non-null
	 * before the first click.
	 */
	public Animation mAnimation = null;
	private Object mData = null;
	
	public interface DigiAnimateButtonAnimationListener {
		
		public void onAnimationEnd(Object data);
	}
	
	//Default onclick listener
	public class ClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			// Resetting and clearing first makes a repeated tap restart the animation from the
			// beginning instead of continuing a running one.
			mAnimation.reset();
			v.clearAnimation();
			
			// Start animating the image
			v.startAnimation(mAnimation);
		}
	}
	
	/**
	 * Programmatic constructor: sets wrap-content layout params but, unlike the other two
	 * constructors, leaves mAnimation null.
	 */
	public DigiAnimateButton(Context context) {
		super(context);
		
		RelativeLayout.LayoutParams itemGraphicContainerLayoutParams = 
		        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);       
		
		this.setLayoutParams(itemGraphicContainerLayoutParams);
		
		setOnClickListener(new ClickListener());
	}
	
	public DigiAnimateButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnClickListener(new ClickListener());
		
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.imageview_scale_click);
	}
	
	public DigiAnimateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setOnClickListener(new ClickListener());
		
		mAnimation = AnimationUtils.loadAnimation(context, R.anim.imageview_scale_click);
	}
	
	public void setListener(DigiAnimateButtonAnimationListener listener, Object data) {
		
		mData = data;
		mListener = listener;
	}
	
	@Override
	public void onAnimationEnd() {
		
		// Runs when this view's own animation finishes; mListener has no default, so setListener
		// must be called before the first click.
		mListener.onAnimationEnd(mData);
		
		super.onAnimationEnd();
	}
}
