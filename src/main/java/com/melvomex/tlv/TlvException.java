/*
 * A checked exception; TlvParser also wraps stream IOExceptions in it, keeping only their message.
 */
package com.melvomex.tlv;

/**
 * BER-TLV data that can't be parsed: a cut-off tag, length or value.
 */
public class TlvException extends Exception {

    public TlvException(String message) {
        super(message);
    }
}
