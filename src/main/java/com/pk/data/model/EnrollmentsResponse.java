/*
 * Wraps a list of Enrollment items read from the JSON key enrollments.
 */
package com.pk.data.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class EnrollmentsResponse {

    @SerializedName("enrollments")
    public List<Enrollment> enrollments;
}
