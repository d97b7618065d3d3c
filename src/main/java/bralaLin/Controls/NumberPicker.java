/*
 * Compound control showing a counter between minus and plus buttons, with an optional label.
 * initialize inflates the layout, wires the buttons to change mValue and rewrite the text view,
 * and adds the view to this layout. Both constructors call it, and setValue and setLabel rely on
 * it having run.
 */
package bralaLin.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taldevel.iq.R;

public class NumberPicker extends LinearLayout
{
    private int mValue = 0;

    private Context mContext = null;
    private DigiTextView mDtvValue = null;
    private View mView = null;

    public NumberPicker(Context context) {
        super(context);

        mContext = context;
        initialize();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initialize();
    }

    /**
     * Performs the initialization of the <code>NumberPicker</code>.
     */
    public void initialize() {
        // Inflated with this layout as parent but not attached, so it gets LinearLayout params;
        // addView attaches it once at the end.
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.controls_numberpicker, this, false);
        DigiButton btnMinus 	  = (DigiButton)mView.findViewById(R.id.Controls_NumberPicker_MinusButton);
        DigiButton btnPlus 	  = (DigiButton)mView.findViewById(R.id.Controls_NumberPicker_PlusButton);
        mDtvValue = (DigiTextView) mView.findViewById(R.id.Controls_NumberPicker_Value);
        mView.findViewById(R.id.Controls_NumberPicker_ValueContainer);

        btnMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button stops at zero; the plus button has no upper limit.
                if(mValue > 0) {
                    --mValue;
                    mDtvValue.setText(Integer.toString(mValue));
                }
            }
        });

        btnPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ++mValue;
                mDtvValue.setText(Integer.toString(mValue));
            }
        });

        mDtvValue.setText(Integer.toString(mValue));

        addView(mView);
    }

    public int getValue() { return mValue; }

    public void setValue(int value) {
        // Accepts any int, including negatives: after setValue(-3), minus does nothing and plus
        // moves the value to -2.
        mValue = value;
        mDtvValue.setText(Integer.toString(value));
    }

    public void setLabel(String label) {
        DigiTextView dtvLabel = (DigiTextView)mView.findViewById(R.id.Controls_NumberPicker_Label);
        dtvLabel.setVisibility(VISIBLE);
        dtvLabel.setText(label);
    }
}
