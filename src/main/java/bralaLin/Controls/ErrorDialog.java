/*
 * Dialog that shows one message with an OK button that dismisses it, built in initialize from an
 * inflated layout whose background, button colors and button text are set in code.
 * setDialogMessage writes into the text view captured during initialization, so it can be called
 * at any time after construction.
 */
package bralaLin.Controls;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daldaro.common.Utils;
import com.taldevel.iq.R;

public class ErrorDialog extends Dialog {

    private DigiButton mOkButton;
    private DigiTextView mDialogText;

    public ErrorDialog(Context context) {
        super(context, R.style.BralaLinDialog);

        initialize(context);
    }


    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout attributes get no parent params until
        // setContentView below attaches it to the window.
        View contentView = inflater.inflate(R.layout.restaurants_fragment_reservationsummary_thankyoudialog, null);
        contentView.setBackgroundResource(R.drawable.dialog_background);

        mOkButton = (DigiButton)contentView.findViewById(R.id.Restaurants_ReservationSummary_ThankYouDialogOkButton);
        mOkButton.initialize(R.color.DarkBlue2, R.color.DarkBlue2, R.color.DarkBlue2, R.color.Transparent, R.color.Transparent, R.color.Transparent);
        mOkButton.setText(Utils.getSpannedFromHtml(context.getResources().getString(R.string.Common_DialogOkButton)));
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDialogText=(DigiTextView)contentView.findViewById(R.id.Restaurants_ReservationSummary_ThankYouDialogText);
        // The lookups above search contentView directly, which is why they work before it is set
        // as the content.
        super.setContentView(contentView);
    }

    public void setDialogMessage(String message) {
        mDialogText.setText(message);
    }
}
