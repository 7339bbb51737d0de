/*
 * A plain holder filled field by field as the card is read; the track, IC number and field data
 * are read back for the request. Every field starts null and no setter checks its value, so
 * readers must handle fields that were never set.
 */
package com.brivofen.nfc.model;

/**
 * The card read for a payment or a query. Track 2, the IC number (PAN sequence) and the field data
 * (the EMV data) are hex digits, as the card reader gives them.
 */
public class CardInfo {
    private String cardNo;
    private String holderName;
    private String expiry;
    private String balance;
    /**
     * Stored as given, with no length or digit check, so case and padding are whatever the reader
     * returned.
     */
    private String track2;
    private String icNumber;
    /**
     * The field data is kept as one hex string and not parsed here.
     */
    private String dcData;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    /** YYMMDD. */
    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getIcNumber() {
        return icNumber;
    }

    public void setIcNumber(String icNumber) {
        this.icNumber = icNumber;
    }

    public String getDcData() {
        return dcData;
    }

    public void setDcData(String dcData) {
        this.dcData = dcData;
    }
}
