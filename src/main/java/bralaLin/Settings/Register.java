/*
 * Runs the settings page where a guest registers or unregisters the device against the CoreService
 * web service, using either a pin code form or up to five personal info fields described by a
 * GetRegisterOptions reply. checkState picks the view from the shared Settings connection state,
 * and when that state is 4 it fetches the options. Every web call here is asynchronous and its
 * reply arrives in onWebServiceTaskComplete, which dispatches on the method name. A successful
 * RegisterDevice stores the guest in Settings, may archive chat history and sets state 16, after
 * which the same button unregisters. For interporting guests the page then walks a fixed chain of
 * GetSystemMessage calls, one per reply, tracked by mSystemMessageModule and
 * landingPageSystemMessage, before moving on to InterportingNotification.
 */
package bralaLin.Settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.sqlite.ChatDataSource;
import com.daldaro.types.digiglass.common.GetSystemMessageRequest;
import com.daldaro.types.digiglass.common.GetSystemMessageResponse;
import com.daldaro.types.digiglass.core.GetRegisterOptionsRequest;
import com.daldaro.types.digiglass.core.GetRegisterOptionsResponse;
import com.daldaro.types.digiglass.core.RegisterDeviceRequest;
import com.daldaro.types.digiglass.core.RegisterDeviceResponse;
import com.daldaro.types.digiglass.core.UnregisterDeviceRequest;
import com.daldaro.types.digiglass.core.UnregisterDeviceResponse;
import com.google.firebase.iid.FirebaseInstanceId;
import com.taldevel.iq.R;

import bralaLin.Common.InterportingNotification;
import bralaLin.Common.Util;
import bralaLin.Common.Versionify;
import bralaLin.Controls.AppStoreUpdateDialog;
import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.FullMenu.DisconnectPage;
import bralaLin.FullMenu.Frame;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity that Displays the Settings Registration Page
 */
public class Register extends Frame implements WebServiceAsync.WebServiceListener<WebServiceResponse>,
                                                                                    Frame.OnConnectionStateChangedListener{

    /**
     * Container for the Personal Info entry fields (shown for special device registration settings)
     */
    private View mPersonalInfoContainer = null;

    /**
     * Container for the pincode registration text entry box (shown for standard registration settings)
     */
    private View mPincodeContainer = null;

    /**
     * Container for Registered user info and unregister button (Shown when the user is registered)
     */
    private View mRegisteredContainer = null;

    /**
     * Settings Object
     */
    private Settings mSettings = Settings.getInstance();
    /**
     * Last connection state this page acted on. onPause records it and onResume compares against
     * it, so checkState reruns only when the state changed while the page was hidden.
     */
    private int mConnectionState;

    /**
     * Error banner and its label. showInlineError shows the banner in place of the instructions
     * container, and hideInlineError swaps the two back.
     */
    private View mInlineErrorContainer;
    private DigiTextView mInlineErrorContainerLabel;

    /**
     * Parsed GetRegisterOptions reply, null until the first successful fetch. While it is null,
     * showUnregisteredView falls back to the pin code form and never reveals the personal info
     * fields. The register click handler relies on this when it reads the field types.
     */
    private GetRegisterOptionsResponse mRegisterOptions = null;
    /**
     * Section whose system message is currently being fetched in the interporting chain.
     * onWebServiceTaskComplete reads it to decide where each reply is stored and which request
     * comes next.
     */
    private String mSystemMessageModule;
    /**
     * False while the chain waits on a section's reserve message, true while it waits on that
     * section's landing page notice. Example for Tickets: the reserve reply arrives with false,
     * the landing request sets true, then the landing reply is stored and the flag is reset to
     * false before Excursions starts.
     */
    private Boolean landingPageSystemMessage = false;

    /**
     * Method called when the activity is fired. Sets up the interface
     */
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is logged and swallowed, so the activity stays open with
        // whatever listeners were attached before the failure.
        try {
            // The Frame overload receives the settings_register layout, and every findViewById
            // below assumes that layout is in place by then.
            onCreate(savedInstanceState, R.layout.settings_register, R.color.White, R.color.White);

            // Set up the Error UI
            mInlineErrorContainer = (View)findViewById(R.id.Settings_Register_InlineErrorContainer);
            mInlineErrorContainerLabel = (DigiTextView)findViewById(R.id.Settings_Register_InlineErrorContainerLabel);

            // Set up the user facing views
            mPersonalInfoContainer = (View)findViewById(R.id.Settings_Register_UnregisteredPersonalInfoContainer);
            // Each view builder sets all three containers together, and the two toggles below swap
            // only the pin and personal info containers.
            mPincodeContainer = (View)findViewById(R.id.Settings_Register_UnregisteredPincodeContainer);
            mRegisteredContainer =  (View)findViewById((R.id.Settings_Register_RegisteredContainer));

            // Pincode/Personal Info toggle for Advanced Registration
            final TextView tvPersonalInfoToggle = (TextView)findViewById(R.id.Settings_Register_UnregisteredPersonalInfoToggle);
            final TextView tvPincodeToggle = (TextView)findViewById(R.id.Settings_Register_UnregisteredPincodeToggle);

            // Switching to personal info hides the pin form. The selected tab is drawn transparent
            // and the other one dark blue, so the coloured tab is the one the user can still
            // switch to.
            tvPersonalInfoToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.Settings_Register_UnregisteredPincodeContainer).setVisibility(View.GONE);
                    findViewById(R.id.Settings_Register_UnregisteredPersonalInfoContainer).setVisibility(View.VISIBLE);
                    tvPersonalInfoToggle.setBackgroundColor(Color.TRANSPARENT);
                    tvPincodeToggle.setBackgroundResource(R.color.DarkBlue);
                }
            });
            // Mirrors the personal info toggle. The register click handler decides what to send
            // only from which container is visible, so these two listeners are what select the
            // registration method.
            tvPincodeToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.Settings_Register_UnregisteredPincodeContainer).setVisibility(View.VISIBLE);
                    findViewById(R.id.Settings_Register_UnregisteredPersonalInfoContainer).setVisibility(View.GONE);
                    tvPersonalInfoToggle.setBackgroundResource(R.color.DarkBlue);
                    tvPincodeToggle.setBackgroundColor(Color.TRANSPARENT);
                }
            });

            Display display = getWindowManager().getDefaultDisplay();
            display.getWidth();

            // Registers for connection changes before reading the current state, then builds the
            // initial view from it. checkState may start the GetRegisterOptions fetch, whose reply
            // arrives later in onWebServiceTaskComplete.
            setOnConnectionStateChangedListener(this);
            mConnectionState = mSettings.getConnectionState();
            checkState(mConnectionState);

            // Cancel button action
            DigiButton buttonCancelRegister = (DigiButton)findViewById(R.id.Settings_Register_CancelRegisterButton);
            // Cancel leaves through the Navigator without sending anything.
            buttonCancelRegister.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Navigator.getInstance().finishActivity();
                }
            });

            // Register button action
            final DigiButton buttonRegister = (DigiButton)findViewById(R.id.Settings_Register_RegisterButton);
            // One button serves both directions. Its label is set by showRegisteredView or
            // showUnregisteredView, but the branch is chosen again here from the live connection
            // state at click time.
            buttonRegister.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // If the units are currently registered, we are unregistering. Else, registering
                    if (mSettings.compareConnectionState(16)) {
                        // Unregistering
                        UnregisterDeviceRequest unregisterRequest = new UnregisterDeviceRequest();

                        // The button is disabled before the async call so a second tap cannot
                        // start a duplicate request. It is re-enabled here only if building or
                        // starting the call throws; a normal reply is handled in
                        // onWebServiceTaskComplete.
                        try {
                            buttonRegister.setEnabled(false);
                            WebServiceAsync webService = new WebServiceAsync(Register.this);
                            WebServiceRequest webServiceRequest = new WebServiceRequest(
                                mSettings.getServiceAddress(),
                                "CoreService",
                                "UnregisterDevice",
                                GSON.getInstance().toJson(unregisterRequest, UnregisterDeviceRequest.class));
                            webService.execute(webServiceRequest);
                        } catch (Exception ex) {
                            buttonRegister.setEnabled(true);
                            Logger.getInstance().logError(ex);
                            showInlineError(getString(R.string.Settings_Register_UnregisterError));
                        }
                    } else {
                        // Register the device
                        RegisterDeviceRequest registerRequest = new RegisterDeviceRequest();
                        // Device manufacturer, model, OS release and the Firebase token are sent
                        // with every registration, whichever method is chosen below.
                        registerRequest.DeviceManufacturer = Build.MANUFACTURER;
                        registerRequest.DeviceModel = Build.MODEL;
                        registerRequest.DeviceOsVersion = Build.VERSION.RELEASE;

                        // Get current DeviceToken
                        registerRequest.DeviceToken = FirebaseInstanceId.getInstance().getToken();

                        try {
                            // Each check below that fails shows an inline error and returns from
                            // the click handler, so no request is sent in that case.
                            registerRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());

                            // Check PinCode:
                            if (mPincodeContainer.getVisibility() == View.VISIBLE) {
                                EditText editPincode = (EditText) findViewById(R.id.Settings_Register_UnregisteredPincodeEdit);
                                // Pin codes need at least six characters. For example, a
                                // five-character entry shows the too-short error and stops here.
                                // The TextWatcher uses the matching rule, length greater than 5.
                                if (editPincode.getText().toString().length() < 6) {
                                    showInlineError(getString(R.string.Settings_Register_ErrorPinCodeTooShort));
                                    return;
                                }

                                // Hide the keyboard and hang on to the pin code
                                InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(editPincode.getWindowToken(), 0);
                                // The pin text is sent exactly as typed; its content is not
                                // checked here beyond its length.
                                registerRequest.PinCode = editPincode.getText().toString();
                            }

                            // Check Personal Info:
                            if (mPersonalInfoContainer.getVisibility() == View.VISIBLE) {
                                EditText editPersonalInfo;

                                // A type of 0 means the field is not in use: showUnregisteredView
                                // does not reveal it, and it is neither checked nor sent.
                                if(mRegisterOptions.RegisterOptions.Field1Type !=0) {
                                    editPersonalInfo = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField1);
                                     if (editPersonalInfo.getText().toString().equals("")) {
                                        showInlineError(getString(R.string.Settings_Register_PersonalInfoEntryEmptyError));
                                         return;
                                     } else {
                                         // setRegisterField maps the type code to a request
                                         // property, so if two fields share a type, the later
                                         // field's value overwrites the earlier one.
                                         setRegisterField(registerRequest, mRegisterOptions.RegisterOptions.Field1Type, editPersonalInfo);
                                     }
                                }
                                if(mRegisterOptions.RegisterOptions.Field2Type !=0) {
                                    editPersonalInfo = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField2);
                                    if (editPersonalInfo.getText().toString().equals("")) {
                                        showInlineError(getString(R.string.Settings_Register_PersonalInfoEntryEmptyError));
                                         return;
                                     }else {
                                         setRegisterField(registerRequest, mRegisterOptions.RegisterOptions.Field2Type, editPersonalInfo);
                                     }
                                 }
                                if(mRegisterOptions.RegisterOptions.Field3Type !=0) {
                                    editPersonalInfo = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField3);
                                    if (editPersonalInfo.getText().toString().equals("")) {
                                        showInlineError(getString(R.string.Settings_Register_PersonalInfoEntryEmptyError));
                                         return;
                                     }else {
                                         setRegisterField(registerRequest, mRegisterOptions.RegisterOptions.Field3Type, editPersonalInfo);
                                     }
                                 }
                                if(mRegisterOptions.RegisterOptions.Field4Type !=0) {
                                    editPersonalInfo = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField4);
                                    if (editPersonalInfo.getText().toString().equals("")) {
                                        showInlineError(getString(R.string.Settings_Register_PersonalInfoEntryEmptyError));
                                         return;
                                     }else {
                                         setRegisterField(registerRequest, mRegisterOptions.RegisterOptions.Field4Type, editPersonalInfo);
                                     }
                                 }
                                if(mRegisterOptions.RegisterOptions.Field5Type !=0) {
                                    editPersonalInfo = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField5);
                                    if (editPersonalInfo.getText().toString().equals("")) {
                                        showInlineError(getString(R.string.Settings_Register_PersonalInfoEntryEmptyError));
                                         return;
                                     }else {
                                         setRegisterField(registerRequest, mRegisterOptions.RegisterOptions.Field5Type, editPersonalInfo);
                                     }
                                 }

                            }

                        } catch (Exception ex) {
                            Logger.getInstance().logError(ex);
                            showInlineError(getString(R.string.Settings_Register_RegisterError));
                        }

                        // Builds and starts the RegisterDevice call with whatever the steps above
                        // put into the request; the reply goes to onWebServiceTaskComplete.
                        try {
                            // Send the request to the server
                            buttonRegister.setEnabled(false);
                            WebServiceAsync webService = new WebServiceAsync(Register.this);
                            WebServiceRequest webServiceRequest = new WebServiceRequest(
                                                                        mSettings.getServiceAddress(),
                                                                        "CoreService",
                                                                        "RegisterDevice",
                                                                        GSON.getInstance().toJson(registerRequest, RegisterDeviceRequest.class));
                            webService.execute(webServiceRequest);
                        } catch (Exception ex) {
                            buttonRegister.setEnabled(true);
                            Logger.getInstance().logError(ex);
                            showInlineError(getString(R.string.Settings_Register_RegisterError));
                        }
                    }
                }
            });
        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }
    }

    /**
     * Rebuilds the view only when the connection state moved while the page was paused, so
     * returning to the page does not refetch the registration options each time. Changes while the
     * page is visible arrive through onConnectionStateChanged instead.
     */
    protected void onResume() {
        super.onResume();

        if (mConnectionState != mSettings.getConnectionState()) {
            mConnectionState = mSettings.getConnectionState();
            checkState(mConnectionState);
        }
    }

    protected void onPause() {
        super.onPause();
        // This snapshot is the baseline onResume compares against.
        mConnectionState = mSettings.getConnectionState();
    }

    /**
     * Shows the banner in the slot the instructions normally use and reveals the tab header above
     * it. It changes neither the register button state nor which form is shown.
     */
    private void showInlineError(String errorMessage) {
        findViewById(R.id.Settings_Register_UnregisteredInstructionsContainer).setVisibility(View.GONE);
        showHeader();
        mInlineErrorContainer.setVisibility(View.VISIBLE);
        mInlineErrorContainerLabel.setText(errorMessage);
    }

    /**
     * Reverses showInlineError for the banner and the instructions but leaves the header as it is;
     * clearErrorLoadingRegistrationOptions hides the header separately.
     */
    private void hideInlineError() {
        findViewById(R.id.Settings_Register_UnregisteredInstructionsContainer).setVisibility(View.VISIBLE);
        mInlineErrorContainer.setVisibility(View.GONE);
    }

    /**
     * Method that handles the responses of the web service calls made by this page
     *
     * @param result WebServiceResponse An object that represents the async service response
     */
    public void onWebServiceTaskComplete(WebServiceResponse result) {
        // Every successful reply, whatever its method, first clears the load-error state and
        // restores the toggle and register button, then is routed by method name. A null reply or
        // one with isSuccess false, including a failed register or unregister call, falls through
        // to the else branch at the bottom.
        if (result != null && result.isSuccess) {
            clearErrorLoadingRegistrationOptions();
            if (result.method.equals("RegisterDevice")) {
                registerComplete(result.response);
                // The menu item service is called after registerComplete or unregisterComplete has
                // stored the new state.
                Util.callMenuItemService(this);
            } else if (result.method.equals("UnregisterDevice")) {
                unregisterComplete(result.response);
                Util.callMenuItemService(this);
            } else if (result.method.equals("GetRegisterOptions")){
                 try {
                     // The options are stored before any view is built, because
                     // showUnregisteredView reads them to choose between pin, personal info or
                     // both.
                     mRegisterOptions = GSON.getInstance().fromJson(result.response, GetRegisterOptionsResponse.class);
                     if (mSettings.compareConnectionState(16)) {
                         mPincodeContainer.setVisibility(View.GONE);
                         mPersonalInfoContainer.setVisibility(View.GONE);
                         mRegisteredContainer.setVisibility(View.VISIBLE);
                         showRegisteredView();
                     }else {
                         showUnregisteredView();
                     }
                     // Footer and loading indicator are handled the same way whether the
                     // registered or the unregistered view was chosen.
                     showFooter();
                     hideLoading();

                 } catch (Exception ex) {
                     Logger.getInstance().logError(ex);
                     showInlineError(getString(R.string.Settings_PageError));
                 }
            } else if (result.method.equals("GetSystemMessage")) {
                try {
                    // Versionify.modules post-processes the parsed reply before use. If the reply
                    // header reports failure, or anything here throws (the exception is ignored),
                    // no further request is sent and no navigation happens.
                    GetSystemMessageResponse interportingMessagesResponse = (GetSystemMessageResponse) Versionify.modules(GSON.getInstance().fromJson(
                            result.response, GetSystemMessageResponse.class));
                    if (interportingMessagesResponse.getResponseHeader().IsSuccess) {

                        // Chain order is Mobile, then Tickets, Excursions and Restaurants, each as
                        // a reserve message followed by a landing page notice, then
                        // PersonalCalendar. Each branch stores the reply and saves Settings before
                        // sending the next request, so only one GetSystemMessage call from this
                        // chain is outstanding at a time. Tickets#1 is treated like Tickets, but
                        // the chain itself only sets Tickets.
                        if(mSystemMessageModule.equalsIgnoreCase("Mobile")) {
                            Settings.getInstance().setRegisterInterporting(interportingMessagesResponse.getSystemMessage());
                            Settings.getInstance().saveData();
                            mSystemMessageModule = "Tickets";
                            getInterportingSystemMessages(mSystemMessageModule);
                        }else if(mSystemMessageModule.equalsIgnoreCase("Tickets") || mSystemMessageModule.equalsIgnoreCase("Tickets#1")){
                            // A section's first reply is its reserve message. Storing it triggers
                            // the landing page request for the same section, which sets
                            // landingPageSystemMessage to true.
                            if(!landingPageSystemMessage) {
                                Settings.getInstance().setTicketsReserveInterporting(interportingMessagesResponse.getSystemMessage());
                                Settings.getInstance().saveData();
                                getInterportingLandingPageSystemMessages(mSystemMessageModule);
                            }else {
                                Settings.getInstance().setTicketsLandingPageInterporting(interportingMessagesResponse.getSystemMessage());
                                Settings.getInstance().saveData();
                                // The flag is reset before the next section starts so that
                                // section's first reply is again read as a reserve message.
                                mSystemMessageModule = "Excursions";
                                landingPageSystemMessage = false;
                                getInterportingSystemMessages(mSystemMessageModule);
                            }
                        }else if(mSystemMessageModule.equalsIgnoreCase("Excursions")){
                            if(!landingPageSystemMessage) {
                                Settings.getInstance().setExcursionsReserveInterporting(interportingMessagesResponse.getSystemMessage());
                                Settings.getInstance().saveData();
                                getInterportingLandingPageSystemMessages(mSystemMessageModule);
                            }else {
                                Settings.getInstance().setExcursionsLandingPageInterporting(interportingMessagesResponse.getSystemMessage());
                                Settings.getInstance().saveData();
                                mSystemMessageModule = "Restaurants";
                                landingPageSystemMessage = false;
                                getInterportingSystemMessages(mSystemMessageModule);
                            }
                        }else if(mSystemMessageModule.equalsIgnoreCase("Restaurants")){
                            if(!landingPageSystemMessage) {
                                Settings.getInstance().setRestaurantsReserveInterporting(interportingMessagesResponse.getSystemMessage());
                                Settings.getInstance().saveData();
                                getInterportingLandingPageSystemMessages(mSystemMessageModule);
                            }else {
                                Settings.getInstance().setRestaurantsLandingPageInterporting(interportingMessagesResponse.getSystemMessage());
                                Settings.getInstance().saveData();
                                mSystemMessageModule = "PersonalCalendar";
                                landingPageSystemMessage = false;
                                getInterportingSystemMessages(mSystemMessageModule);
                            }
                        }else if(mSystemMessageModule.equalsIgnoreCase("PersonalCalendar")){
                            // PersonalCalendar is the last step and has no landing page request.
                            // After storing it, the page navigates to InterportingNotification
                            // with the Mobile section.
                            Settings.getInstance().setPersonalCalendarInterporting(interportingMessagesResponse.getSystemMessage());
                            Settings.getInstance().saveData();
                            Intent interportingNotification = new Intent(this, InterportingNotification.class);
                            interportingNotification.putExtra("Section", "Mobile");
                            Navigator.getInstance().navigate(interportingNotification);
                        }
                    }
                }catch (Exception ignored){}
             }
        } else {
            // Covers both a null result and a failed reply for any method. The generic page error
            // is shown and the register button is hidden.
            hideLoading();
            showErrorLoadingRegistrationOptions();
        }
    }

    // If the connection state changes out from under us, act accordingly
    public void onConnectionStateChanged(int newConnectionState) {
        // Connection changes that Frame reports while this page is visible rebuild the view
        // immediately.
        checkState(newConnectionState);
    }

    /**
     * Chooses the view from the shared Settings state. State 4 starts a GetRegisterOptions fetch
     * and shows loading until the reply. State 8 goes to DisconnectPage. State 16, the value
     * registerComplete sets, shows the registered guest. Any other state shows the unregistered
     * form with whatever options are currently held, which is the pin form on first load.
     */
    protected void checkState(int connectionState) {
        try {
            if (Settings.getInstance().compareConnectionState(4)) {
                // Determine what type of registration we are doing
                GetRegisterOptionsRequest registerOptionsRequest = new GetRegisterOptionsRequest();
                registerOptionsRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
                WebServiceAsync webService = new WebServiceAsync(this);
                // This is the only request in this class that passes the two extra 60000
                // arguments.
                WebServiceRequest webServiceRequest = new WebServiceRequest(
                                                            mSettings.getServiceAddress(),
                                                            "CoreService",
                                                            "GetRegisterOptions",
                                                            GSON.getInstance().toJson(registerOptionsRequest, GetRegisterOptionsRequest.class),
                                                            60000,
                                                            60000);
                webService.execute(webServiceRequest);
                // showLoading runs right after execute. hideLoading is called when the
                // GetRegisterOptions reply is handled or when any reply fails.
                showLoading();
            } else if (Settings.getInstance().compareConnectionState(8)) {
                Intent disconnectPage = new Intent(this, DisconnectPage.class);
                Navigator.getInstance().navigate(disconnectPage);
            } else if (Settings.getInstance().compareConnectionState(16)) {
                mPincodeContainer.setVisibility(View.GONE);
                mPersonalInfoContainer.setVisibility(View.GONE);
                mRegisteredContainer.setVisibility(View.VISIBLE);
                showRegisteredView();
            }  else {
                showUnregisteredView();
                showFooter();
            }
        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }
    }

    /**
     * Shows the guest name and room number saved by registerComplete and relabels the button to
     * unregister. It also hides both unregistered forms, the toggle and the header.
     */
    private void showRegisteredView() {
        // Change the background
        View savedRoot = findViewById(R.id.Settings_SettingsHome_Registration);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                savedRoot.setBackgroundResource(R.color.White);
            } else {
                savedRoot.setBackgroundResource(R.color.White);
            }

        TextView textGuest = (TextView)findViewById(R.id.Settings_Register_RegisteredGuest);
        textGuest.setText(mSettings.getGuestName());

        TextView textRoom = (TextView)findViewById(R.id.Settings_Register_RegisteredRoom);
        textRoom.setText(mSettings.getRoomNumber());

        // Change the button text
        DigiButton buttonRegister = (DigiButton)findViewById(R.id.Settings_Register_RegisterButton);
        buttonRegister.setText(R.string.Settings_Register_UnregisterButton);
        mPincodeContainer.setVisibility(View.GONE);
        mPersonalInfoContainer.setVisibility(View.GONE);
        mRegisteredContainer.setVisibility(View.VISIBLE);

        findViewById(R.id.Settings_Register_UnregisteredToggleContainer).setVisibility(View.GONE);
        hideHeader();
    }

    /**
     * Clears the pin entry and relabels the button for registering, then picks the form from
     * RegisterTypesEnabled. With null options or 0, only the pin form is shown. With 1, only
     * personal info is shown, with no toggle. Any other value shows personal info first, with the
     * toggle so the user can switch to pin.
     */
    private void showUnregisteredView() {
        boolean toggleable = false;

        // Change the background
        View savedRoot = findViewById(R.id.Settings_SettingsHome_Registration);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            savedRoot.setBackgroundResource(R.color.White);
        } else {
            savedRoot.setBackgroundResource(R.color.White);
        }

        EditText editPincode = (EditText)findViewById(R.id.Settings_Register_UnregisteredPincodeEdit);
        editPincode.setText("");

        DigiButton buttonRegister = (DigiButton)findViewById(R.id.Settings_Register_RegisterButton);
        buttonRegister.setText(R.string.Settings_Register_RegisterButton);
        // The button starts enabled only if Settings still reports a registered guest; otherwise
        // the TextWatcher enables it once the input is complete.
        buttonRegister.setEnabled(Settings.getInstance().getIsRegistered());

        if(mRegisterOptions == null || mRegisterOptions.RegisterOptions.RegisterTypesEnabled == 0){
            mPincodeContainer.setVisibility(View.VISIBLE);
            mPersonalInfoContainer.setVisibility(View.GONE);
            mRegisteredContainer.setVisibility(View.GONE);
        } else {
            toggleable = true;
            if (mRegisterOptions.RegisterOptions.RegisterTypesEnabled == 1) {
                mPincodeContainer.setVisibility(View.GONE);
                mPersonalInfoContainer.setVisibility(View.VISIBLE);
                mRegisteredContainer.setVisibility(View.GONE);
                findViewById(R.id.Settings_Register_UnregisteredToggleContainer).setVisibility(View.GONE);
                showHeader();
            } else { //both
                mPincodeContainer.setVisibility(View.GONE);
                mPersonalInfoContainer.setVisibility(View.VISIBLE);
                mRegisteredContainer.setVisibility(View.GONE);
                findViewById(R.id.Settings_Register_UnregisteredToggleContainer).setVisibility(View.VISIBLE);
                showHeader();
            }
        }

        // One watcher instance is shared by every active personal info field and by the pin field.
        // On each edit it recomputes the button state from all of them, not just from the field
        // that changed.
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                EditText fieldEdit;
                // Unused fields default to true so they never block the personal info condition.
                // The pin flag defaults to false and is only considered while the pin form is
                // visible.
                boolean isField1Enabled = true;
                boolean isField2Enabled = true;
                boolean isField3Enabled = true;
                boolean isField4Enabled = true;
                boolean isField5Enabled = true;
                boolean isPinEnabled = false;
                // This dereferences mRegisterOptions, so the watcher is only attached when the
                // options are not null.
                if(mRegisterOptions.RegisterOptions.Field1Type !=0) {
                    fieldEdit = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField1);
                    if (fieldEdit.getText().toString().length() > 0) {
                        isField1Enabled =  true;
                    } else {
                        isField1Enabled = false;
                    }
                }

                if(mRegisterOptions.RegisterOptions.Field2Type !=0) {
                    fieldEdit = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField2);
                    if (fieldEdit.getText().toString().length() > 0) {
                        isField2Enabled = true;
                    } else {
                        isField2Enabled = false;
                    }
                }
                if(mRegisterOptions.RegisterOptions.Field3Type !=0) {
                    fieldEdit = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField3);
                    if (fieldEdit.getText().toString().length() > 0) {
                        isField3Enabled = true;
                    } else {
                        isField3Enabled = false;
                    }
                }
                if(mRegisterOptions.RegisterOptions.Field4Type !=0) {
                    fieldEdit = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField4);
                    if (fieldEdit.getText().toString().length() > 0) {
                        isField4Enabled = true;
                    } else {
                        isField4Enabled = false;
                    }
                }
                if(mRegisterOptions.RegisterOptions.Field5Type !=0) {
                    fieldEdit = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField5);
                    if (fieldEdit.getText().toString().length() > 0) {
                        isField5Enabled = true;
                    } else {
                        isField5Enabled = false;
                    }
                }
                // The pin counts from six characters up, matching the length check in the register
                // click handler.
                if (mPincodeContainer.getVisibility() == View.VISIBLE) {
                    if (editPincode.getText().toString().length() > 5) {
                        isPinEnabled = true;
                    } else {
                        isPinEnabled = false;
                    }
                }

                // && binds tighter than ||, so the button is enabled when all required personal
                // fields are filled, or the guest is registered, or the pin is long enough. For
                // example, with field types 5 and 6 in use, typing only a first name leaves
                // isField2Enabled false and the button disabled; typing a last name as well
                // enables it.
                buttonRegister.setEnabled(isField1Enabled && isField2Enabled && isField3Enabled && isField4Enabled && isField5Enabled|| Settings.getInstance().getIsRegistered() || isPinEnabled );

            }
        };

        // Runs only when options are loaded. Each field with a non-zero type gets its container
        // shown, its text cleared and its hint set from the matching label. It also gets the
        // shared watcher and an input type and length limit chosen from its type code.
        if(toggleable){
            EditText fieldEdit;
            if(mRegisterOptions.RegisterOptions.Field1Type !=0) {
                findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField1Container).setVisibility(View.VISIBLE);
                fieldEdit = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField1);
                fieldEdit.setText("");
                fieldEdit.setHint(mRegisterOptions.RegisterOptions.Field1Label);
                fieldEdit.addTextChangedListener(textWatcher);
                if(mRegisterOptions.RegisterOptions.Field1Type == 1) {         //Room Number
                    fieldEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else if(mRegisterOptions.RegisterOptions.Field1Type == 2 || mRegisterOptions.RegisterOptions.Field1Type == 4 ||mRegisterOptions.RegisterOptions.Field1Type == 3
                        || mRegisterOptions.RegisterOptions.Field1Type == 9){         //date of birth
                    // Types 2, 3, 4 and 9 are all sent as BirthDate by setRegisterField, which
                    // appends -01-01, so this field takes up to four digits that become the year
                    // part.
                    fieldEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(4);
                    fieldEdit.setFilters(FilterArray);
                } else if(mRegisterOptions.RegisterOptions.Field1Type == 5 || mRegisterOptions.RegisterOptions.Field1Type == 6){         //Last Name or First Name
                    // Types 5 and 6 are sent as first and last name; they are capped at 40
                    // characters with suggestions turned off.
                    fieldEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(40);
                    fieldEdit.setFilters(FilterArray);
                } else {                                                           //Folio number or Booking ID
                    // Any other non-zero type gets plain capitalised text with no length filter.
                    // setRegisterField stores type 7 as FolioNumber and type 8 as BookingId.
                    fieldEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }
            }
            // Fields 2 to 5 repeat the field 1 setup with their own container, edit box and label.
            // The only difference is the date-type length cap for field 2 below.
            if(mRegisterOptions.RegisterOptions.Field2Type !=0) {
                findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField2Container).setVisibility(View.VISIBLE);
                fieldEdit = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField2);
                fieldEdit.setText("");
                fieldEdit.setHint(mRegisterOptions.RegisterOptions.Field2Label);
                fieldEdit.addTextChangedListener(textWatcher);
                if(mRegisterOptions.RegisterOptions.Field2Type == 1) {         //Room Number
                    fieldEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else if(mRegisterOptions.RegisterOptions.Field2Type == 2 || mRegisterOptions.RegisterOptions.Field2Type == 4 ||mRegisterOptions.RegisterOptions.Field2Type == 3
                        || mRegisterOptions.RegisterOptions.Field2Type == 9){         //date of birth
                    fieldEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    InputFilter[] FilterArray = new InputFilter[1];
                    // For field 2 the date-type entry is capped at 30 characters instead of the 4
                    // used for the other fields.
                    FilterArray[0] = new InputFilter.LengthFilter(30);
                    fieldEdit.setFilters(FilterArray);
                } else if(mRegisterOptions.RegisterOptions.Field2Type == 5 || mRegisterOptions.RegisterOptions.Field2Type == 6){         //Last Name or First Name
                    fieldEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(40);
                    fieldEdit.setFilters(FilterArray);
                } else {                                                           //Folio number or Booking ID
                    fieldEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }
            }
            if(mRegisterOptions.RegisterOptions.Field3Type !=0) {
                findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField3Container).setVisibility(View.VISIBLE);
                fieldEdit = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField3);
                fieldEdit.setText("");
                fieldEdit.setHint(mRegisterOptions.RegisterOptions.Field3Label);
                fieldEdit.addTextChangedListener(textWatcher);
                if(mRegisterOptions.RegisterOptions.Field3Type == 1) {         //Room Number
                    fieldEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else if(mRegisterOptions.RegisterOptions.Field3Type == 2 || mRegisterOptions.RegisterOptions.Field3Type == 4 ||mRegisterOptions.RegisterOptions.Field3Type == 3
                        || mRegisterOptions.RegisterOptions.Field3Type == 9) {         //date of birth
                    fieldEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(4);
                    fieldEdit.setFilters(FilterArray);
                } else if(mRegisterOptions.RegisterOptions.Field3Type == 5 || mRegisterOptions.RegisterOptions.Field3Type == 6){         //Last Name or First Name
                    fieldEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(40);
                    fieldEdit.setFilters(FilterArray);
                } else {                                                           //Folio number or Booking ID
                    fieldEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }
            }
            if(mRegisterOptions.RegisterOptions.Field4Type !=0) {
                findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField4Container).setVisibility(View.VISIBLE);
                fieldEdit = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField4);
                fieldEdit.setText("");
                fieldEdit.setHint(mRegisterOptions.RegisterOptions.Field4Label);
                fieldEdit.addTextChangedListener(textWatcher);
                if(mRegisterOptions.RegisterOptions.Field4Type == 1) {         //Room Number
                    fieldEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else if(mRegisterOptions.RegisterOptions.Field4Type == 2 || mRegisterOptions.RegisterOptions.Field4Type == 4 ||mRegisterOptions.RegisterOptions.Field4Type == 3
                        || mRegisterOptions.RegisterOptions.Field4Type == 9){         //date of birth
                    fieldEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(4);
                    fieldEdit.setFilters(FilterArray);
                } else if(mRegisterOptions.RegisterOptions.Field4Type == 5 || mRegisterOptions.RegisterOptions.Field4Type == 6){         //Last Name or First Name
                    fieldEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(40);
                    fieldEdit.setFilters(FilterArray);
                } else {                                                           //Folio number or Booking ID
                    fieldEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }
            }
            if(mRegisterOptions.RegisterOptions.Field5Type !=0) {
                findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField5Container).setVisibility(View.VISIBLE);
                fieldEdit = (EditText) findViewById(R.id.Settings_Register_UnregisteredPersonalInfoField5);
                fieldEdit.setText("");
                fieldEdit.setHint(mRegisterOptions.RegisterOptions.Field5Label);
                fieldEdit.addTextChangedListener(textWatcher);
                if(mRegisterOptions.RegisterOptions.Field5Type == 1) {         //Room Number
                    fieldEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else if(mRegisterOptions.RegisterOptions.Field5Type == 2 || mRegisterOptions.RegisterOptions.Field5Type == 4 ||mRegisterOptions.RegisterOptions.Field5Type == 3
                        || mRegisterOptions.RegisterOptions.Field5Type == 9){         //date of birth
                    fieldEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(4);
                    fieldEdit.setFilters(FilterArray);
                } else if(mRegisterOptions.RegisterOptions.Field5Type == 5 || mRegisterOptions.RegisterOptions.Field5Type == 6){         //Last Name or First Name
                    fieldEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(40);
                    fieldEdit.setFilters(FilterArray);
                } else {                                                           //Folio number or Booking ID
                    fieldEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }
            }
        }
        // With null options the pin field gets no watcher, so the button keeps the enabled state
        // taken from getIsRegistered above.
        if (mRegisterOptions != null) {
            editPincode.addTextChangedListener(textWatcher);
        }
    }

    /**
     * The header is the tab instructions container. showInlineError always calls this, so errors
     * appear together with the header.
     */
    public void showHeader(){
        findViewById(R.id.Settings_Register_UnregisteredTabInstructionsContainer).setVisibility(View.VISIBLE);
    }

    public void hideHeader(){
        findViewById(R.id.Settings_Register_UnregisteredTabInstructionsContainer).setVisibility(View.GONE);
    }

    /**
     * The footer holds the register button and is revealed once checkState or the options reply
     * has chosen a view.
     */
    private void showFooter() {
        findViewById(R.id.Settings_Register_RegisterButtonContainer).setVisibility(View.VISIBLE);
    }

    /**
     * Used when any web reply fails: it hides the toggle and the register button itself so nothing
     * can be submitted, and shows the generic page error.
     */
    private void showErrorLoadingRegistrationOptions() {
        findViewById(R.id.Settings_Register_UnregisteredToggleContainer).setVisibility(View.GONE);
        findViewById(R.id.Settings_Register_RegisterButton).setVisibility(View.GONE);
        showHeader();
        showInlineError(getString(R.string.Settings_PageError));
    }

    /**
     * Undoes showErrorLoadingRegistrationOptions on every successful reply. In the options path
     * showUnregisteredView runs afterwards and shows the header again when needed.
     */
    private void clearErrorLoadingRegistrationOptions() {
        findViewById(R.id.Settings_Register_UnregisteredToggleContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.Settings_Register_RegisterButton).setVisibility(View.VISIBLE);
        hideHeader();
        hideInlineError();
    }

    /**
     * Copies one edit box into the request property named by the type code and hides the keyboard
     * for that box. Codes 2, 3, 4 and 9 all become BirthDate with -01-01 appended, so an entry of
     * 1985 is sent as 1985-01-01. A code outside 1 to 9 leaves the request unchanged.
     */
    public void setRegisterField(RegisterDeviceRequest registerRequest, int requestCase, EditText editPersonalInfo){
        InputMethodManager imm;
        switch (requestCase) {
            case 1:
                //RoomNumber
                registerRequest.RoomNumber = editPersonalInfo.getText().toString();
                imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editPersonalInfo.getWindowToken(), 0);
                break;
            case 2:
            case 3:
            case 4:
            case 9:
                //Date of birth
                registerRequest.BirthDate = editPersonalInfo.getText().toString() + "-01-01";
                imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editPersonalInfo.getWindowToken(), 0);
                break;
            case 5:
                //First Name
                registerRequest.FirstName = editPersonalInfo.getText().toString();
                imm = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editPersonalInfo.getWindowToken(), 0);
                break;
            case 6:
                //Last Name
                registerRequest.LastName = editPersonalInfo.getText().toString();
                imm = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editPersonalInfo.getWindowToken(), 0);
                break;
            case 7:
                //Folio Number
                registerRequest.FolioNumber = editPersonalInfo.getText().toString();
                imm = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editPersonalInfo.getWindowToken(), 0);
                break;
            case 8:
                //BookingId
                registerRequest.BookingId = editPersonalInfo.getText().toString();
                imm = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editPersonalInfo.getWindowToken(), 0);
                break;
        }
    }

    /**
     * Method for the registration complete events after a successful web service call
     */
    private void registerComplete(String responseString) {
        // Any exception while parsing the reply or applying it is logged and shown as the register
        // error.
        try
        {
            RegisterDeviceResponse response = GSON.getInstance().fromJson(responseString, RegisterDeviceResponse.class);
            if (response.getResponseHeader().IsSuccess) {

                // The checkout date is reformatted with the month-day-year pattern for display and
                // comparison. If reading the ISO value throws, the raw ISO string is used instead,
                // so the stored format depends on which path ran.
                String sCheckOutDate = "";
                //Format the check out date
                try {
                    Calendar cal = Util.isoToCalendar(response.Guest.CheckOutDateIso);
                    Date dateCheckOutDate = cal.getTime();

                    String sDate = new SimpleDateFormat("MM-dd-yyyy").format(dateCheckOutDate);
                    if(sDate == null || sDate.equalsIgnoreCase("")){
                        sCheckOutDate = "";
                    } else {
                        sCheckOutDate = sDate;
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                    sCheckOutDate = response.Guest.CheckOutDateIso;
                }

                // Chat history is archived and a new guest history record is started when either
                // the stored checkout string or the guest id differs from the reply. The record is
                // titled with the property name, a dash and the new checkout date. Re-registering
                // the same guest with the same checkout string keeps the existing history.
                if (!mSettings.getCheckOutDate().equals(sCheckOutDate) || mSettings.getGuestId() != (response.Guest.Id)) {
                    //Check out date or guest changed, archive old messages and create a new guest history record in database
                    ChatDataSource chatDS = new ChatDataSource(this);
                        chatDS.setToArchived();
                       chatDS.createNewGuestHistoryRecord(response.Guest.FullName, mSettings.getPropertyName() + " - " + sCheckOutDate);
                }
                // All guest fields are set before saveData. A failed save shows the register
                // error, but the broadcasts and state change below still run.
                mSettings.setIsRegistered(true);
                mSettings.setIsInterporting(response.Guest.IsInterporting);
                mSettings.setGuestName(response.Guest.FullName);
                mSettings.setGuestId(response.Guest.Id);
                mSettings.setGuestPMSKey(response.Guest.PmsKey);
                mSettings.setRoomNumber(response.Guest.RoomNumber);
                mSettings.setCheckOutDate(sCheckOutDate);
                mSettings.setIsGuestClassingDining(response.Guest.IsClassicDining);
                mSettings.setGuestDiningText(response.Guest.getDiningText());
                mSettings.setFolioNumber((response.Guest.FolioNumber));

                if(response.Guest.Extension != null) {
                    mSettings.setGuestExtension(response.Guest.Extension);
                } else {
                    mSettings.setGuestExtension("");
                }

                try {
                    mSettings.saveData();
                }catch(Exception ex) {
                    Logger.getInstance().logError(ex);
                    ex.printStackTrace();
                    showInlineError(getString(R.string.Settings_Register_RegisterError));
                }

                // Broadcasts go through LocalBroadcastManager, so only receivers inside this app
                // get the forced sync and chat registration notices. Setting state 16 here is what
                // later makes checkState and the register button treat the device as registered.
                Intent syncintent = new Intent("SYNCING_SERVICE_FORCEREQUEST");
                LocalBroadcastManager.getInstance(this).sendBroadcast(syncintent);
                mSettings.setConnectionState(16, false);
                //Notify the chat service of the registration
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("bralaLin.BralaLinService.Chat.CHAT_REGISTRATION_NOTIFICATION"));

                // Interporting guests start the system message chain with the Mobile section and
                // are not sent home here; the chain ends by navigating to
                // InterportingNotification. All other guests go back to the home page right away.
                if(mSettings.getIsInterporting()){
                    mSystemMessageModule = "Mobile";
                    getInterportingSystemMessages(mSystemMessageModule);
                }else {
                    Navigator.getInstance().goHome();
                }


            } else {
                // When the reply header reports failure, the server's error description is shown,
                // with the common friendly message passed to getErrorDescNoCode.
                showInlineError(response.getResponseHeader().getErrorDescNoCode(getString(R.string.Common_ErrorFriendlyMessage)));

                //Check for error code that indicates an update is necessary
                if (response.getResponseHeader().ErrorCode == 1003) {
                    // Error code 1003 additionally opens a dialog whose button starts an
                    // ACTION_VIEW intent for the app's store page.
                    AppStoreUpdateDialog updateDialog = new AppStoreUpdateDialog(Register.this,
                            getString(R.string.Common_AppUpdate_UpdateHeader),
                            getString(R.string.Common_AppUpdate_UpdateMessage),
                            getString(R.string.Common_AppUpdate_Button));
                    updateDialog.setOnclickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            //Navigate to app store
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://market.android.com/details?id=com.daldaro.rccl"));
                            startActivity(intent);
                        }
                    });
                    updateDialog.show();
                }
            }
        }
        catch (Exception ex) {
            Logger.getInstance().logError(ex);
            ex.printStackTrace();
            showInlineError(getString(R.string.Settings_Register_RegisterError));
        }
    }

    /**
     * Method to handle unregister complete events after a successful web service call
     */
    private void unregisterComplete(String responseString) {
        // On success, local registration data is cleared and the chat and dialer receivers are
        // told through local broadcasts. A failure in that step is only logged, and the
        // unregistered form is still shown.
        try {
            UnregisterDeviceResponse response = GSON.getInstance().fromJson(responseString, UnregisterDeviceResponse.class);
            if (response.getResponseHeader().IsSuccess) {

                try {
                    mSettings.unregisterDevice(false);
                    //Send notification of unregister to chat
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("bralaLin.BralaLinService.Chat.CHAT_UNREGISTER"));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.digiSipDialer.phone.action.UNREGISTER"));


                } catch (Exception ex)
                {
                    Logger.getInstance().logError(ex);
                }
                // The form is rebuilt from the options already held, so no new GetRegisterOptions
                // call is made here.
                showUnregisteredView();
            } else {
                showInlineError(getString(R.string.Settings_Register_UnregisterError));
            }
        }
        catch (Exception ex) {
            Logger.getInstance().logError(ex);
            showInlineError(getString(R.string.Settings_Register_UnregisterError));
        }
    }
    /**
     * Builds one GetSystemMessage request for the given module, always using the module as the
     * section. Mobile asks for RegisterInterporting; Tickets, Tickets#1, Excursions and
     * Restaurants ask for ReserveInterporting; PersonalCalendar asks for
     * PartialCalendarInterporting. Any other module is sent with no key or section set. If
     * building or starting the call throws, the error is only printed and the chain does not
     * continue.
     */
    private void getInterportingSystemMessages(String module) {
        try {
            GetSystemMessageRequest getRegisterInterportingRequest = new GetSystemMessageRequest();
            getRegisterInterportingRequest.setRequestHeader(Util.buildBralaLinRequestHeader());
            if(module.equalsIgnoreCase("Mobile")) {
                getRegisterInterportingRequest.setKey("RegisterInterporting");
                getRegisterInterportingRequest.setSection(module);
            }else if(module.equalsIgnoreCase("Tickets") || module.equalsIgnoreCase("Tickets#1")) {
                getRegisterInterportingRequest.setKey("ReserveInterporting");
                getRegisterInterportingRequest.setSection(module);
            }else if(module.equalsIgnoreCase("Excursions")) {
                getRegisterInterportingRequest.setKey("ReserveInterporting");
                getRegisterInterportingRequest.setSection(module);
            }else if(module.equalsIgnoreCase("Restaurants")) {
                getRegisterInterportingRequest.setKey("ReserveInterporting");
                getRegisterInterportingRequest.setSection(module);
            }else if(module.equalsIgnoreCase("PersonalCalendar")) {
                getRegisterInterportingRequest.setKey("PartialCalendarInterporting");
                getRegisterInterportingRequest.setSection(module);
            }

            WebServiceAsync webService = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(),
                    "CoreService",
                    "GetSystemMessage",
                    GSON.getInstance().toJson(getRegisterInterportingRequest, GetSystemMessageRequest.class));
            webService.execute(webServiceRequest);

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Sets landingPageSystemMessage before sending so the reply is stored as the landing page
     * notice; the flag is set even if building the request then fails. Only Tickets, Tickets#1,
     * Excursions and Restaurants get a key, LandingPageNoticeInterporting, with the module as the
     * section.
     */
    private void getInterportingLandingPageSystemMessages(String module) {
        landingPageSystemMessage = true;
        try {
            GetSystemMessageRequest getLandingPageInterportingRequest = new GetSystemMessageRequest();
            getLandingPageInterportingRequest.setRequestHeader(Util.buildBralaLinRequestHeader());
            if(module.equalsIgnoreCase("Tickets") || module.equalsIgnoreCase("Tickets#1")) {
                getLandingPageInterportingRequest.setKey("LandingPageNoticeInterporting");
                getLandingPageInterportingRequest.setSection(module);
            }else if(module.equalsIgnoreCase("Excursions")) {
                getLandingPageInterportingRequest.setKey("LandingPageNoticeInterporting");
                getLandingPageInterportingRequest.setSection(module);
            }else if(module.equalsIgnoreCase("Restaurants")) {
                getLandingPageInterportingRequest.setKey("LandingPageNoticeInterporting");
                getLandingPageInterportingRequest.setSection(module);
            }

            WebServiceAsync webService = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(),
                    "CoreService",
                    "GetSystemMessage",
                    GSON.getInstance().toJson(getLandingPageInterportingRequest, GetSystemMessageRequest.class));
            webService.execute(webServiceRequest);

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
