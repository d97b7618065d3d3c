package bralaLin.Controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.taldevel.iq.R;

/**
 * Shows a caller-built view in the shared dialog style.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, View contentView) {
        super(context, R.style.BralaLinDialog);

        initialize(context,contentView);
    }


    private void initialize(Context context, View contentView) {

        setContentView(contentView);
    }

    /**
     * The message is ignored; the content view must already hold the text.
     */
    public void show(String message) {
        super.show();
    }

}
