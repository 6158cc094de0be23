/*
 * A key and secret pair kept by OAuthBase, nothing added.
 */
package org.SytaRio.lib;

public class OAuthRequestToken extends OAuthBase {
    public OAuthRequestToken(String key, String secret) {
        super(key, secret);
    }
}
