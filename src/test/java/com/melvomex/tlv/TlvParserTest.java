package com.melvomex.tlv;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class TlvParserTest {

    private static TlvParser parser(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return new TlvParser(new ByteArrayInputStream(data));
    }

    @Test
    public void parsesNestedMultiByteTagsLongLengthsAndDols() throws Exception {
        int[] data = new int[7 + 0x80];
        System.arraycopy(new int[]{0x70, 0x81, 0x84, 0x9F, 0x10, 0x81, 0x80, 0xAB}, 0, data, 0, 8);
        TlvNode node = parser(data).parse();
        assertTrue(node.isConstructed());
        TlvNode child = (TlvNode) node.getChildren().get(0);
        assertEquals("9F10", child.getTag());
        assertFalse(child.isConstructed());
        assertEquals(0x80, child.getValue().length);
        assertEquals((byte) 0xAB, child.getValue()[0]);

        Vector dol = parser(0x9F, 0x66, 0x04, 0x9A, 0x03).parseDol();
        assertEquals("9F66", ((TlvNode) dol.get(0)).getTag());
        assertEquals(3, ((TlvNode) dol.get(1)).getLength());
    }

    @Test
    public void cutOffDataIsRefused() {
        assertThrows(TlvException.class, () -> parser(0x5A, 0x08, 0x62, 0x22).parse());
        assertThrows(TlvException.class, () -> parser(0x9F).parse());
        assertThrows(TlvException.class, () -> parser(0x5A, 0x84, 0, 0, 0, 1).parse());
    }
}
