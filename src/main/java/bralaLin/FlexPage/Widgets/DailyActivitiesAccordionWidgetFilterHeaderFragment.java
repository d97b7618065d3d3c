/*
 * Builds a white header with two stacked buttons: a day picker filled from an itinerary-days
 * request, and a tag picker over a fixed list of tag names whose first entry means "all". onCreate
 * reads the header, endpoint and service-class arguments, sends the request and seeds TagList with
 * only the first tag selected. When a successful reply with days arrives, the first day and the
 * tag summary are shown and that day's id goes to the containing fragment listener. Each button
 * opens a full-screen slide-up dialog that reports back through the shared ListPickerListener,
 * which updates the button text and, for days, notifies the containing listener again. The tag
 * dialog edits a copy of TagList, so changes are only kept when Save is pressed.
 */
package bralaLin.FlexPage.Widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.core.GetItineraryDaysRequest;
import com.daldaro.types.digiglass.core.GetItineraryDaysResponse;
import com.taldevel.iq.R;

import bralaLin.Controls.Checkbox;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;

import java.util.ArrayList;

public class DailyActivitiesAccordionWidgetFilterHeaderFragment extends BaseWidgetFragment {
    /**
     * One listener shared by both dialogs; it is created in onCreate, so the dialogs can only be
     * opened after that.
     */
    ListPickerListener _listPickerListener;
    /**
     * Stays null until a reply parses successfully; the day button ignores clicks until then.
     */
    GetItineraryDaysResponse _getItineraryDaysResponse;
    String header;
    DigiButton btnDayPicker;
    DigiButton btnTagPicker;
    /**
     * Index 0 is the "all" entry. After a save, if it is selected, every other entry is stored
     * unselected, so the first entry alone stands for "all".
     */
    public ArrayList<Tag> TagList = new ArrayList<Tag>();
    /**
     * The order matters: the first name is treated everywhere as the "select all" entry.
     */
    String[] TagSet = {"[ALL SHOWS & NIGHTLIFE]", "[COMEDY SHOWS]", "[LIVE MUSIC]", "[FAMILY SHOWS]", "[ADULTS ONLY SHOWS]", "[DANCING]", "[DREAMWORKS]"};


    public static final DailyActivitiesAccordionWidgetFilterHeaderFragment newInstance(String header, String endPoint, String serviceClass) {
        Bundle args = new Bundle();
        args.putString("header", header);
        args.putString("endPoint", endPoint);
        args.putString("serviceClass", serviceClass);


        DailyActivitiesAccordionWidgetFilterHeaderFragment accordionDailyActivitiesFilterHeaderFragment = new DailyActivitiesAccordionWidgetFilterHeaderFragment();
        accordionDailyActivitiesFilterHeaderFragment.setArguments(args);
        return accordionDailyActivitiesFilterHeaderFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance.
        header = getArguments().getString("header");
        setEndPoint(getArguments().getString("endPoint"));
        setServiceClass(getArguments().getString("serviceClass"));

        // Sends the itinerary-days request built in getItemsInfoAsync once for each creation of
        // the fragment.
        getItemsInfoAsync();

        _listPickerListener = new ListPickerListener() {
            @Override
            public void onSelectDayPicker(Integer position) {
                setDayPicker(position);
            }

            @Override
            public void onSelectDayPicker(Object object) {

            }

            @Override
            public void onSelectTagsPicker(ArrayList<Tag> TagList) {
                // Rebuilds TagList with fresh Tag objects, so later edits made in a dialog never
                // reach TagList until the next save.
                DailyActivitiesAccordionWidgetFilterHeaderFragment.this.TagList.clear();
                int count =0;
                boolean isallselected = false;
                for(Tag tag : TagList){
                    if(count==0){
                        if(tag.isSelected())
                            isallselected=true;
                        Tag newTag = new Tag(tag.isSelected(), tag.getName());
                        DailyActivitiesAccordionWidgetFilterHeaderFragment.this.TagList.add(newTag);
                    }
                    else{
                        // Example: the dialog returns [all=true, comedy=true, music=true, ...];
                        // the stored list becomes [all=true, comedy=false, music=false, ...].
                        // ListTagPickerDialog expands this again when it copies the list.
                        if(isallselected){
                            Tag newTag = new Tag(tag.isSelected(), tag.getName());
                            newTag.setSelected(false);
                            DailyActivitiesAccordionWidgetFilterHeaderFragment.this.TagList.add(newTag);
                        }
                        else{
                            Tag newTag = new Tag(tag.isSelected(), tag.getName());
                            DailyActivitiesAccordionWidgetFilterHeaderFragment.this.TagList.add(newTag);
                        }
                    }
                    count++;
                }
                // Refreshes the tag button text from the new TagList.
                setTagPicker();
            }
        };

        // Seeds the tags from TagSet with only the first, "all", entry selected.
        int count=0;
        for(String tag : TagSet){
            if(count==0)
                TagList.add(new Tag(true, tag));
            else
                TagList.add(new Tag(false, tag));
            count++;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A 5 dp margin converted to pixels for this screen's density.
        int margin = Utils.getPxFromDp(getActivity(), 5);

        /*********** instanciate root linear layout *****************/
        LinearLayout ll = new LinearLayout(getActivity());
        // This one LayoutParams object is shared by the root layout and both buttons, so all three
        // are full width with the same 5 dp margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(lp);
        ll.setBackgroundColor(Color.WHITE);

        /*********** instanciate day picker button*****************/
        btnDayPicker = new DigiButton(getActivity());
        btnDayPicker.setLayoutParams(lp);
        btnDayPicker.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btnDayPicker.initialize(R.color.Black, R.color.Black, R.color.Black, R.drawable.slideup_button, R.drawable.slideup_button, R.drawable.slideup_button);
        btnDayPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the itinerary reply arrives _getItineraryDaysResponse is null, so no
                // dialog is shown.
                if (_getItineraryDaysResponse == null)
                    return;
                // The dialog is given the current response object and the shared listener; the
                // header argument becomes its title.
                ListDayPickerDialog listDayPickerDialog = new ListDayPickerDialog(getActivity(), _listPickerListener, _getItineraryDaysResponse, header);
                listDayPickerDialog.show();
            }
        });
        ll.addView(btnDayPicker);

        /*********** instanciate tag picker button*****************/
        btnTagPicker = new DigiButton(getActivity());
        btnTagPicker.setLayoutParams(lp);
        btnTagPicker.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btnTagPicker.initialize(R.color.Black, R.color.Black, R.color.Black, R.drawable.slideup_button, R.drawable.slideup_button, R.drawable.slideup_button);
        btnTagPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TagList is passed as it stands; the dialog works on its own copy of it.
                ListTagPickerDialog listTagPickerDialog = new ListTagPickerDialog(getActivity(), _listPickerListener, TagList, header);
                listTagPickerDialog.show();

            }
        });
        ll.addView(btnTagPicker);

        return ll;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void getItemsInfoAsync() {
        try {
            GetItineraryDaysRequest getItineraryDaysRequest = new GetItineraryDaysRequest();
            // Asks for the first page with up to 100 days; no further pages are requested.
            getItineraryDaysRequest.PageIndex = 0;
            getItineraryDaysRequest.PageSize = 100;
            super.getItemsInfoAsync(GSON.getInstance().toJson(getItineraryDaysRequest, GetItineraryDaysRequest.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemsInfoAsyncComplete(WebServiceResponse result) {
        try {
            // A null or unsuccessful result leaves both buttons unchanged, and parse exceptions
            // are swallowed silently.
            if (result != null && result.isSuccess) {
                try {
                    _getItineraryDaysResponse = GSON.getInstance().fromJson(result.response, GetItineraryDaysResponse.class);
                    // An empty day list leaves both buttons without text, and no day id is sent.
                    if (_getItineraryDaysResponse != null && !_getItineraryDaysResponse.ItineraryDays.Items.isEmpty()){

                        //Setting Default
                        setDayPicker(0);
                        setTagPicker();
                    }

                } catch (Exception e) {
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Example with TagList [all=false, comedy=true, music=false, ...]: the text becomes "[COMEDY
     * SHOWS]". If music is also selected, it becomes "[Multi Item Select]". If the first entry is
     * selected, the loop stops at once with "[ALL SHOWS & NIGHTLIFE]". If nothing is selected, the
     * text is empty.
     */
    private void setTagPicker(){
        String compliedNames = new String();
        int count=0;
        int selectcount = 0;
        for(Tag tag : TagList){
            if(count==0){
                if(tag.isSelected()){
                    compliedNames = tag.getName();
                    break;
                }
            }
            else{
                if(tag.isSelected()){
                    if(selectcount==0){
                        compliedNames = tag.getName();
                        selectcount++;
                    }
                    else{
                        compliedNames = "[Multi Item Select]";
                        break;
                    }
                }
            }
            count++;
        }
        btnTagPicker.setText(compliedNames);
    }

    private void setDayPicker(Integer position){
        // The position must be a valid index into the day list; the name and the id are both read
        // from that same item.
        String displayDay = _getItineraryDaysResponse.ItineraryDays.Items.get(position).getName();
        btnDayPicker.setText(displayDay);
        // Stores the selected position as the button's view tag.
        btnDayPicker.setTag(position);
        Integer ItineraryDayId = _getItineraryDaysResponse.ItineraryDays.Items.get(position).getId();
        // _containingFragmentListener is used without a null check, so
        // setContainingFragmentListener must be called before a reply arrives or a day is chosen.
        _containingFragmentListener.onItineraryDayIdSelected(ItineraryDayId);
    }

    /**
     * A full-screen dialog that lists the itinerary days by name. Tapping a row slides the content
     * down and then reports the row position to the listener.
     */
    protected class ListDayPickerDialog extends Dialog {
        ListPickerListener _listPickerListener;
        Context _context;
        String _title;
        GetItineraryDaysResponse _getItineraryDaysResponse;
        Animation _animFadeDown;
        Animation _animFadeUp;
        LinearLayout ll;

        ListView _itineraryDayPicker;

        public ListDayPickerDialog(Context context, ListPickerListener listDayPickerListener, GetItineraryDaysResponse getItineraryDaysResponse, String title) {
            super(context, R.style.full_screen_dialog);
            _listPickerListener = listDayPickerListener;
            _context = context;
            _title = title;
            _getItineraryDaysResponse = getItineraryDaysResponse;

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            //Set the animations
            _animFadeDown = AnimationUtils.loadAnimation(_context, R.anim.slide_down);
            _animFadeUp = AnimationUtils.loadAnimation(_context, R.anim.slide_up);

            //Inflate the custom content view
            ll = (LinearLayout) getLayoutInflater().inflate(R.layout.slideup_list_picker_dialog, null);
            // setAnimation attaches the slide-up animation so that it plays when the content is
            // first drawn, rather than starting it now.
            ll.setAnimation(_animFadeUp);

            //Set the title for the popup
            TextView txtTitle = (TextView) ll.findViewById(R.id.SlideUp_Dialog_Title);
            txtTitle.setText(_title);

            // Lets setup the list picker
            _itineraryDayPicker = (ListView) ll.findViewById(R.id.ListPicker);
            ItineraryDayPickerAdapter itineraryDayPickerAdapter = new ItineraryDayPickerAdapter();
            _itineraryDayPicker.setAdapter(itineraryDayPickerAdapter);

            _itineraryDayPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                    // The 300 ms delay lets the slide-down play before the listener runs and the
                    // dialog closes.
                    ll.startAnimation(_animFadeDown);
                    // A final copy of the position so that the delayed Runnable can use it.
                    final Integer pos = new Integer(position);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            _listPickerListener.onSelectDayPicker(pos);
                            dismiss();
                        }
                    }, 300);
                }
            });
            setContentView(ll);

            //Make the window background transparent
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //This will make the content view to fit to screen
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // This will see if the hard back button was clicked, so when ever someone tries to leave it out of habit this will kill the popup
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ll.startAnimation(_animFadeDown);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 300);
                return true; // This will stop the parent from running its onKeyDown
            }

            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onAttachedToWindow() {

            super.onAttachedToWindow();
        }

        /**
         * Reads rows from the response captured when the dialog was built, not from the fragment's
         * field.
         */
        public class ItineraryDayPickerAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return _getItineraryDaysResponse.ItineraryDays.Items.size();
            }
            @Override
            public Object getItem(int position) {
                return _getItineraryDaysResponse.ItineraryDays.Items.get(position);
            }
            @Override
            public long getItemId(int position) {
                // Every row reports id 0; the dialogs only use positions.
                return 0;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a row only when there is no recycled view to reuse; the text is set on
                // every call in either case.
                if (convertView == null) {
                    convertView = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slideup_list_picker_dialog_item, null);
                }

                DigiTextView listPickerItem = (DigiTextView)convertView.findViewById(R.id.List_Picker_Item);
                listPickerItem.setText(_getItineraryDaysResponse.ItineraryDays.Items.get(position).getName());

                return convertView;
            }
        }
    }

    /**
     * A full-screen dialog of checkboxes over a private copy of the tags. Save hands that copy to
     * the listener, while Back drops it.
     */
    protected class ListTagPickerDialog extends Dialog {
        ListPickerListener _listPickerListener;
        Context _context;
        String _title;
        ArrayList<Tag> _TagList;
        Animation _animFadeDown;
        Animation _animFadeUp;
        LinearLayout ll;

        DigiButton btnSave;
        ListView _itineraryTagPicker;

        public ListTagPickerDialog(Context context, ListPickerListener listPickerListener, ArrayList<Tag> tagList, String title) {
            super(context, R.style.full_screen_dialog);
            _listPickerListener = listPickerListener;
            _context = context;
            _title = title;

            // A copy made with new Tag objects, so checking boxes never changes the fragment's
            // TagList.
            _TagList = new ArrayList<Tag>();

            //Inflate the list with data and copy
            int count = 0;
            boolean isallselected = false;
            for (Tag tag : tagList) {
                Tag newTag = new Tag(tag.isSelected(), tag.getName());
                if(count==0){
                    if(newTag.isSelected())
                        isallselected = true;
                }
                else{
                    // Example: a stored list of [all=true, others=false] is shown with every box
                    // checked. This reverses the compaction done in onSelectTagsPicker.
                    if(isallselected)
                        newTag.setSelected(true);
                }
                _TagList.add(newTag);
                count++;
            }

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            //Set the animations
            _animFadeDown = AnimationUtils.loadAnimation(_context, R.anim.slide_down);
            _animFadeUp = AnimationUtils.loadAnimation(_context, R.anim.slide_up);

            //Inflate the custom content view
            ll = (LinearLayout) getLayoutInflater().inflate(R.layout.slideup_list_tag_picker_dialog, null);
            ll.setAnimation(_animFadeUp);

            //Set the title for the popup
            TextView txtTitle = (TextView) ll.findViewById(R.id.Base_Layout_ModuleName);
            txtTitle.setText(_title);

            // This will set up the save.
            btnSave = (DigiButton) ll.findViewById(R.id.ButtonSave);
            btnSave.initialize(R.color.White, R.color.White, R.color.White, R.drawable.button_royal_blue, R.drawable.button_royal_blue, R.drawable.button_royal_blue);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Save plays the same slide-down, then after 300 ms sends the edited copy to
                    // onSelectTagsPicker and closes.
                    ll.startAnimation(_animFadeDown);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // this will return the set of check boxes in the list.
                            _listPickerListener.onSelectTagsPicker(_TagList);
                            dismiss();
                        }
                    }, 300);
                }
            });

            // Lets setup the list picker
            _itineraryTagPicker = (ListView) ll.findViewById(R.id.ListTagPicker);
            ItineraryTagPickerAdapter itineraryTagPickerAdapter = new ItineraryTagPickerAdapter();
            _itineraryTagPicker.setAdapter(itineraryTagPickerAdapter);
            setContentView(ll);

            //Make the window background transparent
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //This will make the content view to fit to screen
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // This will see if the hard back button was clicked, so when ever someone tries to leave it out of habit this will kill the popup
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ll.startAnimation(_animFadeDown);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 300);
                return true; // This will stop the parent from running its onKeyDown
            }

            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        public class ItineraryTagPickerAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return _TagList.size();
            }
            @Override
            public Object getItem(int position) {
                return _TagList.get(position);
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slideup_list_tag_picker_dialog_item, null);
                }

                // Rows may be recycled, so the checkbox is initialized and its state and click
                // listener are set again on every call.
                Checkbox listCheckBox = (Checkbox) convertView.findViewById(R.id.List_Tag_Picker_CheckBox);
                listCheckBox.initialize(R.drawable.checkbox_checked, R.drawable.checkbox_unchecked);
                listCheckBox.setTag(listCheckBox);

                if(_TagList.get(position).isSelected()){
                    listCheckBox.setIsChecked(true);
                }
                else{
                    listCheckBox.setIsChecked(false);
                }

                // The row position is stored in the checkbox tag so that the click handler knows
                // which tag to change.
                listCheckBox.setTag(position);
                listCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Checkbox lbc = (Checkbox)view;
                        lbc.setIsChecked(!lbc.getIsChecked());
                        int position = (int)view.getTag();
                        _TagList.get(position).setSelected(lbc.getIsChecked());

                        // Checking or unchecking any other row sets the first entry to true only
                        // when every non-first tag is selected. Example: with 7 tags, checking the
                        // last unchecked one of the 6 others also checks "all".
                        if(position!=0){
                            //This is not the first position
                            boolean flagselectall = true;
                            int count=0;
                            for(Tag tag : _TagList){
                                if(count==0){
                                    count++;
                                    continue;
                                }
                                if(!tag.isSelected()){
                                    flagselectall=false;
                                    break;
                                }
                                count++;
                            }
                            _TagList.get(0).setSelected(flagselectall);
                            updateState();
                        }
                        else{
                            //This is first position & we need to make all tags true or false
                            if(lbc.getIsChecked()){
                                int count=0;
                                for(Tag tag : _TagList) {
                                    if(count!=0)
                                        tag.setSelected(true);
                                    count++;
                                }
                                updateState();
                            }
                            else{
                                int count=0;
                                for(Tag tag : _TagList) {
                                    if(count!=0)
                                        tag.setSelected(false);
                                    count++;
                                }
                                updateState();
                            }
                        }
                    }
                });

                DigiTextView listPickerItem = (DigiTextView)convertView.findViewById(R.id.List_Tag_Picker_Item);
                listPickerItem.setText(_TagList.get(position).Name);

                return convertView;
            }

            /**
             * Save is enabled only while at least one tag is selected. notifyDataSetChanged then
             * redraws the visible rows, so the "all" box and the other boxes show the new states.
             */
            public void updateState() {
                // we will enable or disable the save button here
                boolean hasselection =false;
                for(Tag tag : _TagList){
                    if(tag.isSelected())
                        hasselection=true;
                }
                btnSave.setEnabled(hasselection);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A tag name with its selected flag. As an inner class, each instance is tied to the enclosing
     * fragment.
     */
    public class Tag {
        private String Name;
        private boolean Selected;

        public boolean isSelected() {
            return Selected;
        }

        public void setSelected(boolean selected) {
            Selected = selected;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public Tag (boolean selected, String name){
            Selected = selected;
            Name = name;
        }
    }


    @Override
    protected void showHeader(boolean show) {

    }

    /**
     * Set by the containing fragment and called by setDayPicker with the chosen itinerary day id.
     */
    private ContainingFragmentListener _containingFragmentListener;
    public interface ContainingFragmentListener{
        void onItineraryDayIdSelected(Integer dayId);
    }

    /**
     * Callbacks from the dialogs: the day dialog uses the Integer position variant, and the tag
     * dialog sends its edited tag list.
     */
    public interface ListPickerListener {
        void onSelectDayPicker(Integer position);

        void onSelectDayPicker(Object object);

        void onSelectTagsPicker(ArrayList<Tag> _tagList);
    }


    public ContainingFragmentListener getContainingFragmentListener() {
        return _containingFragmentListener;
    }

    public void setContainingFragmentListener(ContainingFragmentListener containingFragmentListener) {
        this._containingFragmentListener = containingFragmentListener;
    }
}
