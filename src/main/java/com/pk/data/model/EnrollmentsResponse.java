package com.pk.data.model;

import java.util.List;

import json.JsonName;

/**
 * Wrapper around the enrollments list.
 */
public class EnrollmentsResponse {

    @JsonName("enrollments")
    public List<Enrollment> enrollments;
}
