/*
 * Abstract widget fragment that shows web-service data in an expanding grid and lets the user
 * switch it between two columns and one. A subclass or caller must supply the adapter through
 * setBaseAdapter before onActivityCreated runs, because that method binds it to the grid.
 * Subclasses must start the request themselves, since getItemsInfoAsync does nothing here. When a
 * result arrives, the adapter parses it, and the listener is told either that loading finished or
 * that this widget should be removed by its name key.
 */
package bralaLin.FlexPage.Widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.FlexPage.Widgets.Adapter.GridViewWidgetBaseAdapter;

public abstract class BaseGridViewWidgetFragment extends BaseWidgetFragment
{
	private FrameLayout mTitle_header;
	private LinearLayout mGridViewWidget_LinearLayout_ListGridToggle;
	private ToggleButton mGridToggle;
	private ToggleButton mListToggle;
	private View mWidgetGridView;
	private DigiExpandableHeightGridView mWidgetGridView_LinearLayout_GridView;
	private TextView mWidgetGridView_LinearLayout_TextView;
	private GridViewWidgetBaseAdapter mBaseAdapter;
	protected GetFlexPageResponse.WidgetType mTypeCode = GetFlexPageResponse.WidgetType.GRIDVIEW;
	private String mModuleCode;
	private Boolean mShowGridListToggle;
	/**
	 * Applied only once, in onActivityCreated. The toggles later set 2 or 1 columns on the grid
	 * directly and do not update this field.
	 */
	private int mNumColumns = 2;


	public BaseGridViewWidgetFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The root is kept because onActivityCreated finds every child view through it.
		mWidgetGridView = inflater.inflate(R.layout.widget_gridview_fragment, container, false);
		return mWidgetGridView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mTitle_header = (FrameLayout)mWidgetGridView.findViewById(R.id.title_header);
		mGridViewWidget_LinearLayout_ListGridToggle  = (LinearLayout)mWidgetGridView.findViewById(R.id.GridViewWidget_LinearLayout_ListGridToggle);
		mGridToggle = (ToggleButton)mWidgetGridView.findViewById(R.id.gridToggle);
		
		// The grid toggle starts checked whatever mNumColumns holds.
		mGridToggle.setChecked(true);
		
		mGridToggle.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// A ToggleButton flips its own state before onClick runs. If it is now checked,
				// the user just turned it on. If it is not, the user tapped the button that was
				// already on, and the else branch checks it again. This keeps exactly one of the
				// pair on, like radio buttons.
				if(mGridToggle.isChecked())
				{
					// The grid view and mListToggle are only assigned further down in this method;
					// this works because clicks can only arrive after the method returns.
					mWidgetGridView_LinearLayout_GridView.setNumColumns(2);
					mBaseAdapter.notifyDataSetChanged();

					mListToggle.setChecked(false);
				}
				else
				{
					mGridToggle.setChecked(true);
				}
			}
		});
		
		
		mListToggle = (ToggleButton)mWidgetGridView.findViewById(R.id.listToggle);
		
		mListToggle.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(mListToggle.isChecked())
				{
					mWidgetGridView_LinearLayout_GridView.setNumColumns(1);
					// Notifying the adapter makes it rebind its items for the new column count.
					mBaseAdapter.notifyDataSetChanged();
					mGridToggle.setChecked(false);
				}
				else
				{
					mListToggle.setChecked(true);
				}
				
			}
		});
		

		mWidgetGridView_LinearLayout_TextView = (TextView)mWidgetGridView.findViewById(R.id.ButtonGridTitle);
		mWidgetGridView_LinearLayout_TextView.setText((getWidgetData().getHeader()));


		mWidgetGridView_LinearLayout_GridView = (DigiExpandableHeightGridView)mWidgetGridView.findViewById(R.id.GridViewWidget_LinearLayout_GridView);
		mWidgetGridView_LinearLayout_GridView.setVerticalScrollBarEnabled(false);
		mWidgetGridView_LinearLayout_GridView.setExpanded(true);
		mWidgetGridView_LinearLayout_GridView.setNumColumns(mNumColumns);
		// mBaseAdapter must already be set, otherwise the grid gets a null adapter and
		// notifyDataSetChanged in the toggles fails.
		mWidgetGridView_LinearLayout_GridView.setAdapter(mBaseAdapter);
		
		showHeader(getShowHeader());
		// mShowGridListToggle is a Boolean unboxed here, so setShowGridListToggle must be called
		// before this point.
		showGridListToggle(mShowGridListToggle);
		// Gives the adapter a reference to the grid it now feeds.
		mBaseAdapter.setGridViewWidget(mWidgetGridView_LinearLayout_GridView);
	}

	/**
	 * Usable only after onActivityCreated, because the grid field is null before then.
	 */
	public void setGridPixelDpFooterPadding(int pixelsDp)
	{
		mWidgetGridView_LinearLayout_GridView.setPixelDpFooterPadding(pixelsDp);
	}

	public void refreshGridView()
	{
		mWidgetGridView_LinearLayout_GridView.refresh();
	}

	public GridViewWidgetBaseAdapter getBaseAdapter()
	{
		return mBaseAdapter;
	}

	public void setBaseAdapter( GridViewWidgetBaseAdapter _baseAdapter)
	{
		mBaseAdapter = _baseAdapter;
	}

	@Override
	protected void onItemsInfoAsyncComplete(WebServiceResponse result)
	{

		// A null or unsuccessful result is handled the same way as a response the adapter rejects:
		// the widget asks to be removed.
		if(result != null && result.isSuccess)
		{
			boolean success = mBaseAdapter.setResponse(result.response);
			if(success)
			{
				// Listener calls are made only while resumed. Otherwise the adapter still holds
				// the new data, but the host is not told. This base passes false for
				// loadingSpinnerVisible.
				if (isResumed() && getWidgetFragmentListener() != null)
					getWidgetFragmentListener().dataWidgetLoadingFinished(false);
			}
			else
			{
				if (isResumed() && getWidgetFragmentListener() != null)
					getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
			}

		}
		else
		{
			if (isResumed() && getWidgetFragmentListener() != null)
				getWidgetFragmentListener().removeWidgetFragment(getFragmentNameKey());
		}
	}

	protected void showGridListToggle(boolean show)
	{
		if(show)
			mGridViewWidget_LinearLayout_ListGridToggle.setVisibility(View.VISIBLE);
		else
			mGridViewWidget_LinearLayout_ListGridToggle.setVisibility(View.GONE);
	}

	@Override
	protected void getItemsInfoAsync()
	{
		//Do nothing implemented in derived.
	}

	@Override
	protected void showHeader(boolean show)
	{
		if (show)
			mTitle_header.setVisibility(View.VISIBLE);
		else
			mTitle_header.setVisibility(View.GONE);
	}


	public String getModuleCode() {
		return mModuleCode;
	}


	public void setModuleCode(String _moduleCode) {
		this.mModuleCode = _moduleCode;
	}
	
	public Boolean getShowGridListToggle()
	{
		return mShowGridListToggle;
	}

	public void setShowGridListToggle(Boolean showGridListToggle)
	{
		mShowGridListToggle = showGridListToggle;
	}

	public int getNumColumns()
	{
		return mNumColumns;
	}

	public void setNumColumns(int numColumns)
	{
		mNumColumns = numColumns;
	}

}
