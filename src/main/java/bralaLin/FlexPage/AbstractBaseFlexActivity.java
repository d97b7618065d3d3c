/*
 * Builds a screen from a server-defined page layout: it asks the web service for the page for a
 * module code, then turns each widget in the reply into a fragment or view stacked in one vertical
 * container. onCreate reads the picker flags and module code and starts the request;
 * onWebServiceTaskComplete parses the reply, builds the widgets in reply order and then calls
 * getFlexPageResponseComplete. The calendar widgets share a map of identifiers in the Settings
 * singleton with the lifecycle methods: identifiers are added when built, drive a reload in
 * onResume and are removed in onDestroy. Subclasses supply the module code, the fragment activity
 * and the completion handler.
 */
package bralaLin.FlexPage;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceAsync.WebServiceListener;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.core.GetFlexPageRequest;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.core.GetFlexPageResponse.Widget;
import com.daldaro.types.digiglass.core.GetFlexPageResponse.WidgetDataType;
import com.daldaro.types.digiglass.core.GetFlexPageResponse.WidgetType;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiTextView;
import bralaLin.FlexPage.Widgets.BannerWidgetFragment;
import bralaLin.FlexPage.Widgets.BaseWidgetFragment;
import bralaLin.FlexPage.Widgets.ButtonGridWidgetFragment;
import bralaLin.FlexPage.Widgets.CalendarAccordionWidget;
import bralaLin.FlexPage.Widgets.CalendarAccordionWidget.CalendarAccordionListener;
import bralaLin.FlexPage.Widgets.DailyActivitiesAccordionWidget;
import bralaLin.FlexPage.Widgets.DailyActivitiesAccordionWidget.DailyActivitiesWidgetListener;
import bralaLin.FlexPage.Widgets.DailyActivitiesAccordionWidgetFilterHeaderFragment;
import bralaLin.FlexPage.Widgets.DailyActivitiesAccordionWidgetOld;
import bralaLin.FlexPage.Widgets.DailyActivityGridViewWidgetFragment;
import bralaLin.FlexPage.Widgets.EventsGridViewWidgetFragment;
import bralaLin.FlexPage.Widgets.ExcursionWishListButtonFragment;
import bralaLin.FlexPage.Widgets.GeneralInfoAccordionWidget;
import bralaLin.FlexPage.Widgets.GridViewButtonWidgetFragment;
import bralaLin.FlexPage.Widgets.PortListGridViewWidgetFragment;
import bralaLin.FlexPage.Widgets.RestaurantGridViewWidgetFragment;
import bralaLin.FlexPage.Widgets.SideScrollerFragment;
import bralaLin.FullMenu.Frame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Base for activities whose content comes from a GetFlexPage reply; it also listens for its own
 * web request, for widget loading and for calendar loading.
 */
public abstract class AbstractBaseFlexActivity extends Frame implements BaseWidgetFragment.WidgetFragmentListener, WebServiceListener<WebServiceResponse>, CalendarAccordionListener {

	/**
	 * Last parsed page reply; stays null until a successful reply is parsed or a subclass sets it.
	 */
	private GetFlexPageResponse mGetFlexPageResponse;
	/**
	 * Tags of the fragments this class added, in the order they were added; clearFragments and
	 * removeWidget use these tags to find the fragments again.
	 */
	private LinkedList<String> mFragmentList = new LinkedList<String>();
	/**
	 * Vertical container that receives every widget fragment and directly added view, so reply
	 * order becomes screen order.
	 */
	private LinearLayout mFlexPage_FragmentMiddleContainer;
	/**
	 * Module code from the subclass; when null no page request is made and every branch that reads
	 * it is never reached.
	 */
	private String mModuleCode = null;
	/**
	 * Every calendar widget built from the reply, kept so the lifecycle methods and
	 * calendarLoadingFinished can reach them.
	 */
	private List<CalendarAccordionWidget> mCalendarAccordionWidgets;
	private DailyActivitiesAccordionWidgetOld mDailyActivitiesAccordionWidgetOld;
	/**
	 * Header views that banner-loaded callbacks make visible; they stay null until the matching
	 * branch inflates them.
	 */
	private LinearLayout mInterportingGuestHeader;
	private LinearLayout mDynamicDiningHeader;
	private ScrollView mFlexPage_ScrollView;
	private GeneralInfoAccordionWidget mGiAccordionWidget;
	/**
	 * Endpoint and service class of the page request; other widgets use their own local pairs.
	 */
	private String mWebserviceEndpoint = "GetFlexPage";
	private String mWebserviceServiceClass = "CoreService";
	
	//Bundles
	boolean isRestaurantPicker = false;
	boolean isEventPicker = false;
	
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Passes the container layout to the Frame base, which must run before the findViewById
		// calls below.
		super.onCreate(savedInstanceState, R.layout.flexpage_containter);
		
		Bundle bundle = getIntent().getExtras();
		// Both flags default to false when the extra is absent.
		isRestaurantPicker = bundle.getBoolean("isRestaurantPicker", false);
		isEventPicker = bundle.getBoolean("isEventPicker", false);

		mFlexPage_FragmentMiddleContainer = (LinearLayout)findViewById(R.id.FlexPage_FragmentMiddleContainer);
		// Animates views added to or removed from the middle container over 200 ms.
		LayoutTransition layoutTransition = new LayoutTransition();
		layoutTransition.setDuration(200);
		mFlexPage_FragmentMiddleContainer.setLayoutTransition(layoutTransition);
		mFlexPage_ScrollView = (ScrollView) findViewById(R.id.FlexPage_ScrollView);
		
		mCalendarAccordionWidgets = new ArrayList<CalendarAccordionWidget>();
		
		mModuleCode = getModuleCodeName();
		
		// Without a module code there is nothing to request, so the page stays empty and
		// getFlexPageResponseComplete is never called.
		if(mModuleCode != null){
			GetFlexPageConfigAsync();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads each calendar whose identifier is still in the shared Settings map with the
		// value true. The calendar is hidden first and is shown again only when
		// calendarLoadingFinished runs, so stale content is not seen while it reloads.
		HashMap<String, Boolean> calendarState = Settings.getInstance().getCalendarState();

		for (CalendarAccordionWidget calendar : mCalendarAccordionWidgets) {
			if (Settings.getInstance().getCalendarState().containsKey(calendar.getCalendarIdentifier())) {
				Boolean isDirty = calendarState.get(calendar.getCalendarIdentifier());

				// The Boolean is unboxed here, so the map entry must hold true or false for a
				// listed identifier.
				if (isDirty) {
					calendar.setVisibility(View.GONE);
					calendar.getInfoAsync();
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Flags every calendar so its data is treated as stale when the activity comes back.
		for (CalendarAccordionWidget widget : mCalendarAccordionWidgets) {
			widget.setIsDirty(true);
		}
	}	

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Takes this page's calendar identifiers out of the shared map so entries do not build up
		// after the activity is gone.
		HashMap<String, Boolean> calendarState = Settings.getInstance().getCalendarState();

		for (CalendarAccordionWidget calendar : mCalendarAccordionWidgets) {
			if (Settings.getInstance().getCalendarState().containsKey(calendar.getCalendarIdentifier())) {
				calendarState.remove(calendar.getCalendarIdentifier());
			}
		}
	}
	
	public void ScrollToTop(){
		mFlexPage_ScrollView.scrollTo(0,0);
	}
	
	/**
	 * Serializes a request holding the common header and the module code with GSON and runs it on
	 * WebServiceAsync with this activity as listener; the reply arrives in
	 * onWebServiceTaskComplete. Any exception while building the request is only printed, and then
	 * no completion callback follows.
	 */
	public void GetFlexPageConfigAsync(){
		try{
			GetFlexPageRequest getFlexPageRequest = new GetFlexPageRequest();
			getFlexPageRequest.setRequestHeader(Util.buildBralaLinRequestHeader());
			getFlexPageRequest.setModuleCode(mModuleCode);
			
			WebServiceAsync webservice = new WebServiceAsync(this);
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(),
				mWebserviceServiceClass, mWebserviceEndpoint,
					GSON.getInstance().toJson(getFlexPageRequest, GetFlexPageRequest.class));

			webservice.execute(webServiceRequest);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onWebServiceTaskComplete(final WebServiceResponse result) {
		// Nothing is built, and getFlexPageResponseComplete is not called, when the result is
		// null, not successful or has no body.
		if(result!=null && result.isSuccess){
			try{
				if(result.response!=null){
					JSONObject jsonObject = new JSONObject(result.response);
					// The page sits under the "FlexPage" key of the JSON body; only that object is
					// handed to GSON.
					mGetFlexPageResponse = GSON.getInstance().fromJson(jsonObject.get("FlexPage").toString(), GetFlexPageResponse.class);

					if(mGetFlexPageResponse!=null){
							if(mGetFlexPageResponse.getDisplayHeader() != null)
								setHeaderName(mGetFlexPageResponse.getDisplayHeader());
							// Each widget is matched by its type, then its data type, both
							// compared case-insensitively against the enum names. For example
							// "ButtonGrid" with data type "Module" gives a
							// ButtonGridWidgetFragment on GetMenuItemList. A widget with no
							// matching branch is skipped.
							for( Widget widget : mGetFlexPageResponse.getWidgets()){
							if(widget != null){
								if(!isEventPicker && !isRestaurantPicker && widget.getType().toLowerCase().equals(WidgetType.BANNER.name().toLowerCase())){
									if(widget.getDataType().toLowerCase().equals(WidgetDataType.PROMOTION.name().toLowerCase())){
										String endPoint = "GetPromotionList";
										String serviceClass = "CoreService";
										// Tag is class name, current list size and "1": with two
										// tags already listed, the banner tag is the
										// BannerWidgetFragment class name followed by "21".
										String fragment_name_key = BannerWidgetFragment.class.getName()+mFragmentList.size()+"1";
										final BannerWidgetFragment bannerWidgetFragment = BannerWidgetFragment.newInstance(true, widget, fragment_name_key, 0.59999883f, mModuleCode, endPoint, serviceClass);
										FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
										trans.add(R.id.FlexPage_FragmentMiddleContainer, bannerWidgetFragment, fragment_name_key); 
										mFragmentList.add(fragment_name_key);
										// State-loss commits are allowed because the reply arrives
										// asynchronously, possibly after the activity state was
										// saved.
										trans.commitAllowingStateLoss();
										// Runs the add at once so the fragment is in the container
										// before the next widget or header view is added, which
										// keeps screen order equal to reply order.
										getSupportFragmentManager().executePendingTransactions();
										
										if(Settings.getInstance().getIsInterporting()){
											// The interporting header is added hidden and is shown
											// only once the banner reports it has loaded.
											bannerWidgetFragment.setBannerWidgetListener(new BannerWidgetFragment.BannerWidgetListener() {
												@Override
												public void onBannerLoaded() {
													if(mInterportingGuestHeader!=null){
														mInterportingGuestHeader.setVisibility(View.VISIBLE);
													}
												}
											});																
											View view = getLayoutInflater().inflate(R.layout.interporting_guest_header, null);
											mInterportingGuestHeader = (LinearLayout) view.findViewById(R.id.interporting_guest_notification_bar);
											
											// Ten density-independent pixels in screen pixels,
											// rounded: at a density of 2.0 this gives 20.
											int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
											mInterportingGuestHeader.setPadding(padding, padding, padding, padding);
											
											// The header is filled in and added right after the
											// banner fragment was executed, so it appears directly
											// below the banner.
											setInterportingHeader(view);
											mFlexPage_FragmentMiddleContainer.addView(view);
										}
										
										
										// Only the Restaurants module with non-empty guest dining
										// text gets the dining header.
										if(mModuleCode.equalsIgnoreCase("Restaurants") && Settings.getInstance().getGuestDiningText() != null && !Settings.getInstance().getGuestDiningText().equalsIgnoreCase("")){
											// This listener is set after the interporting one and
											// shows both headers when the banner loads.
											bannerWidgetFragment.setBannerWidgetListener(new BannerWidgetFragment.BannerWidgetListener() {
												@Override
												public void onBannerLoaded() {
													if(mDynamicDiningHeader!=null){
														mDynamicDiningHeader.setVisibility(View.VISIBLE);
													}
													if(mInterportingGuestHeader!=null){
														mInterportingGuestHeader.setVisibility(View.VISIBLE);
													}
												}
											});			
                                                                                        
											View view = getLayoutInflater().inflate(R.layout.dynamic_dining_header, null);
											mDynamicDiningHeader  = (LinearLayout) view.findViewById(R.id.DynamicDiningHeader_MainLayout);
											float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
											mDynamicDiningHeader.setPadding(0, 0, 0, Math.round(px));
											
											DigiTextView mHeaderText = (DigiTextView) view.findViewById(R.id.DynamicDiningHeader_HeaderText_EnrollType); 
											// The dining text is shown in upper case.
											mHeaderText.setText(Settings.getInstance().getGuestDiningText().toUpperCase());
											mFlexPage_FragmentMiddleContainer.addView(view);
                                                                                        
										}
									}
								}else if(!isEventPicker && !isRestaurantPicker && widget.getType().toLowerCase().equals(WidgetType.BUTTONGRID.name().toLowerCase())){
									if(widget.getDataType().toLowerCase().equals(WidgetDataType.PROMOTION.name().toLowerCase())){
										String endPoint = "GetPromotionList";
										String serviceClass = "CoreService";
										String fragment_name_key = ButtonGridWidgetFragment.class.getName()+mFragmentList.size()+"1";
										// Promotion button grids pass the module code "Common"
										// rather than this page's module code.
										ButtonGridWidgetFragment buttonGridFragment = ButtonGridWidgetFragment.newInstance(true, widget, fragment_name_key, "Common", endPoint, serviceClass);
										FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
										trans.add(R.id.FlexPage_FragmentMiddleContainer, buttonGridFragment, fragment_name_key); 
										mFragmentList.add(fragment_name_key);
										trans.commitAllowingStateLoss();
										getSupportFragmentManager().executePendingTransactions();
									}else if(widget.getDataType().toLowerCase().equals(WidgetDataType.MODULE.name().toLowerCase())){
										
										// Interporting guests get no reservations grid
										if(Settings.getInstance().getIsInterporting() && widget.getHeader().toLowerCase().equals("reservations"))
                                                                                    continue;
                                                                                
										
										String endPoint = "GetMenuItemList";
										String serviceClass = "CoreService";
										// Same tag scheme as the banner, so a button grid added
										// when one tag is listed gets the ButtonGridWidgetFragment
										// class name followed by "11".
										String fragment_name_key = ButtonGridWidgetFragment.class.getName()+mFragmentList.size()+"1";
										ButtonGridWidgetFragment buttonGridFragment = ButtonGridWidgetFragment.newInstance(true, widget, fragment_name_key, mModuleCode, endPoint, serviceClass);
										FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
										trans.add(R.id.FlexPage_FragmentMiddleContainer, buttonGridFragment, fragment_name_key); 
										mFragmentList.add(fragment_name_key);
										trans.commitAllowingStateLoss();
										getSupportFragmentManager().executePendingTransactions();
									}else if(widget.getDataType().toLowerCase().equals(WidgetDataType.EXCURSIONSBYTYPE.name().toLowerCase())){
										String endPoint = "GetTourTypeList";
										String serviceClass = "ExcursionService";
										String fragment_name_key = GridViewButtonWidgetFragment.class.getName()+mFragmentList.size()+"1";
										GridViewButtonWidgetFragment gridViewButtonWidgetFragment = GridViewButtonWidgetFragment.newInstance(true, widget, fragment_name_key, mModuleCode, endPoint, serviceClass);
										FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
										trans.add(R.id.FlexPage_FragmentMiddleContainer, gridViewButtonWidgetFragment, fragment_name_key); 
										mFragmentList.add(fragment_name_key);
										trans.commitAllowingStateLoss();
										getSupportFragmentManager().executePendingTransactions();
									}else if(widget.getDataType().toLowerCase().equals(WidgetDataType.EXCURSIONSBYPORT.name().toLowerCase())){
										String endPoint = "GetPortList";
										String serviceClass = "ExcursionService";
										String fragment_name_key = GridViewButtonWidgetFragment.class.getName()+mFragmentList.size()+"1";
										GridViewButtonWidgetFragment gridViewButtonWidgetFragment = GridViewButtonWidgetFragment.newInstance(true, widget, fragment_name_key, mModuleCode, endPoint, serviceClass);
										FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
										trans.add(R.id.FlexPage_FragmentMiddleContainer, gridViewButtonWidgetFragment, fragment_name_key); 
										mFragmentList.add(fragment_name_key);
										trans.commitAllowingStateLoss();
										getSupportFragmentManager().executePendingTransactions();
									}
								}
								else if(!isEventPicker && !isRestaurantPicker && widget.getType().toLowerCase().equals(WidgetType.ACCORDION.name().toLowerCase())){																		
									// General information is matched against a literal data type
									// rather than an enum name.
									if(widget.getDataType().toLowerCase().equals("generalinformation")){
										String endPoint = "GetItemList";
										String serviceClass = "GeneralInformationService";
										// Accordions are plain views added straight to the
										// container, not fragments, so their tags are not in the
										// list and clearFragments leaves them in place.
										mGiAccordionWidget = new GeneralInfoAccordionWidget(getFragmentActivity(), mFlexPage_ScrollView, null);
										mGiAccordionWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
										mGiAccordionWidget.setOrientation(LinearLayout.VERTICAL );
										mGiAccordionWidget.setServiceClass(serviceClass);
										mGiAccordionWidget.setEndPoint(endPoint);
										mGiAccordionWidget.setWidgetFragmentListener(this);
										mGiAccordionWidget.setWidgetData(widget, true);					
											
										mFlexPage_FragmentMiddleContainer.addView(mGiAccordionWidget);
									}else if(widget.getDataType().toLowerCase().equals(WidgetDataType.DAILYACTIVITY.name().toLowerCase())){
										String endPoint = "GetActivityListByType";
										String serviceClass = "DailyActivityService";
									
											// Built with the subclass's fragment activity and the
											// scroll view, and kept in a field so clearFragments
											// can also clear its inner fragments.
											mDailyActivitiesAccordionWidgetOld = new DailyActivitiesAccordionWidgetOld (getFragmentActivity(), mFlexPage_ScrollView, null);
											mDailyActivitiesAccordionWidgetOld.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
											mDailyActivitiesAccordionWidgetOld.setOrientation(LinearLayout.VERTICAL );
											mDailyActivitiesAccordionWidgetOld.setServiceClass(serviceClass);
											mDailyActivitiesAccordionWidgetOld.setEndPoint(endPoint);
											mDailyActivitiesAccordionWidgetOld.setWidgetFragmentListener(this);
											mDailyActivitiesAccordionWidgetOld.setWidgetData(widget, false);					
										
											// Adds a filter header fragment, titled with the
											// widget header, that loads itinerary days.
											mDailyActivitiesAccordionWidgetOld.addFragmentHeader(DailyActivitiesAccordionWidgetFilterHeaderFragment.newInstance(widget.getHeader(), "GetItineraryDays", "CoreService"));
										
											mFlexPage_FragmentMiddleContainer.addView(mDailyActivitiesAccordionWidgetOld);
									}
								}
								else if(widget.getType().toLowerCase().equals(WidgetType.SIDESCROLLER.name().toLowerCase())){
									if(widget.getDataType().toLowerCase().equals(WidgetDataType.PROMOTION.name().toLowerCase())){
										String endPoint = "GetPromotionList";
										String serviceClass = "CoreService";
										String fragment_name_key = SideScrollerFragment.class.getName()+mFragmentList.size()+"1";
										SideScrollerFragment sideScrollerFragment = SideScrollerFragment.newInstance(true, widget, fragment_name_key, mModuleCode, endPoint, serviceClass);
										FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
										trans.add(R.id.FlexPage_FragmentMiddleContainer, sideScrollerFragment, fragment_name_key); 
										mFragmentList.add(fragment_name_key);
										trans.commitAllowingStateLoss();
										getSupportFragmentManager().executePendingTransactions();
									}
								}
								else if(widget.getType().toLowerCase().equals(WidgetType.GRIDVIEW.name().toLowerCase()) || widget.getType().toLowerCase().equals(WidgetType.LISTVIEW.name().toLowerCase())){
									if(widget.getDataType().toLowerCase().equals(WidgetDataType.RESTAURANTS.name().toLowerCase())){
										String endPoint = "GetRestaurantList";
										String serviceClass = "RestaurantService";
										String fragment_name_key = RestaurantGridViewWidgetFragment.class.getName()+mFragmentList.size()+"1";
										// Restaurant lists always use the module code
										// "Restaurants", whatever this page's module is.
										RestaurantGridViewWidgetFragment restaurantGridViewWidgetFragment = RestaurantGridViewWidgetFragment.newInstance(1, true, false, widget, fragment_name_key, "Restaurants", endPoint, serviceClass);
										FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
										trans.add(R.id.FlexPage_FragmentMiddleContainer, restaurantGridViewWidgetFragment, fragment_name_key); 
										mFragmentList.add(fragment_name_key);
										trans.commitAllowingStateLoss();
										getSupportFragmentManager().executePendingTransactions();
									}else if(widget.getDataType().toLowerCase().equals(WidgetDataType.EVENTS.name().toLowerCase())){
										String endPoint = "GetEventList";
										String serviceClass = "EventService";
										String fragment_name_key = EventsGridViewWidgetFragment.class.getName()+mFragmentList.size()+"1";
										EventsGridViewWidgetFragment eventsGridViewWidgetFragment = EventsGridViewWidgetFragment.newInstance(1, true, false, widget, fragment_name_key, mModuleCode, endPoint, serviceClass);
										FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
										trans.add(R.id.FlexPage_FragmentMiddleContainer, eventsGridViewWidgetFragment, fragment_name_key); 
										mFragmentList.add(fragment_name_key);
										trans.commitAllowingStateLoss();
										getSupportFragmentManager().executePendingTransactions();
									}
									else if(!isEventPicker && !isRestaurantPicker && widget.getDataType().toLowerCase().equals(WidgetDataType.DAILYACTIVITY.name().toLowerCase())){
										String endPoint = "GetActivityListByType";
										String serviceClass = "DailyActivityService";
										String fragment_name_key = DailyActivityGridViewWidgetFragment.class.getName()+mFragmentList.size()+"1";
										// Daily activity grids use the module code
										// "DailyActivities", and port grids below use
										// "Excursions".
										DailyActivityGridViewWidgetFragment dailyActivityGridViewWidgetFragment = DailyActivityGridViewWidgetFragment.newInstance(1, true, false, widget, fragment_name_key, "DailyActivities", endPoint, serviceClass);
										FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
										trans.add(R.id.FlexPage_FragmentMiddleContainer, dailyActivityGridViewWidgetFragment, fragment_name_key); 
										mFragmentList.add(fragment_name_key);
										trans.commitAllowingStateLoss();
										getSupportFragmentManager().executePendingTransactions();
									}else if(!isEventPicker && !isRestaurantPicker && widget.getDataType().toLowerCase().equals(WidgetDataType.PORTS.name().toLowerCase())){
										String endPoint = "GetPortList";
										String serviceClass = "ExcursionService";
										String fragment_name_key = PortListGridViewWidgetFragment.class.getName()+mFragmentList.size()+"1";
										PortListGridViewWidgetFragment portListGridViewWidgetFragment = PortListGridViewWidgetFragment.newInstance(1, true, false, widget, fragment_name_key, "Excursions", endPoint, serviceClass);
										FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
										trans.add(R.id.FlexPage_FragmentMiddleContainer, portListGridViewWidgetFragment, fragment_name_key); 
										mFragmentList.add(fragment_name_key);
										trans.commitAllowingStateLoss();
										getSupportFragmentManager().executePendingTransactions();
									}
								}else if(widget.getType().toLowerCase().equals(WidgetType.BUTTONLIST.name().toLowerCase())){																		
									// Button list widgets always become the wish list stub-out
									// button, whatever their data type.
									ExcursionWishListButtonFragment buttonListStuboutFragment = ExcursionWishListButtonFragment.newInstance(R.drawable.view_wish_list_stubout);
									
									FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
									String fragment_name_key = ExcursionWishListButtonFragment.class.getName()+mFragmentList.size()+"1";
									trans.add(R.id.FlexPage_FragmentMiddleContainer, buttonListStuboutFragment, fragment_name_key); 
									mFragmentList.add(fragment_name_key);
									trans.commitAllowingStateLoss();
									getSupportFragmentManager().executePendingTransactions();
								}else if (widget.getType().toLowerCase().equals(WidgetType.CALENDAR.name().toLowerCase())) {
									String endPoint = "GetCurrentInfo";
									String serviceClass = "CoreService";

									// Each calendar registers its identifier as true in the shared
									// Settings map and joins the local list, so onResume reloads
									// it and onDestroy unregisters it.
									final CalendarAccordionWidget calendarAccordionWidget = new CalendarAccordionWidget(this, null, null, true, true, mModuleCode);

									HashMap<String, Boolean> calendarState = Settings.getInstance().getCalendarState();
									calendarState.put(calendarAccordionWidget.getCalendarIdentifier(), true);

									mCalendarAccordionWidgets.add(calendarAccordionWidget);
									calendarAccordionWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
									calendarAccordionWidget.setOrientation(LinearLayout.VERTICAL);
									calendarAccordionWidget.setServiceClass(serviceClass);
									calendarAccordionWidget.setEndPoint(endPoint);

									calendarAccordionWidget.setWidgetFragmentListener(this);
									calendarAccordionWidget.setCalendarAccordionListener(this);									
									calendarAccordionWidget.setTitleText(widget.getHeader());
									calendarAccordionWidget.setIsExpandable(true);
									
									// The guest id is written into the widget's data map before
									// setWidgetData, so it goes out with the widget's own data.
									HashMap<String, String> dataInfo = widget.getDataInfo();
									dataInfo.put("guestid", String.valueOf(Settings.getInstance().getGuestId()));									
									
									widget.setHeader(widget.getHeader());
									calendarAccordionWidget.setWidgetData(widget, true);
									
							        // The calendar is wrapped in its own full-width LinearLayout
							        // before going into the container.
							        LinearLayout calendarLayout = new LinearLayout(this);
									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
									calendarLayout.setLayoutParams(layoutParams);
									calendarLayout.addView(calendarAccordionWidget);
									
									mFlexPage_FragmentMiddleContainer.addView(calendarLayout);
								}else if(widget.getType().equalsIgnoreCase(WidgetType.ACTIVITIES.name()) && widget.getDataType().equalsIgnoreCase(WidgetDataType.DAILYACTIVITIES.name())){
									String endPoint = "GetActivityScheduleWithTimesByDay";
									String serviceClass = "DailyActivityService";
									DailyActivitiesAccordionWidget dailyActivitiesWidget = new DailyActivitiesAccordionWidget(this, mFlexPage_ScrollView, null, false, false);
									// The ship loading screen covers the schedule while it loads
									// and is dismissed when loading completes.
									dailyActivitiesWidget.setDailyActivitiesWidgetListener(new DailyActivitiesWidgetListener() {
										@Override
										public void onLoading() {
											startShipLoadingScreen();
										}
										@Override
										public void onLoadingComplete() {
											dismissShipLoadingScreen();										
										}
									});
																			
									dailyActivitiesWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
									dailyActivitiesWidget.setOrientation(LinearLayout.VERTICAL );
									dailyActivitiesWidget.setServiceClass(serviceClass);
									dailyActivitiesWidget.setEndPoint(endPoint);
									dailyActivitiesWidget.setWidgetFragmentListener(this);
									
									dailyActivitiesWidget.setWidgetData(widget, false);
									
									dailyActivitiesWidget.setIsExpandable(true);
									dailyActivitiesWidget.setGroupExpandable(false);
									
									mFlexPage_FragmentMiddleContainer.addView(dailyActivitiesWidget);
									
									// The scroll view background turns white whenever this widget
									// is on the page.
									mFlexPage_ScrollView.setBackgroundResource(R.color.White);
								}
							}
						}
						// Runs once, after every widget has been added.
						getFlexPageResponseComplete(mGetFlexPageResponse); // Abstract call
					}
				}
			}catch(Exception ex){
				// Any failure while parsing or building reports null to the subclass; widgets
				// added before the failure remain on screen.
				getFlexPageResponseComplete(null);
				ex.printStackTrace();
			}
		}		
	}

	/**
	 * Fills the interporting header for the module and sets its bottom margin. It acts only for
	 * interporting guests with a module code: the whole view is hidden for DailyActivities, and
	 * other modules show the message, which keeps its layout text for codes with no case here.
	 */
	protected void setInterportingHeader(View view) {
		DigiTextView interportingGuestHeaderText= (DigiTextView)view.findViewById(R.id.interporting_guest_header);
		DigiTextView mInterportingGuestMessage = (DigiTextView)view.findViewById(R.id.interporting_guest_message);	
		
		if(mModuleCode!=null && Settings.getInstance().getIsInterporting()){
			if(!mModuleCode.toLowerCase().equals("DailyActivities".toLowerCase())){
				if(mModuleCode.toLowerCase().equals("Restaurants".toLowerCase())){
					mInterportingGuestMessage.setText(Settings.getInstance().getRestaurantsLandingPageInterporting());	
				}else if(mModuleCode.toLowerCase().equals("Tickets".toLowerCase())){
					mInterportingGuestMessage.setText(Settings.getInstance().getTicketsLandingPageInterporting());	
				}else if(mModuleCode.toLowerCase().equals("Tickets#1".toLowerCase())){
					mInterportingGuestMessage.setText(Settings.getInstance().getTicketsLandingPageInterporting());	
				}else if(mModuleCode.toLowerCase().equals("Excursions".toLowerCase())){
					mInterportingGuestMessage.setText(Settings.getInstance().getExcursionsLandingPageInterporting());	
				}
				mInterportingGuestMessage.setVisibility(View.VISIBLE);
				
				if (view.getLayoutParams() instanceof MarginLayoutParams) {				
					((MarginLayoutParams)view.getLayoutParams()).setMargins(0, 0, 0, 10);
					view.requestLayout();				
				}
			}else{
				view.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Removes every listed fragment still found by tag in one state-loss commit and empties the
	 * list; directly added views such as accordions, calendars and headers are not removed.
	 */
	protected void clearFragments(){
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		for(String fragment_name_key:mFragmentList){
			Fragment frag = getSupportFragmentManager().findFragmentByTag(fragment_name_key);
			if(frag != null)
				trans.remove(frag);
		}
		trans.commitAllowingStateLoss();
		mFragmentList.clear();
		// The old daily activities accordion holds fragments of its own, which it clears
		// separately.
		if(mDailyActivitiesAccordionWidgetOld != null)
			mDailyActivitiesAccordionWidgetOld.clearFragments();
		
	}
	
	/**
	 * Does nothing when no fragment has the tag; otherwise removes it at once and drops its tag
	 * from the list.
	 */
	protected void removeWidget(String fragment_name_key){
		Fragment frag = getSupportFragmentManager().findFragmentByTag(fragment_name_key);
		if(frag != null){
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			trans.remove(frag);
			mFragmentList.remove(fragment_name_key);
			trans.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}
	}
	
	public GetFlexPageResponse getGetFlexPageResponse() {
		return mGetFlexPageResponse;
	}

	public void setGetFlexPageResponse(GetFlexPageResponse getFlexPageResponse) {
		this.mGetFlexPageResponse = getFlexPageResponse;
	}
	
	/**
	 * Called after the page is built, or with null when parsing fails.
	 */
	public abstract void getFlexPageResponseComplete(GetFlexPageResponse getFlexPageResponse);
	/**
	 * Activity used to build the general information and old daily activities accordions.
	 */
	public abstract FragmentActivity getFragmentActivity();
	/**
	 * Read once in onCreate; null means no page is requested.
	 */
	public abstract String getModuleCodeName();

	/**
	 * Widgets report here that their data finished loading; this base class takes no action,
	 * whatever resetScreenTop is.
	 */
	@Override
	public void dataWidgetLoadingFinished(boolean resetScreenTop) {

	}
	
	/**
	 * Shows every calendar again, including any that onResume hid for reloading.
	 */
	@Override
	public void calendarLoadingFinished() {		
		for (CalendarAccordionWidget widget : mCalendarAccordionWidgets) {									
			widget.setVisibility(View.VISIBLE);
		}
	}
}
