/*
 * Binds a list of ticketed events, parsed from a JSON string, to the cells of an expandable-height
 * grid. setResponse parses and stores the response and, when it holds at least one event, calls
 * notifyDataSetChanged; the grid then calls getCount and getView to build one cell per event. Each
 * cell shows the event's name, venue, duration and advisements, loads the default graphic through
 * the grid widget, and opens the details screen when the image or name is tapped. A bookable event
 * also shows an action button that leads to reservation, or to a notification screen while
 * Settings reports interporting. setGridViewWidget must be called before any cell is drawn, since
 * getView loads images through the stored grid.
 */
package bralaLin.FlexPage.Widgets.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.tickets.Event;
import com.daldaro.types.digiglass.tickets.GetGridViewEventListResponse;
import com.taldevel.iq.R;

import bralaLin.Common.InterportingNotification;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.Tickets.Details;
import bralaLin.Tickets.Reservation;

public class GridViewEventWidgetAdapter extends GridViewWidgetBaseAdapter
{
	
	/**
	 * Caches a cell's child views in the cell's tag, so a recycled cell skips the findViewById
	 * lookups.
	 */
	class Holder 
    { 
		ImageView img; 
		TextView name; 
		TextView option1;
		TextView option2;
		TextView option3;
		DigiButton btnAction;		
    }

	/**
	 * Last parsed response. setResponse sets it, and getCount, getItem and getView read it. It
	 * stays null until the first setResponse call.
	 */
	private GetGridViewEventListResponse _getGridViewEventListResponse;
	private Context _context;
	/**
	 * Grid that shows this adapter; set through setGridViewWidget and used here only to load cell
	 * images.
	 */
	private DigiExpandableHeightGridView digiExpandableHeightGridView; 
	/**
	 * Module code passed to the details screen with each tapped event.
	 */
	private String mModuleCode;
	
	public GridViewEventWidgetAdapter(Context context,String ModuleCode)
	{
		this._context = context; 
		mModuleCode = ModuleCode; 
	}
	
	@Override
	public int getCount() 
	{ 
		// The list is empty unless a response is stored, its header reports success and the item
		// list is not null.
		return _getGridViewEventListResponse != null  && _getGridViewEventListResponse.getResponseHeader().IsSuccess && _getGridViewEventListResponse.getEvents() != null && _getGridViewEventListResponse.getEvents().getItems() != null ? _getGridViewEventListResponse.getEvents().getItems().size() : 0; 
	}

	@Override
	public Object getItem(int index) 
	{ 
		return _getGridViewEventListResponse != null && _getGridViewEventListResponse.getEvents().getItems() != null ? _getGridViewEventListResponse.getEvents().getItems().get(index) : null; 
	}

	@Override
	public long getItemId(int position) 
	{ 
		// Every position gets the id 0, so callers cannot tell items apart by id.
		return 0; 
	} 

	public View getView(int position, View convertView, ViewGroup viewGroup) 
	{
		Holder holder;
		
		// A cell is inflated only when the grid offers no recycled view, so the button styling
		// below is applied once per cell and kept when the cell is reused.
		if (convertView == null) 
        {			
            LayoutInflater inflater =  (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            convertView = inflater.inflate(R.layout.widget_gridview_fragment_event_item2, null); 
            
            holder = new Holder();
            holder.img = (ImageView) convertView.findViewById(R.id.GridView_LinearLayout_GridView_Item_ImageView); 
            holder.name = (TextView) convertView.findViewById(R.id.GridView_LinearLayout_GridView_Item_Name);
            holder.option1 = (TextView) convertView.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option1);
            holder.option2 = (TextView) convertView.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option2);
            holder.option3 = (TextView) convertView.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option3);
            
            holder.btnAction = (DigiButton) convertView.findViewById(R.id.GridView_LinearLayout_GridView_Item_Action);
            holder.btnAction.initialize(R.color.Black, R.color.Black, R.color.Black, R.drawable.button_gold_normal_rounded, R.drawable.button_gold_normal_rounded, R.drawable.button_gold_normal_rounded);            
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag(); 
        }
		
		
		// Reads straight from the stored list without the checks in getCount. The grid only asks
		// for positions below getCount, and getCount is zero unless the list is present.
		final Event item = (Event)_getGridViewEventListResponse.getEvents().getItems().get(position);
		// The event is stored on each tappable view and read back in the click handler, so a tap
		// acts on the event that the view was last bound to.
		holder.img.setTag(item);
		holder.img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Event item = (Event)v.getTag();

				// The details screen gets the id, the module code and the whole event serialized
				// as JSON.
				final Intent getDetails = new Intent(_context, Details.class);  
	            getDetails.putExtra("id", item.getId());
	            getDetails.putExtra("module_code",mModuleCode);
	            String event = GSON.getInstance().toJson(item, Event.class);
	            getDetails.putExtra("event",event);
	            
				Navigator.getInstance().navigate(getDetails);
			}
		});
				
		holder.name.setText(item.getName());
		holder.name.setTag(item);
		holder.name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Event item = (Event)v.getTag();
				Intent getDetails = new Intent(_context, Details.class);  
	            getDetails.putExtra("id", item.getId());
	            getDetails.putExtra("module_code",mModuleCode); 
	            String event = GSON.getInstance().toJson(item, Event.class);
	            getDetails.putExtra("event",event);
				Navigator.getInstance().navigate(getDetails);
			}
		});		
		
		
		holder.option1.setText(Util.getSpannedFromHtml(item.getVenue()));
		holder.option2.setText(Util.getSpannedFromHtml(item.getDuration()));
		holder.option3.setText(Util.getSpannedFromHtml(item.getAdvisements()));

		// INVISIBLE rather than GONE keeps the button's space, so bookable and non-bookable cells
		// keep the same layout.
		if(item.getBookable())
		{
			holder.btnAction.setVisibility(View.VISIBLE);
			holder.btnAction.setTag(item);
			holder.btnAction.setOnClickListener(new View.OnClickListener()
			{
	        	public void onClick(View v)
	        	{
	        		Event item = (Event)v.getTag();
    		
		            // The interporting flag is read at tap time, so a change in Settings after the
		            // cell was drawn still takes effect.
		            if(Settings.getInstance().getIsInterporting())
		            {
		            	final Intent interportingNotification = new Intent(_context, InterportingNotification.class);
		            	interportingNotification.putExtra("Section", "Tickets");
		                Navigator.getInstance().navigate(interportingNotification);
		            }
		            else
		            {
	        		
		                final  Intent getReservation = new Intent(_context, Reservation.class);            
		                
		                String event = GSON.getInstance().toJson(item, Event.class);
		                getReservation.putExtra("event",event);
		                // Reservation receives the event JSON and a fixed module name, not
		                // mModuleCode.
		                getReservation.putExtra("module_name", "[ENTERTAINMENT]");
		                Navigator.getInstance().navigate(getReservation);	                
		            }
	        	}
			});					
		}
		else
		{
			holder.btnAction.setVisibility(View.INVISIBLE);
		}
		
		// Needs setGridViewWidget to have been called first, because the grid field starts as
		// null.
		getGridViewWidget().LoadImageHelper(((com.daldaro.types.digiglass.tickets.Event)_getGridViewEventListResponse.getEvents().getItems().get(position)).getGraphic().getDefault(), holder.img);

		return convertView;
	}
	
	

	/**
	 * Parses the JSON into the stored response and returns true only when it has an events object
	 * with a data hash and at least one item; only then is the grid told to redraw. The field is
	 * replaced before the checks, so a false result still leaves the new data in place for later
	 * getCount calls. A null item list makes size() throw; the exception is logged and false is
	 * returned.
	 */
	public boolean setResponse(String jsonResponseString)
	{
		boolean blnResult = false;

		try
		{
			_getGridViewEventListResponse = com.daldaro.common.GSON.getInstance().fromJson(jsonResponseString, com.daldaro.types.digiglass.tickets.GetGridViewEventListResponse.class);

			// Null response
			if(_getGridViewEventListResponse != null)
			{
				if(_getGridViewEventListResponse.getEvents()!=null)
				{
					if(_getGridViewEventListResponse.getEvents().getDataHash()!=null)
					{
						// If events in response
						if(_getGridViewEventListResponse.getEvents().getItems().size() > 0)
						{
							notifyDataSetChanged();
							blnResult = true;
						}
					}
				}

			}

		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}

		return blnResult;
	}

	@Override
	public DigiExpandableHeightGridView getGridViewWidget() {
		return digiExpandableHeightGridView;
	}

	@Override
	public void setGridViewWidget(
			DigiExpandableHeightGridView digiExpandableHeightGridView) {
		this.digiExpandableHeightGridView=digiExpandableHeightGridView;
		
	}

}
