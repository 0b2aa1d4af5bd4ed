package com.pk.data.model;

import json.JsonName;

/**
 * Body for the activation resend; the login goes out under the key "Auth".
 */
public class EmailLoginModel {

    @JsonName("Auth")
    public String login;

    public EmailLoginModel(String login) {

        this.login = login;
    }
}
