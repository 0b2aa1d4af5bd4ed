package com.pk.data.model;

import com.pk.data.model.rewards.TransactionsAndCredits;

import java.util.List;

import json.JsonName;

/**
 * The list uses TransactionsAndCredits.Transaction, not the inner Transaction class declared here.
 */
public class Transactions {

    public class Transaction {

        @JsonName("id")
        public String id;

        @JsonName("points")
        public String points;

        @JsonName("earnedDate")
        public String earnedDate;

        @JsonName("expirationDate")
        public String expirationDate;
    }

    /**
     * Null when the field is absent from the response.
     */
    @JsonName("transactions")
    public List<TransactionsAndCredits.Transaction> transactions = null;

}
