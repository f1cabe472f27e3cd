/*
 * Holds the tokens parsed from a token response and tells whether the access token has run out by
 * comparing the clock with expiry.
 */
package cn.com.velrilor.item;

import com.google.gson.annotations.SerializedName;

/**
 * The token body of the cloud. expiresIn is in seconds; expiry is the time in ms at which the
 * access token counts as expired.
 */
public class ItemCredential {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("expires_in")
    private long expiresIn;
    /**
     * Not annotated, so Gson uses the key "expiry". It is never derived from expiresIn here and
     * stays 0 until setExpiry.
     */
    private long expiry;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    /**
     * With expiry still 0 this is always true; the millisecond equal to expiry already counts as
     * expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expiry;
    }

    @Override
    public String toString() {
        return "ItemCredential{" +
                "accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", expiry=" + expiry +
                '}';
    }
}
