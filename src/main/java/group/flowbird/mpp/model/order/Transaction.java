/*
 * Plain holder of an order's payment transaction: eight text fields, each with a getter and a
 * setter, and no logic of its own.
 */
package group.flowbird.mpp.model.order;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

/**
 * Payment transaction of an order, filled by TransactionInitializer from the Transaction div of
 * the order's response.
 */
public class Transaction implements BusinessObject {
    /**
     * Every field stays null until its setter runs; nothing here checks or converts the values.
     */
    private String id;
    private String paymentSystem;
    /**
     * The timestamp and amount are kept as the received text, so any date or number parsing is up
     * to the caller.
     */
    private String timestamp;
    private String amount;
    private String maskedPAN;
    private String cardType;
    private String uid;
    private String type;

    /**
     * The empty constructor lets the object be created first and filled afterwards through the
     * setters.
     */
    public Transaction() {
    }

    public String getId() {
        return id;
    }

    public String getPaymentSystem() {
        return paymentSystem;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAmount() {
        return amount;
    }

    public String getMaskedPAN() {
        return maskedPAN;
    }

    public String getCardType() {
        return cardType;
    }

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaymentSystem(String paymentSystem) {
        this.paymentSystem = paymentSystem;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMaskedPAN(String maskedPAN) {
        this.maskedPAN = maskedPAN;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
