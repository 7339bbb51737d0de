/*
 * An immutable holder built by ApduReader.toCardInfo. holderName is null when the card gave no
 * 5F20, and balance is null when GET DATA failed.
 */
package com.melvomex.apdu;

/**
 * The card data the pay screens show. The balance is in yuan ("12.34"), or null when the card
 * keeps none.
 */
public class IcCardInfo {
    private final String cardNo;
    private final String holderName;
    private final String expiry;
    private final String balance;

    public IcCardInfo(String cardNo, String holderName, String expiry, String balance) {
        this.cardNo = cardNo;
        this.holderName = holderName;
        this.expiry = expiry;
        this.balance = balance;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getBalance() {
        return balance;
    }
}
