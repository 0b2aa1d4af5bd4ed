package com.pk.data.model;

import json.JsonName;

/**
 * Offer as returned by the offers endpoint.
 */
public class Coupon {

    @JsonName("id")
    public String id;

    @JsonName("title")
    public String title;

    @JsonName("description")
    public String description;

    @JsonName("expiration")
    public String expiration;

    @JsonName("image")
    public String image;

    @JsonName("imageFormat")
    public String imageFormat;

    /**
     * Boxed, so a missing value stays null rather than false.
     */
    @JsonName("isSaved")
    public Boolean isSaved;
}
