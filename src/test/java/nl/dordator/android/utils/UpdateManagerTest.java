/*
 * Checks UpdateManager.hasUpdate on answers served at the update address through AppTestSupport's
 * serve. A code above 310 counts as an update and 310 does not. An answer that is a URL throws
 * MarketUpdateException carrying that URL. Nothing served, the APPCENTER service or an empty
 * answer all give false.
 */
package nl.dordator.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import nl.dordator.android.nu.AppTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpdateManagerTest extends AppTestSupport {

	private static final String UPDATE = "app.news.example/android-v310/update";

	private boolean check(String answer) throws Exception {
		serve(UPDATE, answer);
		return UpdateManager.hasUpdate(RuntimeEnvironment.getApplication(), UpdateManager.UPDATE_SERVICE_DORDATOR);
	}

	@Test
	public void aHigherVersionCodeIsAnUpdate() throws Exception {
		assertTrue(check("311\n"));
		assertFalse(check("310\n"));
	}

	@Test
	public void anUpdateUrlAnswerThrowsWithTheUrl() throws Exception {
		try {
			check("http://www.news.example/android/nu.apk\n");
			fail();
		} catch (MarketUpdateException e) {
			assertEquals("http://www.news.example/android/nu.apk", e.getUpdateURL());
		}
	}

	@Test
	public void aFailedFetchOrAnotherServiceIsNoUpdate() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(UpdateManager.hasUpdate(context, UpdateManager.UPDATE_SERVICE_DORDATOR));
		serve(UPDATE, "311");
		// 311 is served here and counts as an update for the Dordator service, so this false comes
		// from the service named.
		assertFalse(UpdateManager.hasUpdate(context, UpdateManager.UPDATE_SERVICE_APPCENTER));
		assertFalse(check(""));
	}
}
