/*
 * Wrapper for a points transaction list under the JSON key transactions, with an inner type
 * listing id, points, earned date and expiry date as strings.
 */
package com.pk.data.model;

import com.pk.data.model.rewards.TransactionsAndCredits;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Transactions {

    public class Transaction {

        @SerializedName("id")
        public String id;

        @SerializedName("points")
        public String points;

        @SerializedName("earnedDate")
        public String earnedDate;

        @SerializedName("expirationDate")
        public String expirationDate;
    }

    /**
     * The elements decode as TransactionsAndCredits.Transaction, not the inner Transaction class
     * above. The list stays null when the key is missing.
     */
    @SerializedName("transactions")
    public List<TransactionsAndCredits.Transaction> transactions = null;

}
