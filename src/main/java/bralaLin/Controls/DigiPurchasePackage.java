/*
 * A RelativeLayout that shows one purchasable module package, fetches it from a web service and
 * runs a confirm, purchase and thank-you flow. load inflates the layout and builds both dialogs,
 * then getPackage sends an async request whose reply comes back through onWebServiceTaskComplete.
 * That method dispatches on the method name to getPackageComplete or purchasePackageComplete, and
 * both of those redraw the view through setUI. A price button stores the duration type in
 * mDuration and opens the confirm dialog, whose positive button calls purchasePackage. setListener
 * and load must come before getPackage, because most paths call mListener without a null check and
 * need the inflated views and mModuleCode.
 */
package bralaLin.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.modulepackage.GetAvailablePackagesRequest;
import com.daldaro.types.digiglass.modulepackage.GetAvailablePackagesResponse;
import com.daldaro.types.digiglass.modulepackage.ModulePackage;
import com.daldaro.types.digiglass.modulepackage.PurchasePackageRequest;
import com.daldaro.types.digiglass.modulepackage.PurchasePackageResponse;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiUserDialog.DigiDialogButtonType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class DigiPurchasePackage extends RelativeLayout implements WebServiceAsync.WebServiceListener<WebServiceResponse> {
	
	/**
	 * Callbacks to the host. onError receives either one of the ERROR_ codes below with a null
	 * message, or the server's ErrorCode with its description. onLoaded fires at the end of every
	 * setUI call and also when load fails.
	 */
	static public interface DigiPurchasePackageListener {
        public void onError(int errorCode, String errorMsg);
        public void onLoaded();
        public void onPackageGot(ModulePackage d);
        public void onPackagePurchased(ModulePackage d);
    }
	
	/**
	 * Codes passed to onError. The first two are raised here for load and purchase failures, while
	 * a rejected purchase passes the server's own ErrorCode instead.
	 */
	public static int ERROR_LOADING = 1;
	public static int ERROR_PURCHASING = 2;
	public static int ERROR_PACKAGEALREADYPURCHASED = 5000;
	
	/**
	 * Every async call started by getPackage or purchasePackage is added here so that destroy can
	 * cancel it; entries are never removed.
	 */
	protected List<WebServiceAsync> mWebServiceCalls = null;
	private String mModuleCode = null;
	/**
	 * Package currently shown, or null. It is set to the first entry of a GetAvailablePackages
	 * reply, replaced by the package a purchase returns, or set directly by setModulePackage. When
	 * it is null, setUI shows the no-packages message.
	 */
	public ModulePackage mModulePackage = null;
	private DigiPurchasePackageListener mListener = null;
	/**
	 * Both dialogs are built once in init, so their message text is fixed from the confirm and
	 * thank-you strings given to load.
	 */
	private DigiUserDialog mConfirmDialog = null;
	private DigiUserDialog mThankYouDialog = null;
	
	/**
	 * Duration type chosen by the last price button clicked: 1 for the daily pass, 2 for the
	 * voyage pass. The confirm dialog reads it when its positive button is pressed.
	 */
	private int mDuration = 0;
	private String mConfirmString = "";
	private String mThankYouString = "";
	private String mExpiredString = "";
	private String mPurchasedString = "";
	private String mPurchasingString = "";
	
	private Context mContext = null;

    private ProgressBarDialog mProgressBarDialog;
	
	/**
	 * All three constructors do the same setup, so the call list, progress dialog and context
	 * exist however the view is created.
	 */
	public DigiPurchasePackage(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mWebServiceCalls = new ArrayList<WebServiceAsync>();

        mProgressBarDialog  = new ProgressBarDialog(context);
        mProgressBarDialog.setInterval(1000);
        
        this.mContext = context;
    }
	
	public DigiPurchasePackage(Context context) {
		super(context);
		
		mWebServiceCalls = new ArrayList<WebServiceAsync>();

        mProgressBarDialog  = new ProgressBarDialog(context);
        mProgressBarDialog.setInterval(1000);
		
		this.mContext = context;
	}
	
	public DigiPurchasePackage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mWebServiceCalls = new ArrayList<WebServiceAsync>();

        mProgressBarDialog  = new ProgressBarDialog(context);
        mProgressBarDialog.setInterval(1000);
		
		this.mContext = context;
	}
	
	public void setListener(DigiPurchasePackageListener l) {
        mListener = l;
    }
	
	/**
	 * Alternative to load that shows the unregistered message in place of package content. It
	 * neither builds the dialogs nor sets the module code.
	 */
	public void showNotRegistered(LayoutInflater li) {
		View v = li.inflate(R.layout.purchasepackage, null);
		addView(v);
		
		ScrollView scrollView = (ScrollView)findViewById(R.id.Common_System_PurchasePackageScrollView);
		scrollView.setVisibility(View.GONE);
		
		RelativeLayout noPackages = (RelativeLayout)findViewById(R.id.Common_System_NoPackagesContainer);
		noPackages.setVisibility(View.VISIBLE);
		
		TextView tvNoPackages = (TextView)noPackages.findViewById(R.id.Common_System_NoPackages);
		tvNoPackages.setText(mContext.getString(R.string.Common_NoPackagesUnregistered));
    }
	
	/**
	 * Same as showNotRegistered, but it shows the disconnected message.
	 */
	public void showNotConnected(LayoutInflater li) {
		View v = li.inflate(R.layout.purchasepackage, null);
		addView(v);
		
		ScrollView scrollView = (ScrollView)findViewById(R.id.Common_System_PurchasePackageScrollView);
		scrollView.setVisibility(View.GONE);
		
		RelativeLayout noPackages = (RelativeLayout)findViewById(R.id.Common_System_NoPackagesContainer);
		noPackages.setVisibility(View.VISIBLE);
		
		TextView tvNoPackages = (TextView)noPackages.findViewById(R.id.Common_System_NoPackages);
		tvNoPackages.setText(mContext.getString(R.string.Common_NoPackagesDisconnected));
    }
	
	/**
	 * Prepares the view without fetching anything; getPackage must be called afterwards. If init
	 * throws, the host still gets onLoaded and then ERROR_LOADING, and the no-packages message is
	 * shown.
	 */
	public void load(Context context, LayoutInflater li, String moduleCode, String confirmString, String thankYouString) {
		try {

			init(context, li, moduleCode, confirmString, thankYouString);

		} catch (Exception ex) {

            mListener.onLoaded();

            // No packages to show, show standard message
            showNoPackagesUI();

            mListener.onError(ERROR_LOADING, null);
            Logger.getInstance().logError(ex);
            Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * The strings are stored before the dialogs are created, because createConfirmDialog and
	 * createThankYouDialog copy mConfirmString and mThankYouString into their message views.
	 */
	private void init(Context context, LayoutInflater li, String moduleCode, String confirmString, String thankYouString) {
		
		mModuleCode = moduleCode;
		mConfirmString = confirmString;
		mThankYouString = thankYouString;
		
		mExpiredString = context.getString(R.string.Common_PackageExpired);
		mPurchasedString = context.getString(R.string.Common_PackagePurchased);
		mPurchasingString = context.getString(R.string.Common_PackagePurchasePurchasing);
		
		View v = li.inflate(R.layout.purchasepackage, null);
		addView(v);
		
		createConfirmDialog(context);
		createThankYouDialog(context);
	}
	
	/**
	 * Builds the Confirm/Cancel dialog. Either button dismisses it, and only Positive starts the
	 * purchase, using the mDuration set by the price button that opened it.
	 */
	private void createConfirmDialog(Context context) {
		
		View confirmDialog = LayoutInflater.from(context).inflate(R.layout.purchasepackage_confirmationdialog, null);
	    mConfirmDialog = new DigiUserDialog(context, confirmDialog);
	    
	    mConfirmDialog.setTitle(context.getString(R.string.Common_PackageConfirmationDialogTitle));
	    
	    // Setup message
	    TextView messageText = (TextView)mConfirmDialog.findViewById(R.id.Common_System_PurchasePackageConfirmationDialogMessage);
	    messageText.setText(mConfirmString);
	    
	    // Setup buttons
	    EnumSet<DigiDialogButtonType> dialogButtons = EnumSet.of(DigiDialogButtonType.Positive, DigiDialogButtonType.Negative);
	    Hashtable<DigiDialogButtonType, String> buttonTitles = new Hashtable<DigiDialogButtonType, String>();
	    buttonTitles.put(DigiDialogButtonType.Positive, context.getString(R.string.Common_PackageConfirmationDialogConfirmButton));
	    buttonTitles.put(DigiDialogButtonType.Negative, context.getString(R.string.Common_PackageConfirmationDialogCancelButton));
	    mConfirmDialog.configureButtons(dialogButtons, buttonTitles);
	    
	    // Setup listener
	    mConfirmDialog.setListener(new DigiUserDialog.DigiUserDialogListener() {
			
			@Override
			public void onDialogDismissed() {
				
			}
			
			@Override
			public void onButtonClicked(DigiDialogButtonType buttonType) {

				if (buttonType == DigiDialogButtonType.Positive) {
					// mModuleCode comes from load and mDuration from the last click, so a daily
					// click followed by Confirm sends duration 1.
					purchasePackage(mDuration, mModuleCode);
				}
				
				mConfirmDialog.dismiss();
			}
		});
	}
	
	/**
	 * Builds the one-button thank-you dialog; its close button only dismisses it.
	 */
	private void createThankYouDialog(Context context) {
		
		View confirmDialog = LayoutInflater.from(context).inflate(R.layout.purchasepackage_thankyoudialog, null);
	    mThankYouDialog = new DigiUserDialog(context, confirmDialog);  
	    
	    mThankYouDialog.setTitle(context.getString(R.string.Common_PackagePurchaseThankYouDialogTitle));
	    
	    // Setup message
	    TextView messageText = (TextView)mThankYouDialog.findViewById(R.id.Common_System_PurchasePackageThankYouMessage);
	    messageText.setText(mThankYouString);
	    
	    // Setup buttons
	    EnumSet<DigiDialogButtonType> dialogButtons = EnumSet.of(DigiDialogButtonType.Default1);
	    Hashtable<DigiDialogButtonType, String> buttonTitles = new Hashtable<DigiDialogButtonType, String>();
	    buttonTitles.put(DigiDialogButtonType.Default1, context.getString(R.string.Common_PackagePurchasedThankYouDialogCloseButton));
	    mThankYouDialog.configureButtons(dialogButtons, buttonTitles);
	    
	    // Setup listener
	    mThankYouDialog.setListener(new DigiUserDialog.DigiUserDialogListener() {
			
			@Override
			public void onDialogDismissed() {
				
			}
			
			@Override
			public void onButtonClicked(DigiDialogButtonType buttonType) {
				mThankYouDialog.dismiss();
			}
		});
	}
	
	/**
	 * Cancels every tracked call with cancel(true). An exception raised while cancelling is
	 * reported as ERROR_LOADING.
	 */
	public void destroy() {
		try {
	        Iterator<WebServiceAsync> it = mWebServiceCalls.listIterator();
	        while (it.hasNext()) {
	          (it.next()).cancel(true);
	        }
		} catch (Exception ex) {
			mListener.onError(ERROR_LOADING, null);
		}
	}
	
	/**
	 * Routes each reply by result.method, which matches the method names passed to
	 * WebServiceRequest in getPackage and purchasePackage. An empty response body counts as a
	 * failure, and a JSON parse failure lands in the same error path. Replies for any other method
	 * are ignored.
	 */
	@Override
	public void onWebServiceTaskComplete(WebServiceResponse result) {

		// A load failure of any kind shows the no-packages message and sends ERROR_LOADING.
		if (result.method.equals("GetAvailablePackages")) {
			if (!result.response.equals("")) {
				try {
					getPackageComplete((GetAvailablePackagesResponse)GSON.getInstance().fromJson(result.response, GetAvailablePackagesResponse.class));
				} catch (Exception ex) {

                    showNoPackagesUI();

					if (mListener != null) {
                        mListener.onError(ERROR_LOADING, null);
					}

					Logger.getInstance().logError(ex);
				}
			} else {

                showNoPackagesUI();

				if (mListener != null) {
                    mListener.onError(ERROR_LOADING, null);
				}
			}
		} else if (result.method.equals("PurchasePackage")) {
			if (!result.response.equals("")) {

				try {
					purchasePackageComplete((PurchasePackageResponse)GSON.getInstance().fromJson(result.response, PurchasePackageResponse.class));
				} catch (Exception ex) {
                    mListener.onError(ERROR_PURCHASING, null);
					Logger.getInstance().logError(ex);
				}
			} else {
                mListener.onError(ERROR_PURCHASING, null);
			}
		}
	}
	
	/**
	 * Sends the module code set by load together with a standard request header. Unlike the
	 * purchase call, it uses the WebServiceRequest constructor without the two extra numeric
	 * arguments.
	 */
	public void getPackage() {
		try {
			GetAvailablePackagesRequest request = new GetAvailablePackagesRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());
			request.setModuleCode(mModuleCode);

			WebServiceAsync webservice = new WebServiceAsync(this);
			mWebServiceCalls.add(webservice);
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetAvailablePackages", GSON.getInstance().toJson(request, GetAvailablePackagesRequest.class));
	        webservice.execute(webServiceRequest);
		} catch (Exception ex) {

            showNoPackagesUI();

            mListener.onError(ERROR_LOADING, null);
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * A successful reply with at least one package stores the whole list in Settings and reports
	 * the first entry. setUI runs even when the list is empty, and then keeps the previous
	 * mModulePackage, so a first load with zero packages ends in the no-packages message.
	 */
	private void getPackageComplete(GetAvailablePackagesResponse response) {

		try {
			if (response.getResponseHeader().IsSuccess) {

				if (response.getPackages().size() > 0) {
					// Only index 0 is displayed and bought; the other entries are kept only in
					// Settings.
					mModulePackage = response.getPackages().get(0);		// Use the first one in the list
				
					// Store the packages for later use
					Settings.getInstance().setModulePackages(response.getPackages());
				
					mListener.onPackageGot(mModulePackage);
				}
				
				setUI();
                dismissShipLoadingScreen();
				
			} else {

                showNoPackagesUI();
                mListener.onError(ERROR_LOADING, null);
			}
		}
		catch (Exception ex) {

            showNoPackagesUI();
            mListener.onError(ERROR_LOADING, null);
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * Shows the loading screen before the request is sent, and uses the id of the package
	 * currently displayed. Example: after the daily button is clicked, duration 1, that package's
	 * id and mModuleCode are sent.
	 */
	private void purchasePackage(int duration, String moduleCode) {
		try {
            startShipLoadingScreen();
			PurchasePackageRequest request = new PurchasePackageRequest();
			request.setRequestHeader(Utils.buildBralaLinRequestHeader());
			request.setDurationType(duration);
			request.setPackageId(mModulePackage.getId());
			request.setModuleCode(moduleCode);

			WebServiceAsync webservice = new WebServiceAsync(this);
			mWebServiceCalls.add(webservice);
			// The two trailing 30000 arguments are given only to this call; the package fetch uses
			// the constructor without them.
			WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "PurchasePackage", GSON.getInstance().toJson(request, PurchasePackageRequest.class), 30000, 30000);
	        webservice.execute(webServiceRequest);
		} catch (Exception ex) {
            mListener.onError(ERROR_PURCHASING, null);
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * On success, the returned package becomes the displayed one and the UI is redrawn before the
	 * host is told. The loading screen is then closed and the thank-you dialog shown. Every
	 * branch, including the exception path, closes the loading screen.
	 */
	private void purchasePackageComplete(PurchasePackageResponse response) {
		try {
			if (response.getResponseHeader().IsSuccess) {

				mModulePackage = response.getPurchasedPackage();
				
				// Store the purchased package for later use
				List<ModulePackage> modulePackages = new ArrayList<ModulePackage>();
				modulePackages.add(mModulePackage);
				Settings.getInstance().setModulePackages(modulePackages);
				
				
				setUI();
				mListener.onPackagePurchased(mModulePackage);

                dismissShipLoadingScreen();
                
                // If there's a thank-you message to show, then show it
                if (mThankYouString != null){
	                mThankYouDialog.show();
                }
                
			} else {
                dismissShipLoadingScreen();
                // The server's ErrorCode goes to onError unchanged, together with its description
                // built from the friendly-message string.
                mListener.onError(response.getResponseHeader().ErrorCode, response.getResponseHeader().getErrorDescNoCode(mContext.getString(R.string.Common_ErrorFriendlyMessage)));
			}
		} catch (Exception ex) {
            dismissShipLoadingScreen();
            mListener.onError(ERROR_PURCHASING, null);
			Logger.getInstance().logError(ex);
		}
	}
	
	/**
	 * Public redraw hook, for example after setModulePackage, which does not redraw by itself.
	 */
	public void refreshUi() {
		setUI();
	}

	/**
	 * Draws the voyage section and then the daily section. Because the daily section runs second,
	 * it can undo visibility set by the voyage section. Example: with a voyage pass bought (type
	 * 2) and daily enabled, the voyage section hides the daily row, and the daily section then
	 * only fills buttons inside that hidden row. With nothing bought and both passes enabled, both
	 * rows and the divider end up visible.
	 */
	private void setUI() {

        ScrollView scrollView = (ScrollView)findViewById(R.id.Common_System_PurchasePackageScrollView);

		if (mModulePackage == null) {
			showNoPackagesUI();
		} else {
			
			TextView description1 = (TextView)findViewById(R.id.Common_System_PurchasePackageDescription1);
			// A package that is not purchased is labelled with the expired text; a purchased one
			// hides this line.
			if (mModulePackage.getIsPurchased() == false) {

				description1.setText(mExpiredString);
				description1.setVisibility(View.VISIBLE);
				
			} else {
				// Package is purchased and not expired, hide description1
				description1.setVisibility(View.GONE);
			}
			
			TextView description2 = (TextView)findViewById(R.id.Common_System_PurchasePackageDescription2);
			description2.setText(mModulePackage.getName());
			
			RelativeLayout dailyRow = (RelativeLayout)findViewById(R.id.Common_System_PurchasePackageDailyRow);
			RelativeLayout voyageRow = (RelativeLayout)findViewById(R.id.Common_System_PurchasePackageVoyageRow);
			LinearLayout divider = (LinearLayout)findViewById(R.id.Common_System_PurchasePackagePricesVoyageDailyDivider);
			
			// With voyage disabled, its row and the divider are hidden; the daily section then
			// decides on its own row.
			if (mModulePackage.getVoyagePurchaseEnabled() == false) {
				voyageRow.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				
				TextView voyageDescription = (TextView)findViewById(R.id.Common_System_PurchasePackageVoyageDescription);
				DigiButton purchaseVoyageButton = (DigiButton)findViewById(R.id.Common_System_PurchasePackageVoyageButton);
				RelativeLayout purchasedContainer = (RelativeLayout)findViewById(R.id.Common_System_PurchasePackageVoyagePurchasedPriceContainer);
				
				TextView voyagePurchasedDescription = (TextView) findViewById(R.id.Common_System_PurchasePackageVoyagePurchasedText);
				
				// Duration type 2 is a voyage pass
				if (mModulePackage.getIsPurchased() && mModulePackage.getPurchasedDurationType().intValue() == 2) {
					voyageDescription.setVisibility(View.GONE);
					purchaseVoyageButton.setVisibility(View.GONE);
					
					voyagePurchasedDescription.setText(mModulePackage.getDescription());
					voyagePurchasedDescription.setVisibility(View.VISIBLE);
					
					TextView voyagePurchasedPrice = (TextView)findViewById(R.id.Common_System_PurchasePackageVoyagePurchasedPriceText);
					voyagePurchasedPrice.setText(mModulePackage.getVoyagePriceFormatted());
					
					TextView voyagePurchasedLabel = (TextView)findViewById(R.id.Common_System_PurchasePackageVoyagePurchasedLabel);
					voyagePurchasedLabel.setText(mPurchasedString);
					purchasedContainer.setVisibility(View.VISIBLE);
					dailyRow.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					
				} else {
					
					// This branch also runs for a purchased daily pass, but then the condition is
					// false and the rows are left to the daily section.
					if (mModulePackage.getIsPurchased() == false && mModulePackage.getDayPurchaseEnabled() == true) {
						// Only show the daily pass option if a daily pass is available and the current package is not purchased
						dailyRow.setVisibility(View.VISIBLE);
						
						if (mModulePackage.getVoyagePurchaseEnabled() == true) {
							// Only show the divider if both daily and voyage passes are available
							divider.setVisibility(View.VISIBLE);
						}
					}
					
					
					voyagePurchasedDescription.setVisibility(View.GONE);
					purchasedContainer.setVisibility(View.GONE);
					voyageDescription.setVisibility(View.VISIBLE);
					purchaseVoyageButton.setVisibility(View.VISIBLE);
					
					voyageDescription.setText(mModulePackage.getVoyagePriceDescription());
					purchaseVoyageButton.setText(mModulePackage.getVoyagePriceFormatted());
					
					// The listener fills the confirm dialog's package line and sets mDuration
					// before showing it, so Confirm buys the pass whose button was clicked.
					purchaseVoyageButton.setOnClickListener( new OnClickListener() {

						@Override
						public void onClick(View view) {
							
							TextView confirmPackageDescription = (TextView)mConfirmDialog.findViewById(R.id.Common_System_PurchasePackageConfirmationDialogPackageDescription);
							confirmPackageDescription.setText(mModulePackage.getVoyagePriceDescription());
							mDuration = 2;
							mConfirmDialog.show();
							
						}
							
					} );
				}
			}
			
			// Mirror of the voyage logic, using duration type 1 and the day fields.
			if (mModulePackage.getDayPurchaseEnabled() == false) {
				dailyRow.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				
				TextView dailyDescription = (TextView)findViewById(R.id.Common_System_PurchasePackageDailyDescription);
				DigiButton purchaseDailyButton = (DigiButton)findViewById(R.id.Common_System_PurchasePackageDailyButton);
				RelativeLayout purchasedContainer = (RelativeLayout)findViewById(R.id.Common_System_PurchasePackageDailyPurchasedPriceContainer);
				
				TextView dailyPurchasedDescription = (TextView) findViewById(R.id.Common_System_PurchasePackageDailyPurchasedText);
				
				// Duration type 1 is a daily pass
				if (mModulePackage.getIsPurchased() && mModulePackage.getPurchasedDurationType().intValue() == 1) {
					dailyDescription.setVisibility(View.GONE);
					purchaseDailyButton.setVisibility(View.GONE);
					
					dailyPurchasedDescription.setText(mModulePackage.getDescription());
					dailyPurchasedDescription.setVisibility(View.VISIBLE);
					
					TextView dailyPurchasedPrice = (TextView)findViewById(R.id.Common_System_PurchasePackageDailyPurchasedPriceText);
					dailyPurchasedPrice.setText(mModulePackage.getDayPriceFormatted());
					
					TextView dailyPurchasedLabel = (TextView)findViewById(R.id.Common_System_PurchasePackageDailyPurchasedLabel);
					dailyPurchasedLabel.setText(mPurchasedString);
					purchasedContainer.setVisibility(View.VISIBLE);
					voyageRow.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					
				} else {
					
					// Not purchased with both passes enabled: the voyage row and the divider are
					// shown again, even though the voyage section already did the same.
					if (mModulePackage.getIsPurchased() == false && mModulePackage.getVoyagePurchaseEnabled() == true) {
						// Only show the voyage pass option if a voyage pass is available and the current package is not purchased
						voyageRow.setVisibility(View.VISIBLE);
						
						if (mModulePackage.getDayPurchaseEnabled() == true) {
							// Only show the divider if both daily and voyage passes are available
							divider.setVisibility(View.VISIBLE);
						}
					}
					
					
					dailyPurchasedDescription.setVisibility(View.GONE);
					purchasedContainer.setVisibility(View.GONE);
					
					dailyDescription.setText(mModulePackage.getDayPriceDescription());
					dailyDescription.setVisibility(View.VISIBLE);
					purchaseDailyButton.setVisibility(View.VISIBLE);
					purchaseDailyButton.setText(mModulePackage.getDayPriceFormatted());
					
					purchaseDailyButton.setOnClickListener( new OnClickListener() {

						@Override
						public void onClick(View view) {
							
							TextView confirmPackageDescription = (TextView)mConfirmDialog.findViewById(R.id.Common_System_PurchasePackageConfirmationDialogPackageDescription);
							confirmPackageDescription.setText(mModulePackage.getDayPriceDescription());
							mDuration = 1;
							mConfirmDialog.show();
							
						}
							
					} );
				}
			}

            // The scroll view appears only once a package has been drawn; the null branch leaves
            // it hidden through showNoPackagesUI.
            scrollView.setVisibility(View.VISIBLE);
        }

        // Called on both the package and no-package branches, so the host hears onLoaded after
        // every redraw.
        mListener.onLoaded();
	}
	
	/**
	 * Shared fallback for load failures and empty results: hides the package content and shows the
	 * generic no-packages text.
	 */
	private void showNoPackagesUI() {

        ScrollView scrollView = (ScrollView)findViewById(R.id.Common_System_PurchasePackageScrollView);
        scrollView.setVisibility(View.GONE);

        RelativeLayout noPackages = (RelativeLayout)findViewById(R.id.Common_System_NoPackagesContainer);
        noPackages.setVisibility(View.VISIBLE);

        TextView tvNoPackages = (TextView)noPackages.findViewById(R.id.Common_System_NoPackages);
		tvNoPackages.setText(mContext.getString(R.string.Common_NoPackages));
	}
	
	/**
	 * Does not redraw; call refreshUi afterwards to show the new package.
	 */
	public void setModulePackage(ModulePackage modulePackage) {
		mModulePackage = modulePackage;
	}
	
	public ModulePackage getModulePackage() {
		return mModulePackage;
	}

    /**
     * Used only around a purchase, and closed by every branch of purchasePackageComplete.
     */
    protected void startShipLoadingScreen() {
        mProgressBarDialog.show();
        mProgressBarDialog.startUpAnimation();
    }

    protected void dismissShipLoadingScreen() {
        mProgressBarDialog.close();
    }
}
