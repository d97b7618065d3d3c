/*
 * Replaces the paint's typeface for the spanned text; the family string is only handed to
 * TypefaceSpan.
 */
package bralaLin.Common;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws its text in the given typeface instead of a font family by name.
 */
public class DigiTypefaceSpan extends TypefaceSpan
{
	private final Typeface mTypeface;

	public DigiTypefaceSpan(String family, Typeface typeface)
	{
		super(family);
		mTypeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint)
	{
		paint.setTypeface(mTypeface);
	}

	/**
	 * Measuring uses the same typeface as drawing, so layout widths match the glyphs that are
	 * drawn.
	 */
	@Override
	public void updateMeasureState(TextPaint paint)
	{
		paint.setTypeface(mTypeface);
	}
}
