/*
 * Builds the filter header for an excursion tour list. It loads ports, tour types and
 * ports-with-tours from three configured endpoints, shows the total tour count, and lets the user
 * pick a sort order and narrow results by tour type and port. onCreate reads the endpoints and
 * widget data from the arguments and starts the three requests. onItemsInfoAsyncComplete stores
 * each parsed reply by matching its endpoint, and updateRefineVisible acts only once all three
 * replies exist. The selected ports and tour types live in two fragment-level lists that are
 * seeded on first load, copied into the refine dialog's adapter, and copied back when Update is
 * pressed, which re-queries ports-with-tours with the selected ids. The hosting activity, as
 * PortsWithToursUpdateListener, receives loading messages, each loaded result and the chosen sort.
 */
package bralaLin.FlexPage.Widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.excursions.GetPortListRequest;
import com.daldaro.types.digiglass.excursions.GetPortListResponse;
import com.daldaro.types.digiglass.excursions.GetPortListResponse.Port;
import com.daldaro.types.digiglass.excursions.GetPortWithToursListRequest;
import com.daldaro.types.digiglass.excursions.GetPortWithToursListResponse;
import com.daldaro.types.digiglass.excursions.GetTourTypeListRequest;
import com.daldaro.types.digiglass.excursions.GetTourTypeListResponse;
import com.daldaro.types.digiglass.excursions.GetTourTypeListResponse.TourTypeItem;
import com.taldevel.iq.R;

import bralaLin.Controls.Checkbox;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;

import java.util.ArrayList;

public class TourListWidgetFilterHeaderFragment extends BaseWidgetFragment {
	DigiButton _btnRefinePicker;
	DigiButton _btnSortPicker;
	/**
	 * _endPoint1, _endPoint2 and _endPoint3 are the method names for the port list, tour type list
	 * and ports-with-tours requests. onItemsInfoAsyncComplete compares result.method against them
	 * to decide which response field to fill.
	 */
	String _endPoint1;
	String _endPoint2;
	String _endPoint3;
	/**
	 * Latest parsed replies. Each stays null until its request succeeds and parses. A failed or
	 * unparsable later reply leaves the previous value in place.
	 */
	GetPortListResponse _getPortListResponse;
	GetPortWithToursListResponse _getPortWithToursListResponse;
	GetTourTypeListResponse _getTourTypeListResponse;
	ListListener _listListener;

	/**
	 * A new refine dialog is built on every Refine click and stored here.
	 */
	ListRefinePickerDialog _listInterestPickerDialog;
	private PortsWithToursUpdateListener _portsWithToursUpdateListener;

	String _refineResultsHeader;
	DigiTextView _resultMessage;

	String _resultString1;
	String _resultString2;
	String _sortOrderHeader;
	String[] _sortTags;
	String _updateButtonText;
	String _updatingTourInterest;

	String _updatingTours;

	/* Map stores selected port interests */
	PortItemSelectMap _portItemSelectMap = new PortItemSelectMap();
	/* Map stores selected tour type interests */
	TourTypeItemSelectMap _tourTypeItemSelectMap = new TourTypeItemSelectMap();
	/**
	 * Set in onCreate to true only when the arguments carry an "objectString" value.
	 */
	boolean _showFrag = true;
	/* Used to identify first time toggle update Refine Picker */
	boolean _isFirstLoad = true;
	/* Base Option from CMS */
	Integer _portId = -1;
	/**
	 * -1 means the widget data gave no tourtypeid. Otherwise updateRefineVisible preselects only
	 * the matching tour type on first load, and getAllPortsToursAsync filters by it when no port
	 * id is set.
	 */
	Integer _tourTypeId = -1;

	/**
	 * The widget is stored as JSON under "widgetDataJson" because the Bundle holds strings here.
	 * onCreate parses it back and reads the endpoint and service class strings by the same keys.
	 */
	public static final TourListWidgetFilterHeaderFragment newInstance(String header, GetFlexPageResponse.Widget widgetData, String endPoint1,
			String endPoint2, String endPoint3, String serviceClass) {
		Bundle args = new Bundle();
		args.putString("header", header);
		args.putString("widgetDataJson", GSON.getInstance().toJson(widgetData, GetFlexPageResponse.Widget.class));
		args.putString("endPoint1", endPoint1);
		args.putString("endPoint2", endPoint2);
		args.putString("endPoint3", endPoint3);
		args.putString("serviceClass", serviceClass);
		TourListWidgetFilterHeaderFragment tourListWidgetFilterHeaderFragment = new TourListWidgetFilterHeaderFragment();
		tourListWidgetFilterHeaderFragment.setArguments(args);
		return tourListWidgetFilterHeaderFragment;
	}

	/* Sort filter tags array */
	private String[] getSortTags() {
		/* Resource Strings */
		String TourFilter_SortFilterALPHABETICAL_A_Z = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourFilter_SortFilterALPHABETICAL_A_Z);
		String TourFilter_SortFilterALPHABETICAL_Z_A = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourFilter_SortFilterALPHABETICAL_Z_A);
		String TourFilter_SortFilterFEATURED = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourFilter_SortFilterFEATURED);
		String TourFilter_SortFilterPRICE_HIGH_LOW = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourFilter_SortFilterPRICE_HIGH_LOW);
		String TourFilter_SortFilterPRICE_LOW_HIGH = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourFilter_SortFilterPRICE_LOW_HIGH);

		// This order fixes each label's position in the sort dialog and the position passed to
		// onSelectSortPicker. setSortPicker indexes this array, so only positions 0 to 4 are
		// valid.
		String[] sortTags = new String[] { TourFilter_SortFilterALPHABETICAL_A_Z, TourFilter_SortFilterALPHABETICAL_Z_A, TourFilter_SortFilterFEATURED,
				TourFilter_SortFilterPRICE_HIGH_LOW, TourFilter_SortFilterPRICE_LOW_HIGH };
		return sortTags;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/*
	 * Display refined tour options, will be trigger once on first load and upon on
	 * clicking on Update button
	 */
	private void updateRefineVisible() {

		/*
		 * Check if all three response data are available
		 */
		if ((_getPortListResponse != null) && (_getTourTypeListResponse != null) && (_getPortWithToursListResponse != null)) {
			// Called after every successful reply. Until all three replies are present, the Refine
			// button stays disabled, because the dialog needs both lists and the count needs the
			// tours.
			_btnRefinePicker.setEnabled(true);
			String portInterest;

			/* Get the total all port tours count */
			int tourcount = 0;

			// Sums the tours of every returned port. For example, two ports with 3 and 4 tours
			// give 7, shown as the Refine label followed by "(7)".
			for (GetPortWithToursListResponse.Item item : _getPortWithToursListResponse.getPorts().getItems()) {
				tourcount = tourcount + item.getTours().size();

				// Only on first load, each port-list entry whose id equals a returned port id is
				// preselected. The contains check keeps an entry from being added twice if the
				// same port id appears in more than one returned item.
				if (_isFirstLoad) {
					for (Port portItem : _getPortListResponse.getPorts().getItems()) {
						if (item.getPortId().equals(portItem.getId())) {
							if (!_portItemSelectMap.getPortItemSelectMap().contains(portItem)) {
								_portItemSelectMap.getPortItemSelectMap().add(portItem);
							}
						}
					}
				}
			}

			String refineString = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourFilter_ButtonRefineText);
			portInterest = refineString + " (" + String.valueOf(tourcount) + ")";

			/* Display Refine button with the total tour count */
			_btnRefinePicker.setText(portInterest);

			/* Display Refine result message with applied option */
			_resultMessage.setText(_resultString1 + " " + String.valueOf(tourcount) + " " + _resultString2);

			// On first load with no tourtypeid from the widget, every tour type is selected. With
			// one set, only the type whose id equals it is selected. Later calls leave the tour
			// type selection to the refine dialog.
			if (_isFirstLoad && _tourTypeId == -1) {

				for (TourTypeItem tourTypeItem : _getTourTypeListResponse.getTourTypes().getItems()) {
					_tourTypeItemSelectMap.getTourTypeItemSelectMap().add(tourTypeItem);
				}
			} else if (_isFirstLoad) {
				/* Handle only 1 item with type id */
				for (TourTypeItem tourTypeItem : _getTourTypeListResponse.getTourTypes().getItems()) {
					if (_tourTypeId.equals(tourTypeItem.getId())) {
						_tourTypeItemSelectMap.getTourTypeItemSelectMap().add(tourTypeItem);
					}
				}
			}

			/* Passing the loaded tours to the listener */
			getPortsWithToursUpdateListener().onFinishedLoading(_getPortWithToursListResponse);

			// The host has just received the loaded tours through onFinishedLoading. Clearing this
			// flag only after a complete set of replies makes the preselection run once, so later
			// refreshes keep the user's choice.
			_isFirstLoad = false;
		} else {
			_btnRefinePicker.setEnabled(false);
		}
	}

	@Override
	public void onAttach(Activity activity) {

		try {
			// onAttach runs before onCreate, so the activity becomes the listener before
			// getItemsInfoAsync reports its loading message. A listener set earlier through
			// setPortsWithToursUpdateListener is kept. If the activity does not implement the
			// interface, the cast fails and the error is only logged.
			if (_portsWithToursUpdateListener == null) {
				setPortsWithToursUpdateListener((PortsWithToursUpdateListener) activity);
			}

		} catch (Exception ex) {
			// The hosting activity does not implement the correct callback interface
			Logger.getInstance().logError(ex);
		}

		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setAlwaysVisible(true);

		/* Resource Strings */
		_sortTags = getSortTags();
		_resultString1 = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourFilter_ResultString1);
		_resultString2 = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourFilter_ResultString2);
		_refineResultsHeader = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourFilter_FilterGroupMainHeader);
		_sortOrderHeader = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourFilter_FilterSortMainHeader);
		_updateButtonText = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourFilter_FilterGroupUpdateButtonText);
		_updatingTourInterest = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourList_UpdatingTourInterestMessage);
		_updatingTours = Utils.getStringFromResource(getActivity(), R.string.Excursions_TourList_UpdatingToursMessage);

		// objectString is read only to decide _showFrag below.
		String objectString = this.getArguments().getString("objectString");

		_endPoint1 = this.getArguments().getString("endPoint1");
		_endPoint2 = this.getArguments().getString("endPoint2");
		_endPoint3 = this.getArguments().getString("endPoint3");

		// If the widget JSON fails to parse, the error is printed and setWidgetData is skipped.
		// getAllPortsToursAsync reads the widget data later, inside its own catch.
		try {
			GetFlexPageResponse.Widget widgetData = GSON.getInstance().fromJson(this.getArguments().getString("widgetDataJson"),
					GetFlexPageResponse.Widget.class);
			setWidgetData(widgetData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setServiceClass(this.getArguments().getString("serviceClass"));
		// One listener serves both dialogs. The sort dialog reports a list position, and the
		// refine dialog reports that Update was pressed after it copied its selection back into
		// the fragment's lists.
		_listListener = new ListListener() {

			@Override
			public void onSelectSortPicker(Integer position) {
				setSortPicker(position);
				/* Passing the selected tour sort option set by user to next list fragment */
				/* Sort_Types */
				if (TourSort.A_Z.getNumericType() == position.intValue()) {
					getPortsWithToursUpdateListener().setTourSortList(TourSort.A_Z);
				} else if (TourSort.Z_A.getNumericType() == position.intValue()) {
					getPortsWithToursUpdateListener().setTourSortList(TourSort.Z_A);
				} else if (TourSort.FEATURED.getNumericType() == position.intValue()) {
					getPortsWithToursUpdateListener().setTourSortList(TourSort.FEATURED);
				} else if (TourSort.LOW_HIGH.getNumericType() == position.intValue()) {
					getPortsWithToursUpdateListener().setTourSortList(TourSort.LOW_HIGH);
				} else if (TourSort.HIGH_LOW.getNumericType() == position.intValue()) {
					getPortsWithToursUpdateListener().setTourSortList(TourSort.HIGH_LOW);
				}
			}

			@Override
			public void onUpdateRefinePicker(boolean refresh) {
				// The refresh flag is ignored, so every Update re-queries with the current
				// fragment selection.
				refreshRefinedPortsToursAsync();
			}
		};

		if (objectString != null) {
			_showFrag = true;
		} else {
			_showFrag = false;
		}

		// Starts the three initial requests. Each reply arrives through onItemsInfoAsyncComplete.
		getItemsInfoAsync();
	}

	/**
	 * Shows the updating-interest message through the host, then resends the ports-with-tours
	 * request with the refined ids.
	 */
	public void refreshRefinedPortsToursAsync() {
		/* Async call to Excursions ports base (GetPortWithToursList) with the refined selection */
		getPortsWithToursUpdateListener().onBeforeDataLoaded(_updatingTourInterest);
		getRefinedPortsToursAsync();
	}

	public void getRefinedPortsToursAsync() {
		try {
			GetPortWithToursListRequest getPortWithToursListRequest = new GetPortWithToursListRequest();
			// Page 0 with a null page size. All four request builders in this class use the same
			// paging values.
			getPortWithToursListRequest.setPageIndex(0);
			getPortWithToursListRequest.setPageSize(null);

			/* Iterating and adding the users selected port/ tour types */
			for (Port portItem : _portItemSelectMap.getPortItemSelectMap()) {
				getPortWithToursListRequest.getPortIds().add(portItem.getId());
			}
			for (TourTypeItem tourTypeItem : _tourTypeItemSelectMap.getTourTypeItemSelectMap()) {
				getPortWithToursListRequest.getTypeIds().add(tourTypeItem.getId());
			}

			getPortWithToursListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			// The reply returns under _endPoint3, replaces _getPortWithToursListResponse and runs
			// updateRefineVisible again, which recounts tours and passes the new result to the
			// host.
			getItemsInfoAsync(GSON.getInstance().toJson(getPortWithToursListRequest, GetPortWithToursListRequest.class), _endPoint3, this.getServiceClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getAllPortsToursAsync() {
		try {
			GetPortWithToursListRequest getPortWithToursListRequest = new GetPortWithToursListRequest();
			getPortWithToursListRequest.setPageIndex(0);
			getPortWithToursListRequest.setPageSize(null);

			// The widget data values are cast to String and parsed. A non-numeric value throws
			// NumberFormatException, which the catch below prints, and no request is sent.
			if (this.getWidgetData().getDataInfo().containsKey("portid")) {
				_portId = Integer.valueOf((String) this.getWidgetData().getDataInfo().get("portid"));
			}

			if (this.getWidgetData().getDataInfo().containsKey("tourtypeid")) {
				_tourTypeId = Integer.valueOf((String) this.getWidgetData().getDataInfo().get("tourtypeid"));
			}

			// A CMS port id takes precedence. With both ids set, only the port id is sent,
			// although _tourTypeId still drives the first-load tour type preselection.
			if (_portId != -1) {
				/* Passing port 1st if the CMS base option */
				getPortWithToursListRequest.getPortIds().add(_portId);
			} else if (_tourTypeId != -1) {
				getPortWithToursListRequest.getTypeIds().add(_tourTypeId);
			}

			getPortWithToursListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			getItemsInfoAsync(GSON.getInstance().toJson(getPortWithToursListRequest, GetPortWithToursListRequest.class), _endPoint3, this.getServiceClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getPortListsAsync() {
		try {
			GetPortListRequest getPortListRequest = new GetPortListRequest();
			getPortListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			getPortListRequest.setPageIndex(0);
			getPortListRequest.setPageSize(null);
			// The reply is stored as _getPortListResponse by onItemsInfoAsyncComplete through the
			// _endPoint1 match.
			getItemsInfoAsync(GSON.getInstance().toJson(getPortListRequest, GetPortListRequest.class), _endPoint1, this.getServiceClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getTourTypesAsync() {
		try {
			GetTourTypeListRequest getTourTypeListRequest = new GetTourTypeListRequest();
			getTourTypeListRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
			getTourTypeListRequest.setPageIndex(0);
			getTourTypeListRequest.setPageSize(null);
			// The reply is stored as _getTourTypeListResponse through the _endPoint2 match.
			getItemsInfoAsync(GSON.getInstance().toJson(getTourTypeListRequest, GetTourTypeListRequest.class), _endPoint2, this.getServiceClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.excursions_tourlist_filter_fragment, null);

		/* Result message */
		_resultMessage = (DigiTextView) view.findViewById(R.id.Excursions_TourList_FilterWidget_ResultsText);

		/* Refine button */
		_btnRefinePicker = (DigiButton) view.findViewById(R.id.Excursions_TourList_FilterWidget_RefineButton);
		// Kept disabled until updateRefineVisible sees all three replies, because the dialog
		// dereferences both list responses.
		_btnRefinePicker.setEnabled(false);

		_btnRefinePicker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built from the current response objects. While it is open, it
				// inserts an "All" entry into these same lists and removes it on dismiss.
				_listInterestPickerDialog = new ListRefinePickerDialog(getActivity(), _listListener, _getPortListResponse, _getTourTypeListResponse,
						_refineResultsHeader);
				_listInterestPickerDialog.show();
			}
		});

		/* SortBy button */
		_btnSortPicker = (DigiButton) view.findViewById(R.id.Excursions_TourList_FilterWidget_SortButton);
		_btnSortPicker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the _sortTags loaded in onCreate together with the shared listener.
				ListSortPickerDialog listSortPickerDialog = new ListSortPickerDialog(getActivity(), _listListener, _sortTags, _sortOrderHeader);
				listSortPickerDialog.show();
			}
		});

		// onCreate has already filled _sortTags, so the button starts on the first label with tag
		// 0.
		setSortPicker(0);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onItemsInfoAsyncComplete(WebServiceResponse result) {

		// A null or unsuccessful result is dropped without touching the stored replies or the
		// Refine button.
		if ((result == null) || !result.isSuccess) {
			return;
		}

		// Replies are matched to endpoints by method name, so the three initial requests may
		// complete in any order. A parse failure is swallowed, leaving the earlier value for that
		// endpoint.
		if (result.method.equals(_endPoint1)) {
			try {
				_getPortListResponse = GSON.getInstance().fromJson(result.response, GetPortListResponse.class);
			} catch (Exception ex) {
			}
		} else if (result.method.equals(_endPoint2)) {
			try {
				_getTourTypeListResponse = GSON.getInstance().fromJson(result.response, GetTourTypeListResponse.class);
			} catch (Exception ex) {
			}
		} else if (result.method.equals(_endPoint3)) {
			try {
				_getPortWithToursListResponse = GSON.getInstance().fromJson(result.response, GetPortWithToursListResponse.class);
			} catch (Exception ex) {
			}
		}
		// Runs after every successful reply, even one that failed to parse. It only acts once all
		// three replies exist.
		updateRefineVisible();

	}

	/**
	 * position must be a valid index into _sortTags. The button tag records the current choice as
	 * that index.
	 */
	private void setSortPicker(Integer position) {
		String displayIterest = _sortTags[position];
		_btnSortPicker.setText(displayIterest);
		_btnSortPicker.setTag(position);
	}

	/**
	 * This widget has no header to toggle, so the request is ignored.
	 */
	@Override
	protected void showHeader(boolean show) {
	}

	@Override
	protected void getItemsInfoAsync() {
		/* Async calls for ports, tour types and Excursions ports base (GetPortWithToursList) */
		getPortsWithToursUpdateListener().onBeforeDataLoaded(_updatingTours);
		// The loading message is sent first. Then the port list, tour type and ports-with-tours
		// requests are started one after another, without waiting on each other.
		getPortListsAsync();
		getTourTypesAsync();
		getAllPortsToursAsync();
	}

	/***
	 * On clicking Sort button dialog class
	 *
	 */
	protected class ListSortPickerDialog extends Dialog {
		Animation _animFadeDown;
		Animation _animFadeUp;
		Context _context;
		LinearLayout ll;
		ListListener _listListener;

		ListView _sortPicker;
		String _title;

		public ListSortPickerDialog(Context context, ListListener listListener, String[] SortTags, String title) {
			// A full-screen dialog with no title bar, whose layout slides up when shown.
			super(context, R.style.full_screen_dialog);

			this._listListener = listListener;
			this._context = context;
			this._title = title;

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			_animFadeDown = AnimationUtils.loadAnimation(_context, R.anim.slide_down);
			_animFadeUp = AnimationUtils.loadAnimation(_context, R.anim.slide_up);

			/* Inflate dialog layout */
			ll = (LinearLayout) getLayoutInflater().inflate(R.layout.excursions_tourlist_sortorder_picker_dialog, null);
			ll.setAnimation(_animFadeUp);

			/* Set title */
			TextView txtTitle = (TextView) ll.findViewById(R.id.Base_Layout_ModuleName);
			txtTitle.setText(_title);

			/* Build sort picker */
			_sortPicker = (ListView) ll.findViewById(R.id.Excursions_TourList_SortOrderPicker);
			ListSortAdapter listSortAdapter = new ListSortAdapter();

			_sortPicker.setAdapter(listSortAdapter);

			/* Dismiss dialog when list item is clicked */
			_sortPicker.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The slide-down animation plays first. The choice is delivered and the dialog
					// dismissed 300 ms later, so the animation is seen before the window goes. The
					// position is copied into a final local for the delayed Runnable.
					ll.startAnimation(_animFadeDown);
					final Integer pos = position;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							_listListener.onSelectSortPicker(pos);
							dismiss();
						}
					}, 300);

				}
			});

			setContentView(ll);

			/* Set to max width */
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled = false;
			// Back also slides the layout down and dismisses after the same 300 ms delay. It
			// returns true so default back handling does not close the dialog at once.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ll.startAnimation(_animFadeDown);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, 300);

				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			return handled;
		}

		@Override
		public void onAttachedToWindow() {
			super.onAttachedToWindow();
		}

		public class ListSortAdapter extends BaseAdapter {
			/**
			 * Rows come from the fragment's _sortTags, so the row position equals the index
			 * setSortPicker later uses.
			 */
			public int getCount() {

				return _sortTags.length;
			}

			public Object getItem(int position) {
				return _sortTags[position];
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;

				// A recycled row is reused as it is; only its text is reset for the new position.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.excursions_tourlist_sortorder_picker_dialog_item, null);
				}

				DigiTextView listPickerItem = (DigiTextView) v.findViewById(R.id.Excursions_TourList_SortOrderPickerItem);

				listPickerItem.setText(_sortTags[position]);

				return v;
			}
		}
	}

	/***
	 * On Expandable list dialog class
	 */
	protected class ListRefinePickerDialog extends Dialog {

		Animation _animFadeDown;
		Animation _animFadeUp;
		DigiButton _updateButton;
		/**
		 * Placeholder entries labelled "All", of which only the name is set. They sit at index 0
		 * of each list while the dialog is open, and the click handlers never add them to a
		 * selection.
		 */
		Port _allPortItem;
		TourTypeItem _allTourTypeItem;
		Context _context;
		LinearLayout ll;
		LinearLayout _footer;
		ListListener _listListener;

		/* _getPortListResponse data */
		GetPortListResponse _getPortListResponse;
		ListRefineAdapter _listRefineAdapter;
		ExpandableListView _refinePicker;

		/* _getTourTypeListResponse data */
		GetTourTypeListResponse _getTourTypeListResponse;
		String _title;

		TextView _txtTitle;

		/**
		 * The response objects are used directly, so inserting "All" changes the lists the
		 * fragment holds. The dismiss listener removes the entries again, which keeps the
		 * size-minus-one checks and later dialogs correct.
		 */
		public ListRefinePickerDialog(Context context, ListListener listListener, GetPortListResponse getPortListResponse,
				GetTourTypeListResponse getTourTypeListResponse, String title) {

			super(context, R.style.full_screen_dialog);

			/* Support "All" selection */
			String allLabel = context.getResources().getString(R.string.Excursions_TourFilter_All);

			/* _getPortListResponse */
			this._getPortListResponse = getPortListResponse;
			/* Adding "All" item */
			_allPortItem = _getPortListResponse.new Port();
			_allPortItem.setName(allLabel);
			// Inserting at index 0 makes child position 0 of each group the "All" row while the
			// dialog is shown.
			_getPortListResponse.getPorts().getItems().add(0, _allPortItem);
			/* _getTourTypeListResponse */
			this._getTourTypeListResponse = getTourTypeListResponse;

			/* Adding "All" item */
			_allTourTypeItem = _getTourTypeListResponse.new TourTypeItem();
			_allTourTypeItem.setName(allLabel);
			_getTourTypeListResponse.getTourTypes().getItems().add(0, _allTourTypeItem);

			this._listListener = listListener;
			this._context = context;
			this._title = title;

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			_animFadeDown = AnimationUtils.loadAnimation(_context, R.anim.slide_down);
			_animFadeUp = AnimationUtils.loadAnimation(_context, R.anim.slide_up);

			/* Inflate dialog layout */
			ll = (LinearLayout) getLayoutInflater().inflate(R.layout.excursions_tourlist_filter_refine_picker_dialog, null);
			ll.setAnimation(_animFadeUp);

			/* Set title */
			_txtTitle = (TextView) ll.findViewById(R.id.Base_Layout_ModuleName);
			_txtTitle.setText(_title);

			/* Build refine picker */
			_refinePicker = (ExpandableListView) ll.findViewById(R.id.RefinePicker);
			// The adapter copies the fragment's current selection into its own lists, so checkbox
			// edits stay local until Update.
			_listRefineAdapter = new ListRefineAdapter(_context);
			_footer = (LinearLayout) getLayoutInflater().inflate(R.layout.excursions_tourlist_filter_refine_picker_footer, null);
			_updateButton = (DigiButton) _footer.findViewById(R.id.Excursions_TourList_FilterWidget_FilterUpdateButton);
			_updateButton.setText(_updateButtonText);

			_updateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both edited selections are copied back into the fragment's lists before
					// onUpdateRefinePicker starts the refined request, so the request sees the new
					// choice. The dialog then closes with the slide animation.
					_listRefineAdapter.outputTourTypeItemSelectMapItems();
					_listRefineAdapter.outputPortItemSelectMapItems();
					_listListener.onUpdateRefinePicker(true);
					closeDialog();

				}
			});

			// addFooterView is called before setAdapter, which older Android releases require for
			// list footers.
			_refinePicker.addFooterView(_footer);
			_refinePicker.setAdapter(_listRefineAdapter);

			setContentView(ll);

			/* Set to max width */
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			/* Remove "All" item on dismiss */
			this.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					// Removal uses the same object references that were inserted. It drops exactly
					// those entries however the dialog closed: by Update, by back, or otherwise.
					_getPortListResponse.getPorts().getItems().remove(_allPortItem);
					_getTourTypeListResponse.getTourTypes().getItems().remove(_allTourTypeItem);
				}
			});

		}

		/**
		 * Same slide-down and 300 ms delayed dismiss as the sort dialog. The dismiss then fires
		 * the listener that removes the "All" entries.
		 */
		private void closeDialog() {
			ll.startAnimation(_animFadeDown);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 300);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled = false;
			// Back closes without copying the adapter's selection back, so edits made since
			// opening are dropped.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				closeDialog();
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			return handled;
		}

		@Override
		public void onAttachedToWindow() {
			super.onAttachedToWindow();
		}

		/***
		 * On refine button clicked, Expandable list view adapter
		 * 
		 */
		public class ListRefineAdapter extends BaseExpandableListAdapter {

			/* Map stores selected port interests */
			PortItemSelectMap portItemSelectMap = new PortItemSelectMap();

			/* Map stores selected tour type interests */
			TourTypeItemSelectMap tourTypeItemSelectMap = new TourTypeItemSelectMap();
			/**
			 * Group 0 is tour types and group 1 is ports. getChildView, getChildrenCount and
			 * getGroupView all rely on this order.
			 */
			String[] GroupArray;

			Context _context;

			public ListRefineAdapter(Context context) {

				this._context = context;
				// The group labels are loaded first, then both selections are copied from the
				// fragment so checkboxes open in their last applied state.
				GroupArray = getGroupHeaderArray();

				/* Setting the selected tour type items from previous */
				setTourTypeItemSelectMapItems();
				/* Setting the selected port items from previous */
				setPortItemSelectMapItems();

			}

			/**
			 * The order of this array sets the group positions: type first, port second.
			 */
			public String[] getGroupHeaderArray() {
				String GroupPort = Utils.getStringFromResource(_context, R.string.Excursions_TourFilter_FilterGroupPort);
				String GroupType = Utils.getStringFromResource(_context, R.string.Excursions_TourFilter_FilterGroupType);

				String[] GroupArray = new String[] { GroupType, GroupPort };
				return GroupArray;

			}

			/**
			 * Clearing first keeps a rebuilt copy from repeating entries. Items are copied by
			 * reference, so equality checks against the response lists still match.
			 */
			public void setTourTypeItemSelectMapItems() {
				/* Avoid double entry on Type selection's */
				tourTypeItemSelectMap.getTourTypeItemSelectMap().clear();

				/* Copying the previously selected tour type items */
				for (TourTypeItem tourTypeItem : _tourTypeItemSelectMap.getTourTypeItemSelectMap()) {
					tourTypeItemSelectMap.getTourTypeItemSelectMap().add(tourTypeItem);
				}
			}

			/**
			 * Replaces the fragment's tour type selection with the adapter's. Only the Update
			 * button calls it.
			 */
			public void outputTourTypeItemSelectMapItems() {
				/* Avoid double entry on Type selection's */
				_tourTypeItemSelectMap.getTourTypeItemSelectMap().clear();

				/* Copying the selected tour type items back to the fragment */
				for (TourTypeItem tourTypeItem : tourTypeItemSelectMap.getTourTypeItemSelectMap()) {
					_tourTypeItemSelectMap.getTourTypeItemSelectMap().add(tourTypeItem);
				}
			}

			public void setPortItemSelectMapItems() {
				/* Avoid double entry on Port selection's */
				portItemSelectMap.getPortItemSelectMap().clear();

				/* Copying the previously selected port items */
				for (Port portItem : _portItemSelectMap.getPortItemSelectMap()) {
					portItemSelectMap.getPortItemSelectMap().add(portItem);
				}
			}

			/**
			 * Replaces the fragment's port selection with the adapter's, in the same way as the
			 * tour type copy above.
			 */
			public void outputPortItemSelectMapItems() {
				/* Avoid double entry on Port selection's */
				_portItemSelectMap.portItemSelectMap.clear();

				/* Copying the selected port items back to the fragment */
				for (Port portItem : portItemSelectMap.getPortItemSelectMap()) {
					_portItemSelectMap.getPortItemSelectMap().add(portItem);
				}
			}

			/**
			 * Returns null and id 0. Child rows are built in getChildView straight from the
			 * response lists.
			 */
			public Object getChild(int groupPosition, int childPosition) {
				return null;
			}

			public long getChildId(int groupPosition, int childPosition) {
				return 0;
			}

			/**
			 * A recycled view is reused only if its tag holds the matching holder type; otherwise
			 * a new row is inflated, since the list may hand over a row of the other group. Both
			 * groups use the same child layout and view ids.
			 */
			public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				View v = convertView;
				PortsHolder portsHolder;
				TourTypesHolder tourTypesHolder;

				/*
				 * TourType Items
				 */

				if (groupPosition == 0) {
					if (v == null) {
						LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = vi.inflate(R.layout.excursions_tourlist_filter_refine_picker_port_child_item, null);
						tourTypesHolder = new TourTypesHolder();
						tourTypesHolder.selectCheck = (Checkbox) v.findViewById(R.id.TourList_Filter_Refine_Picker_PortCheckbox);
						tourTypesHolder.selectCheck.initialize(R.drawable.button_checkbox_selected, R.drawable.button_checkbox_normal);

						tourTypesHolder.typeName = (DigiTextView) v.findViewById(R.id.TourList_Filter_Refine_Picker_PortItem);
						v.setTag(tourTypesHolder);
					} else {
						if (!(v.getTag() instanceof TourTypesHolder)) {
							LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							v = vi.inflate(R.layout.excursions_tourlist_filter_refine_picker_port_child_item, null);
							tourTypesHolder = new TourTypesHolder();
							tourTypesHolder.selectCheck = (Checkbox) v.findViewById(R.id.TourList_Filter_Refine_Picker_PortCheckbox);
							tourTypesHolder.selectCheck.initialize(R.drawable.button_checkbox_selected, R.drawable.button_checkbox_normal);

							tourTypesHolder.typeName = (DigiTextView) v.findViewById(R.id.TourList_Filter_Refine_Picker_PortItem);
							v.setTag(tourTypesHolder);
						}

					}
					tourTypesHolder = (TourTypesHolder) v.getTag();
					// childPosition indexes the response list including "All" at 0, matching
					// getChildrenCount.
					TourTypeItem tourTypeItem = _getTourTypeListResponse.getTourTypes().getItems().get(childPosition);

					// An ordinary row shows whether it is in the adapter's selection. The "All"
					// row is checked only when every real tour type is selected.
					if (!tourTypeItem.equals(_allTourTypeItem)) {
						if (tourTypeItemSelectMap.getTourTypeItemSelectMap().contains(tourTypeItem)) {
							tourTypesHolder.selectCheck.setIsChecked(true);
						} else {
							tourTypesHolder.selectCheck.setIsChecked(false);
						}

					} else {
						// If All item check if all tour types are selected.
						tourTypesHolder.selectCheck.setIsChecked(checkAllTourTypeItems());
					}

					tourTypesHolder.selectCheck.setTag(tourTypeItem);
					// A selected item is removed. Otherwise, "All" is never in the selection, so
					// it toggles: if checked it clears everything, and if not it selects every
					// real type. Any other item is added. For example, with three real types and
					// two selected, tapping the third makes the count 3, so the redrawn "All" row
					// shows checked.
					tourTypesHolder.selectCheck.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (tourTypeItemSelectMap.getTourTypeItemSelectMap().contains(v.getTag())) {
								tourTypeItemSelectMap.getTourTypeItemSelectMap().remove(v.getTag());
								((Checkbox) v).setIsChecked(false);
							} else {
								if (v.getTag().equals(_allTourTypeItem)) {
									if (((Checkbox) v).getIsChecked()) {
										((Checkbox) v).setIsChecked(false);
										tourTypeItemSelectMap.getTourTypeItemSelectMap().clear();
									} else {
										((Checkbox) v).setIsChecked(true);
										tourTypeItemSelectMap.getTourTypeItemSelectMap().clear();
										for (TourTypeItem tourTypeItem : _getTourTypeListResponse.getTourTypes().getItems()) {
											if (!tourTypeItem.equals(_allTourTypeItem)) {
												tourTypeItemSelectMap.getTourTypeItemSelectMap().add(tourTypeItem);
											}
										}
										notifyDataSetChanged();
									}
								} else {
									tourTypeItemSelectMap.getTourTypeItemSelectMap().add((TourTypeItem) v.getTag());
									((Checkbox) v).setIsChecked(true);
								}
							}
							// Redraws so the "All" row, the group counters and the Update button
							// reflect the change.
							notifyDataSetChanged();
						}
					});
					tourTypesHolder.typeName.setText(tourTypeItem.getName());
				
				} else 
					/*
					 * Port Items
					 */
					if (groupPosition == 1) {
					// Port rows use the same holder reuse scheme as tour type rows, checking for
					// PortsHolder instead.
					if (v == null) {
						LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = vi.inflate(R.layout.excursions_tourlist_filter_refine_picker_port_child_item, null);
						portsHolder = new PortsHolder();
						portsHolder.selectCheck = (Checkbox) v.findViewById(R.id.TourList_Filter_Refine_Picker_PortCheckbox);
						portsHolder.selectCheck.initialize(R.drawable.button_checkbox_selected, R.drawable.button_checkbox_normal);

						portsHolder.portName = (DigiTextView) v.findViewById(R.id.TourList_Filter_Refine_Picker_PortItem);
						v.setTag(portsHolder);
					} else {
						if (!(v.getTag() instanceof PortsHolder)) {
							LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							v = vi.inflate(R.layout.excursions_tourlist_filter_refine_picker_port_child_item, null);
							portsHolder = new PortsHolder();
							portsHolder.selectCheck = (Checkbox) v.findViewById(R.id.TourList_Filter_Refine_Picker_PortCheckbox);
							portsHolder.selectCheck.initialize(R.drawable.button_checkbox_selected, R.drawable.button_checkbox_normal);

							portsHolder.portName = (DigiTextView) v.findViewById(R.id.TourList_Filter_Refine_Picker_PortItem);
							v.setTag(portsHolder);
						}

					}
					portsHolder = (PortsHolder) v.getTag();
					// childPosition again includes "All" at index 0 of the port list.
					Port portItem = _getPortListResponse.getPorts().getItems().get(childPosition);

					if (!portItem.equals(_allPortItem)) {
						if (portItemSelectMap.portItemSelectMap.contains(portItem)) {
							portsHolder.selectCheck.setIsChecked(true);
						} else {
							portsHolder.selectCheck.setIsChecked(false);
						}

					} else {

						// If All item check if all ports are selected.
						portsHolder.selectCheck.setIsChecked(checkAllPortItems());
					}

					portsHolder.selectCheck.setTag(portItem);

					portsHolder.selectCheck.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same toggle rules as the tour type rows, applied to the port
							// selection and the full port list.
							if (portItemSelectMap.portItemSelectMap.contains(v.getTag())) {
								portItemSelectMap.portItemSelectMap.remove(v.getTag());
								((Checkbox) v).setIsChecked(false);
							} else {
								if (v.getTag().equals(_allPortItem)) {
									if (((Checkbox) v).getIsChecked()) {
										((Checkbox) v).setIsChecked(false);
										portItemSelectMap.portItemSelectMap.clear();
									} else {
										((Checkbox) v).setIsChecked(true);
										portItemSelectMap.portItemSelectMap.clear();
										for (Port portItem : _getPortListResponse.getPorts().getItems()) {
											if (!portItem.equals(_allPortItem)) {
												portItemSelectMap.portItemSelectMap.add(portItem);
											}
										}
										notifyDataSetChanged();
									}
								} else {
									portItemSelectMap.portItemSelectMap.add((Port) v.getTag());
									((Checkbox) v).setIsChecked(true);
								}
							}
							notifyDataSetChanged();

						}
					});
					// Real ports show the arrival day name and the port name joined by "/". The
					// "All" row shows only its label.
					if (portItem.equals(_allPortItem)) {
						portsHolder.portName.setText(_allPortItem.getName());
					} else {
						portsHolder.portName.setText(portItem.getArrivalDateTime().getDayName() + "/" + portItem.getName());
					}

					
				}

				/* check update button */
				updateButtonCheck();

				return v;
			}

			/* Check if all ports have been selected */
			private boolean checkAllPortItems() {
				// The list size includes the "All" entry, so all ports are selected when the
				// selection count equals size minus one. For example, 5 entries (All plus 4 ports)
				// need 4 selected. This relies on "All" never being added to the selection.
				return ((_getPortListResponse.getPorts().getItems().size() - 1) == this.portItemSelectMap.portItemSelectMap.size()) ? true : false;
			}

			/* Check if all tour types have been selected */
			private boolean checkAllTourTypeItems() {
				// Same size-minus-one rule as checkAllPortItems, applied to the tour type list.
				return ((_getTourTypeListResponse.getTourTypes().getItems().size() - 1) == this.tourTypeItemSelectMap.getTourTypeItemSelectMap().size()) ? true
						: false;
			}

			/* Check if valid refine options have been selected, enables the update button */
			private void updateButtonCheck() {
				// Update is enabled when at least one tour type or one port is selected. It is
				// re-evaluated each time a child row is drawn.
				_updateButton.setEnabled((this.tourTypeItemSelectMap.getTourTypeItemSelectMap().size() > 0) || (this.portItemSelectMap.portItemSelectMap.size() > 0));
			}

			/**
			 * Counts include the "All" row. Any group other than 0 or 1 has no children.
			 */
			public int getChildrenCount(int groupPosition) {
				int count = 0;

				if (groupPosition == 0) {
					count = _getTourTypeListResponse.getTourTypes().getItems().size();
				} else if (groupPosition == 1) {
					count = _getPortListResponse.getPorts().getItems().size();
				}

				return count;
			}

			public Object getGroup(int index) {
				return this.GroupArray[index];
			}

			public int getGroupCount() {
				return this.GroupArray.length;
			}

			public long getGroupId(int groupPosition) {
				return 0;
			}

			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				View v = convertView;
				GroupHolder groupHolder;

				if (v == null) {
					LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.excursions_tourlist_filter_refine_picker_group_item, null);
					groupHolder = new GroupHolder();
					groupHolder.expandedIndicator = (DigiTextView) v.findViewById(R.id.TourList_Filter_Refine_Picker_ExpandedIndicator);
					groupHolder.groupName = (DigiTextView) v.findViewById(R.id.TourList_Filter_Refine_Picker_GroupName);
					groupHolder.subGroupCounter = (DigiTextView) v.findViewById(R.id.TourList_Filter_Refine_Picker_SubGroupCounter);
					v.setTag(groupHolder);
				} else {
					if (!(v.getTag() instanceof GroupHolder)) {
						LayoutInflater vi = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = vi.inflate(R.layout.excursions_tourlist_filter_refine_picker_group_item, null);
						groupHolder = new GroupHolder();
						groupHolder.expandedIndicator = (DigiTextView) v.findViewById(R.id.TourList_Filter_Refine_Picker_ExpandedIndicator);
						groupHolder.groupName = (DigiTextView) v.findViewById(R.id.TourList_Filter_Refine_Picker_GroupName);
						groupHolder.subGroupCounter = (DigiTextView) v.findViewById(R.id.TourList_Filter_Refine_Picker_SubGroupCounter);
						v.setTag(groupHolder);
					}

				}
				groupHolder = (GroupHolder) v.getTag();
				groupHolder.groupName.setText(GroupArray[groupPosition]);
				// The indicator shows "-" for an expanded group and "+" for a collapsed one.
				if (isExpanded) {
					groupHolder.expandedIndicator.setText("-");
				} else {
					groupHolder.expandedIndicator.setText("+");
				}

				// The counter shows how many real items are selected in the group. For example,
				// two ports selected shows "2".
				if (groupPosition == 0) {
					groupHolder.subGroupCounter.setText(String.valueOf(tourTypeItemSelectMap.getTourTypeItemSelectMap().size()));
				} else if (groupPosition == 1) {
					groupHolder.subGroupCounter.setText(String.valueOf(portItemSelectMap.portItemSelectMap.size()));
				}
				return v;
			}

			public boolean hasStableIds() {
				return false;
			}

			/**
			 * Rows themselves are not selectable; selection happens only through the checkbox
			 * click listeners.
			 */
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return false;
			}

			/***
			 * Group View item selection holder
			 */

			class GroupHolder {
				DigiTextView expandedIndicator;
				DigiTextView groupName;
				DigiTextView subGroupCounter;
			}

			/***
			 * Port View item selection holder
			 */

			class PortsHolder {
				DigiTextView portName;
				Checkbox selectCheck;
			}

			/***
			 * Tour Types View item selection holder
			 */

			class TourTypesHolder {
				Checkbox selectCheck;
				DigiTextView typeName;
			}
		}

	}

	/* Port item selection list array */
	class PortItemSelectMap {
		/**
		 * A plain list, not a map. contains and remove rely on Port equality, and duplicates are
		 * kept out only by the callers' checks.
		 */
		private ArrayList<Port> portItemSelectMap = new ArrayList<Port>();

		public PortItemSelectMap() {
		}

		/**
		 * Returns the live list, so callers change the selection in place.
		 */
		public ArrayList<Port> getPortItemSelectMap() {
			return portItemSelectMap;
		}

		public void setPortItemSelectMap(ArrayList<Port> portItemSelectMap) {
			this.portItemSelectMap = portItemSelectMap;
		}
	}

	/* Port item selection list interface */
	public interface PortsWithToursUpdateListener {

		/**
		 * Called before each batch of requests with a message to show while loading.
		 */
		public void onBeforeDataLoaded(String message);

		/**
		 * Receives the ports-with-tours result each time updateRefineVisible runs with all three
		 * replies present.
		 */
		public void onFinishedLoading(GetPortWithToursListResponse getPortWithToursListResponse);

		/**
		 * Receives the sort chosen in the sort dialog.
		 */
		public void setTourSortList(TourSort tourSort);
	}

	/*
	 * ListView Listeners
	 */
	public interface ListListener {
		/**
		 * position is the row index in the sort dialog, from 0 to 4.
		 */
		void onSelectSortPicker(Integer position);

		void onUpdateRefinePicker(boolean refresh);
	}

	/* Tour item selection list array */
	class TourTypeItemSelectMap {
		/**
		 * Same live-list wrapper as PortItemSelectMap, holding tour type items.
		 */
		private ArrayList<TourTypeItem> tourTypeItemSelectMap = new ArrayList<GetTourTypeListResponse.TourTypeItem>();

		public TourTypeItemSelectMap() {
		}

		public ArrayList<TourTypeItem> getTourTypeItemSelectMap() {
			return tourTypeItemSelectMap;
		}

		public void setTourTypeItemSelectMap(ArrayList<TourTypeItem> tourTypeItemSelectMap) {
			this.tourTypeItemSelectMap = tourTypeItemSelectMap;
		}
	}

	/*
	 * Tour Sort Types
	 */
	public enum TourSort {
		/**
		 * These numeric values are compared with sort dialog positions in onSelectSortPicker.
		 */
		A_Z(0),
		Z_A(1),
		FEATURED(2),
		LOW_HIGH(3),
		HIGH_LOW(4);

		private int type;

		private TourSort(int numericType) {
			this.type = numericType;
		}

		public int getNumericType() {
			return type;
		}
	};

	/**
	 * Returns null until onAttach or setPortsWithToursUpdateListener assigns a listener.
	 */
	public PortsWithToursUpdateListener getPortsWithToursUpdateListener() {
		return _portsWithToursUpdateListener;
	}

	public void setPortsWithToursUpdateListener(PortsWithToursUpdateListener _portsWithToursUpdateListener) {
		this._portsWithToursUpdateListener = _portsWithToursUpdateListener;
	}
}
