package bralaLin.Controls;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldevel.iq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select variant: tapping a row toggles its check mark instead of closing, and the chosen
 * objects are reported together when Back closes the dialog.
 */
public class DigiListMultiPickerDialog<T> extends DigiListPickerDialog<T> {

	public interface ListMultiPickerListener<T> {
		void onSelectItemPicker(List<T> selectedItems);
	}
	
	public ListMultiPickerListener<T> mListMultiPickerListener;
	
	
	/**
	 * ID used to represent an "All Items" option in the list
	 */
	private long mAllItemsId = 0;
	/**
	 * Gets the ID used to represent the list's All Items item.
	 */
	public Long getAllItemsId() {
		return mAllItemsId;
	}
	/**
	 * Sets the ID used to represent the list's All Items item.
	 */
	public void setAllItemsId(Long value) {
		mAllItemsId = value;
		// An id matching no item leaves mAllItem as it was, which may be null.
		for (ListPickerItem item : _items){
			if (item.getId() == mAllItemsId){
				mAllItem = item;
				break;
			}
		}
	}
	
	/**
	 * The "All Items" ListItem found via searching _items for the All Items ID
	 */
	private DigiListPickerDialog<T>.ListPickerItem mAllItem;
	
	/**
	 * item IDs of the items that should be selected when the list appears
	 */
	private List<Long> mDefaultSelectedIds;
	
	/**
	 * item IDs of the items that should be selected when the list appears
	 */
	public List<Long> getDefaultSelectedIds() {
		return mDefaultSelectedIds;
	}

	/**
	 * item IDs of the items that should be selected when the list appears
	 */
	public void setDefaultSelectedIds(List<Long> defaultSelectedIds) {
		this.mDefaultSelectedIds = defaultSelectedIds;
	}
	
	
	/**
	 * Initializes a dialog that represents a MultiSelect list picker
	 */
	public DigiListMultiPickerDialog(Context context) {
		super(context);
	}
	
	
	/**
	 * Must run after any earlier setAllItemsId so the All item is looked up in the new list; with
	 * no match mAllItem stays null.
	 */
	public void initialize(ListMultiPickerListener<T> listMultiPickerListener, ListPickerListener<T> listPickerListener, List<ListPickerItem> listPickerItems, String title){
		super.initialize(listPickerListener, listPickerItems, title);
		mListMultiPickerListener = listMultiPickerListener;
		
		for (ListPickerItem item : _items){
			if (item.getId() == mAllItemsId){
				mAllItem = item;
				break;
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void initializeAdapter() {
		mListPicker = (ListView) ll.findViewById(R.id.ListPicker);
		mListPickerAdapter = new ListPickerAdapter();
		mListPicker.setAdapter(mListPickerAdapter);
		mListPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				final Integer pos = position;
				final ListPickerItem item = mListPickerAdapter.getListPickerItem(pos);
				if (_listPickerListener != null){
					// The single-item listener fires on every tap, before the toggle, including
					// taps that end up changing nothing.
					_listPickerListener.onSelectItemPicker(item.getObject());
				}
				
				// Choosing All only selects; tapping All again never clears the other rows.
				if (item.getId() == mAllItemsId){
					for (ListPickerItem i : _items){
						i.setIsSelected(true);
						
						// Only on-screen child views are updated; rows scrolled off screen show
						// their check mark state from when their view was first created.
						for(int j = 0; j < parent.getChildCount(); j++){
							ResizableImageView checkImage = (ResizableImageView)parent.getChildAt(j).findViewById(R.id.List_Picker_Check);
							checkImage.setSelected(true);
						}
					}
				
				}else{

					int i = 0;
					int itemIndex = position - parent.getFirstVisiblePosition();
					int selectedItemsCount = 0;
					// Selected items are counted over the whole list, and itemIndex is the tapped
					// row's child index among the visible rows.
					for (ListPickerItem i2 : _items){
						if (i2.getIsSelected()){
							selectedItemsCount++;
						}
					}
					
					// At least one item always stays selected, so the last checked item cannot be
					// cleared.
					if (selectedItemsCount == 1 && item.getIsSelected()){
						//trying to deselect the only selected item.  
						//do nothing.
						
					}else{
						item.setIsSelected(!item.getIsSelected());
						ResizableImageView checkImage = (ResizableImageView)parent.getChildAt(itemIndex).findViewById(R.id.List_Picker_Check);
						checkImage.setSelected(item.getIsSelected());
						
						//Handle "All Items" related logic
						boolean allSelected = true;
						for (ListPickerItem i1 : _items) {
							//check all items except "All" for selection
							if (!i1.getIsSelected() && i1.getId() != mAllItemsId) {
								allSelected = false;
								break;
							}
						}
						
						if (allSelected) {
							//If all items are selected, turn on "All" selection.
							// do this the same way as clicking directly on "All"
							for (ListPickerItem i1 : _items) {
								i1.setIsSelected(true);
								
								for (i = 0; i < parent.getChildCount(); i++) {
									ResizableImageView checkImage1 = (ResizableImageView) parent.getChildAt(i).findViewById(R.id.List_Picker_Check);
									checkImage1.setSelected(true);
								}
							}
						} else {
							//If all items are not selected, deselect "All"
							boolean breakNow  = false;
							// Throws if no item carries mAllItemsId, because mAllItem is then
							// null.
							mAllItem.setIsSelected(false);
							for (i = 0; i < parent.getChildCount() && !breakNow; i++) {
								
								if (parent.getItemIdAtPosition(parent.getFirstVisiblePosition() + i) == mAllItem.getId()) {
									ResizableImageView checkImage1 = (ResizableImageView) parent.getChildAt(i).findViewById(R.id.List_Picker_Check);
									checkImage1.setSelected(false);
									breakNow = true;
								}
							}
						}
							
					}
				
				}				
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	
        	ll.startAnimation(_animFadeDown);
        	Handler mHandler = new Handler();
        	// The 300 ms delay matches the fade-down animation so the results go out and the
        	// dialog closes once it has finished sliding away.
        	mHandler.postDelayed(new Runnable() {
	        	@Override
	            public void run() {
	        		// Items are collected in list order, and All is included whenever it is
	        		// selected.
	        		List<T> _selectedItems = new ArrayList<T>();
	        		for (ListPickerItem i : _items){
	        			if (i.getIsSelected()){
	        				_selectedItems.add((T)i.getObject());
	        			}
	        		}
	        		if (mListMultiPickerListener != null){
	        			mListMultiPickerListener.onSelectItemPicker(_selectedItems);
	        		}
	    		    
	    			dismiss();
            	}
        	}, 300);
    		
        	handled = true;
        }else{
        	handled = super.onKeyDown(keyCode, event);
        }
		
        return handled; 
	}
	
	
	
	@SuppressWarnings("unchecked")
	@Override
	public View getListAdapterView(int position, View convertView, ViewGroup parent) {

		ListPickerItem item = _items.get(position);
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.slideup_list_multipicker_dialog_item, null);

			//Preselect items if currently configured to do so
			if(mDefaultSelectedIds != null && mDefaultSelectedIds.contains(item.getId())){
				ResizableImageView checkImage = (ResizableImageView)convertView.findViewById(R.id.List_Picker_Check);
				checkImage.setSelected(true);
			}
		}

		ResizableImageView rowCheckImage = (ResizableImageView)convertView.findViewById(R.id.List_Picker_Check);
		rowCheckImage.setSelected(item.getIsSelected());

		DigiTextView listPickerItem = (DigiTextView) convertView.findViewById(R.id.List_Picker_Item);
		listPickerItem.setText(item.getName());
		return convertView;
	}
}
