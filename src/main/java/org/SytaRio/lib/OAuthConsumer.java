/*
 * Consumer credentials; doMethod signs every call with this key and secret.
 */
package org.SytaRio.lib;

public class OAuthConsumer extends OAuthBase {
    public OAuthConsumer(String key, String secret) {
        super(key, secret);
    }
}
