package bralaLin.Application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.daldaro.common.GSON;
import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.daldaro.service.chat.IncomingMessage;
import com.daldaro.sqlite.AddressBookDataSource;
import com.daldaro.sqlite.ChatDataSource;
import com.daldaro.types.digiglass.core.MenuItem;
import com.daldaro.types.digiglass.modulepackage.ModulePackage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevel.iq.R;

import bralaLin.Chat.ChatHome;
import bralaLin.Common.Constants;
import bralaLin.Common.FileUtilities;
import bralaLin.Common.Util;
import bralaLin.BralaLinService.Startup.BootCompletedIntentReceiver;
import bralaLin.BralaLinService.Startup.BralaLinServiceAlarm;
import bralaLin.FullMenu.HomePage;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Application subclass, so onCreate runs once per process before any activity, service or receiver
 * is created, provided the manifest names it as the application class. The inner classes are
 * non-static so they can call back into this instance for applyModuleExtras, getString and
 * getPackageName.
 */
public class digiApplication extends Application
{
    private static final String LOG_TAG = "digiApplication";
    /**
     * These three quality-of-service values are handed unchanged to Settings.initialize and used
     * nowhere else in this class.
     */
    private static final boolean QOS_ENABLED = true;
    private static final int QOS_DSCP_VALUE = 34;
    private static final int QOS_SO_PRIORITY_VALUE = 5;
    /**
     * Used only as the PendingIntent request code for the chat and test notifications; those
     * notifications themselves are posted under id 1.
     */
    private static final int NOTIFICATION_ID = 0;

    /**
     * Any exception during setup is logged and ends setup at that step, but super.onCreate still
     * runs because it sits after the catch. Later steps depend on earlier ones: the language
     * checks read Settings.getInstance(), so Settings.initialize must come first.
     */
    public void onCreate()
    {
        try
        {
            Utils.log(LOG_TAG, "digiApplication.onCreate");

            // Every later Settings.getInstance() call in this file relies on this call running
            // first. The string resources and the fixed version strings are passed as they are.
            Settings.initialize(this, getString(R.string.Common_ConnectAddress), getString(R.string.Common_DisconnectedLanguages), getString(R.string.Common_PropertySSIDs), getString(R.string.Common_GoogleGCMRegistrationId), QOS_ENABLED, QOS_DSCP_VALUE, QOS_SO_PRIORITY_VALUE, "14.10.10", "14.10", "1.3", Utils.initAppInfo(getApplicationContext()));
            // Attaches MenuItemDeserializer to the shared GSON wrapper before it is initialized,
            // so MenuItem objects parsed through the wrapper get the compatibility flag and
            // applyModuleExtras.
            GSON.getInstance().addSerializer(MenuItem.class, new MenuItemDeserializer());
            GSON.getInstance().initialize();
            Logger.initialize(getApplicationContext());
            Navigator.initialize(HomePage.class);
            ImageLoader.getInstance().init(Utils.getImageLoaderConfig(getApplicationContext()));

            // A private preferences file that holds the user's language codes under the keys
            // languageCode and defaultLanguageCode; both are read and may be rewritten below.
            final android.content.SharedPreferences settings = getSharedPreferences("BralaLinConfig", Context.MODE_PRIVATE);

            String languageCode = settings.getString("languageCode", "");
            // An empty stored code means no language has been chosen yet, so the support check is
            // skipped and the device language becomes the fallback further down.
            if (!languageCode.equalsIgnoreCase(""))
            {
                // A saved code that is no longer in the supported list resets both the default and
                // the current code to ENG. For example, a saved code missing from
                // getLanguagesSupported() gives ENG for both keys after these two commits.
                if (!Util.isLanguageSupported(languageCode, Settings.getInstance().getLanguagesSupported()))
                {
                    settings.edit().putString("defaultLanguageCode", "ENG").commit();
                    settings.edit().putString("languageCode", "ENG").commit();
                }
            }

            // Computed on every start but used only as the fallback value when a key is absent
            // from the preferences.
            String deviceLanguageCode = Util.GetDeviceLanguageCode(Settings.getInstance().getLanguagesSupported());
            // With nothing stored, as on a fresh install, both the default and the current code
            // become the device code; after the reset above, both read ENG.
            Settings.getInstance().setDefaultLanguageCode(settings.getString("defaultLanguageCode", deviceLanguageCode));
            Settings.getInstance().setLanguageCode(settings.getString("languageCode", deviceLanguageCode));
            Utils.SetDeviceDefaultLanguageCode(this, Settings.getInstance().getLanguageCode());
            // Runs on every application start, before any background service is launched.
            FileUtilities.DeleteSipDailerDir(this);

            // These are the actions CommonReceiver listens for. An action added here needs a
            // matching branch in onReceive to have any effect, and a branch in onReceive is never
            // reached unless its action is listed here.
            IntentFilter receiverFilters = new IntentFilter();

            receiverFilters.addAction("bralaLin.BralaLinService.Chat.CHAT_RECEIVED");
            receiverFilters.addAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE");
            receiverFilters.addAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORUNKNOWN");
            receiverFilters.addAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORINVALIDEXTENSION");
            receiverFilters.addAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERROREXTENSIONOFFLINE");
            receiverFilters.addAction("bralaLin.BralaLinService.Sip.SIP_VOICEMAIL_NOTIFICATION");
            receiverFilters.addAction("bralaLin.BralaLinService.Sip.INCOMING_CALL");
            receiverFilters.addAction("bralaLin.BralaLinService.Chat.CHAT_OFFLINEMESSAGES");
            receiverFilters.addAction("bralaLin.BralaLinService.Chat.CHAT_GCM_RECEIVED");
            receiverFilters.addAction("bralaLin.BralaLinService.Chat.MESSAGE_DELIVERED");
            receiverFilters.addAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_NOT_AUTHORIZED");
            receiverFilters.addAction("bralaLin.BralaLinService.PACKAGE_REFRESH");
            receiverFilters.addAction("com.daldaro.service.gcm.test");
            receiverFilters.addAction("com.daldaro.service.gcm.SIP_CALL");
            receiverFilters.addAction("bralaLin.BralaLinService.Connect.CONNECTION_UNREGISTER_DEVICE");

            // Local broadcasts reach only receivers in this process. This single receiver instance
            // is registered here and is not unregistered anywhere in this class, so it stays
            // registered for the life of the process.
            LocalBroadcastManager.getInstance(this).registerReceiver(new CommonReceiver(), receiverFilters);

            Utils.log(LOG_TAG, "Digi App ApplicationStart");

            // The services and their alarm are started only after the receiver is registered, so
            // broadcasts the services send at startup already have a listener.
            BootCompletedIntentReceiver.StartBralaLinServices(this);
            BralaLinServiceAlarm bralaLinServiceAlarm = new BralaLinServiceAlarm(this);
            bralaLinServiceAlarm.StartAlarm();
        }
        catch (Exception ex)
        {
            Logger.getInstance().logError(ex);
        }

        super.onCreate();
    }

    /**
     * Gson calls deserialize for each MenuItem element that the shared wrapper parses.
     */
    private class MenuItemDeserializer implements JsonDeserializer<MenuItem>
    {
        @Override
        public MenuItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            // Create Custom GSON
            GsonBuilder gb = new GsonBuilder();
            gb.registerTypeAdapter(HashMap.class, new GSON.HashMapDeserializer());
            Gson gsonCust = gb.create();

            MenuItem module = gsonCust.fromJson(json, MenuItem.class);
            // The key for the compatibility check is the first non-null value among module type,
            // aliased module code and module code. For example, with type null, alias "X" and code
            // "Chat", "X" is checked against Constants.MinServerVersion.MAP.
            module.setCompatibleWithServer(Utils.isModuleCompatibleWithServer((module.getModuleType() != null ? module.getModuleType() : (module.getAliasedModuleCode() != null) ? module.getAliasedModuleCode() : module.getModuleCode()), Constants.MinServerVersion.MAP));

            // Failures in applyModuleExtras, such as a non-numeric ispurchased value, are printed
            // and swallowed so the MenuItem is still returned. Settings written before the failure
            // stay written.
            try
            {
                applyModuleExtras(module);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return module;
        }
    }

    /**
     * Does nothing for a module whose update-required flag is true. Module codes are compared
     * case-insensitively, so "CHAT" and "chat" both take the chat branch, and any other code is
     * ignored. It throws NumberFormatException when ispurchased or callingratevalue is not
     * numeric, and NullPointerException when the module code is null.
     */
    public void applyModuleExtras(MenuItem module) throws Exception
    {
        Settings settings = Settings.getInstance();

        if (module.getUpdateRequired() == false)
        {
            if (module.getModuleCode().toLowerCase().equals("Chat".toLowerCase()))
            {
                if (module.getModuleData() != null && module.getModuleData().containsKey("ispurchased"))
                {
                    // The ispurchased entry is moved out of the module data and into Settings, so
                    // later readers of getModuleData() no longer see it. parseInt throws on
                    // non-numeric text before the removal happens.
                    settings.setChatPackageState(Integer.parseInt(module.getModuleData().get("ispurchased")));
                    module.getModuleData().remove("ispurchased");
                }
            }
            else if (module.getModuleCode().toLowerCase().equals("Sip".toLowerCase()))
            {
                // These SIP values are cleared first, so a key missing from the new data leaves
                // them empty or false instead of holding values from an earlier menu load. Port,
                // rate value and voicemail-enabled are not cleared, and they keep their previous
                // values when their keys are absent.
                settings.setSipIp(null);
                settings.setSipPassword(null);
                settings.setIsSipProvisioned(false);
                settings.setSipOffPropertyBillingRate(null);
                settings.setSipOffPropertyCallingRequiresPackage(false);

                HashMap<String, String> moduleData = module.getModuleData();

                if (moduleData != null)
                {
                    if (moduleData.containsKey("ispurchased"))
                    {
                        // Same move-into-Settings rule as for Chat; module.getModuleData() returns
                        // the same map as moduleData, so the entry disappears from both.
                        settings.setSipPackageState(Integer.parseInt(moduleData.get("ispurchased")));
                        module.getModuleData().remove("ispurchased");
                    }

                    if (moduleData.containsKey("ip"))
                    {
                        settings.setSipIp(moduleData.get("ip"));
                    }

                    if (moduleData.containsKey("port"))
                    {
                        settings.setSipPort(moduleData.get("port"));
                    }

                    if (moduleData.containsKey("password"))
                    {
                        settings.setSipPassword(moduleData.get("password"));
                    }

                    if (moduleData.containsKey("isprovisioned"))
                    {
                        // Only the exact string "1" counts as provisioned; "true" or " 1" give
                        // false.
                        settings.setIsSipProvisioned(moduleData.get("isprovisioned").equals("1"));
                    }

                    if (moduleData.containsKey("callingrate"))
                    {
                        settings.setSipOffPropertyBillingRate(moduleData.get("callingrate"));
                    }

                    if (moduleData.containsKey("callingratevalue"))
                    {
                        // Float.parseFloat throws on bad text, which ends the method before
                        // saveData; the deserializer then swallows the exception.
                        settings.setSipOffPropertyBillingRateValue(Float.parseFloat(moduleData.get("callingratevalue")));
                    }

                    // Unlike the other keys, the voicemail dial-in number is cleared when its key
                    // is absent, but only when module data exists at all.
                    if (moduleData.containsKey("voicemaildialinnumber"))
                    {
                        settings.setSipVoicemailDialInNumber(moduleData.get("voicemaildialinnumber"));
                    }
                    else
                    {
                        settings.setSipVoicemailDialInNumber(null);
                    }

                    if (moduleData.containsKey("enablevoicemail"))
                    {
                        // Boolean.parseBoolean gives true only for "true", in any letter case. A
                        // value of "1", which the neighbouring keys treat as true, gives false
                        // here.
                        settings.setSipVoicemailEnabled(Boolean.parseBoolean(moduleData.get("enablevoicemail")));
                    }

                    if (moduleData.containsKey("offpropertycallingrequirespackage"))
                    {
                        // Same exact "1" rule as isprovisioned.
                        settings.setSipOffPropertyCallingRequiresPackage(moduleData.get("offpropertycallingrequirespackage").equals("1"));
                    }
                }

                // Persists the SIP fields. This also runs when moduleData is null, so the cleared
                // values from above are saved.
                settings.saveData();

                // Only when Settings reports connection state 20 is the REGISTER action broadcast
                // locally, right after the new SIP values are saved. In any other state, nothing
                // is sent.
                if (settings.compareConnectionState(20))
                {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.digiSipDialer.phone.action.REGISTER"));
                }
            }
        }
    }

    /**
     * Registered only through LocalBroadcastManager in onCreate, so it hears broadcasts from this
     * process alone. The branches are checked in order, and an action that matches none of them is
     * ignored.
     */
    public class CommonReceiver extends BroadcastReceiver
    {
        /**
         * Assigned at the start of every onReceive and read by the helper methods below, which are
         * called only from onReceive after that assignment.
         */
        private Settings settings = null;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // A fresh ChatDataSource is created for each broadcast, and the helpers create
                // their own as well.
                ChatDataSource dataSource = new ChatDataSource(context);
                settings = Settings.getInstance();

                if (intent.getAction().equals("bralaLin.BralaLinService.Chat.CHAT_RECEIVED") ||
                        intent.getAction().equals("bralaLin.BralaLinService.Chat.CHAT_OFFLINEMESSAGES") ||
                        intent.getAction().equals("bralaLin.BralaLinService.Chat.CHAT_GCM_RECEIVED"))
                {
                    int isPurchased;

                    // Any nonzero package state counts as purchased for new messages, including
                    // -1, which PACKAGE_REFRESH sets when no chat package exists. Only state 0
                    // yields isPurchased 0.
                    if (settings.getChatPackageState() == 0)
                    {
                        isPurchased = 0;
                    }
                    else
                    {
                        isPurchased = 1;
                    }

                    if (intent.getAction().equals("bralaLin.BralaLinService.Chat.CHAT_RECEIVED"))
                    {
                        String message = intent.getStringExtra("Message");
                        String extension = intent.getStringExtra("Extension");
                        String dateString = intent.getStringExtra("DateString");
                        String serverTimeString = intent.getStringExtra("ServerTimeString");
                        String messageId = intent.getStringExtra("MessageId");

                        // Deduplicates by message id, so a message that arrives both live and in
                        // an offline batch is stored and notified only once.
                        if (!dataSource.messageExists(messageId))
                        {
                            // fmt.parse throws ParseException for a DateString that does not fit
                            // the 17-digit pattern, which drops the message through the outer
                            // catch.
                            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                            GregorianCalendar date = new GregorianCalendar();
                            date.setTime(fmt.parse(dateString));

                            // Server time stays 0 when the extra is absent; otherwise it is parsed
                            // with the same pattern in the device's default time zone and
                            // converted to epoch milliseconds.
                            Long serverTime = 0L;
                            if (serverTimeString != null)
                            {
                                GregorianCalendar serverDate = new GregorianCalendar();
                                SimpleDateFormat serverFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                                serverDate.setTime(serverFormat.parse(serverTimeString));
                                serverTime = serverDate.getTimeInMillis();
                            }

                            // A message whose extension equals the guest's own extension is stored
                            // as outgoing (0), and any other sender as incoming (1).
                            // TextUtils.equals treats two nulls as equal.
                            int isIncoming = 0;
                            if (!TextUtils.equals(extension, settings.getGuestExtension()))
                            {
                                isIncoming = 1;
                            }

                            AddressBookDataSource addressBookDataSource = new AddressBookDataSource(context);
                            // Resolves a display name for the sender's extension within the
                            // current guest's address book.
                            String guestName = addressBookDataSource.getNameByExt(extension, settings.getGuestId());

                            // The stored receive time is the device clock at this moment, not the
                            // parsed DateString.
                            ChatDataSource.ChatMessage chat =
                                    dataSource.new ChatMessage(
                                            extension,
                                            settings.getGuestExtension(),
                                            message,
                                            System.currentTimeMillis(),
                                            serverTime,
                                            0,
                                            isIncoming,
                                            isPurchased,
                                            guestName,
                                            messageId,
                                            0);

                            // The insert happens inside this helper rather than here, because the
                            // read flag depends on which screen is in front.
                            sendChatReceivedNotification(context, chat);
                        }
                    }
                    else if (intent.getAction().equals("bralaLin.BralaLinService.Chat.CHAT_GCM_RECEIVED"))
                    {
                        // The flag is persisted so that the next offline message this receiver
                        // stores skips its own notification. The shown count adds one for the
                        // message announced by the push, which this branch does not store.
                        settings.setIsChatGcmNotification(true);
                        settings.saveData("isChatGcmNotification", settings.getIsChatGcmNotification());

                        sendNotification(context, (dataSource.getUnreadChatCount() + 1), true);
                    }
                    else
                    {
                        // The anonymous TypeToken subclass captures the generic list type so Gson
                        // can build IncomingMessage elements from the Messages JSON.
                        ArrayList<IncomingMessage> messages = GSON.getInstance().fromJson(intent.getStringExtra("Messages"), new TypeToken<ArrayList<IncomingMessage>>()
                        {
                        }.getType());
                        sendOfflineChatReceivedNotification(context, messages, isPurchased);
                    }
                }
                else if (intent.getAction().equals("bralaLin.BralaLinService.Chat.SEND_MESSAGE"))
                {
                    // Same timestamp parsing as for received chats; a malformed DateString ends
                    // the branch before the status update.
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    GregorianCalendar date = new GregorianCalendar();
                    date.setTime(fmt.parse(intent.getStringExtra("DateString")));

                    Long serverTime = 0L;

                    String serverTimeString = intent.getStringExtra("ServerTimeString");
                    if (serverTimeString != null)
                    {
                        GregorianCalendar serverDate = new GregorianCalendar();
                        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        serverDate.setTime(serverFormat.parse(serverTimeString));
                        serverTime = serverDate.getTimeInMillis();
                    }

                    // Stamps the sent message with the local confirmation time and the server time
                    // and sets status code 7. The send-outcome branches below write 1 for unknown
                    // error, 4 for not authorized, 2 for invalid extension and 5 for delivered.
                    dataSource.updateDateTimeAndStatus(intent.getStringExtra("MessageId"), System.currentTimeMillis(), serverTime, 7);

                    // Unlike the error and delivered broadcasts, this processed broadcast carries
                    // no MessageId, so listeners cannot tell which row changed.
                    Intent newintent = new Intent();
                    newintent.setAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_PROCESSED");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(newintent);
                }
                else if (intent.getAction().equals("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORUNKNOWN"))
                {
                    // Each outcome branch updates the status first and then forwards the same
                    // MessageId in its processed broadcast, so listeners read the new status.
                    dataSource.updateStatus(intent.getStringExtra("MessageId"), 1);

                    Intent newintent = new Intent();
                    newintent.setAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORUNKNOWN_PROCESSED");
                    newintent.putExtra("MessageId", intent.getStringExtra("MessageId"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(newintent);
                }
                else if (intent.getAction().equals("bralaLin.BralaLinService.Chat.SEND_MESSAGE_NOT_AUTHORIZED"))
                {
                    dataSource.updateStatus(intent.getStringExtra("MessageId"), 4);

                    Intent newintent = new Intent();
                    newintent.setAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_NOT_AUTHORIZED_PROCESSED");
                    newintent.putExtra("MessageId", intent.getStringExtra("MessageId"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(newintent);
                }
                else if (intent.getAction().equals("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORINVALIDEXTENSION"))
                {
                    dataSource.updateStatus(intent.getStringExtra("MessageId"), 2);

                    Intent newintent = new Intent();
                    newintent.setAction("bralaLin.BralaLinService.Chat.SEND_MESSAGE_ERRORINVALIDEXTENSION_PROCESSED");
                    newintent.putExtra("MessageId", intent.getStringExtra("MessageId"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(newintent);
                }
                else if (intent.getAction().equals("bralaLin.BralaLinService.Chat.MESSAGE_DELIVERED"))
                {
                    dataSource.updateStatus(intent.getStringExtra("MessageId"), 5);
                    Intent newintent = new Intent();
                    newintent.setAction("bralaLin.BralaLinService.Chat.MESSAGE_DELIVERED_PROCESSED");
                    newintent.putExtra("MessageId", intent.getStringExtra("MessageId"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(newintent);
                    Utils.log("", "bralaLin.BralaLinService.Chat.MESSAGE_DELIVERED_PROCESSED");
                }
                else if (intent.getAction().equals("bralaLin.BralaLinService.Sip.SIP_VOICEMAIL_NOTIFICATION"))
                {
                    // A missing UnreadCount extra yields 0, which is still saved, shown in a
                    // voicemail notification and rebroadcast.
                    Short unreadVoicemailCount = intent.getShortExtra("UnreadCount", (short) 0);
                    settings.setSipUnreadVoicemails(unreadVoicemailCount);
                    settings.saveData("sipUnreadVoicemails", settings.getSipUnreadVoicemails());

                    // Voicemail notifications use id 3, so each new count replaces the previous
                    // one.
                    sendVoicemailNotification(context, settings.getSipUnreadVoicemails());

                    Intent newintent = new Intent();
                    newintent.setAction("bralaLin.BralaLinService.Sip.SIP_VOICEMAIL_NOTIFICATION_PROCESSED");
                    newintent.putExtra("UnreadCount", settings.getSipUnreadVoicemails());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(newintent);
                }
                else if (intent.getAction().equals("bralaLin.BralaLinService.Sip.INCOMING_CALL"))
                {
                    // Request code 4 and notification id 4 keep incoming-call notifications apart
                    // from chat (1) and voicemail (3), and a later call replaces this one instead
                    // of stacking.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 4, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);

                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);
                    builder.setContentIntent(contentIntent)
                            .setSmallIcon(R.drawable.app_icon)
                            .setTicker("Incoming call")
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setContentTitle(digiApplication.this.getString(R.string.Sip_IncomingCall_IncomingCall))
                            .setContentText(digiApplication.this.getString(R.string.Sip_IncomingCall_IncomingCall));

                    Notification n = builder.build();
                    nm.notify(4, n);

                }
                else if (intent.getAction().equals("bralaLin.BralaLinService.PACKAGE_REFRESH"))
                {
                    // Package state mapping: no package gives -1, not purchased gives 0, purchased
                    // with duration type 2 gives 2, and purchased with any other duration type
                    // gives 1. Existing messages are marked purchased only on the purchased path.
                    ModulePackage chatPackage = Utils.getModulePackage("Chat");

                    if (chatPackage != null)
                    {
                        if (chatPackage.getIsPurchased())
                        {
                            switch (chatPackage.getPurchasedDurationType())
                            {
                                case 1:
                                    settings.setChatPackageState(1);
                                    break;
                                case 2:
                                    settings.setChatPackageState(2);
                                    break;
                                default:
                                    settings.setChatPackageState(1);
                                    break;
                            }

                            dataSource.setToPurchased();
                        }
                        else
                        {
                            settings.setChatPackageState(0);
                        }
                    }
                    else
                    {
                        settings.setChatPackageState(-1);
                    }

                    // Only chatPackageState is persisted here, after whichever branch above set
                    // it.
                    settings.saveData("chatPackageState", settings.getChatPackageState());
                }
                else if (intent.getAction().equals("com.daldaro.service.gcm.SIP_CALL"))
                {
                }
                else if (intent.getAction().equals("com.daldaro.service.gcm.test"))
                {
                    String ns = Context.NOTIFICATION_SERVICE;

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

                    int icon = R.drawable.app_icon;
                    CharSequence tickerText = "GlobalPushTesterizer notification received";
                    long when = System.currentTimeMillis();
                    CharSequence contentTitle = "GlobalPushTesterizer notification received";

                    CharSequence contentText = "GlobalPushTesterizer notification received";

                    Intent notificationIntent = new Intent();
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Uses request code NOTIFICATION_ID (0) and notification id 1, the same as the
                    // chat notification, so a test notification and a chat notification replace
                    // each other.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                    android.support.v4.app.NotificationCompat.Builder nBuilder = new android.support.v4.app.NotificationCompat.Builder(context);
                    Notification notification = nBuilder.setContentIntent(contentIntent).setSmallIcon(icon).setWhen(System.currentTimeMillis()).setContentTitle(contentTitle).setContentText(contentText).build();

                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    notificationManager.notify(1, notification);
                }
                else if (intent.getAction().equals("bralaLin.BralaLinService.Connect.CONNECTION_UNREGISTER_DEVICE"))
                {
                    // The device is unregistered in Settings before the menu item service is
                    // called, so that call runs after the unregistration.
                    Settings.getInstance().unregisterDevice(false);

                    Util.callMenuItemService(context);
                }

            }
            catch (Exception ex)
            {
                Logger.getInstance().logError(ex);
            }
        }

        /**
         * Decides how to treat one live message from the top activity of the foreground task. When
         * the active chat screen is in front, the message is stored as read and only the tone
         * plays. Otherwise it is stored unread and the unread-count notification is posted. A
         * processed broadcast follows in both cases.
         */
        private void sendChatReceivedNotification(Context context, ChatDataSource.ChatMessage chat)
        {
            try
            {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                // Stays empty when no task info is returned, so the message is then treated as not
                // viewed.
                String className = "";
                if (taskInfo != null && !taskInfo.isEmpty())
                {
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    className = componentInfo.getClassName();
                }

                ChatDataSource dataSource = new ChatDataSource(context);
                if (className.equals("bralaLin.Chat.ActiveChatSession"))
                {
                    // isRead is set before the insert, so the unread count taken just after the
                    // insert includes this message when it is unread.
                    chat.isRead = 1;
                }
                else
                {
                    chat.isRead = 0;
                }

                dataSource.insert(chat);

                if (className.equals("bralaLin.Chat.ActiveChatSession"))
                {
                    playchattone(context);
                }
                else
                {
                    int unreadCount = dataSource.getUnreadChatCount();

                    sendNotification(context, unreadCount, false);
                }

                Intent intent = new Intent();
                intent.setAction("bralaLin.BralaLinService.Chat.CHAT_RECEIVED_PROCESSED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            catch (Exception ex)
            {
                Logger.getInstance().logError(ex);
            }
        }

        /**
         * Stores each new message of an offline batch as incoming and unread, whichever screen is
         * in front; only the notification depends on the screen. An exception on one message ends
         * the loop, so later messages in the batch are not stored.
         */
        private void sendOfflineChatReceivedNotification(Context context, ArrayList<IncomingMessage> chats, int isPurchased)
        {
            try
            {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                String className = "";
                if (taskInfo != null && !taskInfo.isEmpty())
                {
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    className = componentInfo.getClassName();
                }

                Iterator<IncomingMessage> iterator = chats.iterator();

                ChatDataSource dataSource = new ChatDataSource(context);
                AddressBookDataSource addressBookDataSource = new AddressBookDataSource(context);
                while (iterator.hasNext())
                {
                    IncomingMessage msg = iterator.next();

                    // Same id-based deduplication as for live messages; a message already stored
                    // produces no insert, notification or broadcast.
                    if (!dataSource.messageExists(msg.messageId))
                    {
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        GregorianCalendar date = new GregorianCalendar();
                        date.setTime(fmt.parse(msg.dateString));

                        Long serverTime = 0L;
                        if (msg.serverTimeString != null)
                        {
                            GregorianCalendar serverDate = new GregorianCalendar();
                            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                            serverDate.setTime(serverFormat.parse(msg.serverTimeString));
                            serverTime = serverDate.getTimeInMillis();
                        }

                        String guestName = addressBookDataSource.getNameByExt(msg.extension, settings.getGuestId());

                        // isIncoming is fixed at 1 and isRead at 0 for every offline message,
                        // unlike the live path, which checks the sender and the screen.
                        ChatDataSource.ChatMessage chat =
                                dataSource.new ChatMessage(
                                        msg.extension,
                                        settings.getGuestExtension(),
                                        msg.message,
                                        System.currentTimeMillis(),
                                        serverTime,
                                        0,
                                        1,
                                        isPurchased,
                                        guestName,
                                        msg.messageId,
                                        0);

                        chat.isRead = 0;
                        dataSource.insert(chat);

                        // Example: a push set the GCM flag, and then a batch of three new messages
                        // arrives while the chat screen is not in front. The first message clears
                        // and saves the flag without notifying, and messages two and three each
                        // post the notification with the updated unread count.
                        if (!className.equals("bralaLin.Chat.ActiveChatSession"))
                        {
                            int unreadCount = dataSource.getUnreadChatCount();

                            if (settings.getIsChatGcmNotification())
                            {
                                settings.setIsChatGcmNotification(false);

                                settings.saveData("isChatGcmNotification", settings.getIsChatGcmNotification());
                            }
                            else
                            {
                                sendNotification(context, unreadCount, false);
                            }
                        }

                        // A processed broadcast goes out for each stored message, not once per
                        // batch.
                        Intent intent = new Intent();
                        intent.setAction("bralaLin.BralaLinService.Chat.CHAT_RECEIVED_PROCESSED");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            }
            catch (Exception ex)
            {
                Logger.getInstance().logError(ex);
            }
        }

        /**
         * Posts the chat notification under id 1, so each call replaces the previous one and shows
         * the latest count. For example, badgeCount 3 gives "3 " followed by the message string.
         * The chat tone plays on every call.
         */
        private void sendNotification(Context context, int badgeCount, boolean isChatGcmNotification)
        {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

            int icon = R.drawable.app_icon;
            CharSequence tickerText = context.getString(R.string.Common_ChatNotificationTicker);

            long when = System.currentTimeMillis();
            CharSequence contentTitle = context.getString(R.string.Common_ChatNotificationTitle);
            CharSequence contentText = badgeCount + " " + context.getString(R.string.Common_ChatNotificationMessage);

            Intent notificationIntent = new Intent();
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Taps on GCM-triggered notifications open HomePage with chat_redirect set; all others
            // open ChatHome with resetTabs set.
            if (isChatGcmNotification)
            {
                notificationIntent.putExtra("chat_redirect", true);
                notificationIntent.setClass(context, HomePage.class);
            }
            else
            {
                notificationIntent.setClass(context, ChatHome.class);
                notificationIntent.putExtra("resetTabs", true);
            }
            // FLAG_CANCEL_CURRENT discards any matching earlier PendingIntent, so a tap carries
            // the extras from this call.
            PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            android.support.v4.app.NotificationCompat.Builder nBuilder = new android.support.v4.app.NotificationCompat.Builder(context);
            Notification notification = nBuilder.setContentIntent(contentIntent).setSmallIcon(icon).setWhen(System.currentTimeMillis()).setContentTitle(contentTitle).setContentText(contentText).build();

            notification.flags = Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(1, notification);

            playchattone(context);
        }

        /**
         * Fills the #unreadcount# placeholder in the ticker and text strings with the count; for
         * example, a count of 2 replaces each placeholder with "2". The notification is posted
         * under id 3, and the tone plays afterwards.
         */
        private void sendVoicemailNotification(Context context, short badgeCount)
        {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

            int icon = R.drawable.app_icon;
            CharSequence tickerText = context.getString(R.string.Common_SipNewVoicemailNotificationTicker).replace("#unreadcount#", Short.toString(badgeCount));

            long when = System.currentTimeMillis();
            CharSequence contentTitle = context.getString(R.string.Common_SipNewVoicemailNotificationTitle);
            CharSequence contentText = context.getString(R.string.Common_SipNewVoicemailNotificationMessage).replace("#unreadcount#", Short.toString(badgeCount));

            Intent notificationIntent = new Intent(context, HomePage.class);
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes its extras instead
            // of creating a new one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            android.support.v4.app.NotificationCompat.Builder nBuilder = new android.support.v4.app.NotificationCompat.Builder(context);
            Notification notification = nBuilder.setContentIntent(contentIntent).setSmallIcon(icon).setWhen(System.currentTimeMillis()).setContentTitle(contentTitle).setContentText(contentText).build();

            notification.flags = Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(3, notification);

            playchattone(context);
        }

        private void playchattone(Context context)
        {
            Uri soundUri = Uri.parse("android.resource://" + digiApplication.this.getPackageName() + "/" + R.raw.notification);
            Ringtone r = RingtoneManager.getRingtone(context, soundUri);
            r.play();
        }
    }
}
