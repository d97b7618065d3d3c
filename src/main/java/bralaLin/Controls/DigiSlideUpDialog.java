/*
 * A full-screen dialog with a transparent window that slides its content in and out. initialize
 * must run before show, setBackground, addContentView or setAnimation, because those methods all
 * use the scroll view it inflates. show starts the slide-up animation, and dismiss starts the
 * slide-down animation and closes the dialog only after a delay.
 */
package bralaLin.Controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldevel.iq.R;

public class DigiSlideUpDialog extends Dialog {

	private Context mContext;
	private Animation mAnimFadeDown, mAnimFadeUp;
	private ScrollView mScroll;
	private String mTitle;

	public DigiSlideUpDialog(Context context) {
        super(context, R.style.full_screen_dialog);
		
		mContext = context;
	}
	
	/**
	 * requestWindowFeature has to come before setContentView, which is why it is the first window
	 * call here.
	 */
	public void initialize(String title){
		
		mTitle = title;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mAnimFadeDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
		mAnimFadeUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);

		mScroll = (ScrollView) getLayoutInflater().inflate(R.layout.slideup_dialog, null);
		mScroll.setAnimation(mAnimFadeUp);

		TextView txtTitle = (TextView)mScroll.findViewById(R.id.SlideUp_Dialog_Title);
		txtTitle.setText(mTitle);
		
		setContentView(mScroll);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	public void setBackground(int resource) {
		mScroll.setBackgroundResource(resource);
	}
	
	/**
	 * Subclasses add their own views to the linear layout inside the scroll view, below the title.
	 */
	protected void addContentView(View view) {
		LinearLayout contentView = (LinearLayout)mScroll.findViewById(R.id.SlideUp_Dialog_Content);
		contentView.addView(view);
	}
	
	/**
	 * Starts the given animation on the scroll view immediately rather than storing it.
	 */
	public void setAnimation(Animation animation) {
		mScroll.startAnimation(animation);
	}

	@Override 
	public void show() {
		setAnimation(mAnimFadeUp);
		super.show();
	}
		
	/**
	 * The real dismiss is posted 300 ms later so the slide-down animation can play first. The
	 * Handler posts to the looper of the thread that calls dismiss.
	 */
	@Override 
	public void dismiss(){
		setAnimation(mAnimFadeDown);
		
		// Let the slide-down animation run before the dialog is actually dismissed
		Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
        		DigiSlideUpDialog.super.dismiss();
            }
        }, 300);
	}

	@Override
	public void setOnShowListener(OnShowListener listener) {
		super.setOnShowListener(listener);
	}

	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
