/*
 * Holds a login and password in private fields with no getters, so they are reachable only by
 * serialization.
 */
package com.pk.data.model;

public class ForgotPasswordModel {

    private String login;
    private String password;


    public ForgotPasswordModel(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
