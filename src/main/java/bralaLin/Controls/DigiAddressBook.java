/*
 * A RelativeLayout that shows a sectioned address book of cabin extensions and user-added
 * contacts, and offers a dialog to add, edit or delete the added ones. The caller sets the
 * listener and action images, then calls load. load runs init to build the views and dialogs for
 * the chosen mode. It then either requests guest extensions from the web service or builds the
 * list straight from the local data source. A service reply arrives in onWebServiceTaskComplete,
 * which replaces the stored cabin extensions and rebuilds the list through loadList. loadList
 * fills the shared mContacts list and hands it to a new AddressBookListAdapter.
 */
package bralaLin.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaro.common.CabinContact;
import com.daldaro.common.Contact;
import com.daldaro.common.ContactListItem;
import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.common.logging.Logger;
import com.daldaro.sqlite.AddressBookDataSource;
import com.daldaro.types.digiglass.core.GetGuestExtensionsRequest;
import com.daldaro.types.digiglass.core.GetGuestExtensionsResponse;
import com.daldaro.types.digiglass.core.GuestExtension;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiUserDialog.DigiDialogButtonType;
import bralaLin.Controls.DigiUserDialog.DigiUserDialogListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Receives its own web service results. The mode flags stored by load decide which parts init
 * builds: add-only mode inflates no list view, and the edit dialog exists only when edit mode or
 * add-only mode is on.
 */
public class DigiAddressBook extends RelativeLayout implements WebServiceAsync.WebServiceListener<WebServiceResponse>
{
    /**
     * Error code passed to onError for every failure except a delete, including failures while
     * saving from the edit dialog and failures in destroy.
     */
    public static final int ERROR_LOADING = 1;
    /**
     * Reported only by the delete button handler of the edit dialog.
     */
    public static final int ERROR_DELETING = 2;
    /**
     * Created by init only when edit mode or add-only mode is on, so showAddContact and
     * hideKeyboard depend on one of those modes.
     */
    private DigiUserDialog mEditContactDialog;
    /**
     * Root of the inflated list layout; it exists only when not in add-only mode, and load looks
     * up the header inside it.
     */
    private View mListView;
    /**
     * Content of the edit dialog. It is inflated without a parent because the dialog, not this
     * layout, displays it.
     */
    private View mEditView;
    /**
     * The ListView inside mListView; setExtensions installs a new adapter on it on every call.
     */
    private ListView mLstExtensions = null;
    /**
     * Rows currently displayed, including section headers. loadList clears and refills this same
     * instance each time, and the adapter is given this list.
     */
    private List<ContactListItem> mContacts = new ArrayList<ContactListItem>();

    /**
     * Last parsed GetGuestExtensions reply, kept after it has been applied to the data source.
     */
    private GetGuestExtensionsResponse mGuestExtensionsResponse = null;
    /**
     * Created in init. Every GetGuestExtensions call is appended here, so destroy can cancel each
     * one.
     */
    protected List<WebServiceAsync> mWebServiceCalls = null;

    /**
     * Local store for cabin and added contacts, created in init before any load or fetch reads it.
     */
    private AddressBookDataSource mAddressBookDataSource = null;
    /**
     * Must be set before load and before any user action, because event, error and onLoaded paths
     * all call it directly.
     */
    private DigiAddressBookListener mListener = null;
    private Context mContext = null;
    /**
     * Null while the dialog is adding a contact; otherwise the contact being edited. Save, delete
     * and cancel all reset it to null.
     */
    private Contact mEditContact = null;

    /**
     * Defaults to true, but every load call overwrites it before init reads it.
     */
    private boolean mAllowEditMode = true;
    /**
     * Read by the adapter each time it builds a row, so a change shows only on rows built
     * afterwards.
     */
    private boolean mHideActionButton = true;
    /**
     * When true, init builds only the edit dialog and no list, and list reloads are skipped.
     */
    private boolean mAddContactOnly = false;

    /**
     * Drawable resource ids for the row action button; they stay 0 until setActionImage and are
     * copied into each adapter that setExtensions creates.
     */
    private int mActionButtonSelectedId = 0;
    private int mActionButtonUnselectedId = 0;
    private int mActionButtonPressedId = 0;

    /**
     * One-button dialog that shows save validation messages; init builds it in every mode.
     */
    private DigiUserDialog mValidationDialog = null;
    /**
     * Captured at construction; some methods call Settings.getInstance() directly instead of using
     * this field.
     */
    private Settings mSettings = Settings.getInstance();


    /**
     * Construction only stores the context; no child views or dialogs exist until load runs init.
     */
    public DigiAddressBook(Context context)
    {
        // Setup the underlying view.
        super(context);

        this.mContext = context;
    }

    /**
     * Attributes go to RelativeLayout; as with the other constructors, the views are built later
     * by load.
     */
    public DigiAddressBook(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.mContext = context;
    }

    public DigiAddressBook(Context context, AttributeSet attributeSet, int defaultStyle)
    {
        super(context);

        this.mContext = context;
    }

    /**
     * Cancels every web service call this view started and destroys the validation dialog.
     * mWebServiceCalls is created only in init, so this expects load to have run. Any exception is
     * logged and reported as ERROR_LOADING.
     */
    public void destroy()
    {
        try
        {
            Iterator<WebServiceAsync> iterator = this.mWebServiceCalls.listIterator();
            while (iterator.hasNext())             // Loop over the webservice call backs and terminate them.
            {
                WebServiceAsync webServiceCall = iterator.next();
                webServiceCall.cancel(true);
            }

            if (this.mValidationDialog != null)
            {
                this.mValidationDialog.destroy();
            }
        }
        catch (Exception e)
        {
            // Log error.
            Logger.getInstance().logError(e);
            this.mListener.onError(ERROR_LOADING);
        }
    }

    /**
     * Opens the edit dialog in add mode with the extension field prefilled. The add button passes
     * an empty string. It needs the edit dialog, so edit mode or add-only mode must be on.
     */
    public void showAddContact(String extension)
    {
        // Adding a new contact, so no contact is being edited.
        this.mEditContact = null;

        DigiButton btnDelete = (DigiButton) this.mEditContactDialog.findViewById(R.id.Common_System_AddressBookContactsEditDeleteButton);
        // Nothing is stored yet, so there is nothing to delete; the list click path makes the
        // button visible again for edits.
        btnDelete.setVisibility(View.GONE);
        EditText txtEditName = (EditText) this.mEditContactDialog.findViewById(R.id.Common_System_AddressBookContactsEditNameEdit);
        txtEditName.setText("");
        EditText txtEditExt = (EditText) this.mEditContactDialog.findViewById(R.id.Common_System_AddressBookContactsEditExtensionEdit);
        txtEditExt.setText(extension);

        this.mEditContactDialog.setTitle(this.mContext.getString(R.string.Common_AddressBookAddContactTitle));

        this.showAddEditPopup();
    }

    /**
     * Shared by the add and edit paths. The caller has already filled the fields and title.
     */
    private void showAddEditPopup()
    {
        this.mEditContactDialog.show();
    }

    /**
     * Builds everything that the current mode flags require, in this order: the edit dialog and
     * its Save/Cancel handlers, the data source, the list view with its click handlers, the delete
     * handler, the web call list and the validation dialog. An exception logs, reports
     * ERROR_LOADING and leaves the later parts unbuilt. load still continues after it returns.
     */
    private void init()
    {
        try
        {
            LayoutInflater li = LayoutInflater.from(this.mContext);
            if (this.mAllowEditMode || this.mAddContactOnly)
            {
                this.mEditView = li.inflate(R.layout.contactedit, null);

                this.mEditContactDialog = new DigiUserDialog(this.mContext, this.mEditView);
                // Positive is the Save button and Negative is Cancel; both titles come from string
                // resources.
                EnumSet<DigiDialogButtonType> dialogButtons = EnumSet.<DigiDialogButtonType> of(DigiDialogButtonType.Positive, DigiDialogButtonType.Negative);
                java.util.Hashtable<DigiDialogButtonType, String> buttonTitles = new java.util.Hashtable<DigiDialogButtonType, String>();
                buttonTitles.put(DigiDialogButtonType.Positive, this.mContext.getString(R.string.Common_AddressBookContactSaveButton));
                buttonTitles.put(DigiDialogButtonType.Negative, this.mContext.getString(R.string.Common_AddressBookContactCancelButton));

                this.mEditContactDialog.configureButtons(dialogButtons, buttonTitles);
                this.mEditContactDialog.setListener(new DigiUserDialogListener()
                {
                    // Runs on every dismissal, whether or not the contact was saved.
                    public void onDialogDismissed()
                    {
                        // Hide the keyboard.
                        DigiAddressBook.this.hideKeyboard();
                    }

                    // Positive validates the fields and then inserts or updates the contact;
                    // Negative only clears the edit state and notifies the listener.
                    public void onButtonClicked(DigiDialogButtonType buttonType)
                    {
                        if (buttonType == DigiDialogButtonType.Positive)
                        {
                            try
                            {
                                EditText txtEditName = (EditText) DigiAddressBook.this.mEditContactDialog.findViewById(R.id.Common_System_AddressBookContactsEditNameEdit);
                                EditText txtEditExt = (EditText) DigiAddressBook.this.mEditContactDialog.findViewById(R.id.Common_System_AddressBookContactsEditExtensionEdit);

                                // Validation trims these values, but insert and update store the
                                // text exactly as entered, surrounding spaces included.
                                String name = txtEditName.getText().toString();
                                String extension = txtEditExt.getText().toString();
                                // Messages accumulate: if both fields are blank, the name message,
                                // a newline and the extension message are shown together.
                                String errorMessage = "";

                                if (name.trim().equals("")) // Name is required.
                                {
                                    errorMessage += DigiAddressBook.this.mContext.getString(R.string.Common_AddressBookErrorContactNameRequired) + "\n";
                                }

                                if (extension.trim().equals("")) // Extension is required.
                                {
                                    errorMessage += DigiAddressBook.this.mContext.getString(R.string.Common_AddressBookErrorContactExtensionRequired);
                                }
                                else // Check if an extension already exist.
                                {
                                    // Look up any existing contact name for this extension.
                                    String existingGuest = DigiAddressBook.this.mAddressBookDataSource.getNameByExt(extension.trim(),
                                            DigiAddressBook.this.mSettings.getGuestId());

                                    // Check for extension already exists.
                                    boolean fireError = false;
                                    // In add mode, any name already stored for the trimmed
                                    // extension counts as a duplicate; for example, adding 1234
                                    // when 1234 already exists fails.
                                    if (DigiAddressBook.this.mEditContact == null && existingGuest != null && !existingGuest.equals(""))
                                    {
                                        fireError = true;
                                    }
                                    else if (DigiAddressBook.this.mEditContact != null && existingGuest != null && !existingGuest.equals(""))
                                    {
                                        // In edit mode the lookup may find the contact itself, so
                                        // a duplicate counts only if the extension changed.
                                        // Keeping 1234 passes; changing to a 5678 already in use
                                        // fails. The comparison trims and ignores case.
                                        if (!DigiAddressBook.this.mEditContact.getExt().trim().equalsIgnoreCase(extension.trim()))
                                        {
                                            fireError = true;
                                        }
                                    }
                                    if (fireError)
                                    {
                                        errorMessage += DigiAddressBook.this.mContext.getString(R.string.Common_AddressBookErrorExtensionAlreadyExists);
                                    }
                                }

                                // Check if there is any errors, if so show it.
                                if (!errorMessage.equals(""))
                                {
                                    // The edit dialog stays open beneath this dialog, so the user
                                    // can correct the fields and press Save again.
                                    DigiAddressBook.this.mValidationDialog.setTitle(DigiAddressBook.this.mContext.getString(R.string.Common_AddressBookErrorTitle));
                                    TextView messageText = (TextView) DigiAddressBook.this.mValidationDialog.findViewById(R.id.Common_System_AddressBookCommonDialogMessage);
                                    messageText.setText(errorMessage);
                                    DigiAddressBook.this.mValidationDialog.show();
                                }
                                else // No error so update the contact.
                                {
                                    // Add a new contact.
                                    if (DigiAddressBook.this.mEditContact == null)
                                    {
                                        // The name fills both name arguments, and the flag is
                                        // false; GetGuestExtensionsComplete passes true for
                                        // entries that come from the service.
                                        DigiAddressBook.this.mAddressBookDataSource.insert(
                                                name,
                                                name,
                                                extension,
                                                false,
                                                DigiAddressBook.this.mSettings.getGuestId());

                                        // Fire contact added event.
                                        DigiAddressBook.this.mListener.onContactAdded(name, extension);
                                    }
                                    else
                                    {
                                        // The entered name is used for both the guest name and the friendly name.
                                        DigiAddressBook.this.mAddressBookDataSource.update(
                                                Integer.toString(DigiAddressBook.this.mEditContact.getId()),
                                                txtEditName.getText().toString(),
                                                txtEditName.getText().toString(),
                                                txtEditExt.getText().toString());

                                        // Fire contact updated event.
                                        DigiAddressBook.this.mListener.onContactUpdated(txtEditName.getText().toString(), txtEditExt.getText().toString());
                                    }

                                    // Hide the keyboard.
                                    DigiAddressBook.this.hideKeyboard();

                                    // Reload the list.
                                    if (!DigiAddressBook.this.mAddContactOnly)
                                    {
                                        // Add-only mode has no list to refresh; otherwise the list
                                        // is rebuilt from the data source so the change appears.
                                        DigiAddressBook.this.loadList();
                                    }

                                    // Close the dialog.
                                    DigiAddressBook.this.mEditContactDialog.dismiss();

                                    // Reset the edit contact object.
                                    DigiAddressBook.this.mEditContact = null;
                                }
                            }
                            catch (Exception exception)
                            {
                                // A failure while saving is reported as ERROR_LOADING and leaves
                                // the dialog open with mEditContact unchanged.
                                Logger.getInstance().logError(exception);
                                DigiAddressBook.this.mListener.onError(DigiAddressBook.ERROR_LOADING);
                                return;
                            }
                        }
                        else if (buttonType == DigiDialogButtonType.Negative)
                        {
                            // Reset the edit contact object.
                            DigiAddressBook.this.mEditContact = null;
                            // Fires for cancelling both an add and an edit.
                            DigiAddressBook.this.mListener.onContactAddCancel();
                        }
                    }
                });
            }

            // Create the address book data source.
            this.mAddressBookDataSource = new AddressBookDataSource(this.mContext);

            // Only list mode inflates and wires the list layout.
            if (!this.mAddContactOnly)
            {
                // Inflated without a parent and then added as a child of this layout.
                this.mListView = li.inflate(R.layout.addressbook, null);

                // Add the list view to this view.
                this.addView(this.mListView);

                TextView myExtension = (TextView) this.mListView.findViewById(R.id.Common_System_AddressBookMyExtension);
                // Shows the guest's own extension in the header; loadList leaves that extension
                // out of the rows.
                myExtension.setText(Settings.getInstance().getGuestExtension());

                ListView lstExtensions = (ListView) this.mListView.findViewById(R.id.Common_System_AddressBookContactsList);

                // Keeps the drawing cache for animations.
                lstExtensions.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
                this.mLstExtensions = lstExtensions;
                lstExtensions.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                    {
                        try
                        {
                            // Section headers are not reported to the listener; other rows are,
                            // whether or not edit mode is on.
                            ContactListItem item = (ContactListItem) parent.getItemAtPosition(position);
                            if (!item.isSection())
                            {
                                DigiAddressBook.this.mListener.onItemClicked(item);
                            }

                            // When edit mode is allow handle edit actions.
                            if (DigiAddressBook.this.mAllowEditMode)
                            {
                                // Only added contacts can be edited; cabin rows and headers just
                                // notify the listener.
                                if (item.isAddedContact())
                                {
                                    DigiButton btnDelete = (DigiButton) DigiAddressBook.this.mEditContactDialog.findViewById(R.id.Common_System_AddressBookContactsEditDeleteButton);
                                    // Reverses the hiding done by showAddContact, because an
                                    // existing contact can be deleted.
                                    btnDelete.setVisibility(View.VISIBLE);

                                    DigiAddressBook.this.mEditContact = (Contact) item;

                                    // The placeholder row that loadList adds has nothing to edit,
                                    // so the dialog opens only for real contacts.
                                    if (!DigiAddressBook.this.mEditContact.isPlaceholder())
                                    {
                                        EditText txtEditName = (EditText) DigiAddressBook.this.mEditContactDialog.findViewById(R.id.Common_System_AddressBookContactsEditNameEdit);
                                        txtEditName.setText(DigiAddressBook.this.mEditContact.getName());
                                        EditText txtEditExt = (EditText) DigiAddressBook.this.mEditContactDialog.findViewById(R.id.Common_System_AddressBookContactsEditExtensionEdit);
                                        txtEditExt.setText(DigiAddressBook.this.mEditContact.getExt());

                                        DigiAddressBook.this.mEditContactDialog.setTitle(DigiAddressBook.this.mContext.getString(R.string.Common_AddressBookEditContactTitle));

                                        DigiAddressBook.this.showAddEditPopup();
                                    }
                                }
                            }
                        }
                        catch (Exception exception)
                        {
                            // A failure handling the click is reported as ERROR_LOADING.
                            DigiAddressBook.this.mListener.onError(DigiAddressBook.ERROR_LOADING);
                            Logger.getInstance().logError(exception);
                            return;
                        }
                    }
                });

                // Without edit mode, the add button is hidden and gets no handler.
                ImageView addContactButton = (ImageView) this.mListView.findViewById(R.id.Common_System_AddressBookAddContactButton);
                if (this.mAllowEditMode)
                {
                    addContactButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Allow adding of extension.
                            DigiAddressBook.this.showAddContact("");
                        }
                    });
                }
                else
                {
                    addContactButton.setVisibility(View.GONE);
                }
            }

            // The delete button sits in the edit dialog, so it is wired whenever that dialog
            // exists. mEditContact is set only by the list click path.
            if (this.mAllowEditMode || this.mAddContactOnly)
            {
                DigiButton btnDelete = (DigiButton) this.mEditContactDialog.findViewById(R.id.Common_System_AddressBookContactsEditDeleteButton);
                btnDelete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // Delete the contact from the data source.
                            DigiAddressBook.this.mAddressBookDataSource.delete(Integer.toString(DigiAddressBook.this.mEditContact.getId()));

                            // Fire the deleted contact event.
                            DigiAddressBook.this.mListener.onContactDeleted(DigiAddressBook.this.mEditContact.getExt());

                            // Reload the list.
                            if (!DigiAddressBook.this.mAddContactOnly)
                            {
                                DigiAddressBook.this.loadList();
                            }

                            // Hide the keyboard.
                            DigiAddressBook.this.hideKeyboard();

                            // Reset the edit contact object.
                            DigiAddressBook.this.mEditContact = null;

                            // Close the dialog.
                            DigiAddressBook.this.mEditContactDialog.dismiss();
                        }
                        catch (Exception exception)
                        {
                            // Log error.
                            Logger.getInstance().logError(exception);
                            // Delete failures use their own code, so the listener can tell them
                            // apart from save and load failures.
                            DigiAddressBook.this.mListener.onError(ERROR_DELETING);
                            return;
                        }
                    }
                });
            }

            // Must exist before load calls GetGuestExtensions, which records each call here.
            this.mWebServiceCalls = new ArrayList<WebServiceAsync>();

            // Built in every mode because save validation shows its messages in this dialog.
            View dialogView = li.inflate(R.layout.addressbook_commondialog, null);

            this.mValidationDialog = new DigiUserDialog(this.mContext, dialogView);
            // Default1 is the only button, and clicking it just dismisses the dialog.
            EnumSet<DigiDialogButtonType> dialogButtons = EnumSet.<DigiDialogButtonType> of(DigiDialogButtonType.Default1);
            java.util.Hashtable<DigiDialogButtonType, String> buttonTitles = new java.util.Hashtable<DigiDialogButtonType, String>();
            buttonTitles.put(DigiDialogButtonType.Default1, this.mContext.getString(R.string.Common_AddressBookErrorOkButton));

            this.mValidationDialog.configureButtons(dialogButtons, buttonTitles);
            this.mValidationDialog.setListener(new DigiUserDialogListener()
            {
                public void onDialogDismissed()
                {
                }

                public void onButtonClicked(DigiDialogButtonType buttonType)
                {
                    DigiAddressBook.this.mValidationDialog.dismiss();
                }
            });
        }
        catch (Exception exception)
        {
            // Logs, reports ERROR_LOADING and leaves the rest of init unbuilt.
            Logger.getInstance().logError(exception);
            this.mListener.onError(ERROR_LOADING);
            return;
        }
    }

    /**
     * Asks the input method service to hide the keyboard for each edit field's window. It needs
     * the edit dialog, so it is called only from dialog paths.
     */
    private void hideKeyboard()
    {
        // Hide the keyboard if it's open.
        InputMethodManager imm = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText txtEditName = (EditText) this.mEditContactDialog.findViewById(R.id.Common_System_AddressBookContactsEditNameEdit);
        EditText txtEditExt = (EditText) this.mEditContactDialog.findViewById(R.id.Common_System_AddressBookContactsEditExtensionEdit);

        imm.hideSoftInputFromWindow(txtEditName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(txtEditExt.getWindowToken(), 0);
    }

    /**
     * Serializes a request with the standard header to JSON and runs it asynchronously against the
     * configured service address. The reply arrives in onWebServiceTaskComplete, which matches the
     * method name "GetGuestExtensions", so the two strings must stay equal. Setup failures report
     * ERROR_LOADING.
     */
    private void GetGuestExtensions()
    {
        // Request the list of guest extensions from the core service.

        // Setup the request and call the service.
        try
        {
            // Create a new GetGuestExtensionsRequest.
            GetGuestExtensionsRequest request = new GetGuestExtensionsRequest();

            // Set the request header.
            request.setRequestHeader(Utils.buildBralaLinRequestHeader());

            // Define a new web service call.
            WebServiceAsync webservice = new WebServiceAsync(this);
            // Recorded before execute so that destroy can cancel the call even while it is still
            // running.
            this.mWebServiceCalls.add(webservice);
            WebServiceRequest webServiceRequest = new WebServiceRequest(Settings.getInstance().getServiceAddress(), "CoreService", "GetGuestExtensions", GSON
                .getInstance().toJson(request, GetGuestExtensionsRequest.class));
            webservice.execute(new WebServiceRequest[] { webServiceRequest });
        }
        catch (Exception exception)
        {
            // Log error.
            Logger.getInstance().logError(exception);
            this.mListener.onError(ERROR_LOADING);
        }
    }

    /**
     * Needed before load; see mListener.
     */
    public void setListener(DigiAddressBookListener listener)
    {
        this.mListener = listener;
    }

    /**
     * Only stores the ids. They take effect when setExtensions next creates an adapter, so call
     * this before load or call reload afterwards.
     */
    public void setActionImage(int selectedId, int unselectedId, int pressedId)
    {
        this.mActionButtonSelectedId = selectedId;
        this.mActionButtonUnselectedId = unselectedId;
        this.mActionButtonPressedId = pressedId;
    }

    /**
     * Handles only GetGuestExtensions replies and ignores other method names. A parse failure is
     * logged and reported as ERROR_LOADING.
     */
    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result)
    {
        if (result.method.equals("GetGuestExtensions"))
        {
            try
            {
                this.mGuestExtensionsResponse = GSON.getInstance().fromJson(result.response, GetGuestExtensionsResponse.class);

                // Fire the update complete event.
                GetGuestExtensionsComplete(this.mGuestExtensionsResponse);
            }
            catch (Exception exception)
            {
                Logger.getInstance().logError(exception);
                this.mListener.onError(ERROR_LOADING);
            }
        }
    }

    /**
     * On a successful header, replaces every stored cabin extension with the guests from the reply
     * and then rebuilds the list, unless in add-only mode. On a failed header, reports
     * ERROR_LOADING and leaves local data untouched. Because the old cabin entries are deleted
     * first, guests missing from the reply disappear locally.
     */
    private void GetGuestExtensionsComplete(GetGuestExtensionsResponse guestExtensionsResponse)
    {
        // Fires when the GetGuestExtension process is complete.

        try
        {
            if (guestExtensionsResponse.getResponseHeader().IsSuccess)
            {
                // Clear the address book and populate newly retrieved ones.
                this.mAddressBookDataSource.deleteAllCabinExt();
                for (int i = 0; i < guestExtensionsResponse.getGuests().size(); i++)
                {
                    GuestExtension guest = (GuestExtension) guestExtensionsResponse.getGuests().get(i);
                    // For example, a reply with three guests where one has a null extension stores
                    // two rows.
                    if (guest.getExtension() != null) // Only add to address book if has extension.
                    {
                        String extension = guest.getExtension();
                        // The guest name and friendly name are stored separately; the adapter
                        // shows the friendly name when it is present.
                        this.mAddressBookDataSource.insert(
                            ((GuestExtension) guestExtensionsResponse.getGuests().get(i)).getGuestName(),
                            ((GuestExtension) guestExtensionsResponse.getGuests().get(i)).getFriendlyName(),
                            extension,
                            true,
                            mSettings.getGuestId());
                    }
                }

                // Reload the list.
                if (!this.mAddContactOnly)
                {
                    this.loadList();
                }
            }
            else
            {
                // Fire the error event.
                this.mListener.onError(ERROR_LOADING);
            }
        }
        catch (Exception exception)
        {
            Logger.getInstance().logError(exception);
            this.mListener.onError(ERROR_LOADING);
        }
    }

    /**
     * Rebuilds the rows in a fixed order: cabin header, cabin contacts, added header, added
     * contacts, each list skipping the guest's own extension. For example, with own extension 101,
     * cabins 101 and 102 and no added contacts, the rows are cabin header, 102, added header,
     * placeholder. onLoaded fires in the finally block, so it follows both success and a reported
     * error.
     */
    private void loadList()
    {
        try
        {
            // Clear the list.
            this.mContacts.clear();

            String myExt = Settings.getInstance().getGuestExtension();

            // Add Cabin Header.
            this.mContacts.add(new SectionItem(this.mContext.getString(R.string.Common_AddressBookCabinNumbersSectionHeader)));

            // Add Cabin Contacts.
            // Get all the cabin contacts.
            List<CabinContact> cabinContacts = this.mAddressBookDataSource.getAllCabinExt(mSettings.getGuestId());

            for (int i = 0; i < cabinContacts.size(); i++)
            {
                // Exclude my own extension in the address book
                if (!myExt.equalsIgnoreCase(cabinContacts.get(i).getExtension()))
                {
                    mContacts.add(cabinContacts.get(i));
                }
            }

            // Add Configured Contacts Header.
            this.mContacts.add(new SectionItem(this.mContext.getString(R.string.Common_AddressBookAddedNumbersSectionHeader)));

            // Add Non Cabin Contacts.
            // Get all the non-cabin contacts.
            List<Contact> addedContacts = this.mAddressBookDataSource.getAllNonCabinExt(mSettings.getGuestId());
            // The placeholder appears only when the store returns no added contacts. If the only
            // added contact is the guest's own extension, that section ends up empty instead.
            if (addedContacts.size() == 0)
            {
                Contact placeHolder = new Contact();
                // Id -1 marks a row that exists in no store; the click path refuses to edit it
                // because of the placeholder flag.
                placeHolder.setId(-1);
                placeHolder.setName(this.mContext.getString(R.string.Common_AddressBookContactsNotAdded));
                placeHolder.setIsPlaceholder(true);

                this.mContacts.add(placeHolder);
            }
            else
            {
                for (int i = 0; i < addedContacts.size(); i++)
                {
                    // Exclude my own extension in the address book
                    if (!myExt.equalsIgnoreCase(addedContacts.get(i).getExt()))
                    {
                        this.mContacts.add(addedContacts.get(i));
                    }
                }
            }

            // Set the list view with the current collection.
            this.setExtensions(this.mContacts);

            // Invalidate the view, and flag for redraw.
            this.invalidate();
        }
        catch (Exception exception)
        {
            Logger.getInstance().logError(exception);
            this.mListener.onError(ERROR_LOADING);
            return;
        }
        finally
        {
            // Fire the onLoaded event.
            this.mListener.onLoaded();
        }
    }

    /**
     * Rebuilds from local data only; it never calls the web service.
     */
    public void reload()
    {
        this.loadList();
    }

    /**
     * Stores the mode flags, builds the views with init, optionally hides the header, then fetches
     * from the service or loads locally. Leaves mAddContactOnly unchanged, so it is false unless
     * the other overload set it. On the online path, no rows appear and onLoaded does not fire
     * until the service reply has been applied.
     */
    public void load(boolean allowEdit, boolean fetchLocalOnly, boolean hideActionButton, boolean hideHeader) throws Exception
    {
        this.mAllowEditMode = allowEdit;
        this.mHideActionButton = hideActionButton;

        this.init();

        // The header lives inside mListView, which exists only outside add-only mode.
        RelativeLayout header = (RelativeLayout) this.mListView.findViewById(R.id.Common_System_AddressBookHeader);
        if (hideHeader)
        {
            header.setVisibility(View.GONE);
        }

        // fetchLocalOnly forces the local path even when the connection check passes.
        if (Settings.getInstance().compareConnectionState(20) && !fetchLocalOnly) // Is it Networked?
        {
            // Call the web service and get the latest guest contact extension details.
            GetGuestExtensions();
        }
        else
        {
            this.loadList(); // Load the list.
        }
    }

    /**
     * Same as the overload above, with add-only mode. In add-only mode the header is skipped. When
     * offline, the list is not loaded and onLoaded does not fire. When online, the fetch still
     * runs and stores the cabin extensions, but the list is not reloaded because this mode has
     * no list view.
     */
    public void load(boolean allowEdit, boolean fetchLocalOnly, boolean hideActionButton, boolean hideHeader, boolean addContactOnly) throws Exception
    {
        this.mAllowEditMode = allowEdit;
        this.mHideActionButton = hideActionButton;
        // Stored before init because init reads it to decide what to build.
        this.mAddContactOnly = addContactOnly;

        this.init();

        if (!this.mAddContactOnly)
        {
            RelativeLayout header = (RelativeLayout) this.mListView.findViewById(R.id.Common_System_AddressBookHeader);
            if (hideHeader)
            {
                header.setVisibility(View.GONE);
            }
        }

        if (Settings.getInstance().compareConnectionState(20) && !fetchLocalOnly) // Is it Networked?
        {
            // Call the web service and get the latest guest contact extension details.
            GetGuestExtensions();
        }
        else if (!addContactOnly)
        {
            this.loadList(); // Load the list.
        }
    }

    /**
     * Installs a new adapter over the given list, using the action ids as they stand now. It
     * requires the list view, so it is unusable in add-only mode.
     */
    public void setExtensions(List<ContactListItem> extensions)
    {
        this.mLstExtensions.setAdapter(new AddressBookListAdapter(this.mContext, R.layout.addressbook_listitem, extensions,
            this.mActionButtonSelectedId,
            this.mActionButtonUnselectedId, this.mActionButtonPressedId));

        this.mLstExtensions.invalidate();
    }

    /**
     * Linear search that returns the name of the first contact whose extension equals the argument
     * exactly, case-sensitive and untrimmed. It returns an empty string when nothing matches or
     * the list is empty; for example, a search for 102 in [101 Ann, 102 Bob] returns Bob.
     */
    public static String getNameByExtension(ArrayList<Contact> contacts, String extension)
    {
        String name = "";
        Iterator<Contact> iterator = contacts.listIterator();
        boolean found = false;
        while (iterator.hasNext() && !found)
        {
            Contact contact = (Contact) iterator.next();
            if (contact.getExt().equals(extension))
            {
                name = contact.getName();
                found = true;
            }
        }

        return name;
    }

    /**
     * Callbacks for list events, contact changes and errors; error codes are ERROR_LOADING or
     * ERROR_DELETING.
     */
    public interface DigiAddressBookListener
    {
        /**
         * Receives the extension and display name captured for the row. Either can be null for a
         * cabin row missing that data.
         */
        void onActionButtonClicked(String extension, String guestName);

        void onLoaded();

        void onItemClicked(ContactListItem contactListItem);

        void onError(int error);

        void onContactAdded(String name, String extension);

        void onContactAddCancel();

        void onContactUpdated(String name, String extension);

        void onContactDeleted(String extension);
    }

    /**
     * Header row. Its three flags are fixed, so the adapter renders it with the section layout and
     * the click handler does not report it.
     */
    public class SectionItem implements ContactListItem
    {
        private final String _title;

        public SectionItem(String title)
        {
            this._title = title;
        }

        public String getTitle()
        {
            return this._title;
        }

        @Override
        public boolean isSection()
        {
            return true;
        }

        @Override
        public boolean isCabinContact()
        {
            return false;
        }

        @Override
        public boolean isAddedContact()
        {
            return false;
        }
    }

    /**
     * Builds each row according to its kind, using the drawable ids copied at construction and the
     * hide flag read from the outer view.
     */
    public class AddressBookListAdapter extends ArrayAdapter<ContactListItem>
    {
        /**
         * The same list passed to super; getView reads rows from it by position.
         */
        protected List<ContactListItem> _extensions = new ArrayList<ContactListItem>();
        protected Context _context;

        protected int _actionButtonSelectedId = 0;
        protected int _actionButtonUnselectedId = 0;
        protected int _actionButtonPressedId = 0;

        public AddressBookListAdapter(Context context, int textViewResourceId, List<ContactListItem> extensions,
                int actionButtonSelectedId, int actionButtonUnselectedId, int actionButtonPressedId)
        {
            super(context, textViewResourceId, extensions);
            this._extensions = extensions;
            this._context = context;

            this._actionButtonSelectedId = actionButtonSelectedId;
            this._actionButtonUnselectedId = actionButtonUnselectedId;
            this._actionButtonPressedId = actionButtonPressedId;
        }

        /**
         * Inflates a fresh view for every call rather than reusing convertView. Headers get the
         * section layout. Cabin and added contacts get the item layout with name and extension,
         * and the placeholder gets its own layout without an action button. A failure is logged,
         * reported as ERROR_LOADING, and whatever view was built so far is returned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;

            try
            {
                LayoutInflater li = LayoutInflater.from(this._context);
                ContactListItem item = this._extensions.get(position);
                boolean isPlaceholderItem = false;

                if (item != null)
                {
                    // Final so the click listener can capture them; every branch below assigns
                    // each one exactly once.
                    final String tmpGuestName;
                    final String tmpExtension;

                    if (item.isSection())
                    {
                        SectionItem section = (SectionItem) item;
                        v = li.inflate(R.layout.addressbook_listsection, null);
                        TextView lblName = (TextView) v.findViewById(R.id.Common_System_AddressBookListSectionName);
                        lblName.setText(section.getTitle());
                    }
                    else
                    {
                        if (item.isCabinContact())
                        {
                            v = li.inflate(R.layout.addressbook_listitem, null);
                            TextView lblName = (TextView) v.findViewById(R.id.Common_System_AddressBookListItemName);
                            TextView lblExt = (TextView) v.findViewById(R.id.Common_System_AddressBookListItemExtension);

                            CabinContact cc = (CabinContact) item;
                            if (cc != null)
                            {
                                // Fall back to the guest name when there is no friendly name.
                                if ((cc.getFriendlyName() != null))
                                {
                                    tmpGuestName = cc.getFriendlyName();
                                    lblName.setText(cc.getFriendlyName());
                                }
                                else
                                {
                                    tmpGuestName = cc.getGuestName();
                                    lblName.setText(cc.getGuestName());
                                }

                                // A null extension leaves the label at its layout default and
                                // passes null to the action callback.
                                if (cc.getExtension() != null)
                                {
                                    tmpExtension = cc.getExtension();
                                    lblExt.setText(cc.getExtension());
                                }
                                else
                                {
                                    tmpExtension = null;
                                }
                            }
                            else
                            {
                                tmpGuestName = null;
                                tmpExtension = null;
                            }
                        }
                        else if (item.isAddedContact())
                        {
                            Contact c = (Contact) item;

                            if (!c.isPlaceholder())
                            {
                                v = li.inflate(R.layout.addressbook_listitem, null);
                                TextView lblName = (TextView) v.findViewById(R.id.Common_System_AddressBookListItemName);
                                TextView lblExt = (TextView) v.findViewById(R.id.Common_System_AddressBookListItemExtension);

                                tmpGuestName = c.getName();
                                lblName.setText(c.getName());
                                tmpExtension = c.getExt();
                                lblExt.setText(c.getExt());
                            }
                            else
                            {
                                // The placeholder layout has no action button, so the flag set
                                // here makes the code below skip it.
                                v = li.inflate(R.layout.addressbook_listitemplaceholder, null);
                                TextView lblName = (TextView) v.findViewById(R.id.Common_System_AddressBookListItemPlaceholderName);
                                lblName.setText(c.getName());

                                tmpGuestName = null;
                                tmpExtension = null;

                                isPlaceholderItem = true;
                            }
                        }
                        else
                        {
                            tmpGuestName = null;
                            tmpExtension = null;
                        }

                        // Section rows never reach this point, and placeholders skip it, so only
                        // contact rows get an action button.
                        if (!isPlaceholderItem)
                        {
                            ImageView imgAction = (ImageView) v.findViewById(R.id.Common_System_AddressBookListItemActionButton);

                            // Show the action button unless it has been configured as hidden.
                            if (!DigiAddressBook.this.mHideActionButton)
                            {
                                // A state list built from the three ids gives the button separate
                                // selected, unselected and pressed images.
                                imgAction.setBackgroundDrawable(Utils.createStateListDrawable(
                                        this._context,
                                        this._actionButtonSelectedId,
                                        this._actionButtonUnselectedId,
                                        this._actionButtonPressedId));

                                imgAction.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // Passes the extension first and the name second, in the
                                        // listener's parameter order.
                                        DigiAddressBook.this.mListener.onActionButtonClicked(tmpExtension, tmpGuestName);
                                    }
                                });
                            }
                            else
                            {
                                // Hidden rather than left without a handler, so no dead button
                                // shows.
                                imgAction.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            catch (Exception exception)
            {
                Logger.getInstance().logError(exception);
                DigiAddressBook.this.mListener.onError(ERROR_LOADING);
                return v;
            }

            return v;
        }
    }

}
