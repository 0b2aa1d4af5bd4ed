package com.pk.data.model.rewards;

import java.util.List;

import t2.b_2;

/**
 * The transactions list is null when the key is absent.
 */
public class TransactionsAndCredits {
    @b_2("transactions")
    public List<Transaction> transactions;

    /**
     * Non-static inner class; int fields default to 0 when the keys are missing.
     */
    public class Transaction {
        @b_2("id")
        public int id;

        @b_2("expirationDate")
        public String expirationDate;

        @b_2("earnedDate")
        public String earnedDate;

        @b_2("points")
        public int points;
    }
}
