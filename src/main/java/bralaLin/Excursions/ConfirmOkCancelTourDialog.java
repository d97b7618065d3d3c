/*
 * Builds a confirmation dialog for one tour from an inflated layout, using a message and button
 * labels supplied by the caller, and wraps it in a MessageDialog that show() displays. Pressing OK
 * passes the tour to the IConfirmRemoveTourItem callback and then dismisses the dialog; Cancel
 * only dismisses it.
 */
package bralaLin.Excursions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daldaro.types.digiglass.excursions.TourWithTimes;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.MessageDialog;

/**
 * Confirmation dialog with OK and Cancel buttons for a tour item
 *
 */
public class ConfirmOkCancelTourDialog
{
    private MessageDialog mMessageDialog;
    
    public ConfirmOkCancelTourDialog(Context context, final IConfirmRemoveTourItem confirmRemoveTourItem, final TourWithTimes tour, String message, String okText, String cancelText)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the view is handed to MessageDialog as its content; all
        // visible text comes from the constructor arguments, whatever the layout's IDs are called.
        View contentView = inflater.inflate(R.layout.excursions_wishlist_removeconfirmdialog, null);
        
        contentView.setBackgroundResource(R.drawable.dialog_background);
        
        DigiButton dbOkButton = (DigiButton)contentView.findViewById(R.id.Excursions_WishList_RemoveConfirmDialogOkButton);
        dbOkButton.initialize(R.color.DarkBlue2, R.color.DarkBlue2, R.color.DarkBlue2, R.color.Transparent, R.color.Transparent, R.color.Transparent);
        dbOkButton.setText(okText);
        dbOkButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The callback runs before the dismiss, so it is called while the dialog is still
                // showing.
                confirmRemoveTourItem.onConfirmRemoveTourItem(tour);
                // mMessageDialog is assigned only at the end of the constructor, but a click can
                // only arrive after show() has displayed it, by which point the field is set.
                mMessageDialog.dismiss();
            }
        });
        
        DigiButton dbCancelButton = (DigiButton)contentView.findViewById(R.id.Excursions_WishList_RemoveConfirmDialogCancelButton);
        dbCancelButton.initialize(R.color.DarkBlue2, R.color.DarkBlue2, R.color.DarkBlue2, R.color.Transparent, R.color.Transparent, R.color.Transparent);
        dbCancelButton.setText(cancelText);
        dbCancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mMessageDialog.dismiss();
            }
        });
        
        DigiTextView dtvText = (DigiTextView)contentView.findViewById(R.id.Excursions_WishList_RemoveConfirmDialogText);
        dtvText.setText(message);
        
        // Created last, once the content view is fully wired, and kept in a field so show() and
        // both click handlers reach the same dialog.
        mMessageDialog = new MessageDialog(context, contentView);
    }
    
    public void show()
    {
        mMessageDialog.show();
    }
}
