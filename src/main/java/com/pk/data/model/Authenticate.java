/*
 * Holds an access and refresh token pair and works out when it expires from the token itself.
 * updateExpiresOn reads the exp claim from the token's middle, dot-separated segment into
 * expiresOn, and isTokenExpired compares that with the current time. isTokenExpired is only
 * meaningful after updateExpiresOn has run, because until then expiresOn stays 0 and every check
 * reports expired. Info and Refresh are separate request bodies for login and for token refresh.
 */
package com.pk.data.model;

import android.util.Base64;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class Authenticate {

    /**
     * Safety margin: a token counts as expired this many seconds before its real expiry.
     */
    private static final long MIN_LEAD_TIME = 60; // in seconds

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("refreshToken")
    public String refreshToken;

    @SerializedName("scope")
    public String scope;

    @SerializedName("tokenType")
    public String tokenType;

    @SerializedName("expiresIn")
    public int expiresIn ;

    public long expiresOn;

    public static class Info {

        @SerializedName("email")
        public String email;

        @SerializedName("password")
        public String password;

        @SerializedName("deviceToken")
        public String deviceToken;

        public Info(String email, String password, String deviceToken) {
            this.email = email;
            this.password = password;
            this.deviceToken = deviceToken;
        }
    }

    public static class Refresh {

        @SerializedName("refreshToken")
        public String refreshToken;

        public Refresh(String refreshToken) {
            this.refreshToken = refreshToken;
        }
    }

    /**
     * Current time in seconds plus the 60-second lead. For example, with now=1000 and
     * expiresOn=1059, 1060 >= 1059 gives expired, while expiresOn=1061 gives not expired.
     */
    public boolean isTokenExpired() {
        long currentTime = System.currentTimeMillis() / 1000;
        return (currentTime + MIN_LEAD_TIME) >= expiresOn;
    }

    /**
     * Splits on dots, base64url-decodes the second segment and reads its numeric exp into
     * expiresOn. If the token is null, has no dot, or its JSON has no exp, expiresOn keeps its old
     * value. Bad base64 makes Base64.decode throw IllegalArgumentException, which is not caught
     * here.
     */
    public void updateExpiresOn() {
        if (accessToken != null) {
            String[] split = accessToken.split("\\.");
            if (split.length > 1) {
                String jwtBody = split[1];
                String jwtBodyDecoded = new String(Base64.decode(jwtBody, Base64.URL_SAFE | Base64.NO_WRAP));
                new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(jwtBodyDecoded);
                    expiresOn = jsonObject.getLong("exp");
                } catch (JSONException e) {
                    // JSON errors are only printed, so the caller gets no signal that expiresOn
                    // was not updated.
                    e.printStackTrace();
                }
            }
        }
    }
}
