/*
 * Shows general-information items for a topic as an accordion. getInfoAsync sends a
 * GetItemListRequest for page 0 of the "topicid" from the widget data, or -1 when that entry is
 * missing. setResponse hides the widget, reports that loading has finished, and parses the result.
 * It shows the widget again only if the response has a non-empty item list. Each item becomes a
 * row with alternating background colours and is paired with an ItemDetailsFragment that receives
 * the item as JSON. Failed calls, failed headers and thrown exceptions are reported to the
 * listener's onError with the friendly error message.
 */
package bralaLin.FlexPage.Widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.generalinformation.GetItemListRequest;
import com.daldaro.types.digiglass.generalinformation.GetItemListResponse;
import com.daldaro.types.digiglass.generalinformation.Item;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.ResizableImageView;
import bralaLin.GeneralInformation.ItemDetailsFragment;

import java.util.ArrayList;

public class GeneralInfoAccordionWidget extends AbstractFragmentAccordionWidget
{
	/**
	 * Flips on every row added and is never reset. The first row ever added is white, so three
	 * rows come out white, light grey, white. A later response continues from the last colour.
	 */
	boolean alternatingRow = false;
	
	public GeneralInfoAccordionWidget(Context context, ScrollView scroller, View parentView) 
	{
		super(context, scroller, parentView);
	}

	@Override
	public View addAccordianViewItem(Object obj_item, Fragment frag) 
	{
		// obj_item must be an Item, or the cast throws ClassCastException.
		Item item = (Item)obj_item;			
		// The fragment is stored under NextItemId as a string, and the same number becomes the
		// row's view id, which links the row to its details fragment.
		mFragHash.put(NextItemId+"", frag);		
		LinearLayout accordian_expander_layout = (LinearLayout)mInflater.inflate(R.layout.widget_accordion_generalinfo_expander, null);
		accordian_expander_layout.setTag(false);		
		accordian_expander_layout.setOnClickListener(this);
		accordian_expander_layout.setId(NextItemId);
		
		// Alternate row background colors
		if(alternatingRow )
		{
			accordian_expander_layout.setBackgroundResource(R.color.LightGrey);		
			alternatingRow = false;
		}
		else
		{
			accordian_expander_layout.setBackgroundResource(R.color.White);
			alternatingRow = true;
		}
		
		ResizableImageView imageIcon = (ResizableImageView)accordian_expander_layout.findViewById(R.id.imageIcon);	
		ImageLoader.getInstance().displayImage(item.getGraphic().getDefault(), imageIcon);
	    TextView txtTitle = (TextView)accordian_expander_layout.findViewById(R.id.txtTitle);	   
		txtTitle.setText(item.getName());
		TextView txtLine1 = (TextView)accordian_expander_layout.findViewById(R.id.txtLine1);	   
		// The description is treated as HTML, converted to styled text, then cut to two lines with
		// an ellipsis at the end.
		txtLine1.setText(Utils.getSpannedFromHtml(item.getDescription()));
		txtLine1.setMaxLines(2);
		txtLine1.setEllipsize(TextUtils.TruncateAt.END);
		
		ImageView imageExpander = (ImageView)accordian_expander_layout.findViewById(R.id.imageExpander);
		imageExpander.setBackgroundResource(R.drawable.accordion_expander);
		addExpanderView(accordian_expander_layout);
		
		return accordian_expander_layout;
	}
	
	@Override
	public void getInfoAsync() 
	{
		try
		{			
			GetItemListRequest getGridViewGeneralInformationListRequest = new GetItemListRequest();  
			getGridViewGeneralInformationListRequest.setPageIndex(0);
			// No page size is set, so only the page index and topic id narrow the request.
			getGridViewGeneralInformationListRequest.setTopicId(-1);
			if(getWidgetData().getDataInfo().containsKey("topicid"))
			{
				// A "topicid" value must be a numeric String. For example "4" becomes 4, and
				// anything else throws NumberFormatException, which is printed below.
				getGridViewGeneralInformationListRequest.setTopicId(Integer.valueOf((String)getWidgetData().getDataInfo().get("topicid")));
			}
			getGridViewGeneralInformationListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			getItemsInfoAsync(GSON.getInstance().toJson(getGridViewGeneralInformationListRequest, GetItemListRequest.class));
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
	}

	@Override
	protected void getFilterInfoAsync() 
	{				
	}

	@Override
	protected void setResponse(WebServiceResponse result) 
	{
		try
		{
			// The widget is hidden first, so every path that does not reach setVisibility(VISIBLE)
			// below leaves it hidden.
			setVisibility(View.GONE);
			if(result != null && result.isSuccess)
			{
				if(mWidgetFragmentListener != null)
				{
					// The listener is told that loading finished as soon as the call succeeds,
					// before the body is parsed.
					mWidgetFragmentListener.dataWidgetLoadingFinished(false);
				}
				
				GetItemListResponse getAccordionGeneralInformationListResponse = GSON.getInstance().fromJson(result.response, GetItemListResponse.class);
				if(getAccordionGeneralInformationListResponse.getResponseHeader().IsSuccess)
				{
					// A missing general-information block, or a null or empty item list, leaves
					// the widget hidden without any error being reported.
					if(getAccordionGeneralInformationListResponse.getGeneralInformation() != null)
					{
						ArrayList<Item> items = getAccordionGeneralInformationListResponse.getGeneralInformation().getItems();
						if(items != null && !items.isEmpty())
						{
							setVisibility(View.VISIBLE);
							for(Item item : items)
							{								
								// Control characters are removed from the name before the JSON is
								// built, so both the row title and the details fragment see the
								// cleaned name.
								item.setName(Util.removeControlChars(item.getName()));
								String itemString = GSON.getInstance().toJson(item, Item.class);
								addAccordianViewItem(item, ItemDetailsFragment.newInstance(itemString));
							}
						}
					}
				}
				else
				{
					// Error found in the DigiGlass response			
					mWidgetFragmentListener.onError(getAccordionGeneralInformationListResponse.getResponseHeader().getErrorDescription(mContext.getString(R.string.Common_ErrorFriendlyMessage)), null);
				}
			}
			else
			{
				// Web service call failed				
				mWidgetFragmentListener.onError(mContext.getString(R.string.Common_ErrorFriendlyMessage), null);
			}
		}
		catch(Exception ex)
		{
			Logger.getInstance().logError(ex);
			ex.printStackTrace();
			
			// Parsing failed					
			if(mWidgetFragmentListener != null)
			{
				mWidgetFragmentListener.onError(mContext.getString(R.string.Common_ErrorFriendlyMessage), null);	
			}
			
			// The widget is hidden again so that a partly built list stays out of view.
			setVisibility(View.GONE);
		}		
	}

	@Override
	protected void setCachedResponse() 
	{				
	}

	@Override
	protected void addFilter() 
	{		
	}
}
