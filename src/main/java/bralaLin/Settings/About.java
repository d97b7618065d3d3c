package bralaLin.Settings;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daldaro.common.CrashlyticsTestException;
import com.daldaro.common.logging.Logger;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiUserDialog;
import bralaLin.FullMenu.Frame;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Screen to display information regarding the application, such as the version the user is currently
 * running, along with configuration functionality that is hidden away from the normal user screen.
 */
public class About extends Frame {
    // ********************************************************************************
    // * MEMBERS
    // ********************************************************************************

    /**
     * Holds the configuration dialog to display.
     */
    private DigiUserDialog _configDialog = null;

    /**
     * Holds the password dialog for the configuration.
     */
    private DigiUserDialog _passwordDialog = null;

    /**
     * Handler to allow delayed execution.
     */
    private Handler _systemConfigHandler = null;

    /**
     * Runnable to display system config.
     */
    private SystemConfigRunnable _systemConfigRunnable = null;

    /**
     * Variable to hold the number of miliseconds to delay before displaying system config window.
     */
    private final int SYSCONFIG_DELAY = 5000;

    /**
     * Global application settings object.
     */
    private com.daldaro.common.Settings _settings;

    // ********************************************************************************
    // * CONSTRUCTOR
    // ********************************************************************************

    /**
     * Default constructor, initializes data.
     */
    public About() {
        _settings = com.daldaro.common.Settings.getInstance();
    }

    // ********************************************************************************
    // * LIFECYCLE EVENTS
    // ********************************************************************************

    /**
     * Run when created, this populates the activity and initializes the controls for the activity.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure during setup is logged, and the screen stays open with whatever was
        // initialised.
        try {
            // Call the default
            super.onCreate(savedInstanceState, R.layout.settings_about);

            // Initialize system config
            _systemConfigHandler = new Handler();
            _systemConfigRunnable = new SystemConfigRunnable();
            // Holding the title opens the hidden configuration path.
            initializeSystemConfig(findViewById(R.id.Settings_About_AboutTitle));

            // Display the version for the application
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView aboutVersion = (TextView) findViewById(R.id.Settings_About_AboutVersion);
            aboutVersion.setText(getString(R.string.Settings_About_AboutVersion) + " " + packageInfo.versionName);

            // Get the inflater for the dialogs
            LayoutInflater li = getLayoutInflater();

            // Create the configuration dialog
            createConfigurationDialog(li);

            // Create the password dialog
            createPasswordDialog(li);
        } catch (Exception ex) {
            // Log the error
            Logger.getInstance().logError(ex);
        }
    }

    /**
     * Does nothing; about is displayed regardless of state.
     *
     * @param currentPermissionMask int
     */
    @Override
    protected void checkState(int currentPermissionMask) {
        // This is an exception to the fullmenu rules here, about will be displayed regardless of state
    }

    // ********************************************************************************
    // * HELPERS
    // ********************************************************************************

    /**
     * Create the configuration dialog to communicate with the user.
     *
     * @param li LayoutInflater
     */
    private void createConfigurationDialog(LayoutInflater li) {
        // Inflate the dialog view
        View dialogView = li.inflate(R.layout.settings_configdialog, null);

        // Create the dialog
        _configDialog = new DigiUserDialog(this, dialogView);

        // Set the title
        _configDialog.setTitle(getString(R.string.Settings_About_ConfigurationDialogTitle));

        // Configure the buttons
        EnumSet<DigiUserDialog.DigiDialogButtonType> dialogButtons = EnumSet.of(DigiUserDialog.DigiDialogButtonType.Negative);
        Hashtable<DigiUserDialog.DigiDialogButtonType, String> buttonTitles = new Hashtable<>();

        final EditText txtInput = (EditText) _configDialog.findViewById(R.id.Settings_About_ConfigurationConnectAddressEdit);
        TextView version = (TextView) _configDialog.findViewById(R.id.Settings_About_InternalVersion);
        final CheckBox useOverride = (CheckBox) _configDialog.findViewById(R.id.Settings_About_UseOverride);

        // The address field is editable only while the override is on. An empty stored override
        // shows the default connect address instead.
        txtInput.setEnabled(_settings.getUseOverrideConnectAddress());
        txtInput.setText(!_settings.getOverrideConnectAddress().equals("") ?
                _settings.getOverrideConnectAddress() :
                getString(R.string.Common_ConnectAddress));

        version.setText("Internal Version : " + com.daldaro.common.Settings.getInstance().getAppVersion());

        buttonTitles.put(DigiUserDialog.DigiDialogButtonType.Negative, getString(R.string.Settings_About_ConfigurationCancelButton));
        useOverride.setChecked(_settings.getUseOverrideConnectAddress());
        useOverride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Try to change the value
                try {
                    // The checkbox writes through to settings and persists immediately,
                    // independent of the dialog's buttons.
                    _settings.setUseOverrideConnectAddress(useOverride.isChecked());
                    txtInput.setEnabled(_settings.getUseOverrideConnectAddress());

                    // Save the data
                    _settings.saveData("useOverrideConnectAddress", _settings.getUseOverrideConnectAddress());
                } catch (Exception ex) {
                    Logger.getInstance().logError(ex);
                }
            }
        });

        // Configure the dialog
        _configDialog.configureButtons(dialogButtons, buttonTitles);

        // Set the listener
        _configDialog.setListener(new DigiUserDialog.DigiUserDialogListener() {
            @Override
            public void onDialogDismissed() {
                // Dismissing saves the typed address and unregisters the device only when the
                // override is enabled. Otherwise the text is discarded.
                if (!_settings.getUseOverrideConnectAddress())
                    return;

                // Save
                _settings.setOverrideConnectAddress(txtInput.getText().toString());

                // Update the device
                try {
                    // Unregister the device
                    _settings.unregisterDevice(true);
                } catch (Exception ex) {
                    // Log the error
                    Logger.getInstance().logError(ex);
                }
            }

            @Override
            public void onButtonClicked(DigiUserDialog.DigiDialogButtonType buttonType) {
                // See if this was the cancel button
                if (buttonType == DigiUserDialog.DigiDialogButtonType.Negative) {
                    _configDialog.dismiss();

                    return;
                }
            }
        });
    }

    /**
     * The password gate in front of the configuration dialog. A match fills the error log and
     * opens the configuration dialog.
     */
    private void createPasswordDialog(LayoutInflater li) {
        // Inflate the dialog view
        View dialogView = li.inflate(R.layout.settings_configpassworddialog, null);

        // Create the dialog
        _passwordDialog = new DigiUserDialog(this, dialogView);

        // Set the title
        _passwordDialog.setTitle(getString(R.string.Settings_About_ConfigurationPasswordDialogTitle));

        // Configure the buttons
        EnumSet<DigiUserDialog.DigiDialogButtonType> dialogButtons = EnumSet.of(DigiUserDialog.DigiDialogButtonType.Negative, DigiUserDialog.DigiDialogButtonType.Positive);
        Hashtable<DigiUserDialog.DigiDialogButtonType, String> buttonTitles = new Hashtable<>();
        buttonTitles.put(DigiUserDialog.DigiDialogButtonType.Negative, getString(R.string.Settings_About_ConfigurationPasswordCancelButton));
        buttonTitles.put(DigiUserDialog.DigiDialogButtonType.Positive, getString(R.string.Settings_About_ConfigurationPasswordOKButton));

        // Configure the dialog
        _passwordDialog.configureButtons(dialogButtons, buttonTitles);

        // Set the listener
        _passwordDialog.setListener(new DigiUserDialog.DigiUserDialogListener() {
            @Override
            public void onDialogDismissed() {
            }

            @Override
            public void onButtonClicked(DigiUserDialog.DigiDialogButtonType buttonType) {
                // Get the password edit
                EditText passwordEdit = (EditText) _passwordDialog.findViewById(R.id.Settings_About_ConfigurationPasswordEdit);

                // See if this was the ok button
                if (buttonType == DigiUserDialog.DigiDialogButtonType.Positive) {
                    // Get the password
                    String enteredPassword = passwordEdit.getText().toString();

                    // Get the system password
                    String systemPassword = "<CONFIG_PASSWORD>";

                    // On success, the method returns before the field is cleared.
                    if (enteredPassword.equals(systemPassword)) {
                        // Get the error log
                        List<String> errorLog = Logger.getInstance().getLogLineStrings();

                        // Create a string builder
                        StringBuilder sbErrors = new StringBuilder();

                        // Log lines are numbered from 1.
                        for (int iCount = 0; iCount < errorLog.size(); iCount++) {
                            // Add the item
                            sbErrors.append(Integer.toString(iCount + 1) + " - " + errorLog.get(iCount) + "\n");
                        }

                        // Get a reference to the text view and show the errors
                        TextView errorLogTextView = (TextView) _configDialog.findViewById(R.id.Settings_About_ConfigurationErrorLog);
                        errorLogTextView.setText(sbErrors.toString());

                        // Show the final dialog
                        _passwordDialog.dismiss();
                        _configDialog.show();

                        // Return
                        return;
                    } else {
                        // Special case to be able to test the crash reporting tool.
                        if (enteredPassword.equals("crash")) {
                            // Throw a custom exception
                            throw new CrashlyticsTestException("This is a just a test.");
                        } else {
                            // Show the error
                            showError(getString(R.string.Settings_About_ConfigurationPasswordError));
                        }
                    }
                }

                // Clear the password box
                passwordEdit.setText("");
            }
        });
    }

    /**
     * Pressing starts the SYSCONFIG_DELAY timer, and releasing or cancelling cancels it, so the
     * password dialog appears only after a continuous five-second hold.
     */
    private void initializeSystemConfig(View view) {
        // Add a touch listener to the view
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Determine the value of the button press
                int action = motionEvent.getAction();

                // See if button is being pressed
                if (action == MotionEvent.ACTION_DOWN) {
                    // Button pressed
                    _systemConfigHandler.postDelayed(_systemConfigRunnable, SYSCONFIG_DELAY);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Button released
                    _systemConfigHandler.removeCallbacks(_systemConfigRunnable);
                }

                // Consumes every touch event, so this view gets no normal click handling.
                return true;
            }
        });
    }

    // ********************************************************************************
    // * INNER CLASS
    // ********************************************************************************

    /**
     * Simple class to contain actions to be delay run.
     */
    private class SystemConfigRunnable implements Runnable {
        @Override
        public void run() {
            // Remove the callback
            _systemConfigHandler.removeCallbacks(_systemConfigRunnable);

            // Display the system config password dialog
            _passwordDialog.show();
        }
    }
}
