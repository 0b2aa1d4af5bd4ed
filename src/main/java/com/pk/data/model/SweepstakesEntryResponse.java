/*
 * Entry result with a success flag and a message, bound by field name.
 */
package com.pk.data.model;

public class SweepstakesEntryResponse {

    public boolean successful;
    public String message;
}
