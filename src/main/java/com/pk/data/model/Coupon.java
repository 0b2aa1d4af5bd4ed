/*
 * One coupon as decoded from JSON, with each field bound to a same-named key. Dates and images
 * stay as raw strings.
 */
package com.pk.data.model;

import com.google.gson.annotations.SerializedName;

public class Coupon {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("expiration")
    public String expiration;

    @SerializedName("image")
    public String image;

    @SerializedName("imageFormat")
    public String imageFormat;

    /**
     * Boxed Boolean, so it is null when the key is missing, not false.
     */
    @SerializedName("isSaved")
    public Boolean isSaved;
}
