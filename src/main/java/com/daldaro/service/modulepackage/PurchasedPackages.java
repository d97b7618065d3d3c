/*
 * Polls the server for available packages every five minutes once started.
 * startPackagePurchaseCheck posts a PackageCheckRunnable, which calls getPackages. getPackages
 * sends the request and re-posts the runnable on every call, so the loop continues until destroy
 * removes it. The response callback stores the package list in Settings and announces it with a
 * refresh broadcast, or clears the registered flag for one specific error code.
 */
package com.daldaro.service.modulepackage;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.modulepackage.GetAvailablePackagesRequest;
import com.daldaro.types.digiglass.modulepackage.GetAvailablePackagesResponse;

/**
 * Gets  the available packages from the server and packages that the user has purchased.
 */
public class PurchasedPackages implements WebServiceAsync.WebServiceListener<WebServiceResponse> {

    private static final String LOG_TAG = "PurchasedPackages";
    private Handler _packageCheckHandler = null;
    private PackageCheckRunnable _packageCheckRunnable = null;
    /**
     * 1000 ms × 60 × 5 = 300,000 ms between requests.
     */
    private int _connectionAttemptDelay = (1000 * 60) * 5;
    private DigiPurchasedPackagesService _service = null;
    /**
     * Only ever set to true, so one instance starts at most one loop. destroy does not reset it,
     * so a start call after destroy posts nothing.
     */
    private boolean isCheckingForPackages = false;

    public PurchasedPackages(DigiPurchasedPackagesService service){
        service.getApplicationContext();      
        _service = service;
        _packageCheckHandler = new Handler();
        _packageCheckRunnable = new PackageCheckRunnable();
    }

    public void startPackagePurchaseCheck(){
        if (!isCheckingForPackages){
            // The first request goes out at once; later ones follow the delay posted in
            // getPackages.
            _packageCheckHandler.post(_packageCheckRunnable);
            isCheckingForPackages = true;
        }
    }

    /**
     * Stops the periodic package check
     */
    public void destroy(){
        if (_packageCheckHandler != null){
            // Removes the pending post of the runnable; a request already sent is not cancelled
            // here.
            _packageCheckHandler.removeCallbacks(_packageCheckRunnable);
        }
    }

    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result) {
        try{
            // An empty body is ignored. A null result or a body that cannot be parsed throws into
            // the catch below and is only logged, leaving the stored packages unchanged.
            if (!result.response.equals("")){
                final GetAvailablePackagesResponse response = GSON.getInstance().fromJson(result.response, GetAvailablePackagesResponse.class);

                //if was success
                if (response.getResponseHeader().IsSuccess){
                    // Stored before the broadcast, so receivers of the refresh action read the new
                    // list from Settings.
                    Settings.getInstance().setModulePackages(response.getPackages());

                    Utils.log(LOG_TAG, "Digi App Package Purchase Check Complete - Sending Broadcast");

                    final Intent intent = new Intent();
                    intent.setAction("bralaLin.BralaLinService.PACKAGE_REFRESH");
                    LocalBroadcastManager.getInstance(_service).sendBroadcast(intent);
                }
                else{
                    // Error code 2124 marks the device unregistered in Settings; any other failure
                    // leaves Settings untouched.
                    if(response.getResponseHeader().ErrorCode==2124){
                        Settings.getInstance().setIsRegistered(false);
                    }
                }
            }
        }
        catch (Exception ex){
            Logger.getInstance().logError(ex);
        }

    }


    /**
     * Requests the available packages from the server. The result is stored
     * via Settings.getInstance().setModulePackages()
     */
    private void getPackages(){
        try{
            //Create the Request
            final GetAvailablePackagesRequest getPackagesRequest = new GetAvailablePackagesRequest();

            //Send the request asynchronousely the response will get send back
            //via the WebServiceListener<WebServiceResponse> interface
            final WebServiceAsync webservice = new WebServiceAsync(this);
            //Get a request that can be passed to the WebServiceAsync
            final WebServiceRequest request =
                    new WebServiceRequest(
                            Settings.getInstance().getServiceAddress(),
                            "CoreService",
                            "GetAvailablePackages",
                            GSON.getInstance().toJson(getPackagesRequest, GetAvailablePackagesRequest.class)
                    );
            //Execute the request.
            webservice.execute(new WebServiceRequest[]{request});

        } catch (Exception ex){
            Logger.getInstance().logError(ex);
        }
        finally{//To ensure the handler is called again
            // finally runs whether the request was sent or threw, so a failure still retries after
            // five minutes. The next run does not wait for the response.
            _packageCheckHandler.postDelayed(_packageCheckRunnable, _connectionAttemptDelay);
        }

    }


    public class PackageCheckRunnable implements Runnable{

        @Override
        public void run() {
            getPackages();
        }
    }

}
