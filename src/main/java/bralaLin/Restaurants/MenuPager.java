/*
 * Shows the pages of one restaurant menu as swipeable, zoomable images. onCreate reads the Menu
 * passed in the "menu_lite" extra, shows its name, creates the adapter and starts an asynchronous
 * GetMenu request. When the reply arrives, onWebServiceTaskComplete parses it into
 * _getMenuResponse, and only then attaches the adapter and the circle indicator to the pager.
 * Every adapter method reads the page list from that stored response, so the adapter must not be
 * attached before the reply has been parsed.
 */
package bralaLin.Restaurants;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.restaurants.GetMenuRequest;
import com.daldaro.types.digiglass.restaurants.GetMenuResponse;
import com.daldaro.types.digiglass.restaurants.Menu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;
import com.viewpagerindicator.CirclePageIndicator;

import bralaLin.Controls.DigiTextView;

import uk.co.senab.photoview.PhotoView;

public class MenuPager extends Activity implements WebServiceAsync.WebServiceListener<WebServiceResponse>{

    private DigiTextView MenuName;
    private CirclePageIndicator MenuViewPager_CirclePageIndicator;
    private ViewPager _menuViewPager;
    private GetMenuResponse _getMenuResponse;
    private MenuPagerAdapter _menuPagerAdapter;
    private Menu _menuLite;

    /**
     * The endpoint and service class are combined with the configured service address to build the
     * request in GetMenuPagesAsync.
     */
    private String webserviceEndpoint = "GetMenu";
    private String webserviceServiceClass ="RestaurantService";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurants_menupager);

        MenuName = (DigiTextView) findViewById(R.id.Base_Layout_ModuleName);
        // The caller must supply this extra, because the next line dereferences it to show the
        // menu name.
        _menuLite = (Menu)getIntent().getSerializableExtra("menu_lite");
        MenuName.setText(this._menuLite.getName());
        _menuViewPager = (ViewPager)findViewById(R.id.MenuViewPager);
        MenuViewPager_CirclePageIndicator = (CirclePageIndicator)findViewById(R.id.MenuViewPager_CirclePageIndicator);
        _menuPagerAdapter = new MenuPagerAdapter();
        GetMenuPagesAsync();
    }

    /**
     * Builds a GetMenuRequest for the menu id with the standard request header and sends it as
     * JSON. The reply comes back later on onWebServiceTaskComplete. An exception while building
     * the request is only printed, and the pager then gets no adapter.
     */
    public void GetMenuPagesAsync(){
        try{
            GetMenuRequest getMenuRequest = new GetMenuRequest();
            getMenuRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
            getMenuRequest.setMenuId(_menuLite.getId());
            WebServiceAsync webservice = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), this.webserviceServiceClass, this.webserviceEndpoint, GSON.getInstance().toJson(getMenuRequest, GetMenuRequest.class));
            webservice.execute(webServiceRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result){
        try{
            // A null or unsuccessful reply is ignored, which leaves the pager without an adapter
            // and therefore without pages.
            if(result != null && result.isSuccess){
                _getMenuResponse = GSON.getInstance().fromJson(result.response, GetMenuResponse.class);
                // Attaching the adapter only after _getMenuResponse is assigned means that
                // getCount and instantiateItem never read the field while it is still unset.
                _menuViewPager.setAdapter(_menuPagerAdapter);
                // The indicator is bound after the adapter is set, so it sees the real page count.
                MenuViewPager_CirclePageIndicator.setViewPager(_menuViewPager);
            }
        }catch (Exception ex){
            Logger.getInstance().logError(ex);
        }
    }

    public class MenuPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(View collection, int position) {
            PhotoView imgView=new PhotoView(MenuPager.this);
            imgView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(
                    _getMenuResponse.getMenu().getPages().get(position).getGraphic().getDefault(),
                    imgView);
            ((ViewPager) collection).addView(imgView);
            return imgView;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((ImageView) view);
        }

        @Override
        public int getCount() {
            return _getMenuResponse.getMenu().getPages().size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ImageView) object);
        }
    }

}
