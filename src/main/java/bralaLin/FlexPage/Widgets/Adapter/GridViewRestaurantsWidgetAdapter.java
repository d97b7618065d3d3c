/*
 * Binds a list of restaurants, parsed from a JSON string, to the cells of an expandable-height
 * grid. setResponse stores the response and triggers a redraw, after which getCount and getView
 * build one cell per restaurant showing its name, four option lines and its default graphic.
 * Tapping the image or name opens the restaurant details screen by id. The action button leads to
 * reservation, or to a notification screen while Settings reports interporting. The button is
 * hidden for non-bookable restaurants and for classic venues when classic dining and
 * auto-assignment are both enabled in Settings. setGridViewWidget must be called before the grid
 * draws.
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
import com.daldaro.types.digiglass.restaurants.GetGridViewRestaurantsListResponse;
import com.taldevel.iq.R;

import bralaLin.Common.InterportingNotification;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.Restaurants.Details;
import bralaLin.Restaurants.Reservation;

public class GridViewRestaurantsWidgetAdapter extends GridViewWidgetBaseAdapter {

	/**
	 * Caches a cell's child views in the cell's tag, so a recycled cell skips the findViewById
	 * lookups.
	 */
	class Holder {
		ImageView img;
		TextView name;
		TextView details;
		TextView option1;
		TextView option2;
		TextView option3;
		TextView option4;
		DigiButton btnAction;
	}
    
	/**
	 * Last parsed response; null until setResponse is first called.
	 */
	private GetGridViewRestaurantsListResponse _getGridViewRestaurantsListResponse;
	private Context _context;
	private DigiExpandableHeightGridView digiExpandableHeightGridView;

	/**
	 * No module code is taken here; the details screen always receives the fixed code
	 * "Restaurants".
	 */
	public GridViewRestaurantsWidgetAdapter(Context context) {
		this._context = context;
	}

	@Override
	public int getCount() {
		// Rows are counted only when a response is stored, its header reports success and the
		// restaurants object and its item list are not null.
		return _getGridViewRestaurantsListResponse != null
				&& _getGridViewRestaurantsListResponse.getResponseHeader().IsSuccess
				&& _getGridViewRestaurantsListResponse.getRestaurants() != null
				&& _getGridViewRestaurantsListResponse.getRestaurants().getItems() != null ?
						_getGridViewRestaurantsListResponse.getRestaurants().getItems().size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return _getGridViewRestaurantsListResponse != null
				&& _getGridViewRestaurantsListResponse.getRestaurants().getItems() != null ? 
					_getGridViewRestaurantsListResponse.getRestaurants().getItems().get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every position gets the id 0, so callers cannot tell items apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		Holder holder;

		// A cell is inflated only when the grid offers no recycled view, so the button styling is
		// applied once per cell and kept when the cell is reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.widget_gridview_fragment_restaurant_item2, null);

			holder = new Holder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.GridView_LinearLayout_GridView_Item_ImageView);
			holder.name = (TextView) convertView
					.findViewById(R.id.GridView_LinearLayout_GridView_Item_Name);
			holder.option1 = (TextView) convertView
					.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option1);
			holder.option2 = (TextView) convertView
					.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option2);
			holder.option3 = (TextView) convertView
					.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option3);
			holder.option4 = (TextView) convertView
					.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option4);
			holder.btnAction = (DigiButton) convertView
					.findViewById(R.id.GridView_LinearLayout_GridView_Item_Action);
			holder.btnAction.initialize(R.color.Black, R.color.Black,
					R.color.Black,
					R.drawable.button_gold_normal_rounded,
					R.drawable.button_gold_normal_rounded,
					R.drawable.button_gold_normal_rounded);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			
		}		
		
		// Reads straight from the stored list; the grid only asks for positions below getCount,
		// which is zero unless the list is present.
		final GetGridViewRestaurantsListResponse.Item item = (GetGridViewRestaurantsListResponse.Item) _getGridViewRestaurantsListResponse.getRestaurants().getItems().get(position);
		
		// The item is stored on each tappable view and read back at click time, so a tap acts on
		// the restaurant that the view was last bound to.
		holder.img.setTag(item);
		holder.img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GetGridViewRestaurantsListResponse.Item item = (GetGridViewRestaurantsListResponse.Item) v.getTag();

				// Only the id and the fixed module code are passed; no serialized restaurant is
				// sent.
				final Intent getDetails = new Intent(_context, Details.class);
				getDetails.putExtra("id", item.getId());
				getDetails.putExtra("module_code","Restaurants");
				Navigator.getInstance().navigate(getDetails);
								
			}
		});
				
		holder.name.setText(item.getName());
		holder.name.setTag(item);
		holder.name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GetGridViewRestaurantsListResponse.Item item = (GetGridViewRestaurantsListResponse.Item)v.getTag();

				final Intent getDetails = new Intent(_context, Details.class);
				getDetails.putExtra("id", item.getId());
				getDetails.putExtra("module_code","Restaurants");
				Navigator.getInstance().navigate(getDetails);
				
			}
		});
			
		// The four option values are set as given, with no conversion.
		holder.option1.setText(item.getOption1());
		
		holder.option2.setText(item.getOption2());
		
		holder.option3.setText(item.getOption3());
		
		holder.option4.setText(item.getOption4());									
		
		// The listener is attached for every cell, including cells whose button is hidden below.
		holder.btnAction.setTag(item);
		holder.btnAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GetGridViewRestaurantsListResponse.Item item = (GetGridViewRestaurantsListResponse.Item) v.getTag();
				
				// The interporting flag is read at tap time, so a change in Settings after the
				// cell was drawn still takes effect.
				if(Settings.getInstance().getIsInterporting())
	            {
	            	final Intent interportingNotification = new Intent(_context, InterportingNotification.class);
	            	interportingNotification.putExtra("Section", "Restaurants");
	                Navigator.getInstance().navigate(interportingNotification);
	            }
				else
				{
					// Reservation receives separate fields rather than JSON: id, name, default
					// graphic, option2 and the classic-venue flag.
					final Intent getDetails = new Intent(_context, Reservation.class);
					getDetails.putExtra("id", item.getId());
					getDetails.putExtra("RestaurantName", item.getName());
					getDetails.putExtra("RestaurantGraphic", item.getGraphic().getDefault());
					getDetails.putExtra("option2", item.getOption2());
					getDetails.putExtra("IsClassicVenue", item.isClassicVenue());
					Navigator.getInstance().navigate(getDetails);
				}
								
			}
		});
		
		// hide straight reservation if classic and "Auto-assignment" option, or if not bookable
		if ( (item.isClassicVenue() && Settings.getInstance().isGuestClassingDining() && Settings.getInstance().isAutoAssignment()) ||
			   !item.getBookable())
		{
			// Reached for a bookable classic venue when classic dining and auto-assignment are
			// both on, and for any non-bookable restaurant. With auto-assignment off, the same
			// bookable classic venue takes the else branch and shows the button. INVISIBLE keeps
			// the button's space in the layout.
			holder.btnAction.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.btnAction.setVisibility(View.VISIBLE);
		}
								

		// Needs setGridViewWidget to have been called first, because the grid field starts as
		// null.
		getGridViewWidget().LoadImageHelper(
				((GetGridViewRestaurantsListResponse.Item) _getGridViewRestaurantsListResponse
						.getRestaurants().getItems().get(position)).getGraphic().getDefault(),
				holder.img);
		
		return convertView;
	}

	/**
	 * Returns true only when the response carries a data hash at its top level, has a restaurants
	 * object and has at least one item; only then is the grid redrawn. The field is replaced
	 * before the checks, so a false result still leaves the parsed data for getCount. A null item
	 * list throws inside the try; the exception is logged and false is returned.
	 */
	public boolean setResponse(String jsonResponseString)
	{
		boolean blnResult = false;		
		
		try
		{
			_getGridViewRestaurantsListResponse = GSON.getInstance().fromJson(jsonResponseString, GetGridViewRestaurantsListResponse.class);
			
			// Null response
			if(_getGridViewRestaurantsListResponse != null)
			{
				if(_getGridViewRestaurantsListResponse.getDataHash()!=null)	
				{
					if(_getGridViewRestaurantsListResponse.getRestaurants()!=null)
		            {
						if(_getGridViewRestaurantsListResponse.getRestaurants().getItems().size() > 0)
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
