package bralaLin.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.daldaro.common.logging.Logger;
import com.taldevel.iq.R;

import bralaLin.Common.Util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A list view that calls the listener's onLoad when the end of the list is reached so the
 * screen can load more items. After new items are added to the data, notifyDataLoaded must
 * be called. Created item views are kept in a hash by position.
 */
public class DigiLazyListView extends ListView
{
	private static final String LOG_TAG = "DigiLazyListView";
	private int mTotalCount = 0;
	/**
	 * Set by the owner while a page loads; when true, reaching the end does not call onLoad.
	 */
	public boolean mIsLoading = false;
	public boolean mIsInitialized = false;
	
	private boolean mEnableScrolling = true;
	private List<Object> mDataList = null;
	private LazyListAdapter mAdapter = null;	
	private DigiLazyListListener mListener = null;	
	private View mProgressView = null;
	private Hashtable<Integer, View> mAdapterViewHash = null;	
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public DigiLazyListView(Context context)
	{
		super(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public DigiLazyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public DigiLazyListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	//** OVERRIDES ***************************************************************************** 	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// Move events are swallowed while a page loads, so the list cannot be scrolled until
		// notifyDataLoaded re-enables it.
		if (!mEnableScrolling && ev.getAction() == MotionEvent.ACTION_MOVE) 
		{			
			return true;			
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	//** PUBLIC METHODS ***************************************************************************** 	
	
	/**
	 * This returns the data being displayed in the list.
	 * @return
	 */
	public List<Object> getData()
	{
		return mDataList;
	}

	/**
	 * This sets the data being displayed in the list.
	 * @param value
	 */
	public void setData(List<Object> value)
	{
		mDataList = value;		
	}
	
	public void setListener(DigiLazyListListener value)
	{
		mListener = value;
	}

	/**
     * This methods set the data required for the listview to initialize itself
     * @param context
     * @param totalCount
     */
	public void initialize(Context context, int totalCount)
	{    
		mIsInitialized = true;
    	
    	mTotalCount = totalCount;
    	    	
    	mAdapter = new LazyListAdapter(context);
    	this.setAdapter(mAdapter);    	
    	
    	// With a total of 0 no data list, view hash or listeners are created, and the adapter
    	// reports zero rows.
    	if(mTotalCount > 0)
    	{
    		mDataList = new ArrayList<Object>();
    		mAdapterViewHash = new Hashtable<Integer, View>();
    		mProgressView =  LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
    		
    		// Register some event handlers
            this.setOnScrollListener(new OnScrollListener()
            {             	
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					 
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					// Load more items when the end of the list is reached.
					if(firstVisibleItem + visibleItemCount >= totalItemCount -1) 
					{
						if(mDataList.size() < mTotalCount)
						{
							if(!mIsLoading) // Ensure not already in loading state
	                        {
								// Scrolling stays off until notifyDataLoaded; onLoad receives the
								// current count as the start index.
								mEnableScrolling = false;
								mListener.onLoad(mDataList.size());
	                    	}
						}
					}
				}
			});
            
            this.setOnItemClickListener(new OnItemClickListener()
            {                                                                 
               @Override
               public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
               {                  
            	   boolean isItemClickAllowed = true;
	            	
            	   // The footer row carries this tag and is not passed to click handlers.
            	   if(v.getTag() != null && v.getTag().equals("loading"))
            	   {
            		   isItemClickAllowed = false;
            	   }
            	
            	   if(isItemClickAllowed)
            	   {	        	   
		    	   	   mListener.onItemClicked(adapter, v, position, id);
            	   }
               }
            });
    		
            this.setOnItemLongClickListener(new OnItemLongClickListener()
            {
	            @Override
	            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id)
	            {
	            	boolean isItemLongClickAllowed = true;
	            	
	            	if(v.getTag() != null && v.getTag().equals("loading"))
	            	{
	            		isItemLongClickAllowed = false;
	            	}
	            	
	            	if(isItemLongClickAllowed)
	            	{
	            		mListener.onItemLongClicked(adapter, v, position, id);
	            	}
	            	
	            	// Returns true even for the footer, so a long click never also runs a normal
	            	// click.
	            	return true;
	            }
            });
    	}   
	}
	
	public View getListItemView(int index)
	{
		// Null for the footer or for positions not yet created.
		return mAdapterViewHash.get(index);
	}
	
	/**
	 * This methods resets the data used for the listview
	 */
	public void reset()
    {
    	// View hash and adapter are kept; initialize must be called again to rebuild them.
    	mTotalCount = 0;
    	
    	if(mDataList != null)
    	{
    		mDataList.clear();
    	}
    	
    	mIsInitialized = false;
    }
    
		
	public void notifyDataLoaded()
	{
		mAdapter.notifyDataSetChanged();
		
		// Re-enabled on a later pass of the message queue so it happens after the list processes
		// the change.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				mEnableScrolling = true;
			}
		});
	}
	
	public void setEnableScrolling(boolean value)
	{
		mEnableScrolling = value;
	}

	//** INNER CLASS INITIALIZATION ***************************************************************************** 	

	public interface DigiLazyListListener
    {
		View getView(int position, View convertView, ViewGroup parent, Object obj);

		void onLoad(int index);   

    	void onError(Exception ex);

		void onItemClicked(AdapterView<?> adapter, View view, int position, long id);
		
		void onItemLongClicked(AdapterView<?> adapter, View view, int position, long id);

		long getItemId(Object obj);
    }   
	
	public class LazyListAdapter extends BaseAdapter
	{
	    Context mContext;
	    
	    public LazyListAdapter(Context c)
	    {
	        mContext = c;
	    }	
	    
	    @Override
	    public int getCount()
	    {
	    	int recordCount =  0;
	    			
	    	if(mDataList != null)
	    	{	    		
	    		// one extra row for the loading footer while more items remain
	    		recordCount = (mDataList.size() < mTotalCount ? mDataList.size() + 1 : mDataList.size());
	    	}
	    	
	        return recordCount;
	    }
	
	    @Override
	    public Object getItem(int position)
	    {
	        return (mDataList != null ? mDataList.get(position) : null);
	    }
	
	    @Override
	    public long getItemId(int position)
	    {
	    	long itemId = -1;
	    	
	    	try
	    	{
	    		// For the footer position get throws; the exception is logged and -1 returned.
	    		itemId = mListener.getItemId(mDataList.get(position));
	    	}
	    	catch(Exception ex)
	    	{
	    		Util.log(LOG_TAG, "getItemId ex: " + ex.getMessage());
	    	}
	    	
	        return itemId;	                	        
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	View result = null;
	    	
	    	try
	    	{    		
		        // reuse the view already created for this position
	    		if(mAdapterViewHash.containsKey(position))
	    		{
	    			result = (View)mAdapterViewHash.get(position);
	    		}
	    		else if(position == mDataList.size())
	    		{    	
	    			String tag = "loading";
	    			mProgressView.setTag(tag);
	    			result = mProgressView;	 	
	    		}
	    		else
	    		{ 
					result = mListener.getView(position, convertView, parent, getItem(position));
					
					mAdapterViewHash.put(position, result);
	    		}
	    	}
	    	catch(Exception ex)
	    	{					
				// On failure null is returned after the listener and logger are told.
				mListener.onError(ex);
				Logger.getInstance().logError(ex);
	    	}
	        
	        return result;
	    }
	}
}
