package com.pk.data.model.ids;

import t2.b_2;

/**
 * Request and response shapes for checking whether an email is already registered.
 */
public class EmailExists {
    public static class Request {
        public String email;

        public Request(String email) {
            this.email = email;
        }
    }

    public static class Response {
        @b_2("emailExists")
        public Boolean exists;

        /**
         * Unboxes the Boolean, so this throws NullPointerException when the response had no
         * "emailExists" key.
         */
        public boolean exists() {
            return exists;
        }
    }
}
