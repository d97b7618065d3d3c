/*
 * Final intro page: shows a background, icon, title and description from resource IDs, and reports
 * both its close icon and its action button to the hosting activity. The IDs travel in the
 * arguments bundle, which getFragment creates and onCreateView reads. onAttach binds the host as
 * the IntroClickListener that the buttons call.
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

public class IntroActionFragment extends Fragment
{
	private IntroClickListener mListener = null;

	/**
	 * Arguments are used instead of constructor parameters because the framework keeps them when
	 * it recreates the fragment through its default constructor.
	 */
	public static Fragment getFragment(int backgroundResId, int iconResId, int titleResId, int descriptionResId)
	{
		IntroActionFragment fragment = new IntroActionFragment();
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
		View v = inflater.inflate(R.layout.intro_action_fragment, container, false);

		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Both controls share this listener, so closing and pressing the action button end
				// the intro the same way.
				if (mListener != null)
					mListener.onActionClicked();
			}
		};

		v.findViewById(R.id.Intro_Item_Icon_Close).setOnClickListener(listener);
		v.findViewById(R.id.Intro_Item_Action).setOnClickListener(listener);

		int backgroundResId = getArguments().getInt("background");
		int iconResId = getArguments().getInt("icon");
		int titleResId = getArguments().getInt("title");
		int descriptionResId = getArguments().getInt("desc");

		// Both fonts are loaded from assets on every view creation: BebasNeueBold for the title
		// and Darwin for the description, as on DisconnectPage.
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
			// A host that does not implement IntroClickListener fails here with a message naming
			// it, rather than later at click time.
			mListener = (IntroClickListener)context;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement IntroClickListener");
		}
	}
}
