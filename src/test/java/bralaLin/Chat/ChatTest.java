/*
 * Base for chat tests: each test starts with HomePage reported as the top task, and every resumed
 * activity then replaces it, as a device would report. Each test also has the chat tone registered
 * with the media player shadow and ChatHome's remembered tab reset. loggedIn brings the device to
 * a chat login as 8214. The other helpers open screens and tap rows as a guest would, and wait for
 * chats to land in ChatDataSource. Device is a socket client of the test chat server that writes
 * length-prefixed little-endian frames; its reader thread records arriving chat texts and answers
 * each one. After each test every Device is closed and the app's chat engine is stopped.
 */
package bralaLin.Chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TabHost;

import com.daldaro.service.chat.DigiChatService;
import com.daldaro.service.connect.DigiConnectionService;
import com.daldaro.sqlite.ChatDataSource;
import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import bralaLin.FullMenu.HomePage;

/** Chat tests: the device registered and logged in to the chat-server replacement, the top activity reported as a device would. */
public abstract class ChatTest extends AppTest
{
	/**
	 * Every Device adds itself here so logOut can close it even when a test keeps no reference;
	 * cleared after each test so no socket carries over.
	 */
	private static final List<Device> sDevices = new ArrayList<>();

	@After
	public void logOut() throws IOException
	{
		for (Device device : sDevices)
		{
			device.close();
		}
		sDevices.clear();
		settle();
		// The engine's reader thread broadcasts once its socket closes; let it finish in this test,
		// or it builds the next test's LocalBroadcastManager on this test's application.
		DigiChatService service = service(DigiChatService.class);
		// Only a running service that is still logged in has a socket whose close will broadcast;
		// otherwise the wait below could never pass.
		if (service != null && settings().getChatServerLoggedIn())
		{
			// One-element array so the anonymous receiver can set a flag that the lambda below
			// reads.
			boolean[] disconnected = { false };
			LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					disconnected[0] = true;
				}
			}, new IntentFilter("bralaLin.BralaLinService.Chat.SOCKET_DISCONNECTED"));
			// The receiver is registered before the engine is stopped, so the disconnect broadcast
			// cannot be missed.
			service.getChatEngine().stopEngine(false);
			waitFor("the chat engine to stop", () -> disconnected[0]);
		}
	}

	@Before
	public void reportTopActivity() throws Exception
	{
		// The app's task appears running with HomePage in front until a test resumes another
		// activity.
		setTop(HomePage.class);
		// the chat tone the app plays (a device plays its raw resource)
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.notification)), new ShadowMediaPlayer.MediaInfo(500, 0));
		app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			public void onActivityResumed(Activity activity)
			{
				setTop(activity.getClass());
			}

			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		// the chat home keeps its last tab in a static; a new process starts on the chats tab
		java.lang.reflect.Field tab = ChatHome.class.getDeclaredField("sSelectedTabIndex");
		tab.setAccessible(true);
		// Set through reflection on the static (null instance); index 1 is the chats tab, which
		// openThread also selects.
		tab.setInt(null, 1);
	}

	protected static void setTop(Class<? extends Activity> type)
	{
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), type);
		// Replaces the whole task list with one task, so exactly one activity is reported on top.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * The device as the Register screen leaves it (registered, a guest history for this voyage), then
	 * connected, with the menu refresh a Connect brings, and logged in to chat as 8214.
	 */
	protected void loggedIn(boolean paid)
	{
		// Order matters: registration and the guest history first, then the connect, then the paid
		// answer, and only then the connection service's connect that brings the chat login.
		settings().setIsRegistered(true);
		new ChatDataSource(app()).createNewGuestHistoryRecord("Jane Sailor", "Aurora Breeze - checkout");
		connect(true);
		ship.setPaid(paid);
		settle();
		// the connection service's next connect: the menus and packages it brings are answered paid or not
		DigiConnectionService.connectToProperty(app());
		waitFor("the chat login", () -> settings().getChatServerLoggedIn());
		settle();
		// Package state 2 when paid and 0 when not shows the login used the answers set above.
		assertEquals(paid ? 2 : 0, settings().getChatPackageState());
	}

	protected ChatHome openChatHome()
	{
		// as the menu opens the Chat module (FullMenu.Common.getIntentByModule)
		return open(ChatHome.class, new Intent(app(), ChatHome.class).putExtra("module_code", "Chat").putExtra("ModuleNameOverride", "Chat"));
	}

	/** Selects the tab as a tap on its indicator does (Robolectric's TabHost keeps no TabWidget to tap). */
	protected static void tab(ChatHome home, int index)
	{
		((TabHost) home.findViewById(R.id.Chat_tabHost)).setCurrentTab(index);
		// Runs what the tab change posted to the main looper, so the tab's views are filled before
		// any check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Dialog dialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the list row that shows the text, as a guest does. */
	protected static void tapRow(ListView list, String text, boolean longPress)
	{
		for (int i = 0; i < list.getChildCount(); i++)
		{
			if (texts(list.getChildAt(i)).contains(text))
			{
				// Child indexes count visible rows only, so the first visible position is added:
				// with position 3 shown first, child 1 is adapter position 4.
				int position = list.getFirstVisiblePosition() + i;
				if (longPress)
				{
					// A long press calls the list's long-click listener directly, so the list must
					// have one set.
					list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), position, list.getItemIdAtPosition(position));
				}
				else
				{
					list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				}
				// Lets whatever the tap posted run before the caller checks its effect.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The message lists every row's text, so a failed lookup shows what was on screen.
		throw new AssertionError("no row shows " + text + " in\n" + texts(list));
	}

	/** The thread a chat from the extension opens in the app's store, once the chat has arrived. */
	protected long chatFrom(Device device, String extension, String text) throws IOException
	{
		device.send("8214", text);
		// The thread id turns positive once the chat is stored; it is queried again for the return
		// value.
		waitFor("the chat from " + extension, () -> new ChatDataSource(app()).getActiveThreadByExtension(extension) > 0);
		return new ChatDataSource(app()).getActiveThreadByExtension(extension);
	}

	/** Opens the thread whose row shows the text, as a tap on the chats tab does. */
	protected ActiveChatSession openThread(ChatHome home, String text)
	{
		// The chats list holds rows only on the chats tab, so it is selected first.
		tab(home, 1);
		tapRow(home.findViewById(R.id.Chat_ChatHome_ChatTabChatsList), text, false);
		// The row tap starts ActiveChatSession; its intent is taken and the activity built from
		// it.
		Intent thread = nextStartedActivity();
		return open(ActiveChatSession.class, thread);
	}

	/** A second guest's device logged in to the chat server; like ChatEngine it tells the server when a chat reached it. */
	protected static class Device
	{
		private final Socket mSocket;
		/**
		 * Synchronized because the reader thread adds while the test thread reads.
		 */
		public final List<String> received = Collections.synchronizedList(new ArrayList<>());

		public Device(String extension) throws IOException
		{
			// Added to sDevices before the first frame is sent, so logOut still closes the socket
			// if that send throws.
			mSocket = new Socket("127.0.0.1", chat.port());
			sDevices.add(this);
			// The first frame is type 10 with two fresh ids and the extension as a length-prefixed
			// string, written before the reader starts.
			send((byte) 10, id(), id(), text(extension));
			Thread reader = new Thread(this::read, "chat-test-device");
			// Daemon, so a reader blocked on the socket never keeps the JVM alive.
			reader.setDaemon(true);
			reader.start();
		}

		public void send(String toExtension, String message) throws IOException
		{
			send((byte) 30, id(), text(toExtension), text(message));
		}

		public void close() throws IOException
		{
			mSocket.close();
		}

		private void read()
		{
			try
			{
				DataInputStream input = new DataInputStream(mSocket.getInputStream());
				while (true)
				{
					byte[] length = new byte[2];
					input.readFully(length);
					// The two-byte length counts itself, so length minus 2 bytes remain: a header
					// of 40 00 reads as 64 and leaves 62 to read.
					byte[] frame = new byte[ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getShort() - 2];
					input.readFully(frame);
					// RECEIVE_MESSAGE and OFFLINE_MESSAGES: id, date, sender, text, original id
					if (frame[0] == 50 || frame[0] == 51)
					{
						// Skips the first 34 bytes (type, id and date) to reach the
						// length-prefixed sender.
						ByteBuffer body = ByteBuffer.wrap(frame, 34, frame.length - 34).order(ByteOrder.LITTLE_ENDIAN);
						byte[] sender = new byte[body.getShort()];
						body.get(sender);
						byte[] message = new byte[body.getShort()];
						body.get(message);
						byte[] originalId = new byte[16];
						body.get(originalId);
						received.add(new String(message, StandardCharsets.UTF_8));
						// The reply is type -4 with a fresh id, the chat's original id and its
						// sender; it is written from the reader thread, which is why send is
						// synchronized.
						send((byte) -4, id(), originalId, text(new String(sender, StandardCharsets.UTF_8)));
					}
				}
			}
			catch (IOException closed)
			{
				// the test closed the device
			}
		}

		/**
		 * Synchronized so test-thread sends and reader-thread replies never interleave bytes on
		 * the socket.
		 */
		private synchronized void send(byte type, byte[]... parts) throws IOException
		{
			// 3 covers the 2-byte length and the type byte, and the length written includes them:
			// send(30, id, text("8214"), text("Hi")) is 3+16+6+4 = 29 bytes.
			int size = 3;
			for (byte[] part : parts)
			{
				size += part.length;
			}
			// ByteBuffer starts big-endian, so the order is set before the length is put.
			ByteBuffer frame = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).putShort((short) size).put(type);
			for (byte[] part : parts)
			{
				frame.put(part);
			}
			OutputStream output = mSocket.getOutputStream();
			output.write(frame.array());
			output.flush();
		}

		private static byte[] id()
		{
			UUID uuid = UUID.randomUUID();
			// This buffer keeps the default big-endian order: the most significant bits are
			// written first.
			return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
		}

		private static byte[] text(String value)
		{
			byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
			// The prefix counts UTF-8 bytes, not chars: "Hi" becomes 02 00 48 69.
			return ByteBuffer.allocate(2 + bytes.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) bytes.length).put(bytes).array();
		}
	}
}
