// Stand-in for a contactless bank card (a device): answers the reader's APDUs from the card data it is given.
package stubs.card;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for a contactless bank card (a device, not rebuilt): it answers the APDUs a reader
 * sends from the card data it is given. SELECT of the PPSE lists its applications (4F, 50, 87
 * priority); SELECT of an AID gives the FCI with its PDOL (9F38); GET PROCESSING OPTIONS checks the
 * PDOL data length, counts the ATC and answers either a 77 template (qPBOC: 82, 9F36, 9F26, 9F10,
 * 57, 5F34) or an 80 AIP/AFL whose records (READ RECORD) hold 57, 5F20, 5A, 5F24, 5F34 and the
 * CDOL1 (8C); GENERATE AC checks the CDOL1 data and answers format 1 (80: CID, ATC, cryptogram,
 * issuer data); GET DATA 9F79 gives the balance. The cryptogram is a digest of the PAN, the ATC
 * and the terminal's data; the card always asks to go online (ARQC). Knobs: refuse a command with
 * a status word, T=0 style answers (61xx, then GET RESPONSE; 6Cxx for a wrong Le), no PPSE, no
 * CDOL1, a card taken away.
 * <p>
 * Use: {@code ContactlessCard card = ContactlessCard.qpboc("6222021234567890123", "251231");}
 * then {@code card.tag()} is an NFC Tag with IsoDep; run the test with
 * {@code @Config(shadows = CardIsoDep.class)} so that IsoDep.transceive reaches the card.
 */
public class ContactlessCard {
    private static final String PPSE = "2PAY.SYS.DDF01";
    private static final Map<String, ContactlessCard> BY_TAG_ID = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final boolean template77;
    private final String pan;
    private final String expiry;
    private final String track2;
    private final String panSequence = "01";
    private String holderName;
    private Long balanceFen;
    private boolean ppse = true;
    private boolean withCdol = true;
    private boolean t0;
    private boolean removed;
    private final String pdol = "9F66049F02069F03069F1A0295055F2A029A039C019F3704";
    private final String cdol1 = "9F02069F03069F1A0295055F2A029A039C019F3704";
    private final List<String[]> applications = new ArrayList<>();
    private final Map<Integer, Integer> refusals = new HashMap<>();
    private final List<String> commands = new ArrayList<>();
    private String selected;
    private int atc;
    private boolean processing;
    private byte[] pending;

    private ContactlessCard(boolean template77, String pan, String expiry) {
        this.template77 = template77;
        this.pan = pan;
        this.expiry = expiry;
        this.track2 = pan + "D" + expiry.substring(0, 4) + "2010000000000";
    }

    /** A qPBOC card: GPO answers a 77 template. Expiry is YYMMDD. */
    public static ContactlessCard qpboc(String pan, String expiry) {
        return new ContactlessCard(true, pan, expiry);
    }

    /** A PBOC card: GPO answers 80 (AIP, AFL), then READ RECORD and GENERATE AC. */
    public static ContactlessCard pboc(String pan, String expiry) {
        return new ContactlessCard(false, pan, expiry);
    }

    /** Adds an application to the PPSE (priority is the low nibble of 87; 0x10 and up: ask). */
    public ContactlessCard application(String aidHex, int priority) {
        applications.add(new String[]{aidHex, String.format("%02X", priority)});
        return this;
    }

    public ContactlessCard holder(String name) {
        holderName = name;
        return this;
    }

    public ContactlessCard balance(long fen) {
        balanceFen = fen;
        return this;
    }

    /** The card has no PPSE: the reader must select an AID directly. */
    public ContactlessCard withoutPpse() {
        ppse = false;
        return this;
    }

    /** The records hold no CDOL1 (8C). */
    public ContactlessCard withoutCdol() {
        withCdol = false;
        return this;
    }

    /** Answers the instruction (e.g. 0xA8) with the status word only. */
    public ContactlessCard refuse(int ins, int statusWord) {
        refusals.put(ins, statusWord);
        return this;
    }

    /** T=0 style: data comes after 61xx through GET RESPONSE; a wrong Le gets 6Cxx. */
    public ContactlessCard t0() {
        t0 = true;
        return this;
    }

    /** Takes the card off the reader: each later command fails with TagLostException. */
    public void remove() {
        removed = true;
    }

    /** The commands received, as upper-case hex. */
    public List<String> commands() {
        return commands;
    }

    /** An NFC tag (NfcA + IsoDep) through which this card is reached. */
    public Tag tag() {
        int n = NEXT_ID.incrementAndGet();
        byte[] id = {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
        BY_TAG_ID.put(hex(id), this);
        return Tag.createMockTag(id, new int[]{TagTechnology.NFC_A, TagTechnology.ISO_DEP},
                new Bundle[]{new Bundle(), new Bundle()}, 0);
    }

    static ContactlessCard of(Tag tag) {
        return tag == null ? null : BY_TAG_ID.get(hex(tag.getId()));
    }

    /** One command APDU in, the response APDU (data and status word) out. */
    public synchronized byte[] transceive(byte[] apdu) throws IOException {
        if (removed) {
            throw new TagLostException("Tag was lost.");
        }
        commands.add(hex(apdu));
        int ins = apdu[1] & 0xFF;
        if (refusals.containsKey(ins)) {
            return status(refusals.get(ins));
        }
        byte[] data = Arrays.copyOfRange(apdu, 5, apdu.length > 5 ? 5 + (apdu[4] & 0xFF) : 5);
        byte[] out;
        try {
            switch (ins) {
                case 0xA4: out = select(new String(data, StandardCharsets.ISO_8859_1)); break;
                case 0xA8: out = processingOptions(data); break;
                // P2's low three bits, which in an ISO 7816 READ RECORD say how P1 names the
                // record, are dropped here. Only the SFI in the upper bits and the record number
                // P1 reach record().
                case 0xB2: out = record(apdu[3] >> 3, apdu[2]); break;
                // P1, with which an EMV GENERATE AC asks for an AAC, TC or ARQC, is not passed on,
                // so the answer always carries CID byte 80 whatever is asked.
                case 0xAE: out = generateAc(data); break;
                case 0xCA: out = getData(hex(new byte[]{apdu[2], apdu[3]})); break;
                case 0xC0: out = pending; pending = null; break;
                default: return status(0x6D00);
            }
        } catch (StatusWord sw) {
            return status(sw.value);
        }
        if (out == null) {
            return status(0x6985);
        }
        if (t0 && ins != 0xC0) {
            if (data.length > 0) {
                pending = out;
                return status(0x6100 | out.length);
            }
            if (apdu.length == 5 && (apdu[4] & 0xFF) != out.length) {
                return status(0x6C00 | out.length);
            }
        }
        return cat(out, hex("9000"));
    }

    private byte[] select(String name) {
        if (ppse && name.equals(PPSE)) {
            ByteArrayOutputStream entries = new ByteArrayOutputStream();
            for (String[] app : applications) {
                entries.writeBytes(tlv("61", cat(tlv("4F", hex(app[0])),
                        tlv("50", "UnionPay".getBytes(StandardCharsets.US_ASCII)), tlv("87", hex(app[1])))));
            }
            return tlv("6F", cat(tlv("84", name.getBytes(StandardCharsets.ISO_8859_1)),
                    tlv("A5", tlv("BF0C", entries.toByteArray()))));
        }
        for (String[] app : applications) {
            if (hex(name.getBytes(StandardCharsets.ISO_8859_1)).equals(app[0])) {
                selected = app[0];
                processing = false;
                return tlv("6F", cat(tlv("84", hex(app[0])), tlv("A5", cat(
                        tlv("50", "UnionPay".getBytes(StandardCharsets.US_ASCII)), tlv("9F38", hex(pdol))))));
            }
        }
        throw new StatusWord(0x6A82);
    }

    private byte[] processingOptions(byte[] data) {
        if (selected == null) {
            throw new StatusWord(0x6985);
        }
        if (data.length < 2 || data[0] != (byte) 0x83 || (data[1] & 0xFF) != dolLength(pdol)
                || data.length != 2 + dolLength(pdol)) {
            throw new StatusWord(0x6700);
        }
        atc++;
        processing = true;
        if (!template77) {
            return tlv("80", hex("7C00" + "08010200"));
        }
        return tlv("77", cat(tlv("82", hex("7C00")), tlv("9F36", atcBytes()), tlv("9F26", cryptogram(data)),
                tlv("9F10", issuerData()), tlv("57", hex(padded(track2))), tlv("5F34", hex(panSequence))));
    }

    private byte[] record(int sfi, int number) {
        if (!processing || template77 || sfi != 1 || number < 1 || number > 2) {
            throw new StatusWord(0x6A83);
        }
        if (number == 1) {
            byte[] name = holderName == null ? new byte[0]
                    : tlv("5F20", holderName.getBytes(StandardCharsets.US_ASCII));
            return tlv("70", cat(tlv("57", hex(padded(track2))), name));
        }
        return tlv("70", cat(tlv("5A", hex(padded(pan))), tlv("5F24", hex(expiry)),
                tlv("5F34", hex(panSequence)), withCdol ? tlv("8C", hex(cdol1)) : new byte[0]));
    }

    private byte[] generateAc(byte[] data) {
        if (!processing || template77) {
            throw new StatusWord(0x6985);
        }
        if (data.length != dolLength(cdol1)) {
            throw new StatusWord(0x6700);
        }
        processing = false;
        return tlv("80", cat(new byte[]{(byte) 0x80}, atcBytes(), cryptogram(data), issuerData()));
    }

    private byte[] getData(String tag) {
        // Only 9F79 is answered here; tags an EMV card also serves through GET DATA, such as the
        // ATC 9F36, get 6A88.
        if (!tag.equals("9F79") || balanceFen == null) {
            throw new StatusWord(0x6A88);
        }
        return tlv("9F79", hex(String.format("%012d", balanceFen)));
    }

    /** Issuer application data; A0 in byte 5 asks to go online (ARQC). */
    private byte[] issuerData() {
        return hex("07010103A00000");
    }

    private byte[] atcBytes() {
        return new byte[]{(byte) (atc >> 8), (byte) atc};
    }

    private byte[] cryptogram(byte[] terminalData) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(pan.getBytes(StandardCharsets.US_ASCII));
            digest.update(atcBytes());
            return Arrays.copyOf(digest.digest(terminalData), 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sum of the lengths a DOL asks for. */
    static int dolLength(String dolHex) {
        byte[] dol = hex(dolHex);
        int total = 0;
        for (int i = 0; i < dol.length; ) {
            if ((dol[i++] & 0x1F) == 0x1F) {
                while ((dol[i++] & 0x80) != 0) {
                }
            }
            total += dol[i++] & 0xFF;
        }
        return total;
    }

    private static String padded(String digits) {
        return digits.length() % 2 == 0 ? digits : digits + "F";
    }

    static byte[] tlv(String tagHex, byte[] value) {
        byte[] length = value.length < 0x80 ? new byte[]{(byte) value.length}
                : new byte[]{(byte) 0x81, (byte) value.length};
        return cat(hex(tagHex), length, value);
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    private static byte[] status(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    public static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    private static class StatusWord extends RuntimeException {
        final int value;

        StatusWord(int value) {
            this.value = value;
        }
    }
}
