package com.pk.data.model;

import json.JsonName;

/**
 * Token payload mapped from snake_case JSON names.
 */
public class AuthData {

    public static class AuthenticationInfo {
        public String username;
        public String password;
    }

    @JsonName("scope")
    public String scope;

    @JsonName("token_type")
    public String tokenType;

    /**
     * Defaults to an empty string, not null, when absent.
     */
    @JsonName("auth_token")
    public String authToken = "";

    @JsonName("refresh_token")
    public String refreshToken;

    @JsonName("expires_at")
    public ExpiresAt expiresAt;

    @JsonName("id")
    public String id;

    /**
     * this will be non null if there is a security error
     */
    @JsonName("security_error")
    public String securityError;

    /**
     * Expiry as separate timezone fields with the date kept as a string.
     */
    public static class ExpiresAt {

        @JsonName("timezone_type")
        public Integer timezoneType;

        @JsonName("timezone")
        public String timezone;

        @JsonName("date")
        public String date;
    }
}
