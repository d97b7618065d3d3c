/*
 * Shows a full-screen list of items, each wrapping an object of type T, and reports the object the
 * user taps. initialize must run first, because it sets _items and inflates the layout ll that
 * initializeAdapter and startUpAnimation use. ListPickerAdapter reads _items live and hands row
 * building to getListAdapterView, which a subclass can override. A tap plays the slide-down
 * animation, then 300 ms later passes the tapped object to _listPickerListener and dismisses. The
 * back key plays the same animation and dismisses without calling the listener.
 */
package bralaLin.Controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevel.iq.R;

import java.util.List;

public class DigiListPickerDialog<T> extends Dialog {

	public Context _context;
	/**
	 * The list passed to initialize is kept by reference, so the adapter's count and rows follow
	 * any later change to it.
	 */
	public List<ListPickerItem> _items;

	public class ListPickerItem {
		private String _name;
		private long _id;
		private T _object;
		private boolean _isSelected;
		
		public String getName() {
			return _name;
		}

		public void setName(String _name) {
			this._name = _name;
		}

		public long getId() {
			return _id;
		}

		/**
		 * The Integer argument is unboxed and widened to the long _id, so a null argument throws a
		 * NullPointerException.
		 */
		public void setId(Integer _id) {
			this._id = _id;
		}

		public T getObject() {
			return _object;
		}

		public void setObject(T _object) {
			this._object = _object;
		}
		
		public boolean getIsSelected() {
			return _isSelected;
		}

		public void setIsSelected(boolean _isSelected) {
			this._isSelected =_isSelected;
		}

		/**
		 * ListPickerItem is an inner class that needs an enclosing dialog instance, so callers
		 * build items through createListPickerItem.
		 */
		protected ListPickerItem(String name, long id, T object) {
			this._name = name;
			this._id = id;
			this._object = object;
		}
	}

	public ListPickerItem createListPickerItem(String name, long id, T object){
		ListPickerItem item = new ListPickerItem(name, id, object);
		return item;
	}
	
	public DigiListPickerDialog(Context context) {
        super(context, R.style.full_screen_dialog);		
        _context = context;
    }

	
	public LinearLayout ll;
	public ListView mListPicker;
	public String _title;
	public ListPickerAdapter mListPickerAdapter;
	public Animation _animFadeDown;
	public Animation _animFadeUp;
	
	/**
	 * requestWindowFeature has to come before setContentView, because Android rejects feature
	 * requests once content is added.
	 */
	public void initialize(ListPickerListener<T> listPickerListener, List<ListPickerItem> listPickerItems, String title){
		_listPickerListener = listPickerListener;
		_title = title;
		_items = listPickerItems;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		_animFadeDown = AnimationUtils.loadAnimation(_context, R.anim.slide_down);
		_animFadeUp = AnimationUtils.loadAnimation(_context, R.anim.slide_up);
		
		ll = (LinearLayout)getLayoutInflater().inflate(R.layout.slideup_list_picker_dialog, null);
		ll.setAnimation(_animFadeUp);

		TextView txtSlideUpDialogTitle = (TextView)ll.findViewById(R.id.SlideUp_Dialog_Title);
		txtSlideUpDialogTitle.setText(_title);
		setContentView(ll);
		// Colour value 0 is fully transparent ARGB, so only the inflated layout shows over the
		// screen behind.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	public void initializeAdapter(){
		mListPicker = (ListView) ll.findViewById(R.id.ListPicker);
		mListPickerAdapter = new ListPickerAdapter();
		mListPicker.setAdapter(mListPickerAdapter);
		mListPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The Runnable below is delayed 300 ms so the slide-down animation can play before
				// the dialog closes.
				ll.startAnimation(_animFadeDown);
				
				// The final copy of position lets the anonymous Runnable read it later.
				final Integer pos = position;
            	Handler mHandler = new Handler();
            	mHandler.postDelayed(new Runnable() {
    	        	@Override
    	            public void run() {
    	        		if (_listPickerListener != null){
    	        			_listPickerListener.onSelectItemPicker(mListPickerAdapter.getItem(pos));
    	        		}

    	        		dismiss();
                	}
            	}, 300);        		
			}
			
		});
	}
	
	public void startUpAnimation(){
		ll.startAnimation(_animFadeUp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		boolean handled = false;
        // Returning true stops Dialog's default back handling, so the dialog closes only after the
        // delayed dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	
        	ll.startAnimation(_animFadeDown);

        	Handler mHandler = new Handler();
        	mHandler.postDelayed(new Runnable() {
	        	@Override
	            public void run() {
	        		dismiss();
            	}
        	}, 300);
    		
        	handled = true;
        }else{
        	handled = super.onKeyDown(keyCode, event);
        }
		
        return handled; 
	}
	
	@Override
	public void setOnShowListener(DialogInterface.OnShowListener dOnShowListener){
		super.setOnShowListener(dOnShowListener);
	}
	
	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
	}
	
	
	/**
	 * Every method indexes _items directly, so positions must lie between 0 and the list size
	 * minus 1.
	 */
	public class ListPickerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return _items.size();
		}

		@Override
		public T getItem(int position) {
			return _items.get(position).getObject();
		}

		public ListPickerItem getListPickerItem (int pos){
			return _items.get(pos);
		}
		
		/**
		 * Returns the item's own ID rather than its position, so ListView.getItemIdAtPosition
		 * yields the ID given to the item.
		 */
		@Override
		public long getItemId(int position) {
			return _items.get(position).getId();
		}

		/**
		 * Routing through the dialog's method lets a subclass change the rows without replacing
		 * the adapter.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getListAdapterView(position, convertView, parent);
		}
	}

	public View getListAdapterView(int position, View convertView, ViewGroup parent){
		View v = convertView;

		// ListView hands back recycled rows as convertView, so a new row is inflated only when
		// none is given. The text is set on every call because a recycled row still holds its
		// previous item's name.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.slideup_list_picker_dialog_item, null);
		}

		DigiTextView listPickerItem = (DigiTextView) v.findViewById(R.id.List_Picker_Item);
		listPickerItem.setText(_items.get(position).getName());

		return v;
	}
	
	public ListPickerListener<T> _listPickerListener;

	public interface ListPickerListener<T> {
		void onSelectItemPicker(T object);
	}
}
