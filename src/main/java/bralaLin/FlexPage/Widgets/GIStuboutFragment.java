/*
 * Displays one drawable, passed by resource id to newInstance, as a fit-centred image in a frame
 * that is full width and 400dp tall. onCreate reads the id back from the arguments, and
 * onCreateView builds the views in code rather than inflating a layout.
 */
package bralaLin.FlexPage.Widgets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bralaLin.Common.Util;

public class GIStuboutFragment extends Fragment 
{    	
	/**
	 * -1 means no image, which is also the value used when the argument is missing.
	 */
	int resId = -1;

	public static final GIStuboutFragment newInstance(int resId) 
	{
		Bundle args = new Bundle();
		args.putInt("resId", resId);

		GIStuboutFragment giStuboutFragment = new GIStuboutFragment();
		giStuboutFragment.setArguments(args);
		return giStuboutFragment;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		resId = getArguments().getInt("resId", -1);
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		LinearLayout ll = new LinearLayout(getActivity());
		// One LayoutParams object, full width and 400dp converted to pixels by Util.getPxFromDp,
		// is given to both the container and the image.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getPxFromDp(getActivity(), 400.0F));
		ll.setLayoutParams(lp);
		ImageView imgView = new ImageView(getActivity());
		imgView.setLayoutParams(lp);
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// With resId at -1 the view is an empty area 400dp tall.
		if (resId != -1)
			imgView.setImageResource(resId);
		ll.addView(imgView);

		return ll;
	}

	@Override 
	public void onSaveInstanceState(Bundle outState)
	{ 
		super.onSaveInstanceState(outState); 
	}
}
