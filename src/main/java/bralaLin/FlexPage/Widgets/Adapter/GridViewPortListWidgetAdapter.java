/*
 * Binds a list of ports, parsed from a JSON string, to the cells of an expandable-height grid.
 * setResponse stores the response and triggers a redraw, after which getCount and getView build
 * one cell per port. Each cell shows the port name, an arrival line and an all-aboard line
 * prefixed with localized labels, and the port's default graphic. Tapping the image or name opens
 * the port details screen with the port serialized to JSON.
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
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.excursions.GetPortListResponse;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.Excursions.PortDetails2;

import java.util.Locale;

public class GridViewPortListWidgetAdapter extends GridViewWidgetBaseAdapter
{
	class Holder 
    { 
		ImageView img; 
		TextView name; 
		TextView option1;
		TextView option2;
    }

	private GetPortListResponse _getPortListResponse;
	/**
	 * Placeholder labels; the constructor always replaces both with string resources plus a
	 * separator.
	 */
	private String _arrivePreString = "Arrive: ";
	private String _allAboardPreString = "All Aboard: ";
	private Context _context;
	private DigiExpandableHeightGridView digiExpandableHeightGridView; 
	/**
	 * Module code forwarded to the port details screen.
	 */
	private String mModuleCode = null;
	
	public GridViewPortListWidgetAdapter(Context context, String ModuleCode)
	{
		this._context = context; 
		mModuleCode = ModuleCode; 
		// Example: with a label resource of "Arrive:" and a time of "08:00", a cell reads "Arrive:
		// 08:00"; under simplified Chinese the separator is empty, so the label and the time join
		// with no gap.
		String separator=" ";
		if(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) //Chinese language doesn't need space between text and value
		{
			separator = "";
		}
		_arrivePreString = context.getString(R.string.Excursions_PortDetails2_ArriveLabelText) + separator;
		_allAboardPreString = context.getString(R.string.Excursions_PortDetails2_AllAboardLabelText) + separator;
		
	}

	@Override
	public int getCount() 
	{ 
		// Rows are counted only when a response is stored, its header reports success and the ports
		// object and its list are not null.
		return _getPortListResponse != null  && _getPortListResponse.getResponseHeader().IsSuccess && _getPortListResponse.getPorts() != null && _getPortListResponse.getPorts().getItems() != null ? _getPortListResponse.getPorts().getItems().size() : 0; 
	}

	@Override
	public Object getItem(int index) 
	{ 
		return _getPortListResponse != null && _getPortListResponse.getPorts().getItems() != null ? _getPortListResponse.getPorts().getItems().get(index) : null; 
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
		if (convertView == null) 
        {			
            LayoutInflater inflater =  (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only when the grid offers no recycled view; otherwise the cached holder is
            // reused.
            convertView = inflater.inflate(R.layout.widget_gridview_fragment_port_item, null); 
            holder = new Holder();
            holder.img = (ImageView) convertView.findViewById(R.id.Widgets_GridView_ListItemPortGraphic); 
            holder.name = (TextView) convertView.findViewById(R.id.Widgets_GridView_ItemName);
            holder.option1 = (TextView) convertView.findViewById(R.id.Widgets_GridView_ItemOption1);
            holder.option2 = (TextView) convertView.findViewById(R.id.Widgets_GridView_ItemOption2);	
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag(); 
        }
		
		
		// Reads straight from the stored list; the grid only asks for positions below getCount,
		// which is zero unless the list is present.
		final GetPortListResponse.Port item = (GetPortListResponse.Port)_getPortListResponse.getPorts().getItems().get(position);
		// The port is stored on each tappable view and read back at click time, so a tap acts on
		// the port that the view was last bound to.
		holder.img.setTag(item);
		holder.img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GetPortListResponse.Port item = (GetPortListResponse.Port)v.getTag();
				final Intent getDetails = new Intent(_context, PortDetails2.class);
		        // The details screen gets a fixed module name, the module code and the port
		        // serialized as JSON.
		        getDetails.putExtra("module_name", "[PortDetails]");
		        getDetails.putExtra("module_code", mModuleCode); 
		        String port = GSON.getInstance().toJson(item, GetPortListResponse.Port.class);
		        getDetails.putExtra("port", port);
				Navigator.getInstance().navigate(getDetails);	    		
			}
		});
				
		holder.name.setText(item.getName());
		holder.name.setTag(item);
		holder.name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GetPortListResponse.Port item = (GetPortListResponse.Port)v.getTag();
				final Intent getDetails = new Intent(_context, PortDetails2.class);
		        getDetails.putExtra("module_name", "[PortDetails]");
		        getDetails.putExtra("module_code", mModuleCode); 
		        String port = GSON.getInstance().toJson(item, GetPortListResponse.Port.class);
		        getDetails.putExtra("port", port);
				Navigator.getInstance().navigate(getDetails);
			}
		});
		
		
		// Joining the label and the converted text with + turns the result into a plain String.
		holder.option1.setText(_arrivePreString + Util.getSpannedFromHtml(item.getArrivalDateTime().getTime()));
		// This line puts the all-aboard label in front of the departure time.
		holder.option2.setText(_allAboardPreString  + Util.getSpannedFromHtml(item.getDepartureTime() != null ? item.getDepartureTime().getTime() : null));

		// Needs setGridViewWidget to have been called before the grid draws. A port without a
		// graphic is drawn without an image.
		GraphicInfo graphic = ((GetPortListResponse.Port)_getPortListResponse.getPorts().getItems().get(position)).getGraphic();
		getGridViewWidget().LoadImageHelper(graphic != null ? graphic.getDefault() : null, holder.img);

		return convertView;
	}
	
	

	/**
	 * Returns true when the parsed ports object has a data hash and at least one item, and only
	 * then redraws. A null parse result also returns true, with no redraw and the field set to
	 * null, so getCount then reports zero. The field is replaced before the checks. A null item
	 * list throws inside the try; the exception is logged and false is returned.
	 */
	public boolean setResponse(String jsonResponseString)
	{
		boolean blnResult = false;

		try
		{
			_getPortListResponse = com.daldaro.common.GSON.getInstance().fromJson(jsonResponseString, com.daldaro.types.digiglass.excursions.GetPortListResponse.class);

			// Null response
			if(_getPortListResponse != null)
			{
				if(_getPortListResponse != null && _getPortListResponse.getPorts()!=null)
				{
					if(_getPortListResponse.getPorts().getDataHash()!=null)
					{
						// If ports in response
						if(_getPortListResponse.getPorts().getItems().size() > 0)
						{
							notifyDataSetChanged();
							blnResult = true;
						}
					}
				}

			}
			else
			{
				blnResult = true;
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
