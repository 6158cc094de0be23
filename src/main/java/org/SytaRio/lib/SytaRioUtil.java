/*
 * Turns a method, a URL, a parameter map and two secrets into the oauth_signature value by running
 * the three OAuthUtil steps in order.
 */
package org.SytaRio.lib;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class SytaRioUtil {
    /**
     * 
     * @param httpMethod POST / GET
     * @param uri http://data.hyves-api.nl/
     * @param params HashMap of parameters for this call
     * @param consumerSecret Hyves API secret
     * @param accessTokenSecret if available from previous authentication
     * @return String calculated oauth signature
     * @throws UnsupportedEncodingException
     */
    public static String calculateOAuthSignature(String httpMethod, String uri, HashMap<String, String> params, String consumerSecret, String accessTokenSecret) throws UnsupportedEncodingException {
        // Every entry in the map is signed, so the caller adds oauth_signature only after this
        // returns, as doMethod does.
        String normalizedParams = OAuthUtil.normalizeKeyValueParameters(params);
        String baseString = OAuthUtil.generateBaseString(httpMethod, uri, normalizedParams);
        return OAuthUtil.calculateHMACSHA1Signature(baseString, consumerSecret, accessTokenSecret);
    }
}
