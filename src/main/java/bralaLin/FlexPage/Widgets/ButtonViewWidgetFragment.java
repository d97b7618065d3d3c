/*
 * Shows one button whose label and target module come from widget data passed in as JSON.
 * newInstance upper-cases the widget text and serializes the widget into the fragment arguments.
 * onCreate rebuilds the widget from that JSON and reads its "modulecode" entry. onActivityCreated
 * wires the inflated button so that a click looks up that module in the settings module list and
 * navigates to the intent built for it. The item-loading and header hooks of the base class are
 * left empty here.
 */
package bralaLin.FlexPage.Widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetFlexPageResponse;
import com.daldaro.types.digiglass.core.MenuItem;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiButton;
import bralaLin.FullMenu.Common;

public class ButtonViewWidgetFragment extends BaseWidgetFragment {
    View _buttonView;
    LayoutInflater _layout_inflater;
    GetFlexPageResponse.WidgetType typeCode = GetFlexPageResponse.WidgetType.BUTTONLIST;
    String _moduleCode;

    public static final ButtonViewWidgetFragment newInstance(boolean showHeader, GetFlexPageResponse.Widget widgetData, String fragment_name_key) {
        // Changes the caller's widget object in place before it is serialized; a null text stays
        // null instead of failing.
        widgetData.setText((widgetData.getText()!=null)? widgetData.getText().toUpperCase():widgetData.getText());
        Bundle args = new Bundle();
        args.putString("widgetDataJson", GSON.getInstance().toJson(widgetData, GetFlexPageResponse.Widget.class));
        args.putString("fragment_name_key", fragment_name_key);
        ButtonViewWidgetFragment buttonViewWidgetFragment = new ButtonViewWidgetFragment();
        buttonViewWidgetFragment.setArguments(args);
        return buttonViewWidgetFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Fragment arguments are kept when Android re-creates the fragment, so the widget is
            // rebuilt from the stored JSON each time rather than passed in directly.
            GetFlexPageResponse.Widget widgetData = GSON.getInstance().fromJson(getArguments().getString("widgetDataJson"), GetFlexPageResponse.Widget.class);
            setWidgetData(widgetData);
            // Any failure here, such as missing arguments or absent data info, is only logged and
            // leaves _moduleCode null, so a later click looks up a null key.
            _moduleCode = (String)getWidgetData().getDataInfo().get("modulecode");
        }
        catch(Exception ex){
            Logger.getInstance().logError(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _layout_inflater = inflater;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        _buttonView = (View) inflater.inflate(R.layout.widget_buttonview_fragment, container, false);
        return _buttonView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs after onCreateView, so _buttonView is already inflated; any failure in this
            // wiring is printed and leaves the button without text or a click handler.
            DigiButton button = (DigiButton)_buttonView.findViewById(R.id.Widgets_ButtonView_Button);
            button.setText(getWidgetData().getText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The module is looked up at click time, so it is read from the settings
                        // as they are at that moment; failures are only printed and nothing
                        // navigates.
                        MenuItem menuItem = Settings.getInstance().getModuleList().get(_moduleCode);
                        Navigator.getInstance().menuNavigate(Common.getIntentByModule(getActivity(), menuItem), false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemsInfoAsyncComplete(WebServiceResponse result) {

    }

    @Override
    protected void getItemsInfoAsync() {

    }

    @Override
    protected void showHeader(boolean show) {

    }
}
