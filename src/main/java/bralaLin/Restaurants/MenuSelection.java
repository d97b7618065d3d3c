/*
 * Lists the available restaurant menus as buttons and opens MenuPager for the one that is tapped.
 * onCreate decodes the JSON array in the "Menus" extra into _menus. An inline ListAdapter over
 * that array inflates one row per menu with a button labelled with the menu name. Each button
 * stores its Menu as its tag, and a tap passes it on as the "menu_lite" extra through Navigator.
 * Exceptions thrown while decoding or setting up the list are logged.
 */
package bralaLin.Restaurants;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.restaurants.Menu;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiButton;
import bralaLin.FullMenu.Frame;

public class MenuSelection extends Frame {

    /**
     * Assigned once in onCreate from the intent extra; every adapter method indexes this array
     * directly.
     */
    private Menu[] _menus = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.restaurants_menuselection);

        try {
            _menus = GSON.getInstance().fromJson(getIntent().getStringExtra("Menus"), Menu[].class);

            ListView lvMenus = (ListView)findViewById(R.id.Restaurant_MenuSelection_MenuList);

            lvMenus.setAdapter(new ListAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    // Every row reports itself disabled, so the ListView does not handle item
                    // clicks itself; taps are handled only by each row's button listener.
                    return false;
                }

                @Override
                public boolean isEnabled(int position) {
                    return false;
                }

                // The observer methods are no-ops because _menus is not changed after onCreate, so
                // there is never a data change to announce.
                @Override
                public void registerDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public int getCount() {
                    return _menus.length;
                }

                @Override
                public Object getItem(int position) {
                    return _menus[position];
                }

                @Override
                public long getItemId(int position) {
                    // The menu id serves as the row id, but hasStableIds still reports false.
                    return _menus[position].getId();
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v;

                    // Rows are recycled through convertView, so the text, tag and click listener
                    // below are reset on every call to keep a reused row from showing its previous
                    // menu.
                    if (convertView != null)
                        v = convertView;
                    else
                        v = getLayoutInflater().inflate(R.layout.restaurants_menuselection_listitem, parent, false);

                    DigiButton btnMenu = (DigiButton)v.findViewById(R.id.Restaurant_MenuSelection_MenuButton);
                    btnMenu.setText(_menus[position].getName());
                    btnMenu.setTag(_menus[position]);
                    btnMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu is read from the button's tag rather than from the captured
                            // position, so the click always uses the menu last bound to this
                            // recycled row.
                            Menu menuLite = (Menu) v.getTag();
                            Intent menuPager = new Intent(MenuSelection.this, MenuPager.class);
                            menuPager.putExtra("menu_lite", menuLite);
                            Navigator.getInstance().navigate(menuPager);
                        }
                    });

                    return v;
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }

                @Override
                public int getViewTypeCount() {
                    return 1;
                }

                @Override
                public boolean isEmpty() {
                    // Reports not empty even when _menus has zero entries.
                    return false;
                }
            });
        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }
    }

    @Override
    protected void checkState(int currentImageID) {

    }
}
