/*
 * Turns a byte stream into TlvNode trees. parse reads a tag, a length and exactly that many value
 * bytes, then, for a constructed tag, runs a new parser over the value to fill the children.
 * parseAll repeats parse while the stream reports bytes available, and parseDol reads tags and
 * lengths only. Every stream failure or early end surfaces as TlvException.
 */
package com.melvomex.tlv;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads BER-TLV from a stream: multi-byte tags (low five bits of the first byte all set, then
 * bytes while bit 8 is set), short and long (81, 82, 83) lengths, constructed elements parsed
 * into children.
 */
public class TlvParser {
    private final InputStream in;

    public TlvParser(InputStream in) {
        this.in = in;
    }

    /**
     * Reads one element.
     */
    public TlvNode parse() throws TlvException {
        String tag = readTag();
        // Null means the stream was already at its end before the tag.
        if (tag == null) {
            throw new TlvException("TLV数据为空");
        }
        int length = readLength();
        byte[] value = new byte[length];
        int read = 0;
        // read may return fewer bytes than asked, so the loop runs until the value is full; -1
        // before then means the stream ended inside the value.
        while (read < length) {
            int n = read(value, read);
            if (n < 0) {
                throw new TlvException("TLV数据不完整：" + tag);
            }
            read += n;
        }
        TlvNode node = new TlvNode(tag, length, value);
        if (node.isConstructed()) {
            // The children come from a stream over the value alone, so they end exactly at the
            // parent's length, and one malformed child fails the whole element.
            node.getChildren().addAll(new TlvParser(new ByteArrayInputStream(value)).parseAll());
        }
        return node;
    }

    /**
     * Reads elements up to the end of the stream.
     */
    public Vector parseAll() throws TlvException {
        Vector nodes = new Vector();
        // Stops when available reports zero; for the ByteArrayInputStream the parser builds
        // itself, that count is exactly the bytes left.
        while (available()) {
            nodes.add(parse());
        }
        return nodes;
    }

    /**
     * Reads a data object list: tags with lengths and no values.
     */
    public Vector parseDol() throws TlvException {
        Vector nodes = new Vector();
        while (available()) {
            String tag = readTag();
            // A DOL entry has no value, so the byte after its length is the next tag: 9F 02 06 9F
            // 37 04 gives 9F02 with length 6 and 9F37 with length 4.
            nodes.add(new TlvNode(tag, readLength(), null));
        }
        return nodes;
    }

    private String readTag() throws TlvException {
        int b = read();
        if (b < 0) {
            return null;
        }
        StringBuilder tag = new StringBuilder(String.format("%02X", b));
        // Low five bits all set means more tag bytes follow: 9F then 38 (bit 8 clear) stops at two
        // bytes, giving "9F38".
        if ((b & 0x1F) == 0x1F) {
            do {
                b = readRequired();
                tag.append(String.format("%02X", b));
            } while ((b & 0x80) != 0);
        }
        return tag.toString();
    }

    private int readLength() throws TlvException {
        int b = readRequired();
        // Short form: a single byte below 0x80 is the length itself.
        if (b < 0x80) {
            return b;
        }
        int count = b & 0x7F;
        // 0x80 (no length bytes) and lengths of more than three bytes are refused.
        if (count < 1 || count > 3) {
            throw new TlvException("TLV长度格式错误：" + Integer.toHexString(b));
        }
        int length = 0;
        for (int i = 0; i < count; i++) {
            // Big-endian: 82 01 2C gives count 2 and length 0x01 << 8 | 0x2C = 300.
            length = (length << 8) | readRequired();
        }
        return length;
    }

    private int readRequired() throws TlvException {
        int b = read();
        if (b < 0) {
            throw new TlvException("TLV数据不完整");
        }
        return b;
    }

    private boolean available() throws TlvException {
        try {
            return in.available() > 0;
        } catch (IOException e) {
            throw new TlvException(e.getMessage());
        }
    }

    private int read() throws TlvException {
        try {
            return in.read();
        } catch (IOException e) {
            throw new TlvException(e.getMessage());
        }
    }

    private int read(byte[] buffer, int offset) throws TlvException {
        try {
            return in.read(buffer, offset, buffer.length - offset);
        } catch (IOException e) {
            throw new TlvException(e.getMessage());
        }
    }
}
