/*
 * A mutable bean returned by EmvCardProcessor and read by ApduReader, which copies pan and expiry
 * into IcCardInfo and keeps the whole result for getLastResult. Each field stays null until its
 * setter runs.
 */
package com.melvomex.apdu;

/**
 * What a card transaction yields: card data as hex digits (a trailing F pad dropped), the field
 * data TLV in hex, and the cryptogram type ("07" from a 77 template, "98" from GENERATE AC).
 */
public class TransactionResult {
    private String pan;
    private String panSeq;
    private String track2;
    private String expiry;
    private String fieldData;
    /**
     * Holds the two hex digits as text, not as a byte, so callers compare it with strings such as
     * "98".
     */
    private String cryptogramType;

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPanSeq() {
        return panSeq;
    }

    public void setPanSeq(String panSeq) {
        this.panSeq = panSeq;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getFieldData() {
        return fieldData;
    }

    public void setFieldData(String fieldData) {
        this.fieldData = fieldData;
    }

    public String getCryptogramType() {
        return cryptogramType;
    }

    public void setCryptogramType(String cryptogramType) {
        this.cryptogramType = cryptogramType;
    }
}
