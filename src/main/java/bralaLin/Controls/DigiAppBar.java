/*
 * Manages a row of animated buttons inside the Base_Layout_AppBar layout of a container view,
 * keyed by button type. addButton inflates a vertical or horizontal button layout based on the
 * orientation given at construction. It fills the text and icon from supplied resource ids or from
 * per-type defaults, wraps the result in a DigiAnimateButton that uses one shared scale animation,
 * and records it. When a button's click animation ends, the listener from setListener receives
 * that button's type. show and hide toggle the visibility of the whole container.
 */
package bralaLin.Controls;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevel.iq.R;

import java.util.Hashtable;

public class DigiAppBar {
	public enum DigiAppBarButtonType {REFRESH,PLAYVIDEO,PAUSEVIDEO,SURVEY,CONTACTME, COMPOSEMESSAGE, SENDMESSAGE, MESSAGECATEGORYLIST, DELETE, VIDEO, OPTIONS, CHANGEGUEST, MAKERESERVATION, VIEWMENU, NEWCHAT, NEWSCHANGEEDITION, NEWSREFRESH, MAINMENU};
	
	/**
	 * Receives the type of the tapped button once its click animation has finished, not at the
	 * moment of the tap.
	 */
	public interface DigiAppBarButtonListener {
		public void onButtonClicked(DigiAppBarButtonType buttonType);
	}
	
	private View mContainer;
	private DigiAppBarButtonListener mListener = null;
	private Animation mButtonAnimation = null;
	/**
	 * Fixed at construction; addButton reads it to choose a layout, and nothing updates it
	 * afterwards.
	 */
	private int mCurrentOrientation = 0;
	/**
	 * Maps each type to the button most recently added for it.
	 */
	private Hashtable<DigiAppBarButtonType, DigiAnimateButton> mButtonsHash = null;
	
	public DigiAppBar(Context context, View containerView, int currentOrientation) {
		mContainer = containerView;
		mCurrentOrientation = currentOrientation;
		
		// A single Animation instance that every button created by this bar shares.
		mButtonAnimation = AnimationUtils.loadAnimation(context, R.anim.imageview_scale_click);
		mButtonsHash = new Hashtable<DigiAppBarButtonType, DigiAnimateButton>();
	}
	
	public void setListener(DigiAppBarButtonListener listener) {
		mListener = listener;
	}
	
	/**
	 * Passes -1 for both resource ids so the overload falls back to the defaults for the type.
	 */
	public void addButton(DigiAppBarButtonType buttonType, final Context context) throws Exception {
		try {
			//Call overloaded method assuming generic resource Ids
			addButton(buttonType, -1, -1, context);
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	@SuppressWarnings("EnumSwitchStatementWhichMissesCases")
	public void addButton(DigiAppBarButtonType buttonType, int buttonTextResId, int buttonGraphicResId, final Context context) throws Exception {
		try {
			DigiAnimateButton buttonCustomAnimateView = new DigiAnimateButton(context);
			// The one-argument constructor loads no animation, so the shared one is assigned here
			// before any click can happen.
			buttonCustomAnimateView.mAnimation = mButtonAnimation;
			buttonCustomAnimateView.setListener(new DigiAnimateButton.DigiAnimateButtonAnimationListener() {
				
				@Override
				public void onAnimationEnd(Object tag) {
					// The button type passed as data comes back as the tag; mListener must be set
					// before any button's animation ends.
					mListener.onButtonClicked((DigiAppBarButtonType)tag);
				}
			}, buttonType);
			
			//Inflate upper layout
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			//Orientation depending values
			View buttonGraphicView;
			ImageView buttonGraphic;
			
			//Set handling depending on orientation
			if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT 
				|| mCurrentOrientation == Configuration.ORIENTATION_SQUARE) {
			
				buttonGraphicView = layoutInflater.inflate(R.layout.appbar_button_vertical, null);
				buttonGraphic = (ImageView)buttonGraphicView.findViewById(R.id.AppBarButtonGraphicVertical);
				
			} else {
				
				buttonGraphicView = layoutInflater.inflate(R.layout.appbar_button_horizontal, null);
				buttonGraphic = (ImageView)buttonGraphicView.findViewById(R.id.AppBarButtonGraphicHorizontal);
			}
			
			TextView buttonTextView = (TextView)buttonGraphicView.findViewById(R.id.AppBarButtonText);
			
			// Both ids must be non-negative to override the defaults. For example, a text id with
			// a graphic id of -1 falls through to the defaults and the text id is ignored.
			if (buttonTextResId > -1 && buttonGraphicResId > -1) {
				buttonTextView.setText(context.getString(buttonTextResId));
				buttonGraphic.setImageResource(buttonGraphicResId);
			} else {
				// Types with an empty case keep whatever the inflated layout shows. CONTACTME and
				// MAINMENU throw here, so they can only be added with explicit ids.
				switch (buttonType) {
				
				case REFRESH:
					break;
					
				case PLAYVIDEO:
					buttonTextView.setText(context.getString(R.string.Common_AppBarButtonPlay));
					buttonGraphic.setImageResource(R.drawable.appbar_play);
					break;
					
				case PAUSEVIDEO:
					buttonTextView.setText(context.getString(R.string.Common_AppBarButtonPause));
					buttonGraphic.setImageResource(R.drawable.appbar_pause);
					break;
					
				case SURVEY:
					break;
					
				case CONTACTME:
					throw new Exception("There are no default values for ContactMe AppBar button type");
					
				case COMPOSEMESSAGE:
					break;
					
				case SENDMESSAGE:
					break;
					
				case MESSAGECATEGORYLIST:
					break;
					
				case DELETE:
					break;
					
				case VIDEO:
					break;
					
				case OPTIONS:
					break;
					
				case CHANGEGUEST:
					break;

				case MAKERESERVATION:
					break;

				case VIEWMENU:
					break;
					
				case NEWCHAT:
					buttonTextView.setText(context.getString(R.string.Common_AppBarButtonNewChat));
					buttonGraphic.setImageResource(R.drawable.icon_chat);
					break;
					
				case NEWSCHANGEEDITION:
					break;
					
				case NEWSREFRESH:
					break;
					
				case MAINMENU:
					throw new Exception("There are no default values for MainMenu AppBar button type");
					
				default:
					break;
				}
			}
			
			buttonCustomAnimateView.addView(buttonGraphicView);
			
			LinearLayout appBarView = (LinearLayout)mContainer.findViewById(R.id.Base_Layout_AppBar);
			appBarView.addView(buttonCustomAnimateView);
			
			// Adding the same type twice replaces the map entry, but both views remain in the bar.
			mButtonsHash.put(buttonType, buttonCustomAnimateView);
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	public void removeButton(DigiAppBarButtonType buttonType) {
		
		// The map entry is not removed, so the type still maps to the detached view afterwards.
		DigiAnimateButton button = mButtonsHash.get(buttonType);
		
		if (button != null) {
			
			LinearLayout appBarView = (LinearLayout)mContainer.findViewById(R.id.Base_Layout_AppBar);
			appBarView.removeView(button);
		}
	}
	
	public void reset() {
		
		LinearLayout appBarView = (LinearLayout)mContainer.findViewById(R.id.Base_Layout_AppBar);
		// Empties the bar's views but leaves mButtonsHash unchanged.
		appBarView.removeAllViews();			
	}
	
	public void show() {
		
		mContainer.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		
		// GONE also releases the container's layout space, unlike INVISIBLE.
		mContainer.setVisibility(View.GONE);
	}
}
