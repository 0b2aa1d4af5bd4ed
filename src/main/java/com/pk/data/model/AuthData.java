/*
 * Data holder for a token-style auth reply, with JSON snake_case keys mapped onto camelCase fields
 * by @SerializedName. Expiry arrives as a nested object with a timezone type, a timezone name and
 * a date string, and none of it is parsed here.
 */
package com.pk.data.model;

import com.google.gson.annotations.SerializedName;

public class AuthData {

    /**
     * Carries a username and password pair, with no serialized-name mapping.
     */
    public static class AuthenticationInfo {
        public String username;
        public String password;
    }

    @SerializedName("scope")
    public String scope;

    @SerializedName("token_type")
    public String tokenType;

    /**
     * Starts as an empty string, so it is non-null unless something explicitly sets it to null.
     */
    @SerializedName("auth_token")
    public String authToken = "";

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("expires_at")
    public ExpiresAt expiresAt;

    @SerializedName("id")
    public String id;

    /**
     * this will be non null if there is a security error
     */
    @SerializedName("security_error")
    public String securityError;

    /**
     * Keeps the date as raw text, and converting it with the timezone is left to callers.
     */
    public static class ExpiresAt {

        @SerializedName("timezone_type")
        public Integer timezoneType;

        @SerializedName("timezone")
        public String timezone;

        @SerializedName("date")
        public String date;
    }
}
