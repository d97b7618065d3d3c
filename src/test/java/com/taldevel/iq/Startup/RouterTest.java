package com.taldevel.iq.Startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taldevel.iq.AppTest;

import org.junit.Test;

import bralaLin.FullMenu.HomePage;

public class RouterTest extends AppTest
{
	@Test
	public void goesHomeAfterConnecting()
	{
		settings().setShowIntroScreen(false);
		Router router = open(Router.class, new Intent());
		waitFor("the router to move on", router::isFinishing);
		Intent next = nextStartedActivity();
		assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
		assertTrue(ship.requests("Connect").size() > 0);
		HomePage home = open(HomePage.class, next);
		waitFor("the property name", () -> texts(home.getWindow().getDecorView()).contains("AURORA BREEZE"));
		assertTrue(texts(home.getWindow().getDecorView()).contains(home.getString(com.taldevel.iq.R.string.FullMenu_HomePage_PleaseRegisterText)));
	}
}
