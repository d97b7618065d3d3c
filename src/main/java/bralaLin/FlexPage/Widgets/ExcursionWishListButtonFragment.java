/*
 * Shows a single button that opens the TourWishList activity through Navigator when clicked.
 * newInstance takes a resource id that onCreate reads back from the arguments.
 */
package bralaLin.FlexPage.Widgets;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldaro.common.Navigator;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiButton;
import bralaLin.Excursions.TourWishList;

public class ExcursionWishListButtonFragment extends Fragment 
{    	
	/**
	 * -1 is kept when the "resId" argument is missing.
	 */
	int resId = -1;

	public static final ExcursionWishListButtonFragment newInstance(int resId) 
	{
		Bundle args = new Bundle();
		args.putInt("resId", resId);

		ExcursionWishListButtonFragment buttonListStuboutFragment = new ExcursionWishListButtonFragment();
		buttonListStuboutFragment.setArguments(args);
		return buttonListStuboutFragment;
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
		// The layout is inflated without being attached, because the fragment manager adds the
		// returned view to the container.
		View vw = inflater.inflate(R.layout.excursion_fragment_tour_wishlist_button, container, false);
		DigiButton btn = (DigiButton) vw.findViewById(R.id.Excursions_TourWishList_Button);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Intent is built at click time from the current host activity.
				Intent intent = new Intent(getActivity(), TourWishList.class);
				Navigator.getInstance().navigate(intent);
			}
		});

		return vw;
	}

	@Override 
	public void onSaveInstanceState(Bundle outState)
	{ 
		// Nothing extra is saved, because resId is restored from the arguments in onCreate.
		super.onSaveInstanceState(outState); 
	}
}
