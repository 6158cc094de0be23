/*
 * Holds the string steps of OAuth HMAC-SHA1 signing: the parameters are sorted and percent-encoded
 * into one normalized string, that string is joined with the method and URL into a base string,
 * and the base string is hashed under a key built from both secrets. SytaRioUtil chains these
 * steps in that order, and doMethod also reuses the normalizer for GET query strings. All methods
 * are static and keep no state.
 */
package org.SytaRio.lib;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class OAuthUtil {
    
    /**
     * @param params HashMap of key-value pairs of parameters
     * @return OAuth formatted paramaters
     * @throws UnsupportedEncodingException
     * Generates the parameters used in the BaseString
     */
    public static String normalizeKeyValueParameters(HashMap<String, String> params) throws UnsupportedEncodingException {
        // TreeMap sorts the raw keys before encoding, in String natural order, e.g. {b=x y, a=1}
        // gives a=1&b=x%20y.
        Map<String, String> sortedParams = new TreeMap<String, String>(params);
        
        ArrayList<String> encodedVars = new ArrayList<String>();
        for(Map.Entry<String, String> entry : sortedParams.entrySet()) {
            String key = urlencodeRFC3986_UTF8(entry.getKey());
            String value = urlencodeRFC3986_UTF8(entry.getValue());
            
            String encodedVar = key + "=" + value;
            encodedVars.add(encodedVar);
        }
        
        StringBuilder normalized = new StringBuilder();
        for(String encodedVar : encodedVars) {
            // The ampersand goes only between pairs, so an empty map yields an empty string.
            if(normalized.length() > 0) 
                normalized.append("&");
            normalized.append(encodedVar);
        }

        return normalized.toString();
    }
     
    /**
     * @param string string to encode
     * @return String encoded string
     * Encode String in RFC 3986 format
     */
    public static String urlencodeRFC3986(String string) {
        // Same replacements over URLEncoder's one-argument form, which uses the platform default
        // charset rather than UTF-8.
        return URLEncoder.encode(string).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");        
    }

    /**
     * @param string string to encode
     * @return String (UTF-8) encoded string
     * @throws UnsupportedEncodingException
     * Encode String in RFC 3986 format
     */    
    public static String urlencodeRFC3986_UTF8(String string) throws UnsupportedEncodingException {
        // URLEncoder does form encoding, and the replaces turn its output into RFC 3986: + to %20,
        // * to %2A, %7E back to ~. A literal + in the input is already %2B and is left alone, e.g.
        // "a b*~" becomes a%20b%2A~.
        return URLEncoder.encode(string, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");        
    }
    
    /**
     * @param string string to decode
     * @return String decoded string
     * Decode String in RFC 3986 format
     */      
    public static String urldecodeRFC3986(String string) {
        return URLDecoder.decode(string);
    }

    /**
     * @param string string to decode
     * @return String (UTF-8) decoded string
     * @throws UnsupportedEncodingException
     * Decode String in RFC 3986 format
     */    
    public static String urldecodeRFC3986_UTF8(String string) throws UnsupportedEncodingException {
        return URLDecoder.decode(string, "UTF-8");
    }

    /**
     * @param httpMethod POST / GET
     * @param uri http://data.hyves-api.nl/
     * @param params OAuth parameters
     * @return String fully formatted BaseString 
     * @throws UnsupportedEncodingException
     * Generates the BaseString to be 'OAuth signed' later on
     */
    public static String generateBaseString(String httpMethod, String uri, String params) throws UnsupportedEncodingException {
        // Each part is encoded again, so the normalized parameters end up encoded twice: = becomes
        // %3D, & becomes %26, and an encoded space %20 becomes %2520.
        return urlencodeRFC3986_UTF8(httpMethod) + "&" + urlencodeRFC3986_UTF8(uri) + "&" + urlencodeRFC3986_UTF8(params);
    }
    
    /**
     * @param baseString
     * @param consumerSecret Hyves API secret
     * @param tokenSecret (access token) if available
     * @return String signed Base String
     * @throws UnsupportedEncodingException
     * Generate the OAuth signed Base String
     */
    public static String calculateHMACSHA1Signature(String baseString, String consumerSecret, String tokenSecret) throws UnsupportedEncodingException {
        // The key joins the encoded consumer secret and encoded token secret with &, so both sides
        // must use the same two secrets in that order.
        String secret = OAuthUtil.urlencodeRFC3986_UTF8(consumerSecret) + "&" + OAuthUtil.urlencodeRFC3986_UTF8(tokenSecret);
        SecretKey secretKey = new SecretKeySpec(secret.getBytes(), "HmacSHA1");
        
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);

            byte[] digest = mac.doFinal(baseString.getBytes());
            // Returns the Base64Coder.encode form of the 20-byte HMAC-SHA1 digest.
            return new String(Base64Coder.encode(digest));
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return "";
    }
}
