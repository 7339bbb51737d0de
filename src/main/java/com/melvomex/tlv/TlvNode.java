/*
 * Immutable except for children, which TlvParser fills after construction through the live list
 * that getChildren returns.
 */
package com.melvomex.tlv;

import java.util.ArrayList;

/**
 * One BER-TLV element. The tag is upper-case hex ("9F38"). A constructed element (bit 6 of its
 * first tag byte) keeps its raw value and its parsed children. A DOL entry has a length and no
 * value.
 */
public class TlvNode {
    private final String tag;
    private final int length;
    private final byte[] value;
    private final ArrayList children = new ArrayList();

    public TlvNode(String tag, int length, byte[] value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public int getLength() {
        return length;
    }

    public byte[] getValue() {
        return value;
    }

    public ArrayList getChildren() {
        return children;
    }

    public boolean isConstructed() {
        // Only the first tag byte counts: 6F gives 0x6F & 0x20 = 0x20, so it is constructed, and
        // 9F38 gives 0x9F & 0x20 = 0, so it is primitive.
        return (Integer.parseInt(tag.substring(0, 2), 16) & 0x20) != 0;
    }
}
