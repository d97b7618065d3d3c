/*
 * Runs as a started-only Android service that pulls guest, itinerary, activity-schedule and
 * package data from web services and stores the results in the Settings singleton. A sync is
 * attempted when the service starts and whenever a forced-request local broadcast arrives; if the
 * connection-state check fails at that moment, the attempt is deferred until a connection
 * broadcast arrives. Each request runs through WebServiceAsync with this service as listener, and
 * onWebServiceTaskComplete routes each response by its method name, with the itinerary response
 * triggering a follow-up schedule request for the first day. A separate receiver keeps
 * mCurrentDateTime up to date, and that value is appended to the cached schedule text.
 */
package bralaLin.Common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.types.digiglass.core.GetCurrentInfoResponse;
import com.daldaro.types.digiglass.core.GetGuestByFolioNumberRequest;
import com.daldaro.types.digiglass.core.GetGuestByFolioNumberResponse;
import com.daldaro.types.digiglass.core.GetItineraryDaysRequest;
import com.daldaro.types.digiglass.core.GetItineraryDaysResponse;
import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayRequest;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse;
import com.daldaro.types.digiglass.modulepackage.GetAvailablePackagesRequest;
import com.daldaro.types.digiglass.modulepackage.GetAvailablePackagesResponse;
import com.taldevel.iq.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SyncingService extends Service implements WebServiceAsync.WebServiceListener<WebServiceResponse> {
    /**
     * Set when a sync had to be deferred because the connection-state check failed;
     * ConnectionReceiver clears it once it has run the deferred sync.
     */
    private boolean mListeningToConnection = false;
    /**
     * Formatted ship date and time built by DigiCurrentInfoReceiver; if no current-info broadcast
     * has arrived yet, it is null and string concatenation writes the word null into the cache.
     */
    private String mCurrentDateTime;

    /**
     * Local broadcast action that ForceRequestReceiver listens for to request an immediate sync.
     */
    public static final String SYNCING_SERVICE_FORCEREQUEST = "SYNCING_SERVICE_FORCEREQUEST";
    /**
     * Separator placed between the raw schedule JSON and the timestamp in the cached string.
     */
    public static final String CRUISE_COMPASS_UPDATED_ON = " updated on: ";
    /**
     * Static so startService can check it without an instance; set in onCreate and cleared only in
     * onLowMemory.
     */
    private static boolean sServiceRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only driven by start intents
        // and local broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        // Listener to get manual and directly request.
        LocalBroadcastManager.getInstance(this).registerReceiver(new ForceRequestReceiver(), new IntentFilter(SYNCING_SERVICE_FORCEREQUEST));
        // Listener when connection is made.
        LocalBroadcastManager.getInstance(this).registerReceiver(new ConnectionReceiver(), new IntentFilter("bralaLin.BralaLinService.Connect.CONNECTION_SERVICE_CONNECT_NOTIFICATION"));
        // Listener when current info is received.
        LocalBroadcastManager.getInstance(this).registerReceiver(new DigiCurrentInfoReceiver(), new IntentFilter("com.daldaro.service.currentinfo.CURRENTINFO_SERVICE_NOTIFICATION"));
        // Marks the service as running so further startService calls skip sending another start
        // intent.
        sServiceRunning = true;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Sync now if the connection state allows it, otherwise wait for the connection broadcast.
        if (Settings.getInstance().compareConnectionState(4))
            syncData();
        else
            mListeningToConnection = true;

        // Each start intent runs the check above again, so a repeated start while connected
        // launches another full sync.
        super.onStart(intent, startId);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clearing the flag lets the next startService call send a fresh start intent.
        sServiceRunning = false;
    }

    /**
     * Start Syncing Service.
     *
     * @param context The current context.
     */
    public static void startService(Context context) {
        // For example, the first call sees false and starts the service; after onCreate sets the
        // flag, later calls do nothing until onLowMemory clears it.
        if (!sServiceRunning) {
            Intent serviceIntent = new Intent(context, SyncingService.class);
            context.startService(serviceIntent);
        }
    }

    /**
     * Calls the various web services.
     */
    private void syncData() {
        // The three requests run independently and their responses may arrive in any order; the
        // schedule request is sent later, from the itinerary response. getDiningText has no try
        // block, so an exception thrown while building its request propagates out of syncData and
        // the two calls after it are skipped.
        getDiningText();
        getItineraryDays();
        getAvailablePackages();
    }

    /**
     * Gets dining text information for the guest.
     */
    private void getDiningText() {
        GetGuestByFolioNumberRequest getGuestByFolioNumberRequest = new GetGuestByFolioNumberRequest();
        // The folio number comes from Settings and identifies the guest whose dining text is
        // fetched.
        getGuestByFolioNumberRequest.FolioNumber = Settings.getInstance().getFolioNumber();

        WebServiceAsync webService = new WebServiceAsync(this);

        // The method name passed here is the string that onWebServiceTaskComplete later matches to
        // pick how to parse the response.
        WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(),
                "CoreService", "GetGuestByFolioNumber", GSON.getInstance().toJson(getGuestByFolioNumberRequest, GetGuestByFolioNumberRequest.class));
        webService.execute(webServiceRequest);
    }

    /**
     * Requests the itinerary days.
     */
    private void getItineraryDays() {
        // Any exception while building or starting the request is logged and swallowed, so
        // syncData goes on to the package request.
        try {
            GetItineraryDaysRequest getItineraryDaysRequest = new GetItineraryDaysRequest();

            WebServiceAsync webService = new WebServiceAsync(this);

            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(),
                    "CoreService", "GetItineraryDays", GSON.getInstance().toJson(getItineraryDaysRequest, GetItineraryDaysRequest.class));
            webService.execute(webServiceRequest);
        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Requests the activity schedule for an itinerary day.
     *
     * @param dayId Id of the day.
     */
    private void getDailyActivitiesSchedule(int dayId) {
        try {
            GetActivityScheduleWithTimesByDayRequest getActivityScheduleRequest = new GetActivityScheduleWithTimesByDayRequest();
            getActivityScheduleRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());
            getActivityScheduleRequest.setItineraryDayId(dayId);
            // Requests all activity types for the day rather than one type.
            getActivityScheduleRequest.setAllTypes(true);
            getActivityScheduleRequest.setPageIndex(0);
            // Only page 0 with up to 100 entries is requested; entries beyond the first 100 are
            // not fetched.
            getActivityScheduleRequest.setPageSize(100);

            WebServiceAsync webService = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest =
                    new WebServiceRequest(Settings.getInstance().getServiceAddress(), "DailyActivityService", "GetActivityScheduleWithTimesByDay",
                            GSON.getInstance().toJson(getActivityScheduleRequest, GetActivityScheduleWithTimesByDayRequest.class));
            webService.execute(webServiceRequest);
        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Retrieves all packages from Core service.
     */
    private void getAvailablePackages() {
        try {
            GetAvailablePackagesRequest getAvailablePackagesRequest = new GetAvailablePackagesRequest();
            getAvailablePackagesRequest.setRequestHeader(Utils.buildBralaLinRequestHeader());

            WebServiceAsync webService = new WebServiceAsync(this);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetAvailablePackages",
                    GSON.getInstance().toJson(getAvailablePackagesRequest, GetAvailablePackagesRequest.class));
            webService.execute(webServiceRequest);

        } catch (Exception ex) {
            Logger.getInstance().logError(ex);
        }
    }

    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result) {
        // A null result is ignored without logging.
        if (result != null) {
            try {
                // These literal names must match the method names used when each request was
                // built; a mismatch means the response is silently dropped.
                if (result.method.equals("GetGuestByFolioNumber")) {
                    GetGuestByFolioNumberResponse getGuestByFolioNumberResponse = GSON.getInstance().fromJson(result.response, GetGuestByFolioNumberResponse.class);
                    // Settings is only updated when the response header reports success; on
                    // failure the previously stored value stays.
                    if (getGuestByFolioNumberResponse.getResponseHeader().IsSuccess) {
                        Settings.getInstance().setGuestDiningText(getGuestByFolioNumberResponse.Guest.getDiningText());
                    }
                } else if (result.method.equals("GetItineraryDays")) {
                    GetItineraryDaysResponse getItineraryDaysResponse = GSON.getInstance().fromJson(result.response, GetItineraryDaysResponse.class);

                    if (getItineraryDaysResponse.getResponseHeader().IsSuccess) {
                        // Get first day's daily activities.
                        List<ItineraryDay> days = getItineraryDaysResponse.ItineraryDays.Items;

                        // With an empty day list no schedule request is sent and the cached
                        // schedule is left as it was.
                        if (days.size() > 0) {
                            ItineraryDay itineraryDay = days.get(0);
                            getDailyActivitiesSchedule(itineraryDay.getId());
                        }
                    }
                } else if (result.method.equals("GetActivityScheduleWithTimesByDay")) {
                    GetActivityScheduleWithTimesByDayResponse getActivityScheduleResponse = GSON.getInstance().fromJson(result.response, GetActivityScheduleWithTimesByDayResponse.class);

                    if (getActivityScheduleResponse.getResponseHeader().IsSuccess) {
                        GetActivityScheduleWithTimesByDayResponse.ScheduledActivities activities = getActivityScheduleResponse.getScheduledActivities();
                        // The cache is only overwritten when at least one activity is present, so
                        // an empty or missing schedule keeps the older cached copy.
                        if ((activities != null) && (activities.getItems().size() > 0)) {
                            // Save cache data.
                            Settings.getInstance().setCruiseCompassCache(result.response + CRUISE_COMPASS_UPDATED_ON + mCurrentDateTime);
                        }
                    }
                } else if (result.method.equals("GetAvailablePackages")) {
                    GetAvailablePackagesResponse getAvailablePackagesResponse = GSON.getInstance().fromJson(result.response, GetAvailablePackagesResponse.class);
                    if (getAvailablePackagesResponse.getResponseHeader().IsSuccess) {
                        // Packages are stored before the broadcast below so that receivers reading
                        // Settings see the new list.
                        Settings.getInstance().setModulePackages(getAvailablePackagesResponse.getPackages());

                        // Call all clients that are listening to PACKAGE service, that data is available.
                        Intent packageIntent = new Intent();
                        packageIntent.setAction("bralaLin.BralaLinService.PACKAGE_REFRESH");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(packageIntent);
                    }
                }
            } catch (Exception ex) {
                Logger.getInstance().logError(ex);
                ex.printStackTrace();
            }
        }
    }

    private class DigiCurrentInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The extra defaults to false when absent, in which case mCurrentDateTime keeps
                // its previous value.
                Boolean currentInfoAvaliable = intent.getBooleanExtra("currentInfoAvaliable", false);
                if (currentInfoAvaliable) {
                    String currentShipInfoString = intent.getStringExtra("currentInfoObject");
                    String currentShipTime = intent.getStringExtra("currentTime");
                    GetCurrentInfoResponse.CurrentInfo currentShipInfo = GSON.getInstance().fromJson(currentShipInfoString, GetCurrentInfoResponse.CurrentInfo.class);

                    // The ship's date comes from the tick value in the parsed info object, while
                    // the time of day comes from the separate currentTime extra.
                    Date date = Util.dateFromTicks(currentShipInfo.getPropertyDateTimeTicks());
                    // If the default locale is Simplified Chinese, use Chinese format.
                    if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
                        mCurrentDateTime = new SimpleDateFormat("y\u5e74M\u6708d\u65e5").format(date) + " " + getString(R.string.Common_At) + " " + Util.getLocalizedTime(currentShipTime, context);
                    } else {
                        // Month and day are zero padded, so month 3, day 7 starts the string as
                        // 03/07/ followed by the four-digit year, then the localized at-word and
                        // the localized time.
                        mCurrentDateTime = new SimpleDateFormat("MM/dd/yyyy").format(date) + " " + getString(R.string.Common_At) + " " + Util.getLocalizedTime(currentShipTime, context);
                    }
                }
            } catch (Exception e) {
                // A parse or formatting failure is only printed, leaving mCurrentDateTime
                // unchanged.
                e.printStackTrace();
            }

        }
    }

    // Will get callback when Connection State changes.
    private class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connection broadcasts are ignored unless a sync was deferred earlier.
            if (mListeningToConnection) {
                // Get requests once the connection state allows it.
                if (Settings.getInstance().compareConnectionState(4)) {
                    syncData();
                    // Clearing the flag after syncing stops later connection broadcasts from
                    // starting further syncs until another attempt is deferred.
                    mListeningToConnection = false;
                }
            }
        }
    }

    // Will get callback when a manual request to webservices are being received.
    private class ForceRequestReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Get requests if the connection state allows it, otherwise wait for the connection.
            if (Settings.getInstance().compareConnectionState(4)) {
                // A forced request runs a full sync even if an earlier one is still in progress;
                // each response is handled independently when it completes.
                syncData();
            } else
                mListeningToConnection = true;
        }

    }
}
