/*
 * Text view that takes its typeface from a font asset path given in XML attributes, with a
 * fallback path read from resources. The constructors that take attributes call setFont, which
 * reads the path and passes it to SetFont. SetFont loads the typeface from assets, or reuses one
 * held in a static map shared by all instances.
 */
package bralaLin.Controls;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taldevel.iq.R;

import java.util.HashMap;
import java.util.Map;

public class DigiTextView extends TextView {
    /**
     * Created lazily by setFont, so it stays null until a view is built with attributes.
     */
    private static Map<String, Typeface> mFonts = null;

    public DigiTextView(Context context) {
        super(context);
    }

    public DigiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFont(context, attrs);
    }

    public DigiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setFont(context, attrs);
    }

    private void setFont(Context context, AttributeSet attrs) {
        if (mFonts == null) {
            mFonts = new HashMap<String, Typeface>();
        }

        TypedArray TA = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DigiCustomFont, 0, 0);
        if(TA != null) {
            // Index 0 reads the first attribute of the DigiCustomFont styleable; a missing
            // attribute yields null, which makes SetFont return false and triggers the fallback.
            String fontAccessPath = TA.getString(0);
            boolean FontSet = SetFont(context, fontAccessPath);

            if(!FontSet)
            {
                String[] DefaultFont = getResources().getStringArray(R.style.Common_System_BaseLayoutFontCustom);
                // The fallback applies only when the array holds exactly one path.
                if(DefaultFont.length == 1)
                {
                    SetFont(context, DefaultFont[0]);
                }
            }
            TA.recycle();
        }
    }

    private boolean SetFont(Context context, String fontAccessPath)
    {
        boolean FontSet = false;

        if(fontAccessPath != null) {
            Typeface myTypeface = null;
            if (mFonts.containsKey(fontAccessPath)) {
                myTypeface = mFonts.get(fontAccessPath);
            } else {
                AssetManager assets = context.getAssets();
                try {
                    // A failed load is caught and not cached, so the same path is tried again for
                    // the next view that asks for it.
                    myTypeface = Typeface.createFromAsset(assets, fontAccessPath);
                    mFonts.put(fontAccessPath, myTypeface);
                } catch (Exception e) {

                }
            }
            if(myTypeface != null) {
                setTypeface(myTypeface);
                FontSet = true;
            }
        }
        return FontSet;
    }
}
