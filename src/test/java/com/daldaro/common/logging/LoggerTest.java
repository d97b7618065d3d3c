/*
 * Checks that Logger.logError sends nothing to the ship server before the app has connected, and
 * that after connectAndSettle it sends a LogMessages request whose first entry carries the error.
 */
package com.daldaro.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldaro.service.ServiceTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import standin.ship.ShipServer;

public class LoggerTest extends ServiceTest
{
	/**
	 * Returns the first entry of the LogMessages array from the first logged request whose raw
	 * body contains the text, or null when none does.
	 */
	private static JsonObject sent(String message)
	{
		for (ShipServer.Request request : ship.requests("LogMessages"))
		{
			if (request.body.contains(message))
			{
				return JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("LogMessages").get(0).getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void errorsGoToTheServerOnlyWhileConnected() throws Exception
	{
		Logger.getInstance().logError(new IllegalStateException("Reply could not be read before connecting"));
		Thread.sleep(300);
		assertEquals(null, sent("before connecting"));

		connectAndSettle();
		Logger.getInstance().logError(new IllegalStateException("Reply could not be read"));
		// The trailing "|" keeps the search off the earlier "…before connecting" error, where the
		// same words are followed by a space.
		waitFor("the log message", () -> sent("Reply could not be read|") != null);
		JsonObject message = sent("Reply could not be read|");
		assertEquals(2, message.get("MessageType").getAsInt());
		assertTrue(message.get("Identifier").getAsString().startsWith("RoomNumber="));
		assertTrue(message.get("Message").getAsString().contains("java.lang.IllegalStateException: Reply could not be read"));
	}
}
