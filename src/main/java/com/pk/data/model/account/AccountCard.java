package com.pk.data.model.account;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Plain serializable model for one account card; each field is filled from the JSON key named in
 * its SerializedName annotation.
 */
public class AccountCard implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("userName")
    public String userName;

    @SerializedName("status")
    public String status;
}
