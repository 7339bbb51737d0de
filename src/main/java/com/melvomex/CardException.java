/*
 * A checked exception whose message goes to the user as is; the failures of nfc.card extend it.
 */
package com.melvomex;

/**
 * A card that can't go on with the transaction: its message says why, in the words shown to the
 * user.
 */
public class CardException extends Exception {

    public CardException(String message) {
        super(message);
    }
}
