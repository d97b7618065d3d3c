/*
 * Shows a button naming one "item type" of a port and lets the user switch types through a
 * full-screen slide-up list, reporting the chosen type's items to a containing fragment. onCreate
 * parses the port response from the JSON argument, and a missing argument or a parse failure sets
 * showFrag to false. onActivityCreated then makes the view visible and selects the first type, but
 * only when types exist. Clicking the button opens ListInterestPickerDialog, whose row click calls
 * back through _listPickerListener into setInterestPicker after a 300 ms slide-down.
 * setContainingFragmentListener must be called before onActivityCreated, because the first
 * selection calls that listener.
 */
package bralaLin.FlexPage.Widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.excursions.GetPortResponse;
import com.daldaro.types.digiglass.excursions.PortItem;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;

import java.util.List;

public class PointsOfInterestAccordionWidgetFilterHeaderFragment extends BaseWidgetFragment {
	/**
	 * Receives the PortItem list of each selected type; setInterestPicker calls it directly,
	 * including on the automatic first selection.
	 */
	private ContainingFragmentListener _containingFragmentListener;
	/**
	 * The parsed port, whose item types feed the button label, the dialog rows and the listener;
	 * it is replaced in onCreate whenever objectString is present.
	 */
	private GetPortResponse 		   _getPortDetailsResponse;
	/**
	 * Shows the selected type's name, and its tag holds the selected index.
	 */
	DigiButton		 		   		   _btnInterestPicker;
	/**
	 * Created only after fromJson succeeds, then passed to each new dialog so that a pick routes
	 * back to setInterestPicker.
	 */
	ListPickerListener				   _listPickerListener;
	String						       header;
	/**
	 * Cleared when objectString is absent or parsing throws, which stops the automatic selection
	 * in onActivityCreated.
	 */
	boolean 						   showFrag=true;
	
	/**
	 * Both values go into the arguments Bundle, which Android keeps when the fragment is
	 * re-created, and onCreate reads them back.
	 */
	public final static PointsOfInterestAccordionWidgetFilterHeaderFragment newInstance(String header, String objectString) {
		Bundle args = new Bundle();
    	args.putString("header", header);
    	args.putString("objectString", objectString);	
        PointsOfInterestAccordionWidgetFilterHeaderFragment pointsOfInterestAccordionWidgetFilterHeaderFragment = new PointsOfInterestAccordionWidgetFilterHeaderFragment();
        pointsOfInterestAccordionWidgetFilterHeaderFragment.setArguments(args);
        return pointsOfInterestAccordionWidgetFilterHeaderFragment;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The && short-circuits, so the response is never dereferenced when showFrag is false.
        // Example: with 3 item types the view is shown and index 0 is selected; with 0 types
        // nothing happens here.
        if(showFrag && _getPortDetailsResponse.getPort().getItemTypes().size() > 0){
        	super.getView().setVisibility(View.VISIBLE);
        	setInterestPicker(0);
        }
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String  itineraryResponseObject = getArguments().getString("objectString");
		header=getArguments().getString("header");
		
		if(itineraryResponseObject!=null){
	        try {
	        	// Any exception from parsing, such as malformed JSON, is caught and turns off
	        	// showFrag instead of crashing onCreate.
	        	_getPortDetailsResponse = GSON.getInstance().fromJson(itineraryResponseObject, GetPortResponse.class);
	        	
	        	_listPickerListener = new ListPickerListener() {

					public void onSelectInterestPicker(final Integer position) {
						setInterestPicker(position);
					}	
		    	};    	      	
	        	
	        } catch (Exception e) {
	        	showFrag=false;
	        }
		}else{
			showFrag=false;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.widget_accordion_excursions_port_pointofinterestpicker, container, false);
		
		_btnInterestPicker = (DigiButton)view.findViewById(R.id.Widgets_Excursions_PointsOfInterestPicker);
		_btnInterestPicker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on each click from the current response, with header as
				// its title.
				final ListInterestPickerDialog listViewPickerDialog = new ListInterestPickerDialog(getActivity(),_listPickerListener,_getPortDetailsResponse,header);
				listViewPickerDialog.show();
			}
		});
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void getItemsInfoAsync() {
	}

	@Override
	protected void onItemsInfoAsyncComplete(WebServiceResponse result) {
	}
	
	/**
	 * Indexes the port's type list. For example, position 2 puts the third type's name on the
	 * button, stores 2 as the tag and sends that type's items to the containing listener. A
	 * position outside the list makes List.get throw IndexOutOfBoundsException.
	 */
	private void setInterestPicker(final Integer position){
    	String displayIterest = _getPortDetailsResponse.getPort().getItemTypes().get(position).getName();
    	_btnInterestPicker.setText(displayIterest);
    	_btnInterestPicker.setTag(position);
    	
    	_containingFragmentListener.onInterestItemTypeSelected(_getPortDetailsResponse.getPort().getItemTypes().get(position).getItems());
	}
		
	@Override
	protected void showHeader(boolean isShow){		
	}
	
	/**
	 * A full-window picker listing the port's item type names; selecting a row or pressing back
	 * plays a slide-down and then dismisses after 300 ms.
	 */
	protected class ListInterestPickerDialog extends Dialog {
		Context 				   _context;
		LinearLayout	 		   ll;
		ListView			 	   _itineraryDayPicker;
		Animation					_animFadeDown;
		Animation					_animFadeUp;
		String						_title;
		ListPickerListener			_listPickerListener;		
		GetPortResponse  		    _getPortDetailsResponse;

		public ListInterestPickerDialog(final Context context,ListPickerListener listInterestPickerListener,GetPortResponse getPortDetailsResponse,String title){
			super(context,R.style.full_screen_dialog);
			
			_listPickerListener=listInterestPickerListener;
			_context = context;
			_title=title;
			_getPortDetailsResponse	= getPortDetailsResponse;
				
			// Android requires this before setContentView, which is called at the end of the
			// constructor.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			_animFadeDown = AnimationUtils.loadAnimation(_context, R.anim.slide_down);
			_animFadeUp  = AnimationUtils.loadAnimation(_context, R.anim.slide_up);

			ll = (LinearLayout) getLayoutInflater().inflate(R.layout.slideup_list_picker_dialog, null);
			// Attaches slide_up to the root layout so that it plays when the dialog first appears.
			ll.setAnimation(_animFadeUp);
			
			TextView txtTitle = (TextView) ll.findViewById(R.id.SlideUp_Dialog_Title);			
			txtTitle.setText(_title);
			
			_itineraryDayPicker = (ListView) ll.findViewById(R.id.ListPicker);
			
			InterestPickerAdapter interestPickerAdapter = new InterestPickerAdapter();
			_itineraryDayPicker.setAdapter(interestPickerAdapter);
			_itineraryDayPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {										
					// The slide-down starts at once, while the selection and dismiss wait 300 ms
					// in the runnable below so the animation has time to show.
					ll.startAnimation(_animFadeDown);
					
					// A final copy of position, because the anonymous Runnable can only capture
					// final locals.
					final Integer pos=position;
					
		        	// The Handler binds to the calling thread's looper; item clicks arrive on the
		        	// UI thread, so the runnable and dismiss run there too.
		        	Handler handler = new Handler();
		        	handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							_listPickerListener.onSelectInterestPicker(pos);
							ListInterestPickerDialog.this.dismiss();		        		
							
						}
					}, 300L);				
									        
				}
			});

			setContentView(ll);

			// A transparent window background and MATCH_PARENT size make the inflated layout fill
			// the screen without the default dialog frame.
			getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// Back is consumed by returning true and dismissed after the same 300 ms slide-down;
	    	// every other key goes to the default Dialog handling.
	    	boolean retval = true;
	    	
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	ll.startAnimation(_animFadeDown);
	        	
	        	Handler handler = new Handler();
	        	handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
		        		ListInterestPickerDialog.this.dismiss();
						
					}
				}, 300L);

	        }
	        else
	        	retval = super.onKeyDown(keyCode, event);
	        
	        return retval;
		}
		
		@Override 
		public void onAttachedToWindow() {
		        super.onAttachedToWindow();
		}
		
		public class InterestPickerAdapter extends BaseAdapter {

			/**
			 * The row count, items and names all come from the same item type list, so row n maps
			 * to type n, the index later passed to setInterestPicker.
			 */
			public int getCount() {
				return _getPortDetailsResponse.getPort().getItemTypes().size();
			}

			public Object getItem(int position) {
				return _getPortDetailsResponse.getPort().getItemTypes().get(position);
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row from the ListView when one is given and inflates a new one
				// only when convertView is null.
				View v = convertView;
				
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.slideup_list_picker_dialog_item, null);
				}
				
				DigiTextView listPickerItem = (DigiTextView )v.findViewById(R.id.List_Picker_Item);				
				listPickerItem.setText(_getPortDetailsResponse.getPort().getItemTypes().get(position).getName());
				
				return v;
			}
		
		}
		
	}
	
	public interface ContainingFragmentListener {
		public void onInterestItemTypeSelected(List<PortItem> portItems);
	}
	
	public interface ListPickerListener {
		public void onSelectInterestPicker(final Integer position);
	}

	public ContainingFragmentListener getContainingFragmentListener() {
		return _containingFragmentListener;
	}

	public void setContainingFragmentListener(
			ContainingFragmentListener _containingFragmentListener) {
		this._containingFragmentListener = _containingFragmentListener;
	}

	public GetPortResponse getGetPortDetailsResponse() {
		return _getPortDetailsResponse;
	}

	/**
	 * A response set here is replaced in onCreate whenever the objectString argument is present.
	 */
	public void setGetPortDetailsResponse(
			GetPortResponse _getPortDetailsResponse) {
		this._getPortDetailsResponse = _getPortDetailsResponse;
	}

}
