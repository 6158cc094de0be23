/*
 * An abstract holder for an OAuth key and its secret. Both are fixed at construction and are only
 * read back through getters.
 */
package org.SytaRio.lib;

/**
 * An OAuth key and secret pair: the consumer or a token.
 */
public abstract class OAuthBase {
    private String key;
    private String secret;

    public OAuthBase(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
