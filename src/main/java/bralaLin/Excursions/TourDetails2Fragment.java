/*
 * Shows one tour's details from the excursion web service and lets the user add it to or remove it
 * from a wishlist, book it, or play its video. newInstance stores either a numeric tour id or a
 * PMS key in the arguments. onCreate reads those arguments and the label strings, onCreateView
 * caches the layout's views in a Holder, and onActivityCreated starts one of two asynchronous
 * lookups. Every web call reports back through onWebServiceTaskComplete, which tells replies apart
 * by endpoint name, stores the tour in mTour and fills the views through populateValues. The
 * hosting activity must implement TourDetailsFragmentListener, which receives spinner text before
 * each call, completions and errors.
 */
package bralaLin.Excursions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.excursions.AddRemoveTourInterestRequest;
import com.daldaro.types.digiglass.excursions.AddRemoveTourInterestResponse;
import com.daldaro.types.digiglass.excursions.GetTourByPmsKeyRequest;
import com.daldaro.types.digiglass.excursions.GetTourByPmsKeyResponse;
import com.daldaro.types.digiglass.excursions.GetTourRequest;
import com.daldaro.types.digiglass.excursions.GetTourResponse;
import com.daldaro.types.digiglass.excursions.TourWithTimes;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.BaseClasses.BaseFragment;
import bralaLin.BaseClasses.BaseVideoActivity;
import bralaLin.Common.InterportingNotification;
import bralaLin.Common.Util;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.ResizableImageView;

/**
 * Acts as its own web service listener, so every async call it starts ends in
 * onWebServiceTaskComplete on this same instance.
 */
public class TourDetails2Fragment extends BaseFragment implements WebServiceAsync.WebServiceListener<WebServiceResponse> {
	
	private View mFragmentView = null;
	private Activity mActivity;
	private Holder mHolder;
	private TourDetailsFragmentListener mListener;	
	/**
	 * Null until a GetTour or GetTourByPmsKey reply with a tour arrives; populateValues and the
	 * click handlers it installs read it, so they only run after such a reply.
	 */
	private TourWithTimes			   mTour;
	/**
	 * Replaced in onCreate by the pmskey argument.
	 */
	private String mTourPmsKey = "";
	/**
	 * Zero means no id was given; onActivityCreated then takes the PMS-key lookup.
	 */
	private Integer mTourId;
	
	// endpoints
	private String mServiceClass = "ExcursionService";
	/**
	 * Each endpoint name is both sent as the web method and compared with result.method in
	 * onWebServiceTaskComplete to route the reply, so renaming one changes both sides.
	 */
	private String mEndPointById = "GetTour";	
	private String mEndPointByPmsKey = "GetTourByPmsKey";
	private String mEndPointAdd = "AddTourInterest";
	private String mEndPointRemove = "RemoveTourInterest";
	
	// wishlist request/response objects
	private AddRemoveTourInterestRequest mAddTourInterestRequest;
	/**
	 * Holds the last add or remove reply; both endpoints share the same request and response
	 * types.
	 */
	private AddRemoveTourInterestResponse mAddTourInterestResponse;
	
	// keywords
	private String mOverview;
	private String mTimesOffered;
	private String mAdultPrice;
	private String mStartingFrom;
	private String mChildPrice;
	
	// alert messages
	private String mAddTourToWishlistMessage;
	private String mRemovingTourToWishlistMessage;
	private String mBookExcursionButtonText;
	private String mLoadingMessage;
	private String mErrorAddingToWishListMessage;
	private String mErrorRemovingFromWishListMessage;
	private String mLoadingErrorMessage;
	
	/**
	 * Listener Interface the containing parent activity must implement.
	 */
	public interface TourDetailsFragmentListener {
		/**
		 * Called after a reply has been handled successfully.
		 */
		public void 		 onLoaded();
		/**
		 * Called before each web call with the text for a progress spinner.
		 */
		public void			 onBeforeLoaded(String spinnerText);
		/**
		 * Receives failures from building a request, from a failed call or from a bad reply.
		 */
		public void 		 onError(Exception ex);
	}
	
	/**
	 * Builds the fragment for a lookup by numeric tour id; the id must be nonzero, since
	 * onActivityCreated treats 0 as absent.
	 */
	public static final TourDetails2Fragment newInstance(String label, Integer intId) {
		TourDetails2Fragment df = new TourDetails2Fragment();

		Bundle args = new Bundle();
		args.putString("module_name", label);
		args.putInt("tourId", intId);
		
		df.setArguments(args);
		return(df);
	}
	
	/**
	 * Builds the fragment for a lookup by PMS key; no tourId is stored, so mTourId reads as 0 and
	 * the key path is taken.
	 */
	public static final TourDetails2Fragment newInstance(String label, String strPmsKey) {
		TourDetails2Fragment df = new TourDetails2Fragment();

		Bundle args = new Bundle();
		args.putString("module_name", label);
		args.putString("pmskey", strPmsKey);

		df.setArguments(args);
		return(df);
	}
	
	/**
	 * Caches the views looked up once in onCreateView so populateValues and onWishList can set
	 * them without searching the layout again.
	 */
	class Holder {
		ImageView			VideoPlayGraphic;
		ResizableImageView	Graphic;
		DigiTextView		Name;
		DigiTextView        DayPort;
		DigiTextView        PriceHeader;
		DigiTextView 		PriceAdult;
		DigiTextView 		PriceChild;
		ImageView           btnAddWishList;
		DigiButton          btnBookExcursion;
		View				option1Container;
		DigiTextView 		excursions_TourDetails2_Option1Text;
		ImageView 			excursions_TourDetails2_Option1Graphic;
		View				option2Container;
		DigiTextView 		excursions_TourDetails2_Option2Text;
		ImageView 			excursions_TourDetails2_Option2Graphic;
		View				option3Container;
		DigiTextView 		excursions_TourDetails2_Option3Text;
		ImageView 			excursions_TourDetails2_Option3Graphic;
		View				option4Container;
		DigiTextView 		excursions_TourDetails2_Option4Text;
		ImageView 			excursions_TourDetails2_Option4Graphic;
		View				_restrictionsContainer;
		DigiTextView 		_restrictionsText;
		ImageView 			_restrictionsGraphic;
		LinearLayout 		excursions_TourDetails2_TimesOfferedContainer;
		DigiTextView 		excursions_TourDetails2_TimesOfferedTitle;
		DigiTextView 		excursions_TourDetails2_TimesOfferedDescription;
		DigiTextView 		excursions_TourDetails2_OverviewTitle;
		DigiTextView 		excursions_TourDetails2_OverviewDescription;	
		DigiTextView 		excursionsPricingFootnoteText;
	}

	/**
	 * Needs the arguments set by newInstance; getArguments() must not be null here. All label and
	 * message strings are read once, before any view or web call needs them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInt returns 0 and getString returns null for whichever key the chosen newInstance did
		// not set, so exactly one of the two identifies the tour.
		mTourId = getArguments().getInt("tourId");
		mTourPmsKey = getArguments().getString("pmskey");
		
		mHolder = new Holder();
		
		// keywords
		mTimesOffered = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_TimesOfferedLabelText);
		mOverview = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_OverviewLabelText);
		mStartingFrom = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_StartingFromLabelText);
		mAdultPrice = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_AdultPriceLabelText);
		mChildPrice = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_ChildPriceLabelText);
	
		// alert messages
		mAddTourToWishlistMessage = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_AddTourToWishlistMessage);
		mRemovingTourToWishlistMessage = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_RemovingTourMessage);
		mBookExcursionButtonText = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_BookExcursionButtonText);
		mErrorAddingToWishListMessage = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_ErrorAddingToWishListMessage);
		mErrorRemovingFromWishListMessage = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_ErrorRemovingFromWishListMessage);
		mLoadingMessage = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_LoadingMessage);
		mLoadingErrorMessage = Utils.getStringFromResource(getActivity(),R.string.Excursions_TourDetails2_LoadingErrorMessage);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
        try 
        {
            // onAttach runs before onCreate, so the listener exists before any web call; a host
            // without the interface fails here with a message naming the activity.
            mListener = (TourDetailsFragmentListener) activity;
        } 
        catch(ClassCastException e) 
        {
            throw new ClassCastException(activity.toString() + " must implement TourDetailsFragmentListener");
        }
        
        // Kept so the add and remove replies can call setResult on the host activity.
        mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to container; the fragment manager adds the returned view
		// itself.
		mFragmentView = inflater.inflate(R.layout.excursions_tourdetails2_fragment, container, false);

		mHolder.VideoPlayGraphic = (ImageView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_VideoPlayGraphic);
		mHolder.Graphic = (ResizableImageView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_Graphic);
		mHolder.Name = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_Name);
		mHolder.DayPort = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_DayPort);
		mHolder.PriceHeader = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_PriceHeader);
		mHolder.PriceAdult = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_PriceAdult);
		mHolder.PriceChild = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_PriceChild);
		mHolder.btnAddWishList = (ImageView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_btnAddWishList);
		mHolder.btnBookExcursion = (DigiButton) mFragmentView.findViewById(R.id.Excursions_TourDetails2_btnBookExcursion);
		mHolder.option1Container = (View)mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option1Container);
		mHolder.excursions_TourDetails2_Option1Text = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option1Text);
		mHolder.excursions_TourDetails2_Option1Graphic = (ImageView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option1Graphic);
		mHolder.option2Container = (View)mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option2Container);
		mHolder.excursions_TourDetails2_Option2Text = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option2Text);
		mHolder.excursions_TourDetails2_Option2Graphic = (ImageView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option2Graphic);
		mHolder.option3Container = (View)mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option3Container);
		mHolder.excursions_TourDetails2_Option3Text = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option3Text);
		mHolder.excursions_TourDetails2_Option3Graphic = (ImageView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option3Graphic);
		mHolder.option4Container = (View)mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option4Container);
		mHolder.excursions_TourDetails2_Option4Text = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option4Text);
		mHolder.excursions_TourDetails2_Option4Graphic = (ImageView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_Option4Graphic);
		mHolder._restrictionsContainer = (View)mFragmentView.findViewById(R.id.Excursions_TourDetails2_RestrictionsContainer);
		mHolder._restrictionsText = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_RestrictionsText);
		mHolder._restrictionsGraphic = (ImageView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_RestrictionsGraphic);
		mHolder.excursions_TourDetails2_TimesOfferedContainer = (LinearLayout) mFragmentView.findViewById(R.id.Excursions_TourDetails2_TimesOfferedContainer);
		mHolder.excursions_TourDetails2_TimesOfferedTitle = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_TimesOfferedTitle);
		mHolder.excursions_TourDetails2_TimesOfferedDescription = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_TimesOfferedDescription);
		mHolder.excursions_TourDetails2_OverviewTitle = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_OverviewTitle);
		mHolder.excursions_TourDetails2_OverviewDescription = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_OverviewDescription);

		return mFragmentView;
	}

	/**
	 * Description:
	 * Method used to start the add/remove tour interest webservice call
	 *
	 * @param tour - tour to add to or remove from the wishlist
	 * @param endPoint - add or remove endpoint name
	 */
	public void AddRemoveTourInterestAsync(TourWithTimes tour, String endPoint)
	{
		try
		{
			// Any endpoint other than the add one shows the removing message.
			if (endPoint.equals(mEndPointAdd)) {
				mListener.onBeforeLoaded(mAddTourToWishlistMessage);
			} else {
				mListener.onBeforeLoaded(mRemovingTourToWishlistMessage);
			}
			
			// Only the tour id and request header are sent; the same request type serves both
			// endpoints.
			mAddTourInterestRequest = new AddRemoveTourInterestRequest();
			mAddTourInterestRequest.setTourId(tour.getId());
			mAddTourInterestRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());

			WebServiceAsync webservice = new WebServiceAsync(this);
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(),
					mServiceClass,
					endPoint,
					GSON.getInstance().toJson(mAddTourInterestRequest, AddRemoveTourInterestRequest.class));

			// The reply arrives in onWebServiceTaskComplete, which changes the wishlist flag and
			// icon only once the server confirms.
			webservice.execute(webServiceRequest);
		}
		catch( Exception ex )
		{
			ex.printStackTrace();

			// Errors in building or starting the request go straight to the listener; no reply
			// will arrive in that case.
			if ( mListener != null )
			{
				mListener.onError( ex );
			}
		}
	}
	
	/**
	 * Description:
	 * Method used to start the webservice call to retrieve tour details
	 *
	 */
	private void getTourDetailsById(){	
		// The spinner is requested before the try block, so it is shown even if building the
		// request then fails and onError follows.
		mListener.onBeforeLoaded(mLoadingMessage);
		
		try {
			// build the request object
			GetTourRequest request = new GetTourRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());
			request.setTourId(mTourId);

			// create webservice
			WebServiceAsync webService = new WebServiceAsync(this);
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), mServiceClass, mEndPointById, GSON.getInstance().toJson(request, GetTourRequest.class));

			// execute webservice in separate thread
			webService.execute(webServiceRequest);
		}
		catch( Exception ex )
		{   
			ex.printStackTrace();

			if( mListener != null )
			{
				mListener.onError( ex );
			}
		}
	}

	/**
	 * Same flow as getTourDetailsById, but keyed by mTourPmsKey and sent to the GetTourByPmsKey
	 * endpoint, whose reply is parsed with its own response type.
	 */
	private void getTourDetailsByPmsKey() {
		mListener.onBeforeLoaded(mLoadingMessage);

		try {
			// build the request object
			GetTourByPmsKeyRequest request = new GetTourByPmsKeyRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());
			request.setPmsKey(mTourPmsKey);

			// create webservice
			WebServiceAsync webService = new WebServiceAsync(this);
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), mServiceClass, mEndPointByPmsKey, GSON.getInstance().toJson(request, GetTourByPmsKeyRequest.class));

			// execute webservice in separate thread
			webService.execute(webServiceRequest);
		} catch(Exception ex) {
			ex.printStackTrace();

			if(mListener != null) {
				mListener.onError(ex);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the add icon until the tour's own wishlist flag arrives through populateValues.
		onWishList(false);

		// Exactly one lookup starts here; its reply drives populateValues and the listener
		// callbacks.
		if (mTourId != 0) {
			getTourDetailsById();
		} else {
			getTourDetailsByPmsKey();
		}
	}
	
	/**
	 * Only swaps the button image, true for the remove image and false for the add image; the
	 * click handler reads mTour's flag, not the image, to choose the endpoint.
	 */
	private void onWishList(boolean onList){
		if (onList){
			mHolder.btnAddWishList.setImageResource(R.drawable.button_wishlist_remove);
		}else{
			mHolder.btnAddWishList.setImageResource(R.drawable.button_wishlist_add);
		}
	}

	@Override
	protected void checkState(int pState) {
	}
	
	/**
	 * Copies mTour into the cached views and wires the click handlers. Sections are only ever made
	 * visible here, never hidden, so sections without data keep the visibility the layout gives
	 * them.
	 */
	private void populateValues() {
		// image
		if (mTour.getGraphic() != null && mTour.getGraphic().getDefault() != null){
			ImageLoader.getInstance().displayImage(mTour.getGraphic().getDefault(),mHolder.Graphic);
		}else if (mTour.getBannerGraphic() != null && mTour.getBannerGraphic().getDefault() != null){
			ImageLoader.getInstance().displayImage(mTour.getBannerGraphic().getDefault(),mHolder.Graphic);
		}
		
		// name
		try{
			// Without a name, the day and date of the first available time are shown instead; if
			// that lookup throws, for example on an empty time list, the catch leaves the name
			// empty.
			mHolder.Name.setText(mTour.getName() != null ?  mTour.getName().toUpperCase() : Util.retrieveDayDateShort(mTour.getAvailableTimes().get(0).getStartDateTime().getTicks()));
		}catch(Exception e){
			mHolder.Name.setText("");
		}
		
		// day port label
		mHolder.DayPort.setText(mTour.getPortName() != null ?  mTour.getPortName().toUpperCase() : "");
		
		// price info labels
		mHolder.PriceHeader.setText(Utils.getSpannedFromHtml(mStartingFrom.toUpperCase()));
		// The converted price is joined to the label as plain text; for example, price text "$45"
		// and an adult label reading "Adult" give "$45 ADULT | ".
		mHolder.PriceAdult.setText(Utils.getSpannedFromHtml(mTour.getAdultPrice() != null ?  mTour.getAdultPrice().getText() : "") + " " + mAdultPrice.toUpperCase() + " | ");
		mHolder.PriceChild.setText(Utils.getSpannedFromHtml(mTour.getChildPrice() != null ?  mTour.getChildPrice().getText() : "") + " " + mChildPrice.toUpperCase());
		
		//video
		if (mTour.getVideoUrl() != null){
			mHolder.VideoPlayGraphic.setVisibility(View.VISIBLE);
			mHolder.VideoPlayGraphic.setOnClickListener(new View.OnClickListener() 
			{ 
				public void onClick(View v) 
				{
					Intent videoIntent = new Intent(TourDetails2Fragment.this.getActivity(),BaseVideoActivity.class);
					videoIntent.putExtra("VideoUrl", mTour.getVideoUrl());
					Navigator.getInstance().navigate(videoIntent);
				}
			});
		}
		
		// add/delete wishlist
		onWishList(mTour.getOnInterestList());
		// The handler checks the current flag at click time, so after a confirmed add the next tap
		// sends a remove.
		mHolder.btnAddWishList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mTour.getOnInterestList()){
					AddRemoveTourInterestAsync(mTour,mEndPointRemove);
				}else{
					AddRemoveTourInterestAsync(mTour,mEndPointAdd);
				}
			}
		});
		
		// book excursion button
		mHolder.btnBookExcursion.setText(mBookExcursionButtonText);
		mHolder.btnBookExcursion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// While interporting, booking is replaced by a notice screen for the Excursions
				// section.
				if (Settings.getInstance().getIsInterporting()) {
					// don't allow book excursion option if interporting
					Intent interportingNotification = new Intent(getContext(), InterportingNotification.class);
					interportingNotification.putExtra("Section", "Excursions");
					Navigator.getInstance().navigate(interportingNotification);
				} else {
					Intent nextPage;
					nextPage = new Intent(TourDetails2Fragment.this.getActivity(),Reservation.class);
					// Reservation receives only the tour id.
					nextPage.putExtra("tour_id", mTour.getId());
					Navigator.getInstance().navigate(nextPage);
				}
			}				
		});
			
		// option1
		if (mTour.getOption1() != null && !mTour.getOption1().isEmpty()){
			mHolder.option1Container.setVisibility(View.VISIBLE);
			mHolder.excursions_TourDetails2_Option1Text.setText(Utils.getSpannedFromHtml(mTour.getOption1()));
			mHolder.excursions_TourDetails2_Option1Graphic.setImageResource(R.drawable.option1);
		}
		
		// option2
		if (mTour.getOption2() != null && !mTour.getOption2().isEmpty()){
			mHolder.option2Container.setVisibility(View.VISIBLE);
			mHolder.excursions_TourDetails2_Option2Text.setText(Utils.getSpannedFromHtml(mTour.getOption2()));
			mHolder.excursions_TourDetails2_Option2Graphic.setImageResource(R.drawable.option2);
		}
		
		// option3
		if (mTour.getOption3() != null && !mTour.getOption3().isEmpty()){
			mHolder.option3Container.setVisibility(View.VISIBLE);
			mHolder.excursions_TourDetails2_Option3Text.setText(Utils.getSpannedFromHtml(mTour.getOption3()));
			mHolder.excursions_TourDetails2_Option3Graphic.setImageResource(R.drawable.option3);
		}
		
		// option4
		if (mTour.getOption4() != null && !mTour.getOption4().isEmpty()){
			mHolder.option4Container.setVisibility(View.VISIBLE);
			mHolder.excursions_TourDetails2_Option4Graphic.setImageResource(R.drawable.option4);
			
			DigiTextView tv = (DigiTextView) mFragmentView.findViewById(R.id.Excursions_TourDetails2_AdvisementsTitle);
			tv.setVisibility(View.VISIBLE);
			DigiTextView digiTextView = (DigiTextView)mFragmentView.findViewById(R.id.Excursions_TourDetails2_Advisements);
			digiTextView.setText(Utils.getSpannedFromHtml(mTour.getOption4()));
			digiTextView.setVisibility(View.VISIBLE);
		}

		// restrictions
		if (mTour.getRestrictions() != null && mTour.getRestrictions().size() > 0){
			// restriction list
			boolean showRestrictions = false;
			mHolder._restrictionsContainer.setVisibility(View.VISIBLE);

			String strRestriction = "";
			for (TourWithTimes.Restriction restriction : mTour.getRestrictions()){
				if (restriction.getDescription() != null && !restriction.getDescription().equalsIgnoreCase("")) {
					showRestrictions = true;
				}
				// A null description adds an empty line; descriptions "No children" and null give
				// "No children<BR><BR>", and the trim below leaves "No children<BR>".
				strRestriction = strRestriction + (restriction.getDescription() != null ? restriction.getDescription() : "") + "<BR>";
			}

			if (strRestriction.endsWith("<BR>")){
				// Removes the final four-character "<BR>" separator.
				strRestriction = strRestriction.substring(0, strRestriction.length() - 4);
			}

			// restriction graphic
			mHolder._restrictionsGraphic.setImageResource(R.drawable.excursions_restrictions);

			if (showRestrictions) {
				DigiTextView restrictionsTitle = (DigiTextView)mFragmentView.findViewById(R.id.Excursions_TourDetails2_RestrictionsTitle);
				DigiTextView restrictionText = (DigiTextView)mFragmentView.findViewById(R.id.Excursions_TourDetails2_RestrictionDescriptionText);
				restrictionsTitle.setVisibility(View.VISIBLE);
				restrictionText.setVisibility(View.VISIBLE);
				restrictionText.setText(Utils.getSpannedFromHtml(strRestriction));
			}

		}
		
		// times offered
		int size = mTour.getAvailableTimes().size();
		if (size > 0){
			mHolder.excursions_TourDetails2_TimesOfferedContainer.setVisibility(View.VISIBLE);
			mHolder.excursions_TourDetails2_TimesOfferedTitle.setText(mTimesOffered);
			
			String strTimes = "";
			for (int i = 0; i < size; i++){
				TourWithTimes.TourTime time = mTour.getAvailableTimes().get(i);
				strTimes = strTimes + time.getStartDateTime().getDate();
				// The separator goes between entries only, so three times d1, d2, d3 give
				// "d1<BR>d2<BR>d3".
				if (i != (size - 1)){
					strTimes = strTimes + "<BR>";
				}
			}
			
			mHolder.excursions_TourDetails2_TimesOfferedDescription.setText(Utils.getSpannedFromHtml(strTimes));
		}
		
		// overview
		mHolder.excursions_TourDetails2_OverviewTitle.setText(mOverview);
		// The overview title and description are set for every tour, with no check on the
		// description.
		mHolder.excursions_TourDetails2_OverviewDescription.setText(Utils.getSpannedFromHtml(mTour.getDescription()));
	}

	/**
	 * Description:
	 * Implemented method used to handle webservice completion
	 *
	 * @param result - complete WebServiceResponse object
	 * 				 containing webservice request results
	 */
	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result)
	{
		try
		{
			// A failed call ends in the generic friendly error; success here only means the call
			// completed, and each reply header is checked again below.
			if ( result.isSuccess )
			{			
				// Replies are routed by the endpoint name carried in result.method.
				if (result.method.equals(mEndPointById)) 
				{
						GetTourResponse response;
						GSON gson = GSON.getInstance();
						response = gson.fromJson(result.response, GetTourResponse.class);
		
						// A server-side failure becomes an exception whose message comes from
						// getErrorDescription with the common friendly message as its argument;
						// the outer catch passes it to onError.
						if (!response.getResponseHeader().IsSuccess)
						{
							throw new Exception(response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
						}

						if ( mListener != null ) {
							mListener.onLoaded();
						}

						// A successful header without a tour is still reported as a loading error.
						if (response.getTour() != null) {
							mTour = response.getTour();
							populateValues();
							mListener.onLoaded();
						} else {
							throw new Exception(mLoadingErrorMessage);
						}

				}
				else if(result.method.equals(mEndPointByPmsKey)) {
					GetTourByPmsKeyResponse response;
					GSON gson = GSON.getInstance();
					response = gson.fromJson(result.response, GetTourByPmsKeyResponse.class);

					if(!response.getResponseHeader().IsSuccess) {
						throw new Exception(response.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
					}

					if(mListener != null) {
						mListener.onLoaded();
					}

					if(response.getTour() != null) {
						mTour = response.getTour();
						populateValues();
						mListener.onLoaded();
					} else {
						throw new Exception(mLoadingErrorMessage);
					}
				}
				// add tour endpoint
				else if (result.method.equals(mEndPointAdd)) {
					// Result code 1 is set on the host activity as soon as an add reply arrives,
					// before the reply is checked.
					mActivity.setResult(1);

					// add tour response
					try {
						mAddTourInterestResponse = GSON.getInstance().fromJson(result.response, AddRemoveTourInterestResponse.class);

						if (!mAddTourInterestResponse.getResponseHeader().IsSuccess) {
							throw new Exception(mAddTourInterestResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
						}

						// The local flag and icon change only after the server confirms the add.
						mTour.setOnInterestList(true);
						onWishList(mTour.getOnInterestList());
						mListener.onLoaded();
					} catch(Exception e) {
						throw new Exception(mErrorAddingToWishListMessage);
					}
				}
				// remove tour endpoint
				else if(result.method.equals(mEndPointRemove)) {
					// As with adding, result code 1 is set before the reply is checked.
					mActivity.setResult(1);

					// remove tour response
					try {
						mAddTourInterestResponse = GSON.getInstance().fromJson(result.response, AddRemoveTourInterestResponse.class);

						if (!mAddTourInterestResponse.getResponseHeader().IsSuccess) {
							throw new Exception(mAddTourInterestResponse.getResponseHeader().getErrorDescription(getString(R.string.Common_ErrorFriendlyMessage)));
						}
						// The flag and icon switch back to the add state only after the server
						// confirms the removal.
						mTour.setOnInterestList(false);
						onWishList(mTour.getOnInterestList());
						mListener.onLoaded();
					} catch(Exception e) {
						// As with adding, the specific cause is replaced by the removal-error
						// message and mTour keeps its flag.
						throw new Exception(mErrorRemovingFromWishListMessage);
					}
				}
			}
			else
			{
				// Listener is used without a null check on this path, unlike the catch below.
				mListener.onError( new Exception(getString(R.string.Common_ErrorFriendlyMessage)) );
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();

			if ( mListener != null )
			{
				mListener.onError( ex );
			}
		}
	}
}
