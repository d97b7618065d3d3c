/*
 * Builds a one-button reservation confirmation dialog whose message and OK label come from the
 * caller. Pressing OK calls IConfirmOkReservation.onConfirm and then dismisses the wrapping
 * MessageDialog, which show() displays.
 */
package bralaLin.Excursions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taldevel.iq.R;

import bralaLin.Controls.DigiButton;
import bralaLin.Controls.DigiTextView;
import bralaLin.Controls.MessageDialog;

/**
 * Reservation confirmation dialog with a single OK button
 *
 */
public class ConfirmOkReservationDialog
{
    private MessageDialog mMessageDialog;
    
    public ConfirmOkReservationDialog(Context context, final IConfirmOkReservation confirmOkReservation, String message, String okText)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.excursions_reservation_confirmdialog, null);
        
        contentView.setBackgroundResource(R.drawable.dialog_background);
        
        DigiButton dbOkButton = (DigiButton)contentView.findViewById(R.id.Excursions_Reservation_ConfirmDialogOkButton);
        dbOkButton.initialize(R.color.DarkBlue2, R.color.DarkBlue2, R.color.DarkBlue2, R.color.Transparent, R.color.Transparent, R.color.Transparent);
        dbOkButton.setText(okText);
        dbOkButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // onConfirm fires before the dismiss, so the callback runs while the dialog is
                // still on screen.
                confirmOkReservation.onConfirm();
                // mMessageDialog is assigned at the end of the constructor; a click can only
                // happen after show(), so the field is set by then.
                mMessageDialog.dismiss();
            }
        });

        DigiTextView dtvText = (DigiTextView)contentView.findViewById(R.id.Excursions_Reservation_ConfirmDialogText);
        dtvText.setText(message);
        
        // Created after the button and text are wired so the dialog receives the finished content
        // view.
        mMessageDialog = new MessageDialog(context, contentView);
    }
    
    public void show()
    {
        mMessageDialog.show();
    }
}
