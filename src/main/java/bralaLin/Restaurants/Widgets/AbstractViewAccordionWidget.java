/*
 * Builds a vertical accordion inside a caller-supplied ScrollView. Each expander view added
 * through addExpanderView gets a paired sub-view container, and opening an expander fades its
 * stored content views into that container while fading out whichever expander was open before.
 * Views are paired by id: the expander takes an odd id and its container takes the next one. Their
 * tags carry the state: the expander's tag is its open flag, and the container's tag is the list
 * of content views to show. A tap lock and Handler-delayed runnables order taps, fades and
 * removals, and subclasses supply content through the abstract methods.
 */
package bralaLin.Restaurants.Widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taldevel.iq.R;

import java.util.ArrayList;

public abstract class AbstractViewAccordionWidget<T> extends LinearLayout
{
	// ********************************************************************************
	// * MEMBERS
	// ********************************************************************************
	
	int _btnCounter = 1; //id counter
	Context _context;
    FragmentActivity _fragmentActivity;
    Fragment _fragHeader;
    LayoutInflater _inflater;
	private ScrollView _scroller;
	private LinearLayout _parentInScroller;
	/**
	 * True from a tap in OpenExpanderView until _fadeduration ms later; taps arriving meanwhile
	 * are ignored.
	 */
	boolean _isOpening = false;
	/**
	 * Milliseconds used for the fades and delayed clears in openAccordionView and for how long
	 * _isOpening stays set.
	 */
	int _fadeduration = 500;
	/**
	 * The expander currently shown open, or null; openAccordionView closes this one before opening
	 * another, so at most one is open.
	 */
	View _lastOpenView = null;

	// *******************************************************************************
	// * CONSTRUCTOR
	// *******************************************************************************
	public AbstractViewAccordionWidget(Context context, ScrollView scroller, LinearLayout parentInScroller)
	{
		super(context);
		super.setOrientation(LinearLayout.VERTICAL);
		
		// Adds this widget to parentInScroller as a side effect, so constructing it is enough to
		// place it on screen.
		initControl(context,scroller,parentInScroller);
	}

	public void clearAllItems()
	{
		int iCount = this.getChildCount();
		
		// Removes from the last child down so the remaining indices stay valid during the loop.
		for (int i = iCount - 1; i >=0 ; i--)
		{
			this.removeViewAt(i);
		}
		_lastOpenView = null;
	}
	
	private void initControl(Context context, ScrollView scroller, LinearLayout parentInScroller)
	{
		this._context = context;
		// Precondition: context must be a FragmentActivity, otherwise this cast throws
		// ClassCastException and construction fails.
		_fragmentActivity = (FragmentActivity) _context;
		_inflater = LayoutInflater.from(_context);
		this._scroller = scroller;
		this._parentInScroller = parentInScroller;
		int padding = 20;
		this.setPadding(padding,padding,padding,padding);
		this.setLayoutParams(getLP());
		_parentInScroller.addView(this);

	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		
	}

	
	public abstract int updateContent(View expanderView,Object content, String sId);
	
	public void updateConflictViews(ViewGroup expanderView, ArrayList<ViewGroup> contentViews )
	{
		 // Relies on the pairing from addExpanderView, where the container's id is the expander's
		 // id plus one. Only the stored list is replaced; views already shown stay until the
		 // expander is reopened.
		 int id = expanderView.getId();
		 LinearLayout subViewParentLayout = (LinearLayout)findViewById(id + 1);
		 subViewParentLayout.setTag(contentViews); //update with new content

	}
	
	public abstract void addExpanderHelper(T a_obj);

	public void addExpanderView(ViewGroup expanderView)
	{
		
		// Tag false marks the expander closed; OpenExpanderView and openAccordionView cast this
		// tag to Boolean, so it has to be set before any tap.
		expanderView.setTag(false);
		// Ids come from _btnCounter, which starts at 1 and rises by 2 per call: the first expander
		// gets 1 and its container 2, the second gets 3 and 4, and every lookup by id + 1 depends
		// on this.
		expanderView.setId(_btnCounter);
		addView(expanderView);
		_btnCounter++;
		
		LinearLayout subViewParentLayout = new LinearLayout(_context);//subView_parent_layout
		subViewParentLayout.setId(_btnCounter);  
		subViewParentLayout.setLayoutParams(getLP());
		subViewParentLayout.setOrientation(LinearLayout.VERTICAL);
		subViewParentLayout.setPadding(10, 0, 10, 0);
		// An empty list means tapping this expander opens nothing until updateConflictViews
		// supplies views.
		subViewParentLayout.setTag(new ArrayList<ViewGroup>()); //store sub views here for Expanders
		_btnCounter++;
		
		// Insert the sub view container directly after the time row container

		int index = expanderView.indexOfChild(expanderView.findViewById(R.id.Restaurants_ReservationAvailability_AvailableTimeRowContainer)) + 1;

		// If the expander has no time row container, indexOfChild gets null and returns -1, so
		// index is 0 and the container goes first.
		expanderView.addView(subViewParentLayout, index);

		_scroller.invalidate();
		_parentInScroller.invalidate();
		invalidate();
		
		
		
	}
	public void OpenExpanderView(final View expanderView)
	{
		if (!_isOpening)
		{
			// Set before any work so a second tap within _fadeduration ms is dropped;
			// delayedTurnOffIsOpen clears it.
			_isOpening = true;
			
			boolean isExpandable = (Boolean) expanderView.getTag();
	
			// An open expander is collapsed here, which clears its tag and _lastOpenView, so the
			// code below always runs with the tag false.
			if (isExpandable)
			{
			
	    		 int id = expanderView.getId();
	    		 LinearLayout subViewParentLayoutLast = (LinearLayout)findViewById(id + 1);
				//COLLAPSE EXPANDER
				 expanderView.setTag(false);
				 subViewParentLayoutLast.removeAllViews();
				 _lastOpenView = null;

	
			}
			LinearLayout subViewParentLayout = (LinearLayout)findViewById(expanderView.getId() + 1);
			ArrayList<ViewGroup> contentViews = (ArrayList<ViewGroup>) subViewParentLayout.getTag();
			// With a null or empty list nothing opens, but the lock is still released after the
			// delay.
			if (contentViews != null && contentViews.size() > 0)
			{
				openAccordionView(expanderView,contentViews);
			}
			delayedTurnOffIsOpen();
		}

	}
	private void openAccordionView(final View expanderView,ArrayList<ViewGroup> contentViews)
    {
		int id = expanderView.getId();
		Boolean open = (Boolean)expanderView.getTag();
		if (!open)
		{
			//Animate the removal of the previously open views
			if (_lastOpenView != null)
			{
				// The previous expander's container sits at its id + 1; it is emptied now, and
				// removeAllSubView marks that expander closed and empties it again after the fade.
				int idLast = _lastOpenView.getId();
				LinearLayout subViewParentLayoutLast = (LinearLayout)findViewById(idLast + 1);
				subViewParentLayoutLast.removeAllViews();

				fadeAnimation(subViewParentLayoutLast, false, _fadeduration);
				removeAllSubView(_lastOpenView, subViewParentLayoutLast, _fadeduration);
				
				
			}


			LinearLayout subViewParentLayout = (LinearLayout)findViewById(id + 1);
			
			//ANIMATE ADDING VIEWS
			fadeAnimation(subViewParentLayout, true, _fadeduration);


			addContentViews(expanderView,subViewParentLayout,contentViews);

    		// focusOnView reads positions 600 ms later, after this 500 ms fade-in.
    		focusOnView(expanderView);
 
    		_lastOpenView = expanderView;
			
		}
		else
		{
			// Already open: empty its container and mark it closed, leaving no expander open.
			LinearLayout  subViewParentLayoutLast = (LinearLayout)findViewById(id + 1);
			subViewParentLayoutLast.removeAllViews();

			fadeAnimation(subViewParentLayoutLast, false, _fadeduration);
			removeAllSubView(_lastOpenView, subViewParentLayoutLast, _fadeduration);
			_lastOpenView = null;
		}

		invalidate();
    }

	protected void focusOnView(final View expanderView) 
	{
	   try 
	   {
		 if (_scroller != null && expanderView != null)
		 {
			 // The time row container's bottom is the offset inside the expander that the scroll
			 // aims at.
			 final LinearLayout layout = (LinearLayout)expanderView.findViewById(R.id.Restaurants_ReservationAvailability_AvailableTimeRowContainer);
	
			 new Handler().postDelayed(new Runnable() 
			 {
				 public void run() 
				 {
					 if (_parentInScroller != null)
					 {
						 // Target y sums the nested tops, e.g. parent top 100 + widget top 20 +
						 // expander top 300 + row bottom 80 = 500.
						 _scroller.smoothScrollTo(0, ((_parentInScroller.getTop() + AbstractViewAccordionWidget.this.getTop()) + expanderView.getTop() + layout.getBottom()) );
					 }
					 else
					 {
						 _scroller.smoothScrollTo(0, (AbstractViewAccordionWidget.this.getTop() + expanderView.getTop() + layout.getBottom()));
					 }
				 }
			 }, 600);
		 }
	   }
	   catch(Exception ex) {
		   // Only errors while posting land here; the Runnable runs later, outside this try.
		   ex.printStackTrace();
	   }
	}
	private LayoutParams getLP()
	{
		LayoutParams lp = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		return lp;
	}
	private void addContentViews(View expanderView, LinearLayout subViewParentLayout, ArrayList<ViewGroup> contentViews)
	{
		for (ViewGroup vi : contentViews)
		{
			subViewParentLayout.addView(vi);
		    // Each content view gets a 5 px gap above it and none below.
		    LayoutParams lp = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );

			lp.topMargin = 5;
			lp.bottomMargin = 0;
			vi.setLayoutParams(lp);
		}

		 //EXPAND EXPANDER
		 expanderView.setTag(true);
	}

	private void delayedTurnOffIsOpen()
	{
	       // The lock lasts _fadeduration, the same length as the fades started by the tap.
	       Handler handler = new Handler(); 
	       handler.postDelayed(new Runnable() { 
	            public void run() { 
	            	_isOpening = false;
	            } 
	       }, _fadeduration);   
	}
	
	private void setUnClickable(View view)
	{
	   if (view != null)
	   {	    
		   // Recursion turns off clicks on the whole subtree so a fading view cannot be tapped
		   // during its fade.
		   view.setClickable(false);
		   	if (view instanceof ViewGroup) {
		   		ViewGroup vg = (ViewGroup) view;    
		   		for (int i = 0; i < vg.getChildCount(); i ++) {
		   			setUnClickable(vg.getChildAt(i));
		   		}
		   	}   
	   }
	}

	/**
	 * Fades one content view out and removes it after fadeDuration ms; if that empties the
	 * container, its parent, the expander it was inserted into, is marked closed. The list in the
	 * container's tag is not changed, so the view returns on the next open unless
	 * updateConflictViews replaces the list.
	 */
	public void removeContentView(final LinearLayout subViewParentLayout,final ViewGroup contentView, int fadeDuration)
	{
		setUnClickable(contentView);

		fadeAnimation(contentView, false, fadeDuration);

		Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	        public void run() 
	        { 
	           if (subViewParentLayout != null)
	           {
	               //Finally - Remove the Content View
	               	subViewParentLayout.removeView(contentView);
	               	
	               	//CLEAN UP - collapse the expander once its last content view is gone
	               	if (subViewParentLayout.getChildCount() == 0)
	               	{  	                        
	               		View ExpanderView = (View)subViewParentLayout.getParent();
	               		ExpanderView.setTag(false);
	               		subViewParentLayout.removeAllViews();

	               	}
	           }
	               	
	        } 
	     }, fadeDuration);  
	}
	
	private void removeAllSubView(View view, final LinearLayout subViewParentLayout,int fadeDuration)
	{
		// Marks the expander closed at once; the container is emptied only after fadeDuration ms.
		view.setTag(false);
		
		Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable(){ 
	        public void run(){ 
	           subViewParentLayout.removeAllViews();
	        } 
	     }, fadeDuration); 
	}
	
	private void fadeAnimation(ViewGroup ll,boolean open, int fadeDuration)
	{
		//ANIMATE VIEWS
		if (ll != null)
		{

			// Fade-in from alpha 0 to 1 is only attached to the view, while fade-out from 1 to 0
			// is also started at once with startNow.
			if (open)
			{
				Animation fadeIn = new AlphaAnimation(0,1);
				fadeIn.setInterpolator(new AccelerateInterpolator());
				fadeIn.setDuration(fadeDuration);
				ll.setAnimation(fadeIn);
			}
			else
			{
				Animation fadeOut = new AlphaAnimation(1,0);
				fadeOut.setInterpolator(new AccelerateInterpolator());
				fadeOut.setDuration(fadeDuration);
				ll.setAnimation(fadeOut);
				fadeOut.startNow();
			}


		}
	}
}
