/*
 * Shows a dialog with no title bar, built from the success_dialog layout, whose OK button
 * dismisses it. show(title, message) fills both text views before displaying, so one instance can
 * be reused with different text.
 */
package bralaLin.Controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.taldevel.iq.R;

public class DigiSuccessDialog extends Dialog {

    public DigiSuccessDialog(Context context) {
        super(context);

        // The title feature has to be requested before setContentView, which the framework does
        // not allow afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.success_dialog);

        DigiButton okButton = (DigiButton) findViewById(R.id.SuccessOkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(String title, String message) {
        DigiTextView dialogTitle = (DigiTextView) findViewById(R.id.SuccessDialogTitle);
        dialogTitle.setText(title);
        DigiTextView dialogMessage = (DigiTextView) findViewById(R.id.SuccessDialogMessage);
        dialogMessage.setText(message);
        super.show();
    }
}
