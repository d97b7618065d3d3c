// The start: runs the app under Robolectric (its host) against the ship-server stand-in and the
// chat-server replacement, from the launcher activity to the home screen; prints the screens' texts
// and saves target/home.png. Run with: mvn -q test -Dtest=standin.Start -Dsurefire.failIfNoSpecifiedTests=false
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.taldevel.iq.R;
import com.taldevel.iq.Startup.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import bralaLin.FullMenu.HomePage;
import bralaLin.FullMenu.Intro;
import standin.chat.ChatServer;
import standin.ship.ShipServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void run() throws Exception
	{
		ChatServer chat = new ChatServer(0);
		chat.start();
		ShipServer ship = ShipServer.start(new File("stubs/data"));
		ship.setChat("127.0.0.1", chat.port());
		Host host = new Host(ship.address());

		Activity screen = Robolectric.buildActivity(Router.class, new Intent()).setup().get();
		Activity printed = null;
		while (!(screen instanceof HomePage))
		{
			final Activity current = screen;
			boolean moved = host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null,
					current instanceof Intro ? 2000 : 30000);
			if (current != printed)
			{
				print(current);
				printed = current;
			}
			if (!moved && current instanceof Intro)
			{
				// first run: the guest closes the intro, as a user does
				current.findViewById(R.id.Intro_Item_Icon_Close).performClick();
				continue;
			}
			if (!moved)
			{
				throw new AssertionError("the app stays on " + current.getClass().getName());
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		final Activity home = screen;
		host.waitFor(() -> Host.texts(home.getWindow().getDecorView()).contains(home.getString(R.string.FullMenu_HomePage_ConnectedText)), 30000);
		print(home);

		View root = home.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
		host.destroy();
		ship.stop();
		chat.stop();
	}

	private static void print(Activity screen)
	{
		System.out.println("== " + screen.getClass().getName());
		System.out.println(Host.texts(screen.getWindow().getDecorView()));
	}
}
