/*
 * Models a transaction listing read from JSON: a count plus a list of Transaction records, each
 * holding one purchase's amounts, card, store and date values under the keys named in its
 * SerializedName annotations. Values are stored as read, with no parsing or checks.
 */
package com.pk.data.model.account;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Transactions implements Serializable {
    /**
     * Count sent alongside the list; nothing here checks it against the list size, and it stays
     * null when the key is absent.
     */
    @SerializedName("transactionCount")
    public Integer transactionCount;

    /**
     * Null, not empty, until the JSON fills it, so readers must check for null before iterating.
     */
    @SerializedName("transactions")
    public List<Transaction> transactions = null;

    /**
     * Non-static inner class, so each record belongs to an enclosing Transactions instance; every
     * field is boxed and stays null when its key is missing.
     */
    public class Transaction implements Serializable {
        @SerializedName("gallons")
        public Double gallons;

        @SerializedName("odometerNumber")
        public Double odometerNumber;

        @SerializedName("jobNumber")
        public Double jobNumber;

        @SerializedName("driverNumber")
        public Double driverNumber;

        @SerializedName("cardType")
        public String cardType;

        /**
         * Typed as Object, so whatever JSON value appears is kept in general form, for example a
         * string or a number, rather than converted to one type.
         */
        @SerializedName("productAbbreviation")
        public Object productAbbreviation;

        /**
         * Numeric identifiers such as this one are stored as Double, so 12 in the JSON prints as
         * 12.0.
         */
        @SerializedName("accountNumber")
        public Double accountNumber;

        @SerializedName("instoreTotal")
        public Double instoreTotal;

        @SerializedName("cardDescriptionOne")
        public String cardDescriptionOne;

        @SerializedName("storeNumber")
        public Double storeNumber;

        @SerializedName("cardNumber")
        public String cardNumber;

        @SerializedName("adjustmentDescription")
        public String adjustmentDescription;

        @SerializedName("productNumber")
        public String productNumber;

        @SerializedName("transactionUpdateDate")
        public String transactionUpdateDate;

        @SerializedName("transactionTime")
        public String transactionTime;

        @SerializedName("cardDescriptionTwo")
        public String cardDescriptionTwo;

        @SerializedName("voucherNumber")
        public Double voucherNumber;

        @SerializedName("poNumber")
        public Double poNumber;

        @SerializedName("fuelAmount")
        public Double fuelAmount;

        @SerializedName("transactionTotal")
        public Double transactionTotal;

        @SerializedName("transactionNumber")
        public String transactionNumber;

        @SerializedName("type")
        public String type;

        @SerializedName("vehicleNumber")
        public Double vehicleNumber;

        @SerializedName("storeName")
        public String storeName;

        @SerializedName("storeCity")
        public String storeCity;

        @SerializedName("cashAdvanceAmount")
        public Double cashAdvanceAmount;

        @SerializedName("storeZip")
        public String storeZip;

        @SerializedName("pricePerGallon")
        public Double pricePerGallon;

        /**
         * Dates and times are kept as the raw strings from the JSON; no format is enforced here.
         */
        @SerializedName("transactionDate")
        public String transactionDate;

        @SerializedName("storeState")
        public String storeState;
    }
}
