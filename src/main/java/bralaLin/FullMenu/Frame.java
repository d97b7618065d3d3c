/*
 * A subclass's onCreate overload drives one setup sequence. It runs the activity's own onCreate,
 * applies the saved language, and creates the dialogs and the nested layouts. It then wires the
 * buttons, sets the header from the intent, and adds the menu fragment when none was restored.
 * Each resume makes this the navigator's current activity, registers the connection receiver and
 * recounts notifications; each pause unregisters the receiver. Every menu choice closes the drawer
 * and goes through the navigator.
 */
package bralaLin.FullMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaro.common.Navigator;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.daldaro.sqlite.ChatDataSource;
import com.daldaro.sqlite.SipCallLogDataSource;
import com.daldaro.types.digiglass.core.MenuItem;
import com.taldevel.iq.R;

import bralaLin.Controls.DigiAppBar;
import bralaLin.Controls.DigiErrorDialog;
import bralaLin.Controls.DigiLoadingDialog;
import bralaLin.Controls.ProgressBarDialog;
import bralaLin.DailyActivities.DailyActivitiesCachedLanding;
import bralaLin.PersonalCalendar.CalendarLanding;
import bralaLin.Widgets.SideMenus.UniversalMenuFragment;

/**
 * Base of the app's screens: a title bar with the side menu button and the unread chat and call
 * count, a header with the module name and a back button, the screen's content inside the base
 * layout of the orientation, and the universal menu in a drawer. Connection state broadcasts reach
 * the listener only while the screen is resumed.
 */
public abstract class Frame extends FragmentActivity implements UniversalMenuFragment.UniversalMenuFragmentListener
{
	/**
	 * Receives the state read from Settings when the broadcast arrives, and only while the screen
	 * is resumed.
	 */
	public interface OnConnectionStateChangedListener
	{
		public void onConnectionStateChanged(int state);
	}

	/**
	 * Takes the place of a sliding menu: disabling it locks the drawer closed.
	 */
	public class SlidingMenu
	{
		/**
		 * The locked-closed mode also blocks the edge swipe, and the title bar button that opens
		 * the drawer is disabled with it.
		 */
		public void setSlidingEnabled(boolean enabled)
		{
			mDrawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			mMenuButton.setEnabled(enabled);
		}
	}

	protected DigiErrorDialog mErrorDialog = null;

	private OnConnectionStateChangedListener mOnConnectionStateChangedListener = null;
	/**
	 * One receiver object for the activity's whole life, so onPause unregisters exactly what
	 * onResume registered.
	 */
	private ConnectionStateChangeReceiver mConnectionStateChangeReceiver = new ConnectionStateChangeReceiver();
	private DigiLoadingDialog mLoadingDialog = null;
	private ProgressBarDialog mProgressBarDialog = null;
	private DigiAppBar mAppBar = null;
	/**
	 * Read once in createFrame; later rotations do not change it in this instance, so every layout
	 * and background choice follows the rotation at creation.
	 */
	private int mCurrentOrientation = Surface.ROTATION_0;
	/**
	 * Set only by the boolean onCreate overload; the other overloads leave it false.
	 */
	private boolean mIsHome = false;
	private boolean mIsDisconnectedPage = false;
	private SlidingMenu mSlidingMenu = new SlidingMenu();
	private DrawerLayout mDrawerLayout = null;
	private UniversalMenuFragment mUniversalMenuFragment = null;
	private View mMenuButton = null;
	private View mBackButton = null;
	private TextView mModuleName = null;
	private TextView mNotifications = null;

	public void onCreate(Bundle savedInstanceState, int contentResId)
	{
		onCreate(savedInstanceState, contentResId, false);
	}

	/**
	 * The home screen has no back button, and menu choices made on it open on top of it instead of
	 * going home first.
	 */
	public void onCreate(Bundle savedInstanceState, int contentResId, boolean isHome)
	{
		// Must be set before createFrame, which reads it to hide the back button.
		mIsHome = isHome;
		createFrame(savedInstanceState, contentResId);
	}

	/**
	 * This overload never marks the screen as home. The background is set after createFrame
	 * because BaseLayoutPage can only be found once the layouts are inflated.
	 */
	public void onCreate(Bundle savedInstanceState, int contentResId, int portraitBackgroundId, int landscapeBackgroundId)
	{
		createFrame(savedInstanceState, contentResId);
		findViewById(R.id.BaseLayoutPage).setBackgroundResource(isLandscape() ? landscapeBackgroundId : portraitBackgroundId);
	}

	/**
	 * The activity's own onCreate runs here, so subclasses reach it through one of the onCreate
	 * overloads.
	 */
	private void createFrame(Bundle savedInstanceState, int contentResId)
	{
		super.onCreate(savedInstanceState);

		Utils.SetDeviceDefaultLanguageCode(this, Settings.getInstance().getLanguageCode());

		mErrorDialog = new DigiErrorDialog(this);
		mLoadingDialog = new DigiLoadingDialog(this);
		mProgressBarDialog = new ProgressBarDialog(this);
		mProgressBarDialog.setInterval(1000);

		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of the frame layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Display rotation, not the configuration's orientation, is what isLandscape tests.
		mCurrentOrientation = getWindowManager().getDefaultDisplay().getRotation();

		// The base layout of the orientation goes inside the frame, and the screen's content inside
		// the base layout's content container.
		setContentView(R.layout.frame);
		getLayoutInflater().inflate(isLandscape() ? R.layout.baselayout_horizontal : R.layout.baselayout_vertical, (ViewGroup)findViewById(R.id.Frame_BaseLayoutContainer));
		getLayoutInflater().inflate(contentResId, (ViewGroup)findViewById(R.id.BaseLayoutContentContainer));

		mDrawerLayout = (DrawerLayout)findViewById(R.id.Frame_DrawerLayout);
		mModuleName = (TextView)findViewById(R.id.Base_Layout_ModuleName);
		mNotifications = (TextView)findViewById(R.id.Frame_TitlebarNotifications);

		mMenuButton = findViewById(R.id.Frame_TitlebarMenuButton);
		mMenuButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDrawerLayout.openDrawer(GravityCompat.START);
			}
		});

		mBackButton = findViewById(R.id.Frame_HeaderBackButton);
		mBackButton.setVisibility(mIsHome ? View.GONE : View.VISIBLE);
		// Default back behaviour; setHeaderOnBackButtonListener replaces this listener.
		mBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		// A missing module_name extra gives null, which empties the header text.
		setHeaderName(getIntent().getStringExtra("module_name"));

		// After a re-creation the fragment manager has already restored the menu.
		mUniversalMenuFragment = (UniversalMenuFragment)getSupportFragmentManager().findFragmentById(R.id.Frame_SideMenuContainer);
		if (mUniversalMenuFragment == null)
		{
			mUniversalMenuFragment = new UniversalMenuFragment();
			// The commit runs asynchronously, so the fragment is attached after this method
			// returns rather than during it.
			getSupportFragmentManager().beginTransaction().add(R.id.Frame_SideMenuContainer, mUniversalMenuFragment).commit();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Done on every resume, so the navigator points at whichever Frame is in front.
		Navigator.getInstance().setCurrentActivity(this);
		// Broadcasts sent while paused are missed, and resuming does not call the listener, so the
		// listener hears only changes made while the screen is resumed.
		LocalBroadcastManager.getInstance(this).registerReceiver(mConnectionStateChangeReceiver, new IntentFilter("bralaLin.Settings.ConnectionState.CONNECTION_STATE_CHANGE_NOTIFICATION"));
		// Protected, so a subclass can also refresh the count while the screen is in front.
		updateTitleBarSipChatNotifications();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnectionStateChangeReceiver);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Passes the concrete subclass's name, not Frame's.
		Utils.clearBitmaps(this.getClass().getName());
	}

	protected void setOnConnectionStateChangedListener(OnConnectionStateChangedListener listener)
	{
		mOnConnectionStateChangedListener = listener;
	}

	/**
	 * Not called anywhere in this class; each screen supplies its own.
	 */
	protected abstract void checkState(int state);

	protected void showError(String message)
	{
		mErrorDialog.show(message, 0);
	}

	protected void showErrorFinishActivity(String message)
	{
		mErrorDialog.setOkButtonFinishActivity();
		mErrorDialog.show(message, 0);
	}

	protected void showLoading()
	{
		mLoadingDialog.show(getString(R.string.Common_Loading));
	}

	protected void hideLoading()
	{
		mLoadingDialog.dismiss();
	}

	protected void startShipLoadingScreen()
	{
		mProgressBarDialog.show();
		mProgressBarDialog.startUpAnimation();
	}

	protected void dismissShipLoadingScreen()
	{
		mProgressBarDialog.close();
	}

	/**
	 * Turns the side menu and the header's back button on or off.
	 */
	protected void enableNavigation(boolean enable)
	{
		// setSlidingEnabled also switches the title bar menu button, so the drawer, the menu
		// button and the back button all follow one flag.
		mSlidingMenu.setSlidingEnabled(enable);
		mBackButton.setEnabled(enable);
	}

	/**
	 * Null clears the module name.
	 */
	protected void setHeaderName(String name)
	{
		mModuleName.setText(name);
	}

	protected void setHeaderOnBackButtonListener(View.OnClickListener listener)
	{
		mBackButton.setOnClickListener(listener);
	}

	protected void showHeader(boolean show)
	{
		// GONE rather than INVISIBLE, so the header's space is released.
		findViewById(R.id.Frame_Header).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	protected void setTitlebarVisibility(int visibility)
	{
		findViewById(R.id.Frame_Titlebar).setVisibility(visibility);
	}

	protected SlidingMenu getSlidingMenu()
	{
		return mSlidingMenu;
	}

	/**
	 * Menu choices made on the disconnected page open on top of it, so it can still take the guest
	 * back to the screen they came from once connected.
	 */
	protected void setIsDisconnectedPage()
	{
		mIsDisconnectedPage = true;
	}

	/**
	 * As in BaseActivity, the footer background follows the orientation at creation time.
	 */
	protected void createAppBar()
	{
		RelativeLayout footer = (RelativeLayout)findViewById(R.id.BaseLayoutFooter);
		footer.setBackgroundResource(isLandscape() ? R.drawable.not_connected_footer_horizontal : R.drawable.chat_not_connected_footer);
		// mAppBar exists only after this call; setAppBarListener, addAppBarButton, showAppBar and
		// hideAppBar fail with a null reference without it. findViewById finds the footer only
		// after createFrame has inflated the layouts.
		mAppBar = new DigiAppBar(this, footer, mCurrentOrientation);
	}

	protected void setAppBarListener(DigiAppBar.DigiAppBarButtonListener listener)
	{
		mAppBar.setListener(listener);
	}

	protected void addAppBarButton(DigiAppBar.DigiAppBarButtonType buttonType, Context context) throws Exception
	{
		mAppBar.addButton(buttonType, context);
	}

	protected void showAppBar()
	{
		mAppBar.show();
	}

	protected void hideAppBar()
	{
		mAppBar.hide();
	}

	/**
	 * The communication modules are entries of the universal menu, so it is rebuilt for the
	 * current state.
	 */
	protected void updateCommunicationsMenuFooter()
	{
		// Passes the state stored in Settings at call time.
		mUniversalMenuFragment.onConnectionStateChanged(Settings.getInstance().getConnectionState());
	}

	protected void updateCommunicationsMenuNotifications()
	{
		// Notifications are refreshed by the same menu rebuild as the footer.
		updateCommunicationsMenuFooter();
	}

	/**
	 * Shows the unread chats, missed calls and unheard voicemails as one count on the title bar.
	 */
	protected void updateTitleBarSipChatNotifications()
	{
		try
		{
			// Example: 2 unread chats, 1 unread missed call and 0 voicemails show 3. If any source
			// throws, the text and its visibility keep their previous values.
			int count = new ChatDataSource(this).getUnreadChatCount() + new SipCallLogDataSource(this).getNotReadIncomingMissedCount() + Settings.getInstance().getSipUnreadVoicemails();

			mNotifications.setText(String.valueOf(count));
			// The badge is hidden when the total is zero.
			mNotifications.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}

	@Override
	public void onUniversalMenuButtonSelection(int button)
	{
		// The drawer is closed first for every choice, including HOME on the home screen, where
		// nothing else happens.
		mDrawerLayout.closeDrawers();

		switch (button)
		{
		case UniversalMenuFragment.UniversalMenuButtonSelection.HOME:
			if (!mIsHome)
			{
				Navigator.getInstance().goHome();
			}
			break;

		case UniversalMenuFragment.UniversalMenuButtonSelection.CALENDAR:
			// Both fixed modules get a module_code and a ModuleNameOverride extra before going
			// through menuNavigate.
			Intent calendar = new Intent(this, CalendarLanding.class);
			calendar.putExtra("module_code", "PersonalCalendar");
			calendar.putExtra("ModuleNameOverride", getString(R.string.Calendar_ModuleName));
			menuNavigate(calendar);
			break;

		case UniversalMenuFragment.UniversalMenuButtonSelection.CRUISE_COMPASS:
			Intent cruiseCompass = new Intent(this, DailyActivitiesCachedLanding.class);
			cruiseCompass.putExtra("module_code", "DailyActivities");
			cruiseCompass.putExtra("ModuleNameOverride", getString(R.string.DailyActivities_ModuleName));
			menuNavigate(cruiseCompass);
			break;
		}
	}

	/**
	 * Nothing to prepare per menu row.
	 */
	@Override
	public void onUniversalMenuItemLoaded(MenuItem item)
	{
	}

	@Override
	public void onUniversalMenuSelection(MenuItem item)
	{
		mDrawerLayout.closeDrawers();

		try
		{
			// If the intent cannot be built, the error is only logged and the current screen
			// stays.
			menuNavigate(Common.getIntentByModule(this, item));
		}
		catch (Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}

	private void menuNavigate(Intent intent)
	{
		// The flag is true on the home screen or on the disconnected page, the two cases the notes
		// on onCreate and setIsDisconnectedPage describe.
		Navigator.getInstance().menuNavigate(intent, mIsHome || mIsDisconnectedPage);
	}

	// Rotations 90 and 270 count as landscape, as in BaseActivity.
	private boolean isLandscape()
	{
		return (mCurrentOrientation == Surface.ROTATION_90) || (mCurrentOrientation == Surface.ROTATION_270);
	}

	private class ConnectionStateChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A screen that never set a listener ignores the broadcast.
			if (mOnConnectionStateChangedListener != null)
			{
				// The broadcast carries no data; the current state is read from Settings.
				mOnConnectionStateChangedListener.onConnectionStateChanged(Settings.getInstance().getConnectionState());
			}
		}
	}
}
