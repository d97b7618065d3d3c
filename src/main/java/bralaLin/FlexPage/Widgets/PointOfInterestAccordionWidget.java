/*
 * Shows port items as accordion rows, each paired with a PortItemDetailsFragment. Rows are filled
 * only when the filter header fragment calls onInterestItemTypeSelected, because the base-class
 * hooks for async loading, filtering and responses are empty here. addFragmentHeader registers
 * this widget as that header's listener.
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
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.excursions.PortItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Excursions.PortItemDetailsFragment;

import java.util.List;

public class PointOfInterestAccordionWidget extends
		AbstractFragmentAccordionWidget implements PointsOfInterestAccordionWidgetFilterHeaderFragment.ContainingFragmentListener {

	public PointOfInterestAccordionWidget(Context context,
			ScrollView scroller, View parentView) {
		super(context, scroller, parentView);
	}
	
	/**
	 * Registering as the header's listener is what routes filter selections into
	 * onInterestItemTypeSelected.
	 */
	public void addFragmentHeader(
			PointsOfInterestAccordionWidgetFilterHeaderFragment fragHeader) {
		super.addFragmentHeader(fragHeader);
		fragHeader.setContainingFragmentListener(this);
	}

	@Override
	public View addAccordianViewItem(Object obj_item, Fragment frag) {
		
		// obj_item must be a PortItem, or the cast throws ClassCastException.
		PortItem item = (PortItem) obj_item;

		// The fragment is stored under the string form of NextItemId, the same number later set as
		// the row's view id.
		mFragHash.put(String.valueOf(NextItemId), frag);

		LinearLayout accordian_expander_layout = (LinearLayout) mInflater
				.inflate(R.layout.widget_accordion_pointsofinterest_expander,
						null);
		accordian_expander_layout.setTag(Boolean.valueOf(false));
		accordian_expander_layout.setOnClickListener(this);
		accordian_expander_layout.setId(NextItemId);		

		ImageView imageIcon = (ImageView) accordian_expander_layout
				.findViewById(R.id.imageIcon);
		
		
		// item.getGraphic() is dereferenced without a null check, so items must carry a graphic.
		ImageLoader.getInstance().displayImage(item.getGraphic().getDefault(), imageIcon);
		
		
		TextView txtTitle = (TextView) accordian_expander_layout
				.findViewById(R.id.txtTitle);
		txtTitle.setText(item.getName());

		TextView txtLine1 = (TextView) accordian_expander_layout
				.findViewById(R.id.txtLine1);
		// The description is rendered from HTML and cut to two lines with a trailing ellipsis.
		txtLine1.setText(Util.getSpannedFromHtml(item.getDescription()));
		txtLine1.setMaxLines(2);
		txtLine1.setEllipsize(TextUtils.TruncateAt.END);

		ImageView imageExpander = (ImageView) accordian_expander_layout
				.findViewById(R.id.imageExpander);
		imageExpander.setBackgroundResource(R.drawable.accordion_expander);

		addExpanderView(accordian_expander_layout);
		
		return accordian_expander_layout;
	}
	
	@Override
	public void getInfoAsync(){
	}

	@Override
	protected void getFilterInfoAsync() {
	}

	@Override
	protected void setResponse(WebServiceResponse result) {
	}

	@Override
	protected void setCachedResponse() {

	}

	@Override
	protected void addFilter() {
	}

	@Override
	public void onInterestItemTypeSelected(List<PortItem> Items) {
		// A null or empty list hides the widget with INVISIBLE, which keeps its layout space and
		// leaves the old rows. Otherwise all rows are cleared and rebuilt, and each item is passed
		// to its details fragment as JSON.
		if (Items != null && Items.size() > 0) {
			setVisibility(View.VISIBLE);
			clearAllItems();
			for (PortItem item : Items) {
				String itemString = GSON.getInstance().toJson(item, PortItem.class);
				addAccordianViewItem(item, PortItemDetailsFragment.newInstance(itemString));
			}
		} else {
			this.setVisibility(View.INVISIBLE);
		}
		
	}

}
