/*
 * Feeds a grid picker that allows several selections, keeping a list of chosen items and drawing
 * each row in gold when it is in that list and in white otherwise. Callers build items with
 * createGridPickerItem, pass them to setItems, toggle them with selectItem and read the result
 * from getSelectedItems. An item whose id equals DEFAULT_ITEM_TYPE_ID never shares the selection
 * with other items.
 */
package bralaLin.Controls;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldevel.iq.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for {@link GridPickerMultiSelectDialog}.
 * Use {@link #createGridPickerItem} to create item, pass from controller.
 *
 * @param <T> The object to be passed in and out of the {@link GridPickerMultiSelectDialog} usually a DTO.
 */
public class GridPickerMultiSelectAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<GridPickerItem> mItems;

    /**
     * Selected items in the order they were chosen. Membership uses equals, which GridPickerItem
     * does not override, so matching is by identity and a replaced item list leaves old selections
     * unmatched.
     */
    private List<GridPickerItem> mSelectedItems = new ArrayList<GridPickerItem>();

    private int selectedColor;
    private int unselectedColor;

    public static int DEFAULT_ITEM_TYPE_ID = -1;

    public GridPickerMultiSelectAdapter(Context context) {

        mContext = context;
        selectedColor = context.getResources().getColor(R.color.RoyalGold);
        unselectedColor = Color.WHITE;
    }

    @Override
    public int getCount() {

        // Throws NullPointerException if setItems has not run yet.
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

        // Reused views are fully repainted, so a recycled row never keeps another row's color.
        if (itemView == null) {

            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflator.inflate(R.layout.grid_picker_dialog_item, null);
        }

        DigiTextView itemText = (DigiTextView) itemView.findViewById(R.id.Grid_Picker_Item);
        itemText.setText(mItems.get(position).getName());
        itemText.setTextColor(mSelectedItems.contains(mItems.get(position)) ? selectedColor
                                :unselectedColor);

        return itemView;
    }

    public void setItems(List<GridPickerItem> items) {

        mItems = items;
    }

    public void selectItem(int pos) {

        // Toggles the item at pos. With ids [-1, 5, 7]: selecting 5 and then 7 gives [5, 7];
        // selecting -1 clears them and leaves [-1]; selecting 5 then removes -1 and leaves [5];
        // selecting 5 again leaves []. Nothing here redraws the grid.
        if(mSelectedItems.contains(mItems.get(pos))) {

            mSelectedItems.remove(mItems.get(pos));
        } else {

            // If selecting the item with id = DEFAULT_ITEM_TYPE_ID, clear out all previous items.
            if(mItems.get(pos).getId() == DEFAULT_ITEM_TYPE_ID) {
                mSelectedItems.clear();
            } else {

                // Remove the DEFAULT_ITEM_TYPE_ID if it exists in the list and add the new item
                Iterator<GridPickerItem> iterator = mSelectedItems.iterator();
                while(iterator.hasNext()) {
                    if(iterator.next().getId() == DEFAULT_ITEM_TYPE_ID) {
                        iterator.remove();
                    }
                }
            }

            mSelectedItems.add(mItems.get(pos));
        }

    }

    public List<GridPickerItem> getSelectedItems() {
        // Returns the live list, so changes made by the caller alter the adapter's selection and
        // colors.
        return mSelectedItems;
    }

    public GridPickerItem createGridPickerItem(String name, long id, T object) {
        // Items are inner-class instances that need an adapter, hence this factory.
        return new GridPickerItem(name, id, object);
    }

    /**
     * Wrapper for items in {@link GridPickerMultiSelectAdapter}'s list, holds name,
     * id (or type), and object. Name should be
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
