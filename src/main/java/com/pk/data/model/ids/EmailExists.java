/*
 * Request and response bodies for asking whether an email exists; exists() unboxes the flag and
 * throws when the response lacks it.
 */
package com.pk.data.model.ids;

import com.google.gson.annotations.SerializedName;

public class EmailExists {
    public static class Request {
        public String email;

        public Request(String email) {
            this.email = email;
        }
    }

    public static class Response {
        @SerializedName("emailExists")
        public Boolean exists;

        public boolean exists() {
            return exists;
        }
    }
}
