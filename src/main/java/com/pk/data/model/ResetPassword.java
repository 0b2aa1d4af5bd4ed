/*
 * Groups the reset request body, which carries one email field.
 */
package com.pk.data.model;

public class ResetPassword {

    public static class Request {
        public String email;

        public Request(String email) {
            this.email = email;
        }
    }
}
