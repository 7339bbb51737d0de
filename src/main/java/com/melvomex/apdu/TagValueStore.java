package com.melvomex.apdu;

import com.android.common.support.common.util.HexUtil;
import com.melvomex.tlv.TlvNode;

import java.util.Hashtable;

/**
 * Process-wide static store of tag values, kept until overwritten or cleared at the start of a
 * transaction. A tag put again replaces the earlier value.
 */
public class TagValueStore {

    private static byte[] termTvr;//TVR
    private static byte[] termAtc;
    private static byte[] termAid;//终端AID
    private static byte[] termTsi;//交易状态信息 (TSI)
    private static byte[] termCid;
    /**
     * Hashtable rejects null keys and values with NullPointerException.
     */
    private static Hashtable store = new Hashtable();

    /**
     * 存储TLV节点中的数据
     * @param node TLV
     */
    public static void storeNode(TlvNode node) {
        if (node == null)
            return;

        // Only leaf nodes are stored. A constructed node's own value is not kept, only its
        // children's values.
        if (node.getChildren() == null || node.getChildren().isEmpty())     //如果没有子类,存储value
            putValue(node.getTag(), node.getValue());
        else {                                          //若有子类存储子类
            int cnt = node.getChildren().size();
            for (int i = 0; i < cnt; i++)
                storeNode((TlvNode) node.getChildren().get(i));
        }
    }

    /**
     * 存储EMV数据
     *
     * @param tagHex 标签(Tag)
     * @param value  TLV中对应的V
     */
    public static void putValue(String tagHex, byte[] value) {
        store.put(tagHex, value);
    }

    /**
     * Drops every stored value, so that a new card carries none of the last card's tags.
     */
    public static void clear() {
        store.clear();
    }

    public static void setTermAid(byte[] termAid) {
        TagValueStore.termAid = termAid;
    }


    /**
     * 使用标签取出数据
     *
     * @param tagHex 标签(Tag)
     * @return 数据
     */
    public static byte[] getValue(String tagHex) {
        return (byte[]) store.get(tagHex);
    }

    /**
     * 使用标签取出数据
     *
     * @param tagHex 标签(Tag)
     * @return 返回String
     */
    public static String getHexValue(String tagHex) {
        String result = null;

        byte[] value = getValue(tagHex);

        // Returns null for an unknown tag.
        if (value != null) {
            result = HexUtil.bytesToHex(value);
            //去掉末尾字符F
            if (result.endsWith("F")) {
                result = result.substring(0, result.length() - 1);
            }
        }

        return result;
    }

    public static void setTermTsi(byte[] termTsi) {
        TagValueStore.termTsi = termTsi;
    }

    public static void setTermTvr(byte[] termTvr) {
        TagValueStore.termTvr = termTvr;
    }

    public static void setTermCid(byte[] termCid) {
        TagValueStore.termCid = termCid;
    }

    public static void setTermAtc(byte[] termAtc) {
        TagValueStore.termAtc = termAtc;
    }
}
