/*
 * Feeds a grid picker with items that pair a display name, an id and a caller object, and
 * highlights at most one position. Callers build items with createGridPickerItem, pass the list to
 * setItems and mark the choice with selectItem. getView draws each name in gold when its position
 * equals the selected index and in white otherwise.
 */
package bralaLin.Controls;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldevel.iq.R;

import java.util.List;

/**
 * Adapter for {@link GridPickerDialog}. Use {@link #createGridPickerItem} to create item, pass from controller.
 *
 * @param <T> The object to be passed in and out of the {@link GridPickerDialog} usually a DTO.
 */
public class GridPickerAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<GridPickerItem> mItems;
    /**
     * -1 matches no position, so nothing is highlighted until selectItem is called.
     */
    private int mSelectedIndex = -1;
    private int selectedColor;
    private int unselectedColor;

    public GridPickerAdapter(Context context) {

        mContext = context;
        selectedColor = context.getResources().getColor(R.color.RoyalGold);
        unselectedColor = Color.WHITE;
    }

    @Override
    public int getCount() {

        // mItems is null until setItems runs, so calling this earlier throws NullPointerException.
        return mItems.size();
    }

    @Override
    public T getItem(int position) {

        return mItems.get(position).getObject();
    }

    public GridPickerItem getGridPickerItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        return mItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;

        // Recycled views are reused as they are; text and color are set on every call, so a reused
        // view drops the previous row's state.
        if (itemView == null) {

            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflator.inflate(R.layout.grid_picker_dialog_item, null);
        }
        DigiTextView itemText = (DigiTextView) itemView.findViewById(R.id.Grid_Picker_Item);
        itemText.setText(mItems.get(position).getName());
        itemText.setTextColor(mSelectedIndex == position ? selectedColor : unselectedColor);

        return itemView;
    }

    public void setItems(List<GridPickerItem> items) {

        // The list is kept by reference, so later changes to it show on the next redraw.
        mItems = items;
    }

    public void selectItem(int pos) {
        // Only records the position; nothing here redraws, so the highlight appears when the grid
        // next calls getView, for example after notifyDataSetChanged.
        mSelectedIndex = pos;
    }

    public GridPickerItem createGridPickerItem(String name, long id, T object) {
        // GridPickerItem is an inner class tied to an adapter instance, so items are created
        // through this method.
        return new GridPickerItem(name, id, object);
    }

    /**
     * Wrapper for items in {@link GridPickerAdapter}'s list, holds name, id (or type), and object. Name should be
     * human friendly (is presented to the user).
     */
    public class GridPickerItem {
        private String _name;
        private long _id;
        private T _object;
        private boolean _isSelected;

        public String getName() {
            return _name;
        }

        public void setName(String Name) {
            this._name = Name;
        }

        public long getId() {
            return _id;
        }

        public void setId(Integer Id) {
            // The Integer is unboxed into the long field, so a null argument throws
            // NullPointerException.
            this._id = Id;
        }

        public T getObject() {
            return _object;
        }

        public void setObject(T Object) {
            this._object = Object;
        }

        public boolean getIsSelected() {
            return _isSelected;
        }

        public void setIsSelected(boolean IsSelected) {
            this._isSelected = IsSelected;
        }

        public GridPickerItem(String name, long id, T object) {
            this._name = name;
            this._id = id;
            this._object = object;
        }
    }


}
