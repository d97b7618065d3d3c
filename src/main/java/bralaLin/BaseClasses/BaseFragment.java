/*
 * Base fragment that forwards connection state broadcasts to an optional listener. A local
 * broadcast receiver is registered in onResume and unregistered in onPause, so notifications
 * arrive only while the fragment is resumed. On each one the receiver reads the current state from
 * Settings and passes it to the listener set through setOnConnectionStateChangedListener.
 * Subclasses must also implement checkState.
 */
package bralaLin.BaseClasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.Settings;

public abstract class BaseFragment extends Fragment
{
	private OnConnectionStateChangedListener mOnConnectionStateChangedListener = null;
	
	/**
	 * One receiver object per fragment, so the same instance is registered and later unregistered.
	 */
	private ConnectionStateChangeReceiver mConnectionStateChangeReceiver = new ConnectionStateChangeReceiver();
	
	public interface OnConnectionStateChangedListener
	{
		public void onConnectionStateChanged(int state);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		/*
		 * Setup connection state change receiver
		 */
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mConnectionStateChangeReceiver, new IntentFilter("bralaLin.Settings.ConnectionState.CONNECTION_STATE_CHANGE_NOTIFICATION"));
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		/*
		 * Clean up connection state change receiver
		 */
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mConnectionStateChangeReceiver);
	}
	
	protected void setOnConnectionStateChangedListener(OnConnectionStateChangedListener listener)
	{
		mOnConnectionStateChangedListener = listener;
	}
	
	protected abstract void checkState(int state);
	
	private class ConnectionStateChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (mOnConnectionStateChangedListener != null)
			{
				// The broadcast intent's contents are not read. The state passed on is whatever
				// Settings reports at delivery time.
				mOnConnectionStateChangedListener.onConnectionStateChanged(Settings.getInstance().getConnectionState());
			}
		}
	}
}
