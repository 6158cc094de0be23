/*
 * Calls SytaRio.doMethod against a consumer and a token served through AppTestSupport, then checks
 * the JSON answer. ha_method echoes the method, and info echoes the parameters and the version
 * given, both for the default call and for a call with a token by GET. A consumer whose secret
 * does not match the served one throws HyvesApiException with its message and code.
 */
package org.SytaRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;

import nl.dordator.android.nu.AppTestSupport;

import org.SytaRio.lib.HyvesApiException;
import org.SytaRio.lib.OAuthAccessToken;
import org.SytaRio.lib.OAuthConsumer;
import org.json.JSONObject;
import org.junit.Test;

public class SytaRioTest extends AppTestSupport {

	private HashMap<String, String> params() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Spaces, an ampersand and non-ASCII letters, so the echoed value shows that the encoding
		// round trip keeps them.
		params.put("userid", "a b&é Łódź");
		return params;
	}

	@Test
	public void signedCallsGetTheApiAnswerByPostAndByGet() throws Exception {
		serve("data.hyves-api.nl/consumers", "key:s3cret\n");
		serve("data.hyves-api.nl/tokens", "tok:t0ken\n");
		SytaRio hyves = new SytaRio(new OAuthConsumer("key", "s3cret"), "2.0");

		JSONObject answer = hyves.doMethod("users.get", params());
		assertEquals("users.get", answer.getString("ha_method"));
		assertEquals("a b&é Łódź", answer.getJSONObject("info").getString("userid"));

		OAuthAccessToken token = new OAuthAccessToken("tok", "t0ken", "u1", "users.get", "0");
		answer = hyves.doMethod("users.getFriends", params(), token, SytaRio.GET);
		assertEquals("users.getFriends", answer.getString("ha_method"));
		assertEquals("2.0", answer.getJSONObject("info").getString("ha_version"));
	}

	@Test
	public void anErrorAnswerThrowsItsMessageAndCode() throws Exception {
		serve("data.hyves-api.nl/consumers", "key:s3cret\n");
		try {
			new SytaRio(new OAuthConsumer("key", "wrong"), "2.0").doMethod("users.get", params());
			fail();
		} catch (HyvesApiException e) {
			assertEquals("Invalid signature", e.getMessage());
			assertEquals(4, e.getCode());
		}
	}
}
