/*
 * Immutable success flag. The field is named wasSuccessful, but it is read through isSuccessful.
 */
package com.pk.data.model;

public class SuccessResponse {
    private final boolean wasSuccessful;

    public SuccessResponse(boolean response) {
        wasSuccessful = response;
    }

    public boolean isSuccessful() {
        return wasSuccessful;
    }
}
