/*
 * Access token holding the key and secret kept by OAuthBase plus three plain strings, userid,
 * methods and expireDate, stored as given and freely settable. doMethod reads only the key and
 * secret, so the other three never affect a call.
 */
package org.SytaRio.lib;

public class OAuthAccessToken extends OAuthBase {
    private String userid;
    private String methods;
    private String expireDate;
    
    public OAuthAccessToken(String key, String secret, String userid, String methods, String expireDate) {
        super(key, secret);
        this.userid = userid;
        this.methods = methods;
        this.expireDate = expireDate;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMethods() {
        return methods;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
