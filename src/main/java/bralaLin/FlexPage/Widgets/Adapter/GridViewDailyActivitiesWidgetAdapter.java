/*
 * Binds a parsed daily-activity list response to a grid of activity cards. setResponse
 * deserializes the JSON into the response field and notifies observers, and getCount and getItem
 * read from that same field. getView reuses a cached Holder per row and fills it with the
 * activity's name, venue, day and time. Tapping the image or the name opens Details with the
 * activity id, and the action button only shows a toast. Images are loaded through the grid set by
 * setGridViewWidget, so that call must come before any row is drawn.
 */
package bralaLin.FlexPage.Widgets.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.dailyactivities.GetActivityListByTypeResponse;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiExpandableHeightGridView;
import bralaLin.DailyActivities.Details;

/**
 * BaseAdapter for DailyActivities Widget
 *
 */
public class GridViewDailyActivitiesWidgetAdapter extends GridViewWidgetBaseAdapter {
    /**
     * Parsed service response behind every count, item and row. setResponse replaces it as a
     * whole, and getView reads it directly by position.
     */
    private GetActivityListByTypeResponse _getGridViewDailyActivityListResponse;
    private Context _context;
    /**
     * Grid this adapter is attached to. getView calls it for image loading, so it must be set
     * before the first row is bound or getView fails on null.
     */
    private DigiExpandableHeightGridView digiExpandableHeightGridView;

    /**
     * Views of one card, cached in each inflated row's tag so that recycled rows skip the
     * findViewById lookups.
     */
    static class Holder {
        ImageView img;
        TextView name;
        TextView option1;
        TextView option2;
        TextView option3;
        DigiButton btnAction;
        TextView details;
    }

    /**
     * The context is used to inflate rows, build the Details intents and show toasts.
     */
    public GridViewDailyActivitiesWidgetAdapter(Context context) {
        _context = context;
    }

    @Override
    public int getCount() {
        // Reports zero when there is no response, the service header reports failure, or the item
        // list is null. A null getActivities() also reports zero.
        return (_getGridViewDailyActivityListResponse == null ||
                !_getGridViewDailyActivityListResponse.getResponseHeader().IsSuccess ||
                _getGridViewDailyActivityListResponse.getActivities() == null ||
                _getGridViewDailyActivityListResponse.getActivities().getItems() == null)
                ? 0
                : _getGridViewDailyActivityListResponse.getActivities().getItems().size();
    }

    @Override
    public Object getItem(int index) {
        // Returns null when no response is set or the item list is null. Otherwise index must lie
        // within 0..getCount()-1.
        return (_getGridViewDailyActivityListResponse == null ||
                _getGridViewDailyActivityListResponse.getActivities().getItems() == null)
                ? null
                : _getGridViewDailyActivityListResponse.getActivities().getItems().get(index);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View row = convertView;
        Holder holder = null;
        GetActivityListByTypeResponse.DailyActivity story;

        // A new row is inflated and its holder built only when the grid has no recycled view.
        // Otherwise the holder stored in the recycled row's tag is reused.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.widget_gridview_fragment_dailyactivities_item2, null);

            holder = new Holder();
            holder.img = (ImageView) row.findViewById(R.id.GridView_LinearLayout_GridView_Item_ImageView);
            holder.name = (TextView) row.findViewById(R.id.GridView_LinearLayout_GridView_Item_Name);
            holder.option1 = (TextView) row.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option1);
            holder.option2 = (TextView) row.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option2);
            holder.option3 = (TextView) row.findViewById(R.id.GridView_LinearLayout_GridView_Item_Option3);
            holder.btnAction = (DigiButton) row.findViewById(R.id.GridView_LinearLayout_GridView_Item_Action);
            // All six colour and drawable arguments give the same black text on a gold rounded
            // button. This runs once per inflated row, not on every bind.
            holder.btnAction.initialize(R.color.Black, R.color.Black, R.color.Black, R.drawable.button_gold_normal_rounded, R.drawable.button_gold_normal_rounded, R.drawable.button_gold_normal_rounded);

            row.setTag(holder);

        } else {

            holder = (Holder) row.getTag();
        }

        // Reads straight from the response. The grid only asks for positions below getCount, which
        // is nonzero only when the item list exists.
        story = (GetActivityListByTypeResponse.DailyActivity) _getGridViewDailyActivityListResponse.getActivities().getItems().get(position);

        // The activity is stored in the view's tag, and the click handler reads it back at click
        // time. Each bind overwrites the tag, so a recycled row opens its current activity.
        holder.img.setTag(story);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetActivityListByTypeResponse.DailyActivity story = (GetActivityListByTypeResponse.DailyActivity) view.getTag();

                // Details gets a fixed module label and the activity id, and the navigation goes
                // through Navigator rather than a direct startActivity.
                Intent getDetails = new Intent(_context, Details.class);
                getDetails.putExtra("module_name", "[Daily Activity]");
                getDetails.putExtra("id", story.getId());
                Navigator.getInstance().navigate(getDetails);
            }
        });

        holder.name.setText(story.getName());
        holder.name.setTag(story);
        // Same behaviour as the image: the name also opens Details for the activity held in its
        // tag.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetActivityListByTypeResponse.DailyActivity story = (GetActivityListByTypeResponse.DailyActivity) view.getTag();

                Intent getDetails = new Intent(_context, Details.class);
                getDetails.putExtra("module_name", "[Daily Activity]");
                getDetails.putExtra("id", story.getId());
                Navigator.getInstance().navigate(getDetails);
            }
        });
        // The venue, day name and time are rendered as HTML through Util, so any markup in these
        // fields is shown styled rather than as raw tags.
        holder.option1.setText(Util.getSpannedFromHtml(story.getVenueName()));
        holder.option2.setText(Util.getSpannedFromHtml(story.getDisplayDate().getDayName()));
        holder.option3.setText(Util.getSpannedFromHtml(story.getDisplayTime()));
        holder.btnAction.setTag(story);
        holder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetActivityListByTypeResponse.DailyActivity story = (GetActivityListByTypeResponse.DailyActivity) view.getTag();

                // The action button only shows a short toast with the activity id, for example "id
                // 42".
                Toast.makeText(_context, "id " + story.getId(), Toast.LENGTH_SHORT).show();
            }
        });

        // Loads the activity's default graphic into the card image through the grid widget. This
        // needs setGridViewWidget to have been called.
        getGridViewWidget().LoadImageHelper(((GetActivityListByTypeResponse.DailyActivity) _getGridViewDailyActivityListResponse.getActivities().getItems().get(position)).getGraphic().getDefault(), holder.img);
        return row;
    }

    @Override
    public boolean setResponse(String response) {
        // Starts false. If fromJson throws, the assignment never happens, the old response stays
        // in place, and false is returned after the error is logged.
        boolean isSuccess = false;
        try {
            _getGridViewDailyActivityListResponse = GSON.getInstance().fromJson(response, GetActivityListByTypeResponse.class);

            if (_getGridViewDailyActivityListResponse != null) {
                if (_getGridViewDailyActivityListResponse != null
                        && _getGridViewDailyActivityListResponse.getActivities() != null
                        && _getGridViewDailyActivityListResponse.getActivities().getDataHash() != null) {
                    // Only a non-empty item list notifies observers and returns true. An empty
                    // list returns false without a refresh. A null item list throws here and ends
                    // in the catch, which returns false.
                    if (_getGridViewDailyActivityListResponse.getActivities().getItems().size() > 0) {
                        this.notifyDataSetChanged();
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                } else {
                    isSuccess = false;
                }
            } else {
                isSuccess = true;
            }

        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }

        return isSuccess;
    }

    @Override
    public DigiExpandableHeightGridView getGridViewWidget() {
        return digiExpandableHeightGridView;
    }

    @Override
    public void setGridViewWidget(DigiExpandableHeightGridView digiExpandableHeightGridView) {
        this.digiExpandableHeightGridView = digiExpandableHeightGridView;
    }
}
