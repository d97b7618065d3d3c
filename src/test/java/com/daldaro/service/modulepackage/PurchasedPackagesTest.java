/*
 * Checks the package check that runs five minutes after connecting: it stores the packages from
 * GetAvailablePackages and sends PACKAGE_REFRESH, while a refusal with ErrorCode 2124 clears the
 * registered flag and leaves the stored packages.
 */
package com.daldaro.service.modulepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.daldaro.common.IntentAction;
import com.daldaro.service.ServiceTest;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class PurchasedPackagesTest extends ServiceTest
{
	@Test
	public void afterConnectThePackagesAreCheckedEveryFiveMinutes()
	{
		connectAndSettle();
		// Cleared so the names read afterwards can only come from the check.
		settings().setModulePackages(null);
		List<Intent> refreshed = record(IntentAction.ModulePackage.PACKAGE_REFRESH);

		pass(Duration.ofMinutes(5));
		waitFor("the package check", () -> !refreshed.isEmpty());
		assertEquals(1, ship.requests("GetAvailablePackages").size());
		assertEquals("Chat and Phone Package", settings().getModulePackages().get(0).getName());
		// the Chat package exists and is not purchased
		assertEquals(0, settings().getChatPackageState());
	}

	@Test
	public void aCheckRefusedWithError2124MarksTheDeviceUnregistered()
	{
		connectAndSettle();
		registered();
		ship.answer("CoreService", "GetAvailablePackages", "{ \"ResponseHeader\": { \"ErrorCode\": 2124, \"IsSuccess\": false } }");

		pass(Duration.ofMinutes(5));
		waitFor("the package check", () -> !ship.requests("GetAvailablePackages").isEmpty());
		waitFor("the reply", () -> !settings().getIsRegistered());
		// The packages stored at connect are still present after the refusal.
		assertTrue(settings().getModulePackages() != null);
	}
}
