/*
 * Shows a horizontally paged, optionally self-rotating strip of promotional banner images, and
 * opens a matching detail screen when a banner is tapped. newInstance packs the widget settings
 * into fragment arguments, and onCreate unpacks them. onCreateView and onActivityCreated build the
 * pager, the rotation runnable and the adapter, and onActivityCreated then sends the promotion
 * request. onItemsInfoAsyncComplete parses the reply, repeats the item list and hands it to the
 * inner adapter, which builds one image page per position. One Handler runnable advances the
 * pager, and every start, delay or stop of it goes through recycleAutoRotationCallbacks or
 * removeRotationCallbacks; if there are no items or the request fails, a module-specific
 * placeholder background is shown instead.
 */
package bralaLin.FlexPage.Widgets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.core.GetPromotionalListRequest;
import com.daldaro.types.digiglass.core.GetPromotionalListResponse;
import com.daldaro.types.digiglass.core.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.Common.Versionify;
import bralaLin.Controls.AppStoreUpdateDialog;
import bralaLin.Controls.ResizableImageView;
import bralaLin.Controls.SwipeViewPager;
import bralaLin.Excursions.TourDetails2;
import bralaLin.FullMenu.Common;
import bralaLin.Restaurants.Details;

import java.util.List;

public class BannerWidgetFragment extends BaseWidgetFragment {

    private View mBannerItemsView;
    /**
     * Holds the last parsed promotion reply; onItemsInfoAsyncComplete grows its item list in
     * place, and the adapter reads it through a shared reference.
     */
    private GetPromotionalListResponse mGetPromotionalListResponse;
    private SwipeViewPager mBannerItems_FrameLayout_ViewPager;

    private FrameLayout mBannerItemsFrameLayout;
    private LinearLayout mBannerTextContainer;

    /**
     * Page size in pixels: the width is the display width and the height is derived from it in
     * onCreate; the frame and every page use both values.
     */
    private int mImgWidth;
    private int mImgHeight;


    private BannerWidgetViewPagerAdapter mBannerWidgetViewPagerAdapter;
    private Animation mInFromRightAnimation;

    /**
     * Created in onCreateView, so any rotation call must come after that; the runnable reposts
     * itself on each run, which makes the rotation loop.
     */
    private Handler mRotationTimeHandler;
    private Runnable mRotationTimeHandlerRunnable;
    /**
     * Ten seconds between automatic page advances; a touch stretches the next wait to three times
     * this.
     */
    private int mBannerRotationTimeInterval = 10 * 1000;

    private AppStoreUpdateDialog mUpdateDialog;

    /**
     * Sent as the request's module code and used to pick the placeholder background; null is
     * allowed and selects the default mosaic with the banner text shown.
     */
    private String mModuleCode;

    /**
     * All settings go into the argument bundle, with the widget serialized to JSON, so that
     * onCreate can rebuild the state; the keys written here must match the keys read there.
     */
    public static final BannerWidgetFragment newInstance(final boolean showHeader, final GetFlexPageResponse.Widget widgetData, final String fragment_name_key, final float heightFactor, final String moduleCode, final String endPoint, final String serviceClass)
    {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("showHeader", showHeader);
        bundle.putString("widgetDataJson", GSON.getInstance().toJson(widgetData, GetFlexPageResponse.Widget.class));
        bundle.putString("fragment_name_key", fragment_name_key);
        bundle.putFloat("heightFactor", heightFactor);
        bundle.putString("moduleCode", moduleCode);
        bundle.putString("endPoint", endPoint);
        bundle.putString("serviceClass", serviceClass);
        BannerWidgetFragment bannerWidgetFragment = new BannerWidgetFragment();
        bannerWidgetFragment.setArguments(bundle);
        return bannerWidgetFragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setAlwaysVisible(true);

        try
        {
            final Display display = getActivity().getWindowManager().getDefaultDisplay();
            mImgWidth = display.getWidth();
            // The cast truncates: a 1080-pixel-wide display gives 1080 / 1.66667 = 647.99, so the
            // height is 647 pixels.
            mImgHeight = (int) (mImgWidth / 1.66667);

            mModuleCode = getArguments().getString("moduleCode");

            setShowHeader(getArguments().getBoolean("showHeader", false));
            setFragmentNameKey(getArguments().getString("fragment_name_key"));
            setEndPoint(getArguments().getString("endPoint"));
            setServiceClass(getArguments().getString("serviceClass"));
            GetFlexPageResponse.Widget widgetData = GSON.getInstance().fromJson(getArguments().getString("widgetDataJson"), GetFlexPageResponse.Widget.class);
            setWidgetData(widgetData);

            // Shown instead of navigating when a tapped banner reports that an app update is
            // required; its button only dismisses it.
            mUpdateDialog = new AppStoreUpdateDialog(getActivity(), getString(R.string.Common_AppUpdate_UpdateHeader), getString(R.string.Common_AppUpdate_UpdateMessage), getString(R.string.Common_DialogOkButton));
            mUpdateDialog.setOnclickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mUpdateDialog.dismiss();
                }
            });
            mUpdateDialog.setCancelable(true);
        }
        catch(Exception ex)
        {
            // Any exception is logged and the rest of the setup is skipped, which leaves later
            // fields such as the update dialog unset.
            Logger.getInstance().logError(ex);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Created once per view and reused by the runnable each time the pager wraps back to the
        // first page.
        mInFromRightAnimation = inFromRightAnimation(300);
        mBannerItemsView = inflater.inflate(R.layout.widget_banneritems_fragment, container, false);
        mBannerItemsFrameLayout = (FrameLayout) mBannerItemsView.findViewById(R.id.BannerItems_FrameLayout);
        mBannerTextContainer = (LinearLayout) mBannerItemsView.findViewById(R.id.BannerItems_FrameLayout_TextLayout);

        mRotationTimeHandler = new Handler();
        mRotationTimeHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                // The adapter's page count: the pager only holds the pages next to the current one.
                final int count = mBannerWidgetViewPagerAdapter.getCount();
                if (count > 0) {
                    int currentItem = mBannerItems_FrameLayout_ViewPager.getCurrentItem();

                    // Example with 303 pages: from page 301 it smooth-scrolls to 302; at page 302
                    // it jumps to 0 without scrolling and plays the slide-in animation instead.
                    if (currentItem < (count - 1)) {
                        mBannerItems_FrameLayout_ViewPager.setCurrentItem(currentItem + 1, true);
                    } else {
                        mBannerItems_FrameLayout_ViewPager.setCurrentItem(0, false);
                        //Jump back to the first item and slide it in from the right
                        mBannerItems_FrameLayout_ViewPager.setAnimation(mInFromRightAnimation);
                        mInFromRightAnimation.startNow();
                    }
                }

                // Rescheduling outside the count check keeps the loop alive while the adapter is
                // still empty, so advancing begins once items arrive.
                recycleAutoRotationCallbacks(mBannerRotationTimeInterval);
            }
        };

        return mBannerItemsView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looks up views inside mBannerItemsView, so onCreateView must have run first.
        mBannerItems_FrameLayout_ViewPager = (SwipeViewPager) mBannerItemsView.findViewById(R.id.BannerItems_FrameLayout_ViewPager);
        mBannerWidgetViewPagerAdapter = new BannerWidgetViewPagerAdapter();
        mBannerItems_FrameLayout_ViewPager.setAdapter(mBannerWidgetViewPagerAdapter);

        mBannerItems_FrameLayout_ViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch restarts the countdown at three intervals, 30 seconds by default, so
                // no automatic advance fires right after the user swipes; returning false leaves
                // the event to the pager.
                recycleAutoRotationCallbacks(mBannerRotationTimeInterval * 3);
                return false;
            }
        });

        // The cast requires the frame's parent to be a LinearLayout; the frame gets the computed
        // page height so it matches the pages.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBannerItemsFrameLayout.getLayoutParams();
        lp.height = mImgHeight;
        mBannerItemsFrameLayout.setLayoutParams(lp);

        // Sent only after the adapter exists, because onItemsInfoAsyncComplete writes straight
        // into it.
        getItemsInfoAsync();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops the pending advance so that no page change is posted while the fragment is paused.
        removeRotationCallbacks();

    }

    @Override
    public void onResume() {
        super.onResume();

        // In connection state 8 the placeholder background is shown and rotation is not restarted;
        // otherwise the countdown starts again from a full interval.
        if(Settings.getInstance().compareConnectionState(8) == true) {
            mBannerItemsFrameLayout.setBackgroundResource(getDefaultBackgroundResource());
        }
        else
        {
            recycleAutoRotationCallbacks(mBannerRotationTimeInterval);
        }
    }

    /**
     * Remove the timeout handler, if already exists, and start the
     * rotation time interval countdown
     *
     * @param rotationTimeInterval The interval in millisecond
     */
    private void recycleAutoRotationCallbacks(final int rotationTimeInterval) {
        // Does nothing for widgets without auto scroll. Removing first keeps at most one runnable
        // pending, so repeated calls from touches, resumes and replies only move the deadline and
        // never stack extra advances.
        if(getWidgetData().isAutoScroll()) {
            mRotationTimeHandler.removeCallbacks(mRotationTimeHandlerRunnable);
            mRotationTimeHandler.postDelayed(mRotationTimeHandlerRunnable, rotationTimeInterval);
        }
    }

    private void removeRotationCallbacks()
    {
        if(getWidgetData().isAutoScroll()) {
            mRotationTimeHandler.removeCallbacks(mRotationTimeHandlerRunnable);
        }
    }

    /**
     * Slides the view from one parent width to the right into place, speeding up as it goes; both
     * Y values are zero, so there is no vertical movement.
     */
    private Animation inFromRightAnimation(int duration) {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        inFromRight.setDuration(duration);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    @Override
    protected void showHeader(boolean show) {
    }

    @Override
    protected void onItemsInfoAsyncComplete(WebServiceResponse result) {
        // Every failure path falls back to the placeholder background: a null or failed result, a
        // null parse, an empty list or an exception.
        if (result != null && result.isSuccess) {
            try {
                mGetPromotionalListResponse = (GetPromotionalListResponse) Versionify.modules(GSON.getInstance().fromJson(
                        result.response, GetPromotionalListResponse.class));

                if (mGetPromotionalListResponse != null) {
                    if (mGetPromotionalListResponse.getPromotionItems().size() > 0) {
                        List<GetPromotionalListResponse.PromotionalItem> items = mGetPromotionalListResponse.getPromotionItems();
                        int count = mGetPromotionalListResponse.getPromotionItems().size();
                        int startIndex = 0;
                        // With more than one item, the list is repeated 100 more times so the
                        // pager has pages on both sides of the start. Example: 3 items add 300
                        // entries; if these land in the list that getPromotionItems returns, the
                        // size becomes 303 and startIndex is 151. A single item keeps startIndex
                        // 0.
                        if(count > 1) {
                            for (int i = 0; i < 100; i++) {
                                for (int j = 0; j < count; j++) {
                                    mGetPromotionalListResponse.getPromotionItems().add(items.get(j));
                                }
                            }

                            int finalcount = mGetPromotionalListResponse.getPromotionItems().size();
                            if (finalcount > 2) {
                                //start from the mid point of the list
                                startIndex = finalcount / 2;
                            }
                        }

                        // The adapter keeps this response by reference, so getCount and
                        // instantiateItem read the grown list.
                        mBannerWidgetViewPagerAdapter.setPromotionalWidgetResponse(mGetPromotionalListResponse);
                        mBannerWidgetViewPagerAdapter.notifyDataSetChanged();

                        // Jumps to the start page without animation; the rotation countdown then
                        // restarts from a full interval.
                        mBannerItems_FrameLayout_ViewPager.setCurrentItem(startIndex, false);

                        recycleAutoRotationCallbacks(mBannerRotationTimeInterval);
                        mBannerItemsFrameLayout.setBackgroundColor(Color.WHITE);
                    } else {
                        mBannerItemsFrameLayout.setBackgroundResource(getDefaultBackgroundResource());
                    }
                } else {
                    mBannerItemsFrameLayout.setBackgroundResource(getDefaultBackgroundResource());
                }
            } catch (Exception e) {
                mBannerItemsFrameLayout.setBackgroundResource(getDefaultBackgroundResource());
            }
        } else {
            mBannerItemsFrameLayout.setBackgroundResource(getDefaultBackgroundResource());
        }

        // Notified after every completion, whatever the outcome above.
        if(mBannerWidgetListener != null)
        {
            mBannerWidgetListener.onBannerLoaded();
        }
    }

    /**
     * Builds each page on demand from the response it is given and keeps no views of its own; the
     * pager adds and removes them through instantiateItem and destroyItem.
     */
    private class BannerWidgetViewPagerAdapter extends PagerAdapter {

        public BannerWidgetViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            // Returns zero until a response is set whose header reports success and whose item
            // list is non-null; while it is zero, the rotation runnable does not move the pager.
            return (getPromotionalListResponse != null && getPromotionalListResponse.getResponseHeader().IsSuccess && getPromotionalListResponse.getPromotionItems() != null) ? getPromotionalListResponse.getPromotionItems().size() : 0;
        }

        @Override
        public Object instantiateItem(final View collection, final int position) {
            // Every instantiation builds a new frame and image view. The item is stored as the
            // view's tag, so the click handler reads it back from the view rather than from the
            // position.
            FrameLayout framelayout = new FrameLayout(getActivity());
            framelayout.setLayoutParams(new ViewGroup.LayoutParams(mImgWidth, mImgHeight));

            ResizableImageView imgView = new ResizableImageView(getActivity());
            imgView.setLayoutParams(new ViewGroup.LayoutParams(mImgWidth, mImgHeight));
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final GetPromotionalListResponse.PromotionalItem item = getPromotionalListResponse.getPromotionItems().get(position);
            imgView.setTag(item);
            framelayout.addView(imgView);

            if (item.getGraphic() != null) {
                ImageLoader.getInstance().displayImage(item.getGraphic().getDefault(), imgView);
            }
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //no internet connection - ignore the click
                    if (Settings.getInstance().compareConnectionState(32) == true) {
                        return;
                    }

                    final GetPromotionalListResponse.PromotionalItem item = (GetPromotionalListResponse.PromotionalItem) v.getTag();
                    //App version - if check to see if it needs updating. If yes, display update dialog
                    if (!item.getUpdateRequired()) {
                        try {
                            Intent intent = new Intent();
                            // Types 0, 3 and 4 open the excursion, restaurant and ticket detail
                            // screens with the item's id parsed from a string, and type 6 builds a
                            // DailyActivities menu item and lets Common choose the intent. A
                            // non-numeric id makes Integer.valueOf throw; the catch below only
                            // prints it, so nothing opens.
                            switch (item.getItemType()) {
                                case 0: {
                                    String ShoreExTourId = (String) item.getItemData().get("id");
                                    intent.setClass(getActivity(), TourDetails2.class);
                                    intent.putExtra("module_name", (String) item.getItemData().get("modulename"));
                                    intent.putExtra("ModuleNameOverride", (String) item.getItemData().get("modulename"));
                                    intent.putExtra("module_code", "Excursions");
                                    intent.putExtra("id", Integer.valueOf(ShoreExTourId));
                                }
                                break;
                                case 3: {
                                    String restaurantId = (String) item.getItemData().get("id");
                                    intent.setClass(getActivity(), Details.class);
                                    intent.putExtra("module_name", (String) item.getItemData().get("modulename"));
                                    intent.putExtra("ModuleNameOverride", (String) item.getItemData().get("modulename"));
                                    intent.putExtra("module_code", "Restaurants");
                                    intent.putExtra("id", Integer.valueOf(restaurantId));
                                }
                                break;
                                case 4: {
                                    String TicketsEventID = (String) item.getItemData().get("id");
                                    intent.setClass(getActivity(), bralaLin.Tickets.Details.class);
                                    intent.putExtra("module_name", (String) item.getItemData().get("modulename"));
                                    intent.putExtra("ModuleNameOverride", (String) item.getItemData().get("modulename"));
                                    intent.putExtra("module_code", "Tickets");
                                    intent.putExtra("id", Integer.valueOf(TicketsEventID));
                                }
                                break;
                                case 6: {
                                    MenuItem menuItem = new MenuItem();
                                    menuItem.setLocationCode("DailyActivitiesLanding");
                                    menuItem.setModuleCode("DailyActivities");
                                    menuItem.setName((String) item.getItemData().get("modulename"));
                                    intent = Common.getIntentByModule(BannerWidgetFragment.this.getActivity(), menuItem);
                                }
                                break;
                            }

                            // These two puts run for every type and overwrite the module_name and
                            // module_code set inside the cases, so module_code ends up as the
                            // item's modulecode entry.
                            intent.putExtra("module_name", (String) item.getItemData().get("modulename"));
                            intent.putExtra("module_code", (String) item.getItemData().get("modulecode"));

                            Navigator.getInstance().navigate(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The check avoids a second show call while the dialog is already open.
                        if(!mUpdateDialog.isShowing()) {
                            mUpdateDialog.show();
                        }
                    }
                }
            });
            ((ViewPager) collection).addView(framelayout);
            return framelayout;
        }


        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity test is enough to match
            // them.
            return view == object;
        }

        private GetPromotionalListResponse getPromotionalListResponse;

        /**
         * @param getPromotionalWidgetResponse the getPromotionalListResponse to set
         */
        public void setPromotionalWidgetResponse(GetPromotionalListResponse getPromotionalWidgetResponse) {
            this.getPromotionalListResponse = getPromotionalWidgetResponse;
        }
    }

    /**
     * Gets the background resource
     *
     * @return The banner background resource
     */
    private int getDefaultBackgroundResource() {

        // Besides picking the drawable, this toggles the banner text container: the text is shown
        // for a null or unrecognized module code and hidden for the listed ones, so it needs
        // onCreateView to have run. Matching ignores case, so for example excursions selects the
        // shore excursions mosaic.
        int backgroungResourceId = R.drawable.mosaic_homepage;

        mBannerTextContainer.setVisibility(View.GONE);

        if (mModuleCode == null) {
            mBannerTextContainer.setVisibility(View.VISIBLE);
        } else if (mModuleCode.toLowerCase().equals("Excursions".toLowerCase())) {
            backgroungResourceId = R.drawable.mosaic_shore_excursions;

        } else if (mModuleCode.toLowerCase().equals("Restaurants".toLowerCase())) {
            backgroungResourceId = R.drawable.mosaic_dining;

        } else if (mModuleCode.toLowerCase().equals("Tickets".toLowerCase())) {
            backgroungResourceId = R.drawable.mosaic_entertainment;

        } else if (mModuleCode.toLowerCase().equals("Tickets#1".toLowerCase())) {
            backgroungResourceId = R.drawable.mosaic_onboard_activities;

        } else if (mModuleCode.toLowerCase().equals("PersonalCalendar".toLowerCase())) {
            backgroungResourceId = R.drawable.mosaic_calendar;
        } else if (mModuleCode.toLowerCase().equals("LuggageTracking".toLowerCase())) {
            backgroungResourceId = R.drawable.mosaic_luggage_tracking;

        }else if(mModuleCode.equalsIgnoreCase("DailyActivities"))
        {
            backgroungResourceId = R.drawable.mosaic_cruise_compass;
        } else {
            mBannerTextContainer.setVisibility(View.VISIBLE);
        }

        return backgroungResourceId;
    }

    @Override
    protected void getItemsInfoAsync() {
        try {
            GetPromotionalListRequest getPromotionalWidgetRequest = new GetPromotionalListRequest();
            getPromotionalWidgetRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
            getPromotionalWidgetRequest.setModuleCode(mModuleCode);

            // promotiontype is stored as a string and parsed to an int; a non-numeric value
            // throws, the exception is printed, and no request is sent.
            if(getDataInfo() != null && getDataInfo().containsKey("promotiontype") == true)
            {
                getPromotionalWidgetRequest.setPromotionType(Integer.parseInt((String) getDataInfo().get("promotiontype")));
            }

            // The request travels as JSON to the inherited overload.
            getItemsInfoAsync(GSON.getInstance().toJson(getPromotionalWidgetRequest, GetPromotionalListRequest.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BannerWidgetListener mBannerWidgetListener;
    public interface BannerWidgetListener{
        void onBannerLoaded();
    }

    public void setBannerWidgetListener(BannerWidgetListener bannerWidgetListener)
    {
        mBannerWidgetListener = bannerWidgetListener;
    }

    public void refreshData()
    {
        // Sends a fresh request; the reply replaces the adapter's response, and its item list is
        // repeated again.
        getItemsInfoAsync();
    }
}
