/*
 * A vertical accordion of fragments, built by subclasses that add a clickable header view and then
 * an empty LinearLayout whose id is the header's id plus one. Clicking a closed header adds the
 * fragment stored in mFragHash under that id into its container and closes the one open item.
 * Clicking an open header fades its container and removes its fragment after a delay. Views tagged
 * with a string containing HEADER_TAG instead show or hide every following sibling up to the next
 * such header. setWidgetData drives loading, either by a web service call whose result comes back
 * through onWebServiceTaskComplete to setResponse, or by setCachedResponse.
 */
package bralaLin.FlexPage.Widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldaro.common.Settings;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.taldevel.iq.R;

import java.util.HashMap;

public abstract class AbstractFragmentAccordionWidget extends LinearLayout implements View.OnClickListener, WebServiceAsync.WebServiceListener<WebServiceResponse>
{
	private AccordionEventListener mAccordionEventListener;

    /**
     * Static, so it is shared by every accordion in the process. addExpanderView advances it by
     * two per item, which keeps header and container ids distinct across instances.
     */
    public static int NextItemId = 1;
    
    protected LayoutInflater mInflater;
    protected FrameLayout mFragmentHeaderContainer;

    protected FragmentActivity mFragmentActivity;
    
    /**
     * Keyed by String.valueOf(header id), which is also the fragment tag used when the fragment is
     * added, looked up or cleared.
     */
    protected HashMap<String, Fragment> mFragHash;

    protected Fragment mFragHeader;
    private String mEndPoint;
    private String mServiceClass;
    private boolean mIsExpandable = true;
    
    private ScrollView mScroller;
    private View mSarentInScroller;
    private View mFilterContainer;
    
    /**
     * While false, clicks on group headers do nothing.
     */
    protected boolean mGroupExpandable = false;
    
    protected GetFlexPageResponse.Widget mWidget;

    private View mAccordianTitle;
    
    private String mTitleText = null;
    
    /**
     * Measured after the first layout of a header, and subtracted from the scroll target only when
     * headers are sticky.
     */
    private int mHeaderHeight;
    /**
     * Group headers are recognised by their tag containing this text, so the sticky variant " |
     * sticky" still matches.
     */
    private static String HEADER_TAG = "Header";
    
    private boolean mIsStickyHeaders = false;
    private boolean mIsCachedState = false; //is this an (synchronous) instant state or not?
    
    protected Context mContext;
    
    protected BaseWidgetFragment.WidgetFragmentListener mWidgetFragmentListener;

    public interface AccordionEventListener{
        public void onExpand(View v);
        public void onCollapse(View v);
    }

	public AbstractFragmentAccordionWidget (Context context, ScrollView scroller, View sarentInScroller) {
		super(context);	
	
		initControl(context, scroller, sarentInScroller, false, false);
	}
	
	public AbstractFragmentAccordionWidget (Context context, ScrollView scroller, View sarentInScroller, boolean isStickyHeaders, boolean isCachedState) {
		super(context);
		
		initControl(context, scroller, sarentInScroller, isStickyHeaders, isCachedState);
	}

	protected void clearAllItems() {
		try {
			
            int index = 0;
            // The count is taken once, so the loop runs cc times and each pass either removes the
            // child at index or steps past a kept one.
            int cc = getChildCount();
            for (int ix = 0; ix < cc; ++ix) {
            	// index only advances past kept children, because removeViewAt shifts the later
            	// children down; the header, filter container and fragment header are kept.
            	if (getChildAt(index).getId() != R.id.AccordianHeader && getChildAt(index).getId() != R.id.Accordion_Filter_Container && getChildAt(index).getId() != R.layout.widget_accordion_fragment_header)
            		removeViewAt(index);
                else 
                	index = index + 1;
            }
            // Also removes the item fragments from the fragment manager and empties mFragHash.
            clearFragments();
		}
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
	}
	
	private void initControl(Context context, ScrollView scroller, View sarentInScroller, boolean isStickyHeaders, boolean isCachedState) {
		try {
			mContext = context;
			mScroller = scroller;
			mSarentInScroller = sarentInScroller;

			// The context must be a FragmentActivity, because every fragment transaction goes
			// through its support fragment manager.
			mFragmentActivity = (FragmentActivity)mContext;
			mFragHash = new HashMap<String, Fragment>();
			
			mInflater = LayoutInflater.from(mContext);
			// Inflated without attaching; it only joins the layout when addFragmentHeader is
			// called.
			mFragmentHeaderContainer = (FrameLayout)mInflater.inflate(R.layout.widget_accordion_fragment_header, this, false);
			
			mIsStickyHeaders = isStickyHeaders;
			mIsCachedState = isCachedState;			

			// Starts hidden; nothing in this class makes it visible again.
			this.setVisibility(View.GONE);
		}
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
	}
	
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    }

    protected void addFragmentHeader(Fragment fragObj) {
		try {
			// The container's id is set so the transaction below can place the fragment in it, and
			// so clearAllItems keeps this child.
			mFragmentHeaderContainer.setId(R.layout.widget_accordion_fragment_header);
			addView(mFragmentHeaderContainer);
			
			mFragHeader = fragObj;
			FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();        	
			// The header fragment is tagged "0".
			ft.add(R.layout.widget_accordion_fragment_header, mFragHeader, String.valueOf(0));
			ft.commitAllowingStateLoss();  
		}
		catch (Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
    }

    public void removeFragmentHeader() {
		try {
			FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();        	
			ft.remove(mFragHeader);                            				    			
			ft.commitAllowingStateLoss();  
		}
		catch (Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
    }
    
    public void showTitle() {
        // Adds the title at most once, and only after setTitleText has supplied text;
        // setWidgetData keeps that order.
        if (mAccordianTitle == null && mTitleText != null) {
        	mAccordianTitle = mInflater.inflate(R.layout.widget_accordion_title_header,this, false);  
            addView(mAccordianTitle);
            
            TextView titleView = (TextView) mAccordianTitle.findViewById(R.id.AccordianTitle);
            titleView.setText(mTitleText);
        }
    }

    protected void setTitleVisible(boolean isVisible){
        if(mAccordianTitle != null){
            mAccordianTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void removeTitle(){
        if(mAccordianTitle != null){
            removeView(mAccordianTitle);
        }
    }
    
    public void setTitleText(String title) {
        mTitleText = title;
    }
    
    public void addFilterHelper(View _filterHelper) {
    	// Only the first helper is used; later calls return without doing anything.
    	if (mFilterContainer == null) {
			Animation fadein = new AlphaAnimation(0, 1);
			fadein.setInterpolator(new AccelerateInterpolator());
			fadein.setDuration(500); 		
			
			mFilterContainer = mInflater.inflate(R.layout.widget_accordion_filter_container, this, false);
			((FrameLayout)mFilterContainer.findViewById(R.id.Accordion_Filter_Container)).addView(_filterHelper);
			addView(mFilterContainer);						
			mFilterContainer.setAnimation(fadein);
			
			// Needs mWidget to be set; the filter shows only when "showfilter" equals "1",
			// ignoring case.
			String showFilter = (String) mWidget.getDataInfo().get("showfilter");  				
			mFilterContainer.setVisibility((showFilter != null && showFilter.equalsIgnoreCase("1")) ? View.VISIBLE : View.GONE);
			
			getFilterInfoAsync();
    	}
    }
    
	public void addFragmentHeaderView(View view) {
		super.addView(view);		
	}
    
    /**
     * For example, if NextItemId is 5 on entry, the container gets id 6 and the counter ends at 7.
     * toggleAccordionView finds the container as header id + 1, so the header must already carry
     * the entry value.
     */
    public void addExpanderView(final View view)  {
    	try {
	        super.addView(view);
	        NextItemId++;
	
	        LinearLayout ll = new LinearLayout(mContext);
	        ll.setId(NextItemId);
	        ll.setLayoutParams(getLP());	 
	
	        NextItemId++;
	        
	        super.addView(ll);
    	}
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
    }
        
    public void addHeaderView(final View view)  {
    	try {
	        // This string tag routes clicks to toggleGroup instead of toggleAccordionView.
	        view.setTag((mIsStickyHeaders == true) ?  HEADER_TAG + " | sticky" :  HEADER_TAG);
	        
	        ViewTreeObserver vto = view.getViewTreeObserver(); 
	        // The listener removes itself after the first layout pass, so the height is read once.
	        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {		
				@Override
				public void onGlobalLayout() {
					mHeaderHeight = view.getHeight();  
					view.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
				}
			});
	        
	        super.addView(view);
    	}
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        
        // Expander headers carry Boolean tags, so they never match the string test and fall
        // through to the per-item toggle when mIsExpandable is set.
        if (tag != null && (tag instanceof String) && ((String)tag).contains(HEADER_TAG)) {
        	//toggle the entire group ...
        	toggleGroup(view);        	
        }
        else if (mIsExpandable)  {        	
        	//toggle only the view being clicked ...
        	toggleAccordionView(view);
        }
    }
    
    private void toggleGroup(View view) {
    	try{
	    	if (mGroupExpandable)  {    		   
	    		boolean newVisibility = false;	    
			
	    		ViewGroup vg = (ViewGroup)view.getParent();
	    		
	    		int viewIndex = vg.indexOfChild(view);
	    		
	    		int index = viewIndex + 1;
	    		
	    		// Each sibling is flipped on its own, so a group that mixes shown and hidden views
	    		// stays mixed. The icon follows the last sibling visited; with no siblings it
	    		// shows the add image.
	    		for (int ix = index; ix <  vg.getChildCount(); ix++) {    		
	    			View loopView = vg.getChildAt(ix);
	    			
	    			if (loopView == null) {   break;   }
	    			
	    			Object loopTag = loopView.getTag();
	    			
	            	if (loopTag != null && (loopTag instanceof String) && ((String)loopTag).contains(HEADER_TAG))
	            		break;        	
	    			
	    			loopView.setVisibility(loopView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
	    			newVisibility = (loopView.getVisibility() == View.VISIBLE) ? true : false;
	    		}
	        	
	    		ImageView image = ((ImageView)view.findViewById(R.id.imageArrow));
	    		if (image != null)
	    			image.setImageResource(newVisibility == true ? R.drawable.button_minus_white : R.drawable.button_add_white);	
	    	}
    	}
    	catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Set while a toggle runs, so a click that arrives during it is ignored.
     */
    boolean isOpening = false;    
    /**
     * The header of the single item currently open, or null when none is open.
     */
    View lastOpenView = null;    		
    private void toggleAccordionView(View view) {
		try {
			if (isOpening == true)
				return;	
			
			isOpening = true;			
	        
	        int fadeduration = 500; //milliseconds
	        
			int id = view.getId();
			// The tag must be a Boolean; addFragment sets it true and removeFragment sets it
			// false.
			Boolean open = (Boolean)view.getTag();
			if (open == false)
			{
				// If a fragment with this tag is still in the manager, for example while a delayed
				// removal is pending, nothing is added, but the previous item is still closed and
				// the view is still focused.
				if (mFragmentActivity.getSupportFragmentManager().findFragmentByTag(String.valueOf(id)) == null) {
					//if not open, open ...			
					LinearLayout ll = (LinearLayout) findViewById(id + 1);
					fadeAnimation(ll, true, fadeduration);			
											 		        		
					addFragment(id, view);
					if(mAccordionEventListener != null){
						mAccordionEventListener.onExpand(view);
					}
				}
				
				//if already open ...
				if (lastOpenView != null)
				{	
					int idLast = lastOpenView.getId();
					LinearLayout ll = (LinearLayout) findViewById(idLast + 1);	
					fadeAnimation(ll, false,  fadeduration);
					removeFragment(idLast, lastOpenView,  fadeduration);
									
					if(mAccordionEventListener != null){
						mAccordionEventListener.onCollapse(lastOpenView);
					}
				}	

				focusOnView(view);
			
				lastOpenView = view;	        	
			}
			else
			{
				// Closing an open item leaves no item open, so lastOpenView is cleared.
				LinearLayout ll = (LinearLayout) findViewById(id + 1);
				fadeAnimation(ll, false,  fadeduration);
				removeFragment(id, view,  fadeduration);
	        	
	        	if(mAccordionEventListener != null){
					mAccordionEventListener.onCollapse(lastOpenView);
				}
				
				lastOpenView = null;
			}
		
	        invalidate();
	        
	        isOpening = false;
		}
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
    }
    
    private void focusOnView(final View itemView) {
        try {
			if (mScroller != null && itemView != null) {	
		    	Handler handler = new Handler(); 
			    handler.postDelayed(new Runnable() {		        
			        @Override 
			        public void run() { 
			        	if (mSarentInScroller != null)
			        		mScroller.smoothScrollTo(0, itemView.getTop() + (mSarentInScroller.getTop() + getTop()) - (mIsStickyHeaders == true ? mHeaderHeight : 0 ));
			        	else
			        		mScroller.smoothScrollTo(0, itemView.getTop() + getTop() - (mIsStickyHeaders == true ? mHeaderHeight : 0 ));			        				        	
			        } 
			    }, 600); 
			}
		}
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
	}

	private LinearLayout.LayoutParams getLP() {
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }
   
    /**
     * The fragment goes into the container with id index + 1 and is tagged String.valueOf(index),
     * matching the lookups in toggleAccordionView and clearFragments.
     */
    private void addFragment(int index, View view) {
    	try {
    		FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();
    		
    		Fragment frag = mFragHash.get(String.valueOf(index));
    		ft.add(index + 1,frag, String.valueOf(index)); 			    	
    		ft.commitAllowingStateLoss();
    		
    		view.setTag(true);		
    		
    		//expander should pivot 90 degrees
    		ImageView expander = (ImageView)view.findViewById(R.id.imageExpander);
    		// setFillAfter in expanderRotate keeps the arrow at 90 degrees after the animation
    		// ends.
    		expanderRotate(expander,0, 90);	
    	}
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
    }

    /**
     * The tag and arrow change at once, while the fragment is removed only after startoffset
     * milliseconds, so the fade-out can play first.
     */
    private void removeFragment(final int index, final View view, int startoffset) {
    	try{
    		ImageView expander = (ImageView)view.findViewById(R.id.imageExpander);
    		expanderRotate(expander,90, 0);	
    		
    		view.setTag(false);
    		
        	Handler handler = new Handler(); 
        	handler.postDelayed(new Runnable() { 
        			@Override 
        			public void run() { 
        				Fragment frag = mFragHash.get(String.valueOf(index));
        				
        				// The hash may already have been emptied by clearFragments before the
        				// delay ends.
        				if (frag != null) {
	        				FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();
	        				ft.remove(frag);                            				    			
	        				ft.commitAllowingStateLoss();
        				}
        			} 
        		}, startoffset);    	 
    	}
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
    }

    
    private void fadeAnimation(LinearLayout ll, boolean appearing, int duration) {
    	try{
	        if (ll != null) {
	        	// The fade-in is only attached to the container, while the fade-out is also
	        	// started at once.
	        	if (appearing) {
			        Animation fadein = new AlphaAnimation(0, 1);
			        fadein.setInterpolator(new AccelerateInterpolator());
			        fadein.setDuration(duration); 		
			        ll.setAnimation(fadein); 
	        	}
		        else {
			        Animation fadeOut = new AlphaAnimation(1, 0);
			        fadeOut.setInterpolator(new AccelerateInterpolator());
			        fadeOut.setDuration(duration);		
			        ll.setAnimation(fadeOut); 
			        fadeOut.startNow();
		        }
	        }
    	}
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
    }
    
    private void expanderRotate(ImageView imgview,float fromDegrees,float toDegrees) {
        try{
			final RotateAnimation rotateAnim = new RotateAnimation(fromDegrees, toDegrees,
			               RotateAnimation.RELATIVE_TO_SELF, 0.5f,
			               RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        
			// 500 ms matches the fade duration used by toggleAccordionView.
			rotateAnim.setDuration(500);			
			rotateAnim.setFillAfter(true);
			
        	imgview.startAnimation(rotateAnim); 
        }
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
    }
    
    public void clearFragments() {
        try{
			FragmentTransaction trans1 = mFragmentActivity.getSupportFragmentManager().beginTransaction();
		
			// Only fragments still found in the manager under their hash keys are removed; all of
			// them go in one transaction.
			for (String name_key : mFragHash.keySet()) {
				Fragment frag = mFragmentActivity.getSupportFragmentManager().findFragmentByTag(name_key);
				if (frag != null)
					trans1.remove(frag);
			}
			trans1.commitAllowingStateLoss();
			
			mFragHash.clear();
        }
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
    }
    
    protected void getItemsInfoAsync(String request) {    	
        try {
			WebServiceAsync webservice = new WebServiceAsync(this);
		    // The service class and end point must be set beforehand, since they are read here;
		    // the result returns through onWebServiceTaskComplete.
		    WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), getServiceClass(), getEndPoint(), request, 60000, 60000);		
		    webservice.execute(webServiceRequest);
        }
		catch(Exception ex) {
			mWidgetFragmentListener.onError(null, ex);
		}
    }

    @Override
	public void onWebServiceTaskComplete(WebServiceResponse result) {
		setResponse(result);
	}
    
    public String getEndPoint(){
		return mEndPoint;
	}
    
    public void setEndPoint(String _endPoint){
    	mEndPoint = _endPoint;
	}

    public String getServiceClass(){
		return mServiceClass;
	}
    
    public void setServiceClass(String _serviceClass){
    	mServiceClass = _serviceClass;
	}
    
    public boolean getIsExpandable(){
		return mIsExpandable;
	}
    
    public void setIsExpandable(boolean isExpandable){
    	mIsExpandable = isExpandable;
	}

    public GetFlexPageResponse.Widget getWidgetData(){
		return mWidget;
	}

    /**
     * With LoadOnInit true, loading is asynchronous unless the state is cached. A cached state
     * always loads from the cache at once. An uncached state with LoadOnInit false loads nothing.
     */
    public void setWidgetData(GetFlexPageResponse.Widget widget, Boolean LoadOnInit){
    	mWidget = widget;
		
    	setTitleText(widget.getHeader());
    	showTitle();
    	
    	// Only asks the subclass for a filter when none has been added yet.
    	if (mFilterContainer == null) {
	    	addFilter();
    	}

    	if (LoadOnInit) {    		
	        if (mIsCachedState == false)
	        	getInfoAsync(); //async call, return when complete
	        else 
	        	setCachedResponse(); //synchronous, uses the cached response
    	}
    	else {
            if (mIsCachedState == true)
            	setCachedResponse(); //synchronous, uses the cached response
    	}
	}

    public void setAccordionEventListener(AccordionEventListener accordionEventListener) {
    	mAccordionEventListener = accordionEventListener;
    }
    
    public void setWidgetFragmentListener(BaseWidgetFragment.WidgetFragmentListener widgetFragmentListener) {
    	mWidgetFragmentListener = widgetFragmentListener;
    }
    
    public boolean isGroupExpandable(){
		return mGroupExpandable;
	}
    
    public void setGroupExpandable(boolean isGroupExpandable){
    	mGroupExpandable = isGroupExpandable;
	}

    /**
     * Subclasses build each item's views, typically with addHeaderView or addExpanderView.
     */
    protected abstract View addAccordianViewItem(final Object item, final Fragment fragObj);
		
    protected abstract void addFilter();
    
    protected abstract void setCachedResponse();     
    
    protected abstract void getInfoAsync();
 
	/**
	 * Called with every web service result that getItemsInfoAsync requests.
	 */
	protected abstract void setResponse(WebServiceResponse result);
	
	protected abstract void getFilterInfoAsync();
}
