/*
 * Holds the account cards read from the JSON key "cards"; the list starts empty.
 */
package com.pk.data.model.account;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AccountCards {
    @SerializedName("cards")
    public List<AccountCard> cards = new ArrayList<>();
}
