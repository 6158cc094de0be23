/*
 * Sends one signed call to a fixed endpoint and returns the parsed JSON reply. The shorter
 * doMethod overloads fall through to the four-argument form, defaulting to no token and to POST.
 * That form builds the oauth_ and ha_ parameters, merges in the caller's, has SytaRioUtil sign the
 * whole map, then sends it as a form body or as a query string. The reply is un-gzipped if
 * flagged, read as UTF-8, parsed, and checked for error_code before return. Each call makes and
 * shuts down its own HttpClient, so only the consumer and the version persist between calls.
 */
package org.SytaRio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.SytaRio.lib.SytaRioUtil;
import org.SytaRio.lib.HyvesApiException;
import org.SytaRio.lib.OAuthBase;
import org.SytaRio.lib.OAuthConsumer;
import org.SytaRio.lib.OAuthUtil;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SytaRio {
    /**
     * Values for doMethod's type argument; doMethod tests only for POST, so any other int, not
     * just GET, sends a GET.
     */
    public static final int POST = 0;
    public static final int GET = 1;
    private final String DEFAULT_HA_FORMAT = "json";
    private final String DEFAULT_OAUTH_SIGNATURE_METHOD = "HMAC-SHA1";
    /**
     * Supplies the key sent as oauth_consumer_key and the secret that forms the first half of
     * every signing key.
     */
    private OAuthConsumer OAuthConsumer;
    private String haVersion;
    
    /**
     * Both are stored as given; haVersion goes out as ha_version on every call.
     */
    public SytaRio(OAuthConsumer OAuthConsumer, String haVersion) {
        this.OAuthConsumer = OAuthConsumer;
        this.haVersion = haVersion;
    }
    
    /**
     * @param haMethod ha_method
     * @param providedParams (ha) parameters for this method
     * @return (JSONObject) response
     * @throws GeneralSecurityException
     * @throws IOException
     * @throws JSONException
     * @throws HyvesApiException
     * @throws URISyntaxException
     * Does the method call POST
     */
    public JSONObject doMethod(String haMethod, HashMap<String, String> providedParams) throws GeneralSecurityException, IOException, JSONException, HyvesApiException, URISyntaxException {
        // Same as passing a null token, so the call is signed with the consumer secret alone and
        // sent as POST.
        return doMethod(haMethod, providedParams, null);
    }

    /**
     * @param haMethod ha_method
     * @param providedParams (ha) parameters for this method
     * @param OAuthToken if the method requires use, supply the authorized access token
     * @throws GeneralSecurityException
     * @throws IOException
     * @throws JSONException
     * @throws HyvesApiException
     * @throws URISyntaxException
     * Does the method call POST
     */
    public JSONObject doMethod(String haMethod, HashMap<String, String> providedParams, OAuthBase OAuthToken) throws GeneralSecurityException, IOException, JSONException, HyvesApiException, URISyntaxException{
        return doMethod(haMethod, providedParams, OAuthToken, SytaRio.POST);
    }

    /**
     * @param haMethod ha_method
     * @param providedParams (ha) parameters for this method
     * @param OAuthToken if the method requires use, supply the authorized access token
     * @param type GET / POST
     * @throws GeneralSecurityException
     * @throws IOException
     * @throws JSONException
     * @throws HyvesApiException
     * @throws URISyntaxException
     * Does the method call
     */
    public JSONObject doMethod(String haMethod, HashMap<String, String> providedParams, OAuthBase OAuthToken, int type) throws GeneralSecurityException, IOException, JSONException, HyvesApiException, URISyntaxException {
        // A fresh map per call; every entry put in before signing is covered by the signature.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oauth_consumer_key", OAuthConsumer.getKey());
        // Both are regenerated here, so each call carries its own timestamp and nonce.
        params.put("oauth_timestamp", getOAuthTimestamp());
        params.put("oauth_nonce", getOAuthNonce());
        params.put("oauth_signature_method", DEFAULT_OAUTH_SIGNATURE_METHOD);
        params.put("ha_method", haMethod);
        params.put("ha_version", haVersion);
        params.put("ha_format", DEFAULT_HA_FORMAT);
        params.put("ha_fancylayout", "false");
        // Stays empty unless a token with both key and secret is given.
        String OAuthTokenSecret = "";
        URI uri = new URI("http://data.hyves-api.nl/");
        
        if(OAuthToken != null) {
            // A token with a null key or a null secret is ignored entirely, and the call goes out
            // as if no token were given.
            if(OAuthToken.getKey() != null && OAuthToken.getSecret() != null) {
                params.put("oauth_token", OAuthToken.getKey());
                OAuthTokenSecret = OAuthToken.getSecret();
            }
        }
        
        // Caller entries are merged last, so a provided key such as ha_format replaces the
        // default, and they are signed with the rest.
        params.putAll(providedParams);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse res = null;
        
        if(type == SytaRio.POST) {
            // The signature covers every entry so far; oauth_signature is put only afterwards
            // because it cannot be part of its own input.
            String signature = SytaRioUtil.calculateOAuthSignature("POST", uri.toURL().toString(), params, OAuthConsumer.getSecret(), OAuthTokenSecret);
            params.put("oauth_signature", signature);
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            
            // HashMap order is arbitrary here, which does not matter because the signature was
            // computed over the sorted form.
            for(Map.Entry<String, String> entry : params.entrySet()) {
                nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            
            HttpPost httpPost = new HttpPost(uri);
            httpPost.addHeader("Accept-Encoding", "gzip");
            // UTF-8, the charset the signature was calculated over
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            res = httpClient.execute(httpPost);
        }
        else {
            String signature = SytaRioUtil.calculateOAuthSignature("GET", uri.toURL().toString(), params, OAuthConsumer.getSecret(), OAuthTokenSecret);
            params.put("oauth_signature", signature);
            // The query string reuses the sorted RFC 3986 encoding used for signing, now with
            // oauth_signature included.
            URI queryUri = new URI("http://data.hyves-api.nl/?"+OAuthUtil.normalizeKeyValueParameters(params));
            HttpGet httpGet = new HttpGet(queryUri);
            httpGet.addHeader("Accept-Encoding", "gzip");
            res = httpClient.execute(httpGet);
        }
        
        InputStream responseStream = res.getEntity().getContent();
        // Only a Content-Encoding of gzip, in any case, switches to decompressing; any other value
        // or no header reads the body as-is.
        Header contentEncoding = res.getFirstHeader("Content-Encoding");
        if(contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            responseStream = new GZIPInputStream(responseStream);
        }
        
        // Lines are rejoined with a newline, so the parsed text differs from the raw body only in
        // line endings.
        BufferedReader br = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
    
        try {
            try {
                while((line = br.readLine()) != null) {
                    sb.append(line+"\n");
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            finally {
                // Runs whether or not reading succeeded, closing the body stream and releasing
                // this call's client.
                responseStream.close();
                httpClient.getConnectionManager().shutdown();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // A body cut short goes to the caller as the error, not to the parser
            throw e;
        }
    
        JSONObject json;
        // A body that is not a JSON object makes the constructor throw JSONException before any
        // error check.
        json = new JSONObject(sb.toString());
        checkForErrors(json);
        return json;
    }

    /**
     * Any reply with an error_code key becomes a HyvesApiException carrying the message, the code
     * and the whole reply; a missing error_message or a non-numeric error_code raises
     * JSONException instead.
     */
    private void checkForErrors(JSONObject json) throws HyvesApiException, JSONException {
        if(json.has("error_code")) {
            throw new HyvesApiException(json.getString("error_message"), json.getInt("error_code"), json);
        }
    }

    /**
     * One SecureRandom int as a signed decimal string, so it may be negative, e.g. -42 gives
     * "-42".
     */
    private String getOAuthNonce() throws GeneralSecurityException {
        final Random myRand = new SecureRandom();
        final int nonce = myRand.nextInt();
        return String.valueOf(nonce);
    }
    
    /**
     * Whole seconds by integer division of milliseconds, e.g. 2999 ms gives "2".
     */
    private String getOAuthTimestamp() {
        return String.valueOf((System.currentTimeMillis())/1000);
    }
}
