/*
 * Themed dialog that wraps caller content in a shared frame with an optional header and up to five
 * buttons, reporting clicks and dismissals to one listener. A constructor picks the scrollable or
 * plain frame and inserts the content. configureButtons then wires and reveals the chosen buttons,
 * while setTitle, forcefullHeight and setFixedWidth adjust the frame. Dismissals from a button,
 * from the delayed runnable or from a call to dismiss() all pass through the overridden dismiss,
 * which notifies the listener first.
 */
package bralaLin.Controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaro.common.Utils;
import com.taldevel.iq.R;

import java.util.EnumSet;
import java.util.Hashtable;

public class DigiUserDialog extends Dialog {

    /**
     * Bound to the looper of the thread that builds the dialog; dismiss(int) posts the runnable
     * here and destroy removes it.
     */
    private Handler mDialogDelayDimissHandler = null;
    private DelayDismissDialogRunnable mDialogDelayDimissRunnable = null;

    /**
     * Single receiver of button and dismiss events; while it is null, buttons still dismiss as
     * configured but nothing is notified.
     */
    private DigiUserDialogListener mListener = null;

    /**
     * Read at click time by the three default buttons, so changing it after configureButtons still
     * takes effect.
     */
    private boolean mOnDefaultButtonPressDismiss = true;

    /**
     * Set only by the inflating constructor; the constructors that take a ready view leave it
     * null, so getContentView returns null for them.
     */
    private View mContentView = null;
    public View getContentView() { return mContentView; }

    public enum DigiDialogButtonType {
        Positive,
        Negative,
        Default1,
        Default2,
        Default3
    }

    /**
     * Builds the frame from the scrollable or plain layout, then inflates contentViewRes into the
     * content container.
     */
    public DigiUserDialog(Context context, int contentViewRes, LayoutInflater inflater, boolean scrollable) {
        super(context, R.style.BralaLinDialog);

        if(scrollable)
        {
            setContentView(R.layout.user_dialogscrollable);
        }
        else
        {
            setContentView(R.layout.user_dialog);
        }

        mDialogDelayDimissHandler = new Handler();
        mDialogDelayDimissRunnable = new DelayDismissDialogRunnable();
        RelativeLayout contentContainer = (RelativeLayout) findViewById(R.id.UserDialogContentContainer);
        // Inflating with the container as parent but attachToRoot false gives the view
        // RelativeLayout params from its XML attributes; addView then attaches it once.
        mContentView = inflater.inflate(contentViewRes, contentContainer, false);
        contentContainer.addView(mContentView);

        RelativeLayout dialogContainer = (RelativeLayout) findViewById(R.id.UserDialogContainer);
        dialogContainer.setBackgroundDrawable(Utils.createDrawable(context, R.drawable.dialog_background));
    }
    /**
     * Inserts a view that is already built; addView throws if that view already has a parent.
     */
    public DigiUserDialog(Context context, View contentView, boolean scrollable) {
        super(context, R.style.BralaLinDialog);

        if(scrollable)
        {
            setContentView(R.layout.user_dialogscrollable);
        }
        else
        {
            setContentView(R.layout.user_dialog);
        }

        mDialogDelayDimissHandler = new Handler();
        mDialogDelayDimissRunnable = new DelayDismissDialogRunnable();
        RelativeLayout contentContainer = (RelativeLayout) findViewById(R.id.UserDialogContentContainer);
        contentContainer.addView(contentView);

        RelativeLayout dialogContainer = (RelativeLayout) findViewById(R.id.UserDialogContainer);
        dialogContainer.setBackgroundDrawable(Utils.createDrawable(context, R.drawable.dialog_background));
    }

    public DigiUserDialog(Context context, View contentView) {
        this(context, contentView, false);
    }

    public void setOnDefaultButtonPressDismiss(boolean onDefaultButtonPressDismiss) { mOnDefaultButtonPressDismiss = onDefaultButtonPressDismiss; }

    /**
     * Only types in buttonsToDisplay get a title and a listener and are made visible; the others
     * keep the visibility the layout gives them. A title missing from buttonTitles reaches setText
     * as null. Positive only notifies, Negative notifies and always dismisses, and the default
     * buttons dismiss only while mOnDefaultButtonPressDismiss is true.
     */
    public void configureButtons(EnumSet<DigiDialogButtonType> buttonsToDisplay, Hashtable<DigiDialogButtonType,String> buttonTitles) {
        if (buttonsToDisplay.contains(DigiDialogButtonType.Positive)) {
            DigiButton positiveButton = (DigiButton) findViewById(R.id.UserDialogPositiveButton);
            positiveButton.setText(buttonTitles.get(DigiDialogButtonType.Positive));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // No dismiss here, so whether the dialog closes is left to the listener,
                        // for example by calling dismiss() or dismiss(int).
                        mListener.onButtonClicked(DigiDialogButtonType.Positive);
                    }
                }
            });
            positiveButton.setVisibility(View.VISIBLE);
        }
        if (buttonsToDisplay.contains(DigiDialogButtonType.Negative)) {
            DigiButton negativeButton = (DigiButton) findViewById(R.id.UserDialogNegativeButton);
            negativeButton.setText(buttonTitles.get(DigiDialogButtonType.Negative));
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClicked(DigiDialogButtonType.Negative);
                    }

                    dismiss();
                }
            });
            negativeButton.setVisibility(View.VISIBLE);
        }
        if (buttonsToDisplay.contains(DigiDialogButtonType.Default1)) {
            DigiButton defaultButton = (DigiButton) findViewById(R.id.UserDialogDefaultButton1);
            defaultButton.setText(buttonTitles.get(DigiDialogButtonType.Default1));
            defaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClicked(DigiDialogButtonType.Default1);
                    }

                    if(mOnDefaultButtonPressDismiss) {
                        dismiss();
                    }
                }
            });
            defaultButton.setVisibility(View.VISIBLE);
        }
        if (buttonsToDisplay.contains(DigiDialogButtonType.Default2)) {
            DigiButton defaultButton = (DigiButton) findViewById(R.id.UserDialogDefaultButton2);
            defaultButton.setText(buttonTitles.get(DigiDialogButtonType.Default2));
            defaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClicked(DigiDialogButtonType.Default2);
                    }

                    if(mOnDefaultButtonPressDismiss) {
                        dismiss();
                    }
                }
            });
            defaultButton.setVisibility(View.VISIBLE);
        }
        if (buttonsToDisplay.contains(DigiDialogButtonType.Default3)) {
            DigiButton defaultButton = (DigiButton) findViewById(R.id.UserDialogDefaultButton3);
            defaultButton.setText(buttonTitles.get(DigiDialogButtonType.Default3));
            defaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClicked(DigiDialogButtonType.Default3);
                    }

                    if(mOnDefaultButtonPressDismiss) {
                        dismiss();
                    }
                }
            });
            defaultButton.setVisibility(View.VISIBLE);
        }

        // Revealed even for an empty set, so EnumSet.noneOf gives a visible but empty button row.
        LinearLayout buttonsContainer = (LinearLayout) findViewById(R.id.UserDialogButtonsContainer);
        buttonsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A null type makes getButton return null, so this throws NullPointerException; showButton
     * behaves the same way.
     */
    public void hideButton(DigiDialogButtonType buttonType) {
        getButton(buttonType).setVisibility(View.GONE);
    }

    public void showButton(DigiDialogButtonType buttonType) {
        getButton(buttonType).setVisibility(View.VISIBLE);
    }

    /**
     * Looks the view up on each call; it returns null only for a null buttonType, since every enum
     * value has its own branch.
     */
    private Button getButton(DigiDialogButtonType buttonType) {
        Button button = null;
        if (buttonType == DigiDialogButtonType.Positive) {
            button = (Button) findViewById(R.id.UserDialogPositiveButton);
        } else if (buttonType == DigiDialogButtonType.Negative) {
            button = (Button) findViewById(R.id.UserDialogNegativeButton);
        } else if (buttonType == DigiDialogButtonType.Default1) {
            button = (Button) findViewById(R.id.UserDialogDefaultButton1);
        } else if (buttonType == DigiDialogButtonType.Default2) {
            button = (Button) findViewById(R.id.UserDialogDefaultButton2);
        } else if (buttonType == DigiDialogButtonType.Default3) {
            button = (Button) findViewById(R.id.UserDialogDefaultButton3);
        }

        return button;
    }

    /**
     * Reveals the header; this overload takes a String, so a CharSequence argument goes to the
     * framework's setTitle instead.
     */
    public void setTitle(String title) {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.UserDialogHeader);
        header.setVisibility(View.VISIBLE);

        TextView titleText = (TextView) findViewById(R.id.UserDialogTitle);
        titleText.setText(title);
    }

    public interface DigiUserDialogListener {
        public void onButtonClicked(DigiDialogButtonType buttonType);
        public void onDialogDismissed();
    }

    public void setListener(DigiUserDialogListener listener) {
        mListener = listener;
    }

    /**
     * Cancels the delayed dismiss runnable.
     */
    public void destroy() { mDialogDelayDimissHandler.removeCallbacks(mDialogDelayDimissRunnable); }

    /**
     * This will dismiss the dialog based on the specified delay.
     *
     *
     * @param delay The dismiss delay duration.
     */
    public void dismiss(int delay) {
        // Cancelling first makes a new call restart the countdown: dismiss(3000) followed a second
        // later by dismiss(1000) dismisses once, one second after the second call.
        mDialogDelayDimissHandler.removeCallbacks(mDialogDelayDimissRunnable);
        // The delay is in milliseconds, and the runnable runs on the handler's thread.
        mDialogDelayDimissHandler.postDelayed(mDialogDelayDimissRunnable, delay);
    }

    @Override
    public void dismiss() {
        // The listener is told before the window closes, even when the dialog is not showing.
        if(mListener != null) {
            mListener.onDialogDismissed();
        }
        super.dismiss();
    }

    /**
     * Pins the button row to the bottom, clears its BELOW rule and places the content above it, so
     * the content fills the height down to the buttons. Both views need RelativeLayout params, and
     * the button row needs an id for the ABOVE rule.
     */
    public void forcefullHeight()
    {
        RelativeLayout contentView = (RelativeLayout) findViewById(R.id.UserDialogContentContainer);
        LinearLayout buttonsContainer = (LinearLayout) findViewById(R.id.UserDialogButtonsContainer);
        RelativeLayout.LayoutParams buttonsLayoutParams = (RelativeLayout.LayoutParams)buttonsContainer.getLayoutParams();
        buttonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        buttonsLayoutParams.addRule(RelativeLayout.BELOW, 0);
        buttonsContainer.setLayoutParams(buttonsLayoutParams);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, buttonsContainer.getId());
        contentView.setLayoutParams(layoutParams);
    }

    public void setFixedWidth(Context context, int widthDP)
    {
        RelativeLayout dialogContainer = (RelativeLayout) findViewById(R.id.UserDialogContainer);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dialogContainer.getLayoutParams();
        // Converts dp to pixels and truncates, e.g. 300 dp at density 1.5 gives 450 px.
        params.width = (int)(widthDP * Utils.GetDisplayDensity(context));
        dialogContainer.setLayoutParams(params);
    }

    /**
     * Calls the overridden dismiss, so a delayed dismissal also notifies the listener.
     */
    private class DelayDismissDialogRunnable implements Runnable {
        @Override
        public void run() {
            dismiss();
        }
    }
}
