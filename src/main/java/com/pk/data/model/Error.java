/*
 * Error reply with a type, a message and a list of per-field validation failures. The JSON keys
 * errorMessage and validationFailures map onto the fields message and validationErrors.
 */
package com.pk.data.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public class Error {

    @SerializedName("type")
    public String type;

    @SerializedName("errorMessage")
    public String message;

    /**
     * Starts as an empty list, so it is only null when a null is set explicitly.
     */
    @SerializedName("validationFailures")
    public List<ValidationError> validationErrors = new ArrayList<>();

    public int code;

    public class ValidationError {

        @SerializedName("message")
        public String message;

        @SerializedName("errorMessage")
        public String errorMessage;

        @SerializedName("entity")
        public String entity;

        /**
         * Falls back to errorMessage when message is null or empty. For example, message "" with
         * errorMessage "Bad zip" returns "Bad zip".
         */
        public String getMessage() {
            if (message == null || message.isEmpty()) {
                return errorMessage;
            } else {
                return message;
            }
        }
    }

}
