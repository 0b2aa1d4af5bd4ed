/*
 * Plain holder of account, card, name, zip and payment card values plus a has-card flag, with no
 * logic of its own.
 */
package com.pk.data.model;

public class BarcodeModel {

    public String accountId;
    public String cardNumber;
    public String firstName;
    public String lastName;
    public String zipCode;
    public String paymentCardNumber;
    public boolean hasCard;

}
