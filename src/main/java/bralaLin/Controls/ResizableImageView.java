/*
 * Takes the height from the width spec's size and the drawable's intrinsic aspect ratio, rounding
 * up. It falls back to ImageView's own measuring when there is no drawable, when the drawable has
 * no positive intrinsic width, or when the height spec is exact.
 */
package bralaLin.Controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the width it is given and a height that keeps its picture's aspect ratio,
 * unless its height is fixed.
 */
public class ResizableImageView extends ImageView
{
	public ResizableImageView(Context context)
	{
		super(context);
	}

	public ResizableImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Drawable drawable = getDrawable();

		if (drawable != null && drawable.getIntrinsicWidth() > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
		{
			// The spec's size is used whatever its mode, so under AT_MOST the view takes the full
			// available width.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: width 401 with a 200x150 drawable gives 401 * 150 / 200 = 300.75, rounded
			// up to 301.
			int height = (int)Math.ceil((float)width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
