/*
 * Adds to Android's BaseAdapter the hooks a grid widget uses: passing in a string response and
 * attaching the grid view that hosts the adapter.
 */
package bralaLin.FlexPage.Widgets.Adapter;

import android.widget.BaseAdapter;

import bralaLin.Controls.DigiExpandableHeightGridView;

public abstract class GridViewWidgetBaseAdapter extends BaseAdapter {

	public abstract boolean setResponse(String response);
	public abstract DigiExpandableHeightGridView getGridViewWidget();
	public abstract void setGridViewWidget(DigiExpandableHeightGridView digiExpandableHeightGridView);
}
