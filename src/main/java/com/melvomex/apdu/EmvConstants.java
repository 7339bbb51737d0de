/*
 * Holds public byte-array constants for EMV work, plus a private tag-keyed default table that is
 * filled once at class load. paddedDefault uses that table to fit a tag's default to a requested
 * length. Lookups use the exact string, so tags must be given in uppercase hex as stored. An
 * unknown tag, or a lowercase one such as 9f02, yields an all-zero array of the requested length.
 * The constants are plain arrays, so final fixes the references but not their contents.
 */
package com.melvomex.apdu;

import java.util.Hashtable;

public class EmvConstants {
    public final static byte[] zeroByte = {0x00};

    public final static byte[] transType31 = {0x31};
    public final static byte[] transType50 = {0x50};
    public final static byte[] transType60 = {0x60};

    public final static byte[] limitA28 = {0x28, 0x00, 0x00, 0x00};
    public final static byte[] limitB48 = {0x48, 0x00, 0x00, 0x00};
    public final static byte[] limitC68 = {0x68, 0x00, 0x00, 0x00};
    public final static byte[] limitD9024 = {0x24, (byte) 0x80, 0x00, 0x00};
    public final static byte[] limitE44 = {(byte) 0x44, (byte) 0x80, 0x00, 0x00};
    public final static byte[] limitF100 = {(byte) 0x64, (byte) 0x80, 0x00, 0x00};
    public final static byte[] flagZero = {0x00};
    public final static byte[] flagOne = {0x01};
    public final static byte[] zeros5 = {0x00, 0x00, 0x00, 0x00, 0x00};
    public final static byte[] zeros5Prefix16 = {0x10, 0x00, 0x00, 0x00, 0x00};
    public final static byte[] zeros5Prefix32 = {0x20, 0x00, 0x00, 0x00, 0x00};
    public final static byte[] tvrFlagA8 = {0x00, 0x00, 0x00, 0x08, 0x00};
    public final static byte[] tvrFlagB8_64 = {0x00, 0x00, 0x00, 0x08, 0x40};
    public final static byte[] tvrFlagC8_32 = {0x00, 0x00, 0x00, 0x08, 0x20};
    public final static byte[] tvrFlagD8_16 = {0x00, 0x00, 0x00, 0x08, 0x10};
    public final static byte[] asciiDigits = {0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38};

    public final static byte[] cardId66 = {
            0x42, 0x03, 0x00
    };
    public final static byte[] tag20 = {0x14};
    public final static byte[] tag0054 = {0x00, 0x00, 0x54, 0x35};
    public final static byte[] flagOne2 = {0x01};


    private final static byte[] singleZero = {0x00};
    private final static byte[] amountDefault = {0x00, 0x00, 0x00, 0x00, 0x10, 0x00};//9f02 9f03
    private final static byte[] countryDefault = {0x01, 0x56};//9f1a
    private final static byte[] currencyDefault = {0x01, 0x56};//5f2a
    private final static byte[] tvrDefault5 = {0x00, 0x00, 0x00, 0x00, 0x00};//95

    /**
     * Keyed by tag hex strings and valued by byte arrays; it is a raw Hashtable, so each get needs
     * the byte[] cast.
     */
    private static Hashtable defaultsByTagTable;

    static {
        defaultsByTagTable = new Hashtable();
        // 9F02 and 9F03 share one array instance.
        defaultsByTagTable.put("9F02", amountDefault);
        defaultsByTagTable.put("9F03", amountDefault);
        defaultsByTagTable.put("9F1A", countryDefault);
        defaultsByTagTable.put("95", tvrDefault5);
        defaultsByTagTable.put("5F2A", currencyDefault);
        // 9F66 maps to the public limitF100 array itself, so a request for 9F66 at length 4
        // returns that shared constant.
        defaultsByTagTable.put("9F66", limitF100);
        defaultsByTagTable.put("DF60", flagZero);
        defaultsByTagTable.put("DF69", flagOne);
        defaultsByTagTable.put("9F7A", singleZero);
    }

    /**
     * @param tagHex 标签(Tag)
     * @param length 想要的数据长度
     * @return 该标签的默认值，按长度补零或剪切
     */
    public static byte[] paddedDefault(String tagHex, long length) {
        //提取字节数组
        byte[] defaultForTag = (byte[]) defaultsByTagTable.get(tagHex);
        //如果没有默认值,返回一个全零的数组
        if (defaultForTag == null)
            return new byte[(int) length];

        //如果默认的是匹配的大小,返回默认值
        if (length == defaultForTag.length) {
            // Exact-length requests get the stored array back rather than a copy.
            return defaultForTag;
        }

        //默认值小于要求则补零,大于要求则剪切
        boolean isShorter = length <= defaultForTag.length;
        // isShorter is true when the request fits inside the default, so the negated branch pads
        // with zeros: DF69 at length 3 gives 01 00 00.
        if (!isShorter) {
            byte[] padded = new byte[(int) length];
            System.arraycopy(defaultForTag, 0, padded, 0, defaultForTag.length);
            return padded;
        } else {
            byte[] cropped = new byte[(int) length];
            // Cropping keeps the leading bytes: 9F66 at length 2 gives 64 80.
            System.arraycopy(defaultForTag, 0, cropped, 0, (int) length);

            return cropped;

        }
    }
}
