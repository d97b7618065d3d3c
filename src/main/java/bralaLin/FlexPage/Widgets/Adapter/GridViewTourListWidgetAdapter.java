/*
 * Backs a tour grid with the tours of a port-with-tours response. Setting the response or a sort
 * order sorts each port's tour list in place. It then marks the first tour of each port as a group
 * header carrying that port's tour count, and flattens the tours of every port into one row list.
 * getView binds each row to its name, port, prices, wish-list state and a book button, and
 * forwards clicks to the listener given at construction. Images load through the grid widget set
 * by setGridViewWidget, so that must be set before rows are drawn.
 */
package bralaLin.FlexPage.Widgets.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaro.types.digiglass.excursions.GetPortWithToursListResponse;
import com.daldaro.types.digiglass.excursions.GetPortWithToursListResponse.Item;
import com.daldaro.types.digiglass.excursions.TourWithTimes;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.FlexPage.Widgets.TourListWidgetFilterHeaderFragment.TourSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GridViewTourListWidgetAdapter extends GridViewWidgetBaseAdapter {

	
	private Context mContext; 
	/**
	 * Flat row list built by updatePorts from the tours of every port, in port order; getCount,
	 * getItem and getView read only this list, not the response.
	 */
	private List<TourWithTimes> mTours;
	/**
	 * Current sort order, A_Z until setTourSortList changes it.
	 */
	private TourSort mTourSortList = TourSort.A_Z;
	/**
	 * Labels read once from resources in the constructor; the three price labels are upper-cased
	 * there.
	 */
	private String mBookExcursion, mAdult, mChild, mStartingFrom;
	private GetPortWithToursListResponse mGetPortWithToursListResponse;
	private DigiExpandableHeightGridView mDigiExpandableHeightGridView;
	GridViewWidgetBaseAdapterListner mGridViewWidgetBaseAdapterListner=null;
	private String mModuleCode;
	
	public GetPortWithToursListResponse getGetPortWithToursListResponse()
	{
		return mGetPortWithToursListResponse;
	}
	
	/**
	 * The listener must be non-null, since every click handler in getView calls it without a
	 * check; mTours starts empty, so getCount is 0 until a response is set.
	 */
	public GridViewTourListWidgetAdapter(Context context,GridViewWidgetBaseAdapterListner gridViewWidgetBaseAdapterListner,String moduleCode) {
		mContext=context;
		mBookExcursion = Util.getStringFromResource(mContext,R.string.Excursions_TourList_BookExcursionButtonText);
		mAdult = Util.getStringFromResource(context,R.string.Excursions_TourList_AdultPriceLabelText).toUpperCase();
		mChild = Util.getStringFromResource(context,R.string.Excursions_TourList_ChildPriceLabelText).toUpperCase();
		mStartingFrom = Util.getStringFromResource(context,R.string.Excursions_TourList_StartingFromLabelText).toUpperCase();
		mGridViewWidgetBaseAdapterListner = gridViewWidgetBaseAdapterListner;
		mModuleCode = moduleCode;
		mTours = new ArrayList<>();
	}
	
	/**
	 * Sorts the tour lists held inside the response in place, so the response object passed in is
	 * itself changed; each port is sorted on its own, so ports keep their order and tours never
	 * move between ports.
	 */
	private void sortTourList(){
		if (mGetPortWithToursListResponse != null && mGetPortWithToursListResponse.getResponseHeader() != null 
				&& mGetPortWithToursListResponse.getResponseHeader().IsSuccess 
				&& mGetPortWithToursListResponse.getPorts() != null 
				&& mGetPortWithToursListResponse.getPorts().getItems() != null 
				&& mGetPortWithToursListResponse.getPorts().getItems().size() > 0) 
		{
			if(mTourSortList==TourSort.Z_A)
			{
				for(Item portWithToursList : mGetPortWithToursListResponse.getPorts().getItems()){
					
					if(portWithToursList !=null) {
						Collections.sort(portWithToursList.getTours(),new Z_AComparator());			
					}
				}
			}
			
			if(mTourSortList == TourSort.A_Z){
				for(Item portWithToursList : mGetPortWithToursListResponse.getPorts().getItems()) {
					
					if(portWithToursList != null){
						Collections.sort(portWithToursList.getTours(),new A_ZComparator());
					}				
				}
			}
			
			if (mTourSortList== TourSort.HIGH_LOW){
				for(Item portWithToursList : mGetPortWithToursListResponse.getPorts().getItems()){
					
					if (portWithToursList != null){
						Collections.sort(portWithToursList.getTours(),new HIGH_LOWComparator());
					}
				}
			}
			
			if(mTourSortList == TourSort.LOW_HIGH){				
				for ( Item portWithToursList : mGetPortWithToursListResponse.getPorts().getItems()){
					
					if(portWithToursList !=null) {
						Collections.sort(portWithToursList.getTours(),new LOW_HIGHComparator());
					}
				}
			}
			
			// FEATURED uses the same name order as A_Z.
			if (mTourSortList == TourSort.FEATURED){
				for (Item portWithToursList : mGetPortWithToursListResponse.getPorts().getItems()){
					
					if (portWithToursList != null){
						Collections.sort(portWithToursList.getTours(),new A_ZComparator());
					}
				}
			}
						
			// After sorting, the first tour of each port gets the header flag and the port's tour
			// count, and all later tours have the flag cleared, which matters because sorting may
			// move a former first tour down; e.g. a port with 3 tours shows a header reading the
			// port name and (3) above its first tour only.
			for(Item portWithToursList : mGetPortWithToursListResponse.getPorts().getItems()){
				int count = 0;
				if (portWithToursList !=null){
					{
						for (TourWithTimes tour : portWithToursList.getTours()){
							if (count == 0){
								tour.setShowHeader(true);
								tour.setGroupCount(portWithToursList.getTours().size());
							}
							else {
								tour.setShowHeader(false);
							}
							count++;
						}				
					}
				}				
			}
		}
	}
	
	/**
	 * Only a successful response with at least one port is sorted and flattened; otherwise the
	 * response is still stored, but mTours keeps its earlier rows.
	 */
	public void setGetPortWithToursListResponse(GetPortWithToursListResponse getPortWithToursListResponse) {
		mGetPortWithToursListResponse = getPortWithToursListResponse;
		if (mGetPortWithToursListResponse != null && mGetPortWithToursListResponse.getResponseHeader() != null 
				&& mGetPortWithToursListResponse.getResponseHeader().IsSuccess 
				&& mGetPortWithToursListResponse.getPorts() != null 
				&& mGetPortWithToursListResponse.getPorts().getItems() != null 
				&& mGetPortWithToursListResponse.getPorts().getItems().size() > 0) 
		{
			// Sorting must run before updatePorts, which copies tours in their current list order.
			sortTourList();	
			updatePorts();
		}
	}
	
	private void updatePorts(){
		// Cleared first so that repeated calls rebuild the rows rather than append to them.
		mTours.clear();
		if (mGetPortWithToursListResponse != null && mGetPortWithToursListResponse.getPorts() != null
				&& mGetPortWithToursListResponse.getPorts().getItems() != null){

			for(Item portWithToursList : mGetPortWithToursListResponse.getPorts().getItems()){
				// Null ports are skipped, as they are in sortTourList.
				if (portWithToursList == null) {
					continue;
				}
				for (TourWithTimes tour : portWithToursList.getTours()){
					mTours.add(tour);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mTours.size();
	}

	@Override
	public Object getItem(int index) {
		return mTours != null && mTours.get(index) != null ? mTours.get(index) : null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled convertView skips the
	 * findViewById lookups.
	 */
	class Holder {
		ImageView img, btnAction1;
		DigiButton btnAction2;
		TextView option1, option2, option3, option4, name, seperator;
		LinearLayout clickArea;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		
		View rowView = convertView;
		Holder holder;
		
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.widget_gridview_fragment_tourlist_item, null);
			holder = new Holder();
			holder.seperator = (TextView) rowView.findViewById(R.id.GridView_LinearLayout_GridView_Item_Seperator);
			holder.clickArea = (LinearLayout) rowView.findViewById(R.id.GridView_LinearLayout_GridView_Item_ClickArea);
			holder.img = (ImageView) rowView.findViewById(R.id.GridView_LinearLayout_GridView_Item_ImageView);
			holder.name = (TextView) rowView.findViewById(R.id.GridView_LinearLayout_GridView_Item_Name);
			holder.option1 = (TextView) rowView.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option1);
			holder.option2 = (TextView) rowView.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option2);
			holder.option3 = (TextView) rowView.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option3);
			holder.option4 = (TextView) rowView.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option4);
			holder.btnAction1 = (ImageView) rowView.findViewById(R.id.GridView_LinearLayout_GridView_Item_btnAction1);
			holder.btnAction2 = (DigiButton) rowView.findViewById(R.id.GridView_LinearLayout_GridView_Item_btnAction2);
			rowView.setTag(holder);
		} else {
			holder = (Holder) rowView.getTag();
		}
		
		// The position indexes mTours directly, matching getCount.
		TourWithTimes tour = mTours.get(position);
		// The tour is stored as a tag and read back in onClick, so a recycled row's listener acts
		// on the tour bound last, not on the one from when the row was created.
		holder.clickArea.setTag(tour);
		holder.clickArea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TourWithTimes tour = (TourWithTimes) v.getTag();
				mGridViewWidgetBaseAdapterListner.onTourDetailClicked(tour);
				
			}
		});
		
		holder.name.setText(tour.getName().toUpperCase());
		
		holder.option1.setText(tour.getPortName().toUpperCase());
		
		// INVISIBLE rather than GONE keeps the separator's space, so rows with and without a
		// header take the same room.
		if (tour.getShowHeader()){
			holder.seperator.setText(Util.getSpannedFromHtml(tour.getPortName().toUpperCase() + " (" + tour.getGroupCount() + ")"));
			holder.seperator.setVisibility(TextView.VISIBLE);
		}
		else{
			holder.seperator.setText(null);
			holder.seperator.setVisibility(TextView.INVISIBLE);
		}
		
		holder.option2.setText(Util.getSpannedFromHtml(mStartingFrom.toUpperCase()));
		holder.option3.setText(Util.getSpannedFromHtml(tour.getAdultPrice() != null ? tour.getAdultPrice().getText() : "") + " " + mAdult.toUpperCase());
		holder.option4.setText(Util.getSpannedFromHtml(tour.getChildPrice() != null ? tour.getChildPrice().getText() : "") + " " + mChild.toUpperCase());
		
		// Set add or remove wishlist status
		if (tour.getOnInterestList()){
			holder.btnAction1.setImageResource(R.drawable.button_wishlist_remove);
		}
		else{
			holder.btnAction1.setImageResource(R.drawable.button_wishlist_add);
		}
		holder.btnAction1.setTag(tour);
		holder.btnAction1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				TourWithTimes tour = (TourWithTimes) v.getTag();
				// Passes the opposite of the current state: doAdd is true when the tour is not yet
				// on the interest list.
				mGridViewWidgetBaseAdapterListner.addRemoveTourInterest(tour, !tour.getOnInterestList());
			}
		});
		holder.btnAction2.setText(mBookExcursion);
		holder.btnAction2.setTag(tour);
		holder.btnAction2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TourWithTimes tour = (TourWithTimes) v.getTag();
				mGridViewWidgetBaseAdapterListner.onBookTourClicked(tour);
			}
		});
		
		// Requires setGridViewWidget to have been called and the tour to have a graphic.
		getGridViewWidget().LoadImageHelper(tour.getGraphic().getDefault(), holder.img);
		
		return rowView;
	}
	
	@Override
	public boolean setResponse(String response) {
		// Always returns false; this adapter takes its data through
		// setGetPortWithToursListResponse, not a string response.
		return false;
	}

	public TourSort getTourSortList() {
		return mTourSortList;
	}

	/**
	 * sortTourList skips sorting unless a successful response is held, while updatePorts rebuilds
	 * the rows from whatever response is stored, clearing them if none is.
	 */
	public void setTourSortList(TourSort tourSortList) {
		mTourSortList = tourSortList;
		sortTourList();
		updatePorts();
	}
	
	/**
	 * Case-insensitive descending name order: it compares the second argument's name to the
	 * first's.
	 */
	class Z_AComparator implements Comparator<TourWithTimes>{
	
		@Override
		public int compare(TourWithTimes lhs, TourWithTimes rhs) { 			
			return rhs.getName().compareToIgnoreCase(lhs.getName());
		}
		
	}
	
	/**
	 * The first parameter is named rhs, so this compares the first argument to the second, giving
	 * case-insensitive ascending name order.
	 */
	class A_ZComparator implements Comparator<TourWithTimes> {
		
		@Override
		public int compare(TourWithTimes rhs, TourWithTimes lhs) {
			return rhs.getName().compareToIgnoreCase(lhs.getName());

		}
		
	}
	
	/**
	 * Orders by adult price value through compareTo; every tour must have an adult price with a
	 * value, or sorting throws.
	 */
	class HIGH_LOWComparator implements Comparator<TourWithTimes> {
		
		@Override
		public int compare(TourWithTimes rhs, TourWithTimes lhs) {			
			return rhs.getAdultPrice().getValue().compareTo(lhs.getAdultPrice().getValue());
		}
	}
	
	/**
	 * Compares by adult price value with the arguments taken in the reverse order to
	 * HIGH_LOWComparator.
	 */
	class LOW_HIGHComparator implements Comparator<TourWithTimes> {
		
		@Override
		public int compare(TourWithTimes lhs, TourWithTimes rhs) {			
			return rhs.getAdultPrice().getValue().compareTo(lhs.getAdultPrice().getValue());
		}
	}

	@Override
	public DigiExpandableHeightGridView getGridViewWidget() {
		return this.mDigiExpandableHeightGridView;
	}

	@Override
	public void setGridViewWidget(DigiExpandableHeightGridView digiExpandableHeightGridView) {
		this.mDigiExpandableHeightGridView = digiExpandableHeightGridView;
	}
	
	/**
	 * Receives the three row actions; the adapter passes the tour bound to the clicked view.
	 */
	public interface GridViewWidgetBaseAdapterListner 	{
		void onTourDetailClicked(TourWithTimes tours);
		void onBookTourClicked(TourWithTimes tours);
		void addRemoveTourInterest(TourWithTimes tours, boolean doAdd);

	}
}
