/*
 * Request body that carries a single login value under the JSON key Auth.
 */
package com.pk.data.model;

import com.google.gson.annotations.SerializedName;

public class EmailLoginModel {

    @SerializedName("Auth")
    public String login;

    /**
     * The login is sent as given, with no checks here.
     */
    public EmailLoginModel(String login) {

        this.login = login;
    }
}
