/*
 * Holds reward entries read from the JSON key "transactions", each with an id, points and two date
 * strings; missing numbers default to 0.
 */
package com.pk.data.model.rewards;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TransactionsAndCredits {
    @SerializedName("transactions")
    public List<Transaction> transactions;

    public class Transaction {
        @SerializedName("id")
        public int id;

        @SerializedName("expirationDate")
        public String expirationDate;

        @SerializedName("earnedDate")
        public String earnedDate;

        @SerializedName("points")
        public int points;
    }
}
