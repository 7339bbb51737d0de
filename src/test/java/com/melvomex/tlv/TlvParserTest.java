/*
 * Checks TlvParser on hand-built byte streams: a two-byte tag with a one-byte long-form length,
 * and three inputs that end too soon.
 */
package com.melvomex.tlv;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class TlvParserTest {

    private static TlvParser parser(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return new TlvParser(new ByteArrayInputStream(data));
    }

    @Test
    public void parsesLongLengths() throws Exception {
        int[] data = new int[7 + 0x80];
        // The outer 70 has length 81 84 (132) and holds 9F10 with length 81 80 (128) and the
        // value. The value's first byte is AB and the rest are the array's zeros, so 3 + 4 + 128
        // gives the 135 ints.
        System.arraycopy(new int[]{0x70, 0x81, 0x84, 0x9F, 0x10, 0x81, 0x80, 0xAB}, 0, data, 0, 8);
        TlvNode child = (TlvNode) parser(data).parse().getChildren().get(0);
        assertEquals("9F10", child.getTag());
        assertEquals(0x80, child.getValue().length);
        assertEquals((byte) 0xAB, child.getValue()[0]);
    }

    @Test
    public void cutOffDataIsRefused() {
        assertThrows(TlvException.class, () -> parser(0x5A, 0x08, 0x62, 0x22).parse());
        assertThrows(TlvException.class, () -> parser(0x9F).parse());
        assertThrows(TlvException.class, () -> parser(0x5A, 0x84, 0, 0, 0, 1).parse());
    }
}
