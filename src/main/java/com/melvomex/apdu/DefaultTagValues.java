/*
 * Supplies fixed-length default values for a few EMV tags. They are keyed by uppercase tag hex in
 * a static table that is filled once at class load. paddedDefault looks a tag up and fits its
 * default to the requested length. Only 9F03, 9F1A, 95 and 5F2A have entries, and 9F1A and 5F2A
 * share one array.
 */
package com.melvomex.apdu;

import java.util.Hashtable;

public class DefaultTagValues {
    private final static byte[] capabilities = {0x00, 0x00, 0x00, 0x00, 0x10, 0x00};
    private final static byte[] amountAuth = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};//9f03
    private final static byte[] currencyCode = {0x01, 0x56};//9f1a 5f2a
    private final static byte[] tvrDefault = {0x00, 0x00, 0x00, 0x08, 0x00};//95
    private final static byte[] aidDefault = {0x16, 0x02, 0x26};
    private final static byte[] tvrZero = {0x00};
    private final static byte[] dfDefault = {0x23, (byte) 0xAA, (byte) 0xDA, 0x53};
    private final static byte[] channelFlag = {0x30, 0x30};


    private static Hashtable defaultsByTag;

    static {
        defaultsByTag = new Hashtable();

        defaultsByTag.put("9F03",
                amountAuth);
        defaultsByTag.put("9F1A",
                currencyCode);
        defaultsByTag.put("95",
                tvrDefault);
        defaultsByTag.put("5F2A",
                currencyCode);
    }

    /**
     * @param tagHex 标签(Tag)
     * @param length 想要的数据长度
     * @return 该标签的默认值，按长度补零或剪切
     */
    public static byte[] paddedDefault(String tagHex, long length) {
        //提取字节数组
        byte[] defaultForTag = (byte[]) defaultsByTag.get(tagHex);
        //如果没有默认值,返回一个全零的数组
        if (defaultForTag == null)
            return new byte[(int) length];

        //如果默认的是匹配的大小,返回默认值
        if (length == defaultForTag.length) {
            // The table's own array is returned here, so a caller that writes into it changes the
            // default for every later call.
            return defaultForTag;
        }

        //默认值小于要求则补零,大于要求则剪切
        boolean isShorter = length <= defaultForTag.length;
        // isShorter is true when the request is no longer than the default, so this negated branch
        // pads with zeros: 95 at length 7 gives 00 00 00 08 00 00 00.
        if (!isShorter) {
            byte[] padded = new byte[(int) length];
            System.arraycopy(defaultForTag, 0, padded, 0, defaultForTag.length);
            return padded;
        } else {
            byte[] cropped = new byte[(int) length];
            // Cropping keeps the leading bytes: 9F1A at length 1 gives 01.
            System.arraycopy(defaultForTag, 0, cropped, 0, (int) length);

            return cropped;

        }
    }
}
