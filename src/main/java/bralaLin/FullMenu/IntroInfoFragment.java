/*
 * Informational intro page with the same argument-driven setup as IntroActionFragment but its own
 * layout, and only a close icon wired to the host. getFragment packs the four resource IDs into
 * arguments, and onCreateView reads them back under "background", "icon", "title" and "desc".
 * onAttach casts the host to IntroClickListener.
 */
package bralaLin.FullMenu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevel.iq.R;

public class IntroInfoFragment extends Fragment
{
	private IntroClickListener mListener = null;

	public static Fragment getFragment(int backgroundResId, int iconResId, int titleResId, int descriptionResId)
	{
		IntroInfoFragment fragment = new IntroInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("background", backgroundResId);
		bundle.putInt("icon", iconResId);
		bundle.putInt("title", titleResId);
		bundle.putInt("desc", descriptionResId);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.intro_info_fragment, container, false);

		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mListener != null)
					mListener.onActionClicked();
			}
		};

		// Only the close icon is wired; tapping it ends the whole intro through onActionClicked,
		// the same as on the action page.
		v.findViewById(R.id.Intro_Item_Icon_Close).setOnClickListener(listener);

		// Arguments must have been set by getFragment; without them getArguments() returns null
		// and these reads throw.
		int backgroundResId = getArguments().getInt("background");
		int iconResId = getArguments().getInt("icon");
		int titleResId = getArguments().getInt("title");
		int descriptionResId = getArguments().getInt("desc");

		Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BebasNeueBold.otf");
		Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Darwin.otf");

		View background = v.findViewById(R.id.Intro_Item_Container);
		ImageView icon = (ImageView)v.findViewById(R.id.Intro_Item_Icon);
		TextView title = (TextView)v.findViewById(R.id.Intro_Item_Title);
		TextView description = (TextView)v.findViewById(R.id.Intro_Item_Description);

		background.setBackgroundResource(backgroundResId);
		icon.setImageResource(iconResId);
		title.setText(titleResId);
		title.setTypeface(font1);
		description.setText(descriptionResId);
		description.setTypeface(font2);

		return v;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		try {
			// Intro implements IntroClickListener, so pages hosted by it get a listener here.
			mListener = (IntroClickListener)context;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement IntroClickListener");
		}
	}
}
