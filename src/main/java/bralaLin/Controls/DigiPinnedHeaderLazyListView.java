/*
 * Wraps the caller's listener so that the first row of each section comes back inside a vertical
 * layout, with a newly inflated header above the row. After the children are drawn, it also draws
 * one extra header view over the list. A section starts wherever getSectionForPosition differs
 * from the previous position's section. The pinned header's text follows the first visible
 * position. Without initialize(context, count, header) and setListener, dispatchDraw draws no
 * pinned header.
 */
package bralaLin.Controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevel.iq.R;

/**
 * DigiLazyListView whose items are grouped in sections: the first item of each section gets the
 * section's header above it, and the header of the section at the top of the list stays pinned
 * there until the next section's header pushes it up.
 */
public class DigiPinnedHeaderLazyListView extends DigiLazyListView
{
	/**
	 * Kept for the section lookups in dispatchDraw and isSectionStart; the base class only ever
	 * gets the wrapper built below.
	 */
	private DigiPinnedHeaderLazyListListener mListener = null;
	private View mPinnedHeader = null;

	public DigiPinnedHeaderLazyListView(Context context)
	{
		super(context);
	}

	public DigiPinnedHeaderLazyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DigiPinnedHeaderLazyListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public interface DigiPinnedHeaderLazyListListener extends DigiLazyListListener
	{
		int getPositionForSection(int sectionIndex);

		int getSectionForPosition(int position);

		String getSectionNameByPosition(int sectionIndex);

		String getSectionNameByItemPosition(int position);
	}

	public void setListener(final DigiPinnedHeaderLazyListListener listener)
	{
		mListener = listener;

		// Every callback is forwarded unchanged except getView, which adds the section header.
		super.setListener(new DigiLazyListListener()
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent, Object obj)
			{
				View item = listener.getView(position, convertView, parent, obj);

				// A null item and rows inside a section are returned as the caller built them.
				if (item == null || !isSectionStart(position))
				{
					return item;
				}

				// A new row and a new header are built on every call for a section start.
				LinearLayout row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.VERTICAL);
				row.addView(createSectionHeader(listener.getSectionNameByItemPosition(position)));
				row.addView(item);
				return row;
			}

			@Override
			public void onLoad(int index)
			{
				listener.onLoad(index);
			}

			@Override
			public void onError(Exception ex)
			{
				listener.onError(ex);
			}

			@Override
			public void onItemClicked(AdapterView<?> adapter, View view, int position, long id)
			{
				listener.onItemClicked(adapter, view, position, id);
			}

			@Override
			public void onItemLongClicked(AdapterView<?> adapter, View view, int position, long id)
			{
				listener.onItemLongClicked(adapter, view, position, id);
			}

			@Override
			public long getItemId(Object obj)
			{
				return listener.getItemId(obj);
			}
		});
	}

	/**
	 * The pinned header must hold a Common_System_AddressBookListSectionName text view; null uses
	 * the addressbook_listsection layout.
	 */
	public void initialize(Context context, int totalCount, View pinnedHeaderView)
	{
		// With no header view given, one is inflated from the section layout with no name set.
		mPinnedHeader = (pinnedHeaderView != null ? pinnedHeaderView : createSectionHeader(null));
		initialize(context, totalCount);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);

		int first = getFirstVisiblePosition();

		// Nothing is pinned before setup, on an empty list, or when the first visible position
		// lies past the data.
		if (mPinnedHeader == null || mListener == null || getData() == null || first >= getData().size() || getChildCount() == 0)
		{
			return;
		}

		((TextView)mPinnedHeader.findViewById(R.id.Common_System_AddressBookListSectionName)).setText(mListener.getSectionNameByItemPosition(first));
		// The header is measured to the list's exact width with a free height, and laid out at the
		// top-left so it can be drawn at the origin.
		mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), mPinnedHeader.getMeasuredHeight());

		int offset = 0;

		// When the row below the first visible one starts a new section, that row's top pushes the
		// pinned header up. Example: header 40 px, child 1 top at 25 gives min(0, 25 - 40) = -15,
		// so the header is drawn 15 px higher; a top at 60 gives 0.
		if (getChildCount() > 1 && isSectionStart(first + 1))
		{
			offset = Math.min(0, getChildAt(1).getTop() - mPinnedHeader.getMeasuredHeight());
		}

		canvas.save();
		canvas.translate(0, offset);
		mPinnedHeader.draw(canvas);
		canvas.restore();
	}

	private boolean isSectionStart(int position)
	{
		// Positions past the data count are never starts, which covers first + 1 at the end of the
		// list.
		if (position >= getData().size())
		{
			return false;
		}

		// Position 0 always starts a section.
		return position == 0 || mListener.getSectionForPosition(position) != mListener.getSectionForPosition(position - 1);
	}

	private View createSectionHeader(String name)
	{
		// Inflated with no root, so the layout's root layout parameters are dropped and the parent
		// supplies defaults.
		View header = LayoutInflater.from(getContext()).inflate(R.layout.addressbook_listsection, null);
		((TextView)header.findViewById(R.id.Common_System_AddressBookListSectionName)).setText(name);
		return header;
	}
}
