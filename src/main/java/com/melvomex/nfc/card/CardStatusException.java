/*
 * The most specific card failure; a catch of either CardException also takes it.
 */
package com.melvomex.nfc.card;

/**
 * The card answered a command with a status word other than 9000; the message names it.
 */
public class CardStatusException extends CardException {

    public CardStatusException(String message) {
        super(message);
    }
}
