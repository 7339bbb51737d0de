/*
 * A lazy singleton that runs a balance inquiry or a purchase through EmvCardProcessor and keeps
 * the result. It builds IcCardInfo from the PAN and expiry, the holder name held in TagValueStore,
 * and a fresh GET DATA for the balance. The card therefore has to stay on the reader through both
 * the transaction and the balance command.
 */
package com.melvomex.nfc.reader.apdu;

import com.android.common.support.common.util.HexUtil;
import com.melvomex.CardException;
import com.melvomex.apdu.EmvCardProcessor;
import com.melvomex.apdu.IcCardCommander;
import com.melvomex.apdu.IcCardInfo;
import com.melvomex.apdu.TagValueStore;
import com.melvomex.apdu.TransactionResult;
import com.melvomex.tlv.TlvException;
import com.melvomex.tlv.TlvParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Reads the card on the NFC reader for the pay screens, through EmvCardProcessor.
 */
public class ApduReader {
    private static ApduReader instance;
    private TransactionResult lastResult;

    private ApduReader() {
    }

    public static ApduReader getInstance() {
        if (instance == null) {
            instance = new ApduReader();
        }
        return instance;
    }

    /**
     * Card data from a balance inquiry.
     */
    public IcCardInfo getDefaultCardInfo() throws CardException, IOException {
        return toCardInfo(EmvCardProcessor.getInstance().checkBalance());
    }

    /**
     * Card data from a purchase of the amount (in fen).
     */
    public IcCardInfo getCardInfo(String amount) throws CardException, IOException {
        return toCardInfo(EmvCardProcessor.getInstance().startTransaction(amount));
    }

    /**
     * The transaction behind the last card data read: track 2, PAN sequence and field data.
     */
    public TransactionResult getLastResult() {
        return lastResult;
    }

    /**
     * The holder name is 5F20 from the records read; the balance is the card's 9F79.
     */
    private IcCardInfo toCardInfo(TransactionResult result) throws IOException {
        // Stored before anything else can fail, so getLastResult returns this transaction even if
        // reading the name or the balance throws.
        lastResult = result;
        byte[] name = TagValueStore.getValue("5F20");
        // GBK decodes names in Chinese characters; trim drops the padding spaces.
        String holderName = name == null ? null : new String(name, "GBK").trim();
        return new IcCardInfo(result.getPan(), holderName, result.getExpiry(), readBalance());
    }

    /**
     * GET DATA 9F79 (electronic cash balance, n12 in fen) as yuan; null when the card refuses it.
     */
    private String readBalance() throws IOException {
        try {
            // CLA 80 and INS CA, with P1 and P2 as 9F79 and no data; the answer is parsed as a
            // single TLV element.
            byte[] data = IcCardCommander.getInstance().sendCommand((byte) 0x80, (byte) 0xCA,
                    (byte) 0x9F, (byte) 0x79, null, 0);
            byte[] value = new TlvParser(new ByteArrayInputStream(data)).parse().getValue();
            // The value is BCD, so its hex digits read as a decimal number: 00 00 00 00 12 34
            // gives 1234 fen, formatted as 12.34.
            long fen = Long.parseLong(HexUtil.bytesToHex(value));
            return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
        } catch (CardException | TlvException e) {
            return null;
        }
    }
}
