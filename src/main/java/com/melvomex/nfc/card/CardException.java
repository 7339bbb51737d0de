/*
 * A subtype of the top-level CardException, so a catch of either type handles card command
 * failures.
 */
package com.melvomex.nfc.card;

/**
 * A failed card command. It is a com.melvomex.CardException, so the AID fallback of
 * EmvCardProcessor catches it.
 */
public class CardException extends com.melvomex.CardException {

    public CardException(String message) {
        super(message);
    }
}
