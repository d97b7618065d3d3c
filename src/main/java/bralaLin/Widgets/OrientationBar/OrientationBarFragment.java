/*
 * Fills three text views from static fields of DigiCurrentInfoService on each resume and on each
 * service broadcast. The receiver is registered only between onResume and onPause. When
 * sCurrentInfoAvaliable is false, it calls the host's removeOrientationBarFragment and leaves the
 * texts as they were.
 */
package bralaLin.Widgets.OrientationBar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaro.service.currentinfo.DigiCurrentInfoService;
import com.taldevel.iq.R;

import bralaLin.Common.Util;

/**
 * Bar showing where and when the ship is: the day and location, ship time and temperature from
 * DigiCurrentInfoService, refreshed by its broadcast while resumed. With no current info it asks
 * its host to remove it, and it shows again when current info arrives.
 */
public class OrientationBarFragment extends Fragment
{
	public interface OrientationBarFragmentListener
	{
		public void removeOrientationBarFragment();
	}

	private OrientationBarFragmentListener mListener = null;
	private TextView mDayLocation = null;
	private TextView mTime = null;
	private TextView mTemperature = null;

	private BroadcastReceiver mCurrentInfoReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			showCurrentInfo();
		}
	};

	public static OrientationBarFragment newInstance()
	{
		return new OrientationBarFragment();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException when the host activity does not implement the
		// listener, so only implementing hosts can attach this fragment.
		mListener = (OrientationBarFragmentListener)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.orientationbar_fragment, container, false);
		mDayLocation = (TextView)view.findViewById(R.id.OrientationBar_DayLocation);
		mTime = (TextView)view.findViewById(R.id.OrientationBar_Time);
		mTemperature = (TextView)view.findViewById(R.id.OrientationBar_Temperature);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registered before the first read, so an update broadcast right after that read still
		// refreshes the bar.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCurrentInfoReceiver, new IntentFilter(DigiCurrentInfoService.CURRENTINFO_SERVICE_NOTIFICATION));
		showCurrentInfo();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with the registration in onResume, so no refresh runs while the fragment is
		// paused.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCurrentInfoReceiver);
	}

	private void showCurrentInfo()
	{
		if (!DigiCurrentInfoService.sCurrentInfoAvaliable)
		{
			// Returns without touching the views, leaving the hiding to the host.
			mListener.removeOrientationBarFragment();
			return;
		}

		// The host hides the bar's container on a removal request; current info shows it again.
		((View)getView().getParent()).setVisibility(View.VISIBLE);
		// A null string shows as empty; otherwise the day and location are upper-cased with the
		// default locale.
		mDayLocation.setText(DigiCurrentInfoService.sCurrentInfoString == null ? "" : DigiCurrentInfoService.sCurrentInfoString.toUpperCase());
		// The time string is passed through Util.getLocalizedTime for the activity's locale before
		// it is shown.
		mTime.setText(DigiCurrentInfoService.sCurrentTimeString == null ? "" : Util.getLocalizedTime(DigiCurrentInfoService.sCurrentTimeString, getActivity()));
		// Shown as stored; TextView displays a null as empty text.
		mTemperature.setText(DigiCurrentInfoService.sCurrentTempString);
	}
}
