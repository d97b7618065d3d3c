/*
 * Opens the Router activity and checks where it leads: the Intro on a first run, HomePage once the
 * intro is switched off and a Connect has gone out, and an update dialog, with no activity
 * started, when Connect answers with ServerVersion 13.0 or is refused with ErrorCode 1003.
 */
package com.taldevel.iq.Startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taldevel.iq.AppTest;
import com.taldevel.iq.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import bralaLin.FullMenu.HomePage;
import bralaLin.FullMenu.Intro;

public class RouterTest extends AppTest
{
	@Test
	public void firstRunOpensTheIntro()
	{
		Router router = open(Router.class, new Intent());
		waitFor("the router to move on", router::isFinishing);
		assertEquals(Intro.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oldServerOrOldAppShowsItsUpdateDialogAndStays()
	{
		ship.answer("ConnectService", "Connect", "{\"ResponseHeader\":{\"IsSuccess\":true,\"ErrorCode\":0},\"ServerVersion\":\"13.0\"}");
		Router router = open(Router.class, new Intent());
		waitFor("the server update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(router.getString(R.string.Common_ServerUpdate_Message)));

		// Cleared so getLatestDialog below can only return the second router's dialog.
		ShadowDialog.reset();
		ship.answer("ConnectService", "Connect", "{\"ResponseHeader\":{\"IsSuccess\":false,\"ErrorCode\":1003}}");
		Router second = open(Router.class, new Intent());
		waitFor("the app update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(second.getString(R.string.Common_AppUpdate_UpdateMessage)));
		// Neither router started an activity: the first read of the queue is already null.
		assertNull(nextStartedActivity());
	}

	@Test
	public void goesHomeAfterConnecting()
	{
		settings().setShowIntroScreen(false);
		Router router = open(Router.class, new Intent());
		waitFor("the router to move on", router::isFinishing);
		Intent next = nextStartedActivity();
		assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
		assertTrue(ship.requests("Connect").size() > 0);
		// HomePage is built with the very intent the router started.
		HomePage home = open(HomePage.class, next);
		// The property name is expected upper-cased, with the please-register text shown alongside
		// it.
		waitFor("the property name", () -> texts(home.getWindow().getDecorView()).contains("AURORA BREEZE"));
		assertTrue(texts(home.getWindow().getDecorView()).contains(home.getString(R.string.FullMenu_HomePage_PleaseRegisterText)));
	}
}
