/*
 * Tests the video screen. It is opened in landscape with a video URL on the test server, and the
 * VideoView's shadow reports the URI and the play state. One test drives pause and play through
 * the app bar and ends the video to see the screen finish. The other fires a playback error and
 * expects the media-not-found message.
 */
package bralaLin.BaseClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowView;

public class BaseVideoActivityTest extends AppTest
{
	/** As the tour and port screens open it, on a device held the way the screen wants (landscape). */
	private BaseVideoActivity openVideo()
	{
		// The rotation is set before opening, together with the land qualifier on each test, so
		// the screen opens in the orientation it asks for.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		return open(BaseVideoActivity.class, new Intent(app(), BaseVideoActivity.class).putExtra("VideoUrl", ship.address() + "/video/snorkel.mp4"));
	}

	/** Taps the app bar button labelled text. */
	private static void tap(BaseVideoActivity screen, String text)
	{
		ViewGroup bar = screen.findViewById(R.id.Base_Layout_AppBar);
		for (int i = 0; i < bar.getChildCount(); i++)
		{
			// A button's text ends in a newline, so the label is matched with one appended. Every
			// child that matches is clicked.
			if (texts(bar.getChildAt(i)).equals(text + "\n"))
			{
				bar.getChildAt(i).performClick();
			}
		}
	}

	@Test
	@Config(qualifiers = "land")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void playsPausesAndClosesWhenTheVideoEnds()
	{
		// the app bar's buttons act when their click animation has been drawn to its end
		ShadowView.setUseRealViewAnimations(true);
		// Real draw traversals are needed as well as real animations, so that the click animation
		// actually runs to its end.
		ShadowView.setUseRealDrawTraversals(true);
		try
		{
			BaseVideoActivity screen = openVideo();
			ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.Video_VideoView));
			assertEquals(ship.address() + "/video/snorkel.mp4", video.getVideoURIString());
			// START right after opening means playback begins without a tap.
			assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

			tap(screen, "Pause");
			// Polled because the tap acts only once its animation has run.
			waitFor("the pause", () -> video.getCurrentVideoState() == ShadowVideoView.PAUSE);
			tap(screen, "Play");
			waitFor("the play", () -> video.getCurrentVideoState() == ShadowVideoView.START);

			// The completion listener is called directly with no player argument. The screen is
			// already finishing when the call returns.
			video.getOnCompletionListener().onCompletion(null);
			assertTrue(screen.isFinishing());
		}
		finally
		{
			// Both switches are reset in finally, so later tests run with the default shadow views
			// even when an assertion fails.
			ShadowView.setUseRealDrawTraversals(false);
			ShadowView.setUseRealViewAnimations(false);
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void aVideoThatCannotPlaySaysSo()
	{
		BaseVideoActivity screen = openVideo();
		// The error listener is called directly. The dialog it raises must contain the
		// media-not-found string.
		shadowOf((VideoView) screen.findViewById(R.id.Video_VideoView)).getOnErrorListener().onError(null, 1, 0);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(screen.getString(R.string.Common_ErrorMediaNotFound)));
	}
}
