package com.pk.data.model.account;

import java.io.Serializable;

import t2.b_2;

/**
 * Plain serializable model for one account card; each field is filled from the JSON key named in
 * its b_2 annotation.
 */
public class AccountCard implements Serializable {
    @b_2("id")
    public String id;

    @b_2("userName")
    public String userName;

    @b_2("status")
    public String status;
}
