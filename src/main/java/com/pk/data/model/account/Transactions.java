package com.pk.data.model.account;

import java.io.Serializable;
import java.util.List;

import t2.b_2;

/**
 * Serializable so it can be passed whole between screens; the nested Transaction class is
 * Serializable for the same reason.
 */
public class Transactions implements Serializable {
    @b_2("transactionCount")
    public Integer transactionCount;

    /**
     * Stays null, not empty, when the payload has no "transactions" key, so check it before
     * iterating.
     */
    @b_2("transactions")
    public List<Transaction> transactions = null;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing Transactions and
     * cannot be created without one.
     */
    public class Transaction implements Serializable {
        /**
         * Numeric fields are boxed Doubles, so any of them can be null when the key is absent;
         * unbox with care.
         */
        @b_2("gallons")
        public Double gallons;

        @b_2("odometerNumber")
        public Double odometerNumber;

        @b_2("jobNumber")
        public Double jobNumber;

        @b_2("driverNumber")
        public Double driverNumber;

        @b_2("cardType")
        public String cardType;

        /**
         * Typed as Object, so its runtime type depends on what the JSON parser produces for this
         * key.
         */
        @b_2("productAbbreviation")
        public Object productAbbreviation;

        @b_2("accountNumber")
        public Double accountNumber;

        @b_2("instoreTotal")
        public Double instoreTotal;

        @b_2("cardDescriptionOne")
        public String cardDescriptionOne;

        @b_2("storeNumber")
        public Double storeNumber;

        @b_2("cardNumber")
        public String cardNumber;

        @b_2("adjustmentDescription")
        public String adjustmentDescription;

        @b_2("productNumber")
        public String productNumber;

        @b_2("transactionUpdateDate")
        public String transactionUpdateDate;

        @b_2("transactionTime")
        public String transactionTime;

        @b_2("cardDescriptionTwo")
        public String cardDescriptionTwo;

        @b_2("voucherNumber")
        public Double voucherNumber;

        @b_2("poNumber")
        public Double poNumber;

        @b_2("fuelAmount")
        public Double fuelAmount;

        @b_2("transactionTotal")
        public Double transactionTotal;

        @b_2("transactionNumber")
        public String transactionNumber;

        @b_2("type")
        public String type;

        @b_2("vehicleNumber")
        public Double vehicleNumber;

        @b_2("storeName")
        public String storeName;

        @b_2("storeCity")
        public String storeCity;

        @b_2("cashAdvanceAmount")
        public Double cashAdvanceAmount;

        @b_2("storeZip")
        public String storeZip;

        @b_2("pricePerGallon")
        public Double pricePerGallon;

        @b_2("transactionDate")
        public String transactionDate;

        @b_2("storeState")
        public String storeState;
    }
}
