/*
 * Collects EMV tag values through putTag and serializes them through buildHex into one hex string
 * of concatenated tag, one-byte length and value entries. Only the twenty-three tags in the
 * requirement table are accepted or emitted. They always come out in the fixed order of
 * fillDefaultTags, whatever order they were put in. M tags with a default in lookupTagValue (95,
 * 9F02, 5F2A, 82, 9F1A, 9F03, 9F33) fall back to it when unset; any other unset tag is left out.
 * Values persist across calls, so one instance can be filled gradually and built more than once.
 */
package com.melvomex.apdu;

import android.text.TextUtils;

import com.android.common.support.common.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class EmvDataBuilder {
    //密文
    private byte[] cryptogram;
    private byte[] cryptogramInfo;//密文信息数据(CID)
    private byte[] issuerAppData;//发卡行应用数据
    //应用交易计数器
    private byte[] atc;
    private byte[] unpredictableNumber;//不可预知数
    private byte[] tvr;
    private byte[] transactionDate;//交易日期
    private byte[] transactionType;//交易类型
    private byte[] amountAuthorized;//授权金额
    private byte[] currencyCodeTag;//交易应用货币
    private byte[] aip;//应用交互特征
    private byte[] terminalCountry;//终端国家代码
    private byte[] amountOther;//其他金额
    private byte[] terminalCapabilities;
    private byte[] cvmResults;
    private byte[] terminalType;//终端种类
    private byte[] ifdSerial;//接口设备序列号
    private byte[] dfName;//专用文件(DF)名称
    private byte[] appVersion;
    private byte[] txnCounter;
    private byte[] issuerScript;
    private byte[] vlpAuthCode;//销售点 (POS) 电子 现金授权码
    private byte[] productCode;//产品代码
    /**
     * Reused output buffer; fillDefaultTags resets it before each build so that repeated buildHex
     * calls do not accumulate entries.
     */
    private ByteArrayOutputStream buffer;
    /**
     * Maps each supported tag, in uppercase hex, to M or O; a tag absent here is neither stored by
     * putTag nor written by appendTag. The lookup is case-sensitive, so 9f26 is rejected even
     * though the setters compare ignoring case.
     */
    private static Hashtable tagRequirements;

    static {
        tagRequirements = new Hashtable();

        tagRequirements.put("9F26", "M");
        tagRequirements.put("9F27", "M");
        tagRequirements.put("9F10", "M");
        tagRequirements.put("9F37", "M");
        tagRequirements.put("9F36", "M");
        tagRequirements.put("95", "M");
        tagRequirements.put("9A", "M");
        tagRequirements.put("9C", "M");
        tagRequirements.put("9F02", "M");
        tagRequirements.put("5F2A", "M");
        tagRequirements.put("82", "M");
        tagRequirements.put("9F1A", "M");
        tagRequirements.put("9F03", "M");
        tagRequirements.put("9F33", "M");
        tagRequirements.put("9F34", "O");
        tagRequirements.put("9F35", "O");
        tagRequirements.put("9F1E", "O");
        tagRequirements.put("84", "O");
        tagRequirements.put("9F09", "O");
        tagRequirements.put("9F41", "O");
        tagRequirements.put("DF31", "O");
        tagRequirements.put("9F74", "O");
        tagRequirements.put("9F63", "O");
    }


    public EmvDataBuilder() {
        buffer = new ByteArrayOutputStream();
    }


    //按标签写入TLV,没有值时跳过
    private void appendTag(String tagName) {
        byte[] paddedValue;

        String req = (String) tagRequirements.get(tagName);
        if (TextUtils.isEmpty(req))
            return;

        // Only M tags ask lookupTagValue for a default; O tags are emitted only when a value was
        // put.
        if (!req.equals("M")) {
            paddedValue = lookupTagValue(tagName, false);
        } else {
            paddedValue = lookupTagValue(tagName, true);
        }

        // A null or empty value writes nothing, so an M tag without a default, such as 9F26 before
        // it is put, is simply absent from the output.
        if (paddedValue != null && paddedValue.length > 0) {
            try {
                // The tag is written as its raw bytes: two bytes for 9F26 and one for 95.
                buffer.write(HexUtil.hexToBytes(tagName));
                // The length is a single byte holding the low eight bits of the value length, so a
                // 6-byte amount writes 06.
                buffer.write((byte) paddedValue.length);
                buffer.write(paddedValue);

            } catch (IOException e)
            {
                // ByteArrayOutputStream does not fail on write; the catch only satisfies the
                // checked IOException declared by OutputStream.write(byte[]).
                e.printStackTrace();
            }

        }
    }

    //查找TLV
    private byte[] lookupTagValue(String tagName, boolean defaultOnEmpty) {
        // Starts as null so that a tag name matching no branch returns null.
        byte[] result = null;
        byte[] dftValue;
        if (tagName.equalsIgnoreCase("9F26"))
            result = cryptogram;
        else if (tagName.equalsIgnoreCase("9F27"))
            result = cryptogramInfo;
        else if (tagName.equalsIgnoreCase("9F10"))
            result = issuerAppData;
        else if (tagName.equalsIgnoreCase("9F37"))
            result = unpredictableNumber;
        else if (tagName.equalsIgnoreCase("9F36"))
            result = atc;
        else if (tagName.equalsIgnoreCase("95")) {
            result = tvr;
            dftValue = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0};
            // The default replaces both null and a zero-length array; since putTag refuses empty
            // values, in practice only an unset field triggers it.
            if (defaultOnEmpty && (result == null || result.length == 0)) {
                result = dftValue;
            }
        } else if (tagName.equalsIgnoreCase("9A"))
            result = transactionDate;
        else if (tagName.equalsIgnoreCase("9C"))
            result = transactionType;
        else if (tagName.equalsIgnoreCase("9F02")) {
            result = amountAuthorized;
            // An unset 9F02 defaults to six zero bytes, written as 9F 02 06 00 00 00 00 00 00.
            dftValue = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            if (defaultOnEmpty && (result == null || result.length == 0))
                result = dftValue;
        } else if (tagName.equalsIgnoreCase("5F2A")) {
            result = currencyCodeTag;
            dftValue = new byte[]{0x01, 0x56};
            if (defaultOnEmpty && (result == null || result.length == 0))
                result = dftValue;
        } else if (tagName.equalsIgnoreCase("82")) {
            result = aip;
            dftValue = new byte[]{0x7C, 0x00};
            if (defaultOnEmpty && (result == null || result.length == 0)) {
                result = dftValue;
            }
        } else if (tagName.equalsIgnoreCase("9F1A")) {
            result = terminalCountry;
            dftValue = new byte[]{0x01, 0x56};

            if (defaultOnEmpty && (result == null || result.length == 0)) {
                result = dftValue;
            }

        } else if (tagName.equalsIgnoreCase("9F03")) {
            result = amountOther;
            dftValue = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            if (defaultOnEmpty && (result == null || result.length == 0))
                result = dftValue;
        }
        else if (tagName.equalsIgnoreCase("9F33")) {
            result = terminalCapabilities;
            // An unset 9F33 defaults to three bytes, written as 9F 33 03 A0 40 00.
            dftValue = new byte[]{(byte) 0xA0, (byte) 0x40, 0x00};
            if (defaultOnEmpty && (result == null || result.length == 0))
                result = dftValue;
        } else if (tagName.equalsIgnoreCase("9F34"))
            result = cvmResults;
        else if (tagName.equalsIgnoreCase("9F35"))
            result = terminalType;
        else if (tagName.equalsIgnoreCase("9F1E"))
            result = ifdSerial;
        else if (tagName.equalsIgnoreCase("84"))
            result = dfName;
        else if (tagName.equalsIgnoreCase("9F09"))
            result = appVersion;
        else if (tagName.equalsIgnoreCase("9F41"))
            result = txnCounter;
        else if (tagName.equalsIgnoreCase("DF31"))
            result = issuerScript;
        else if (tagName.equalsIgnoreCase("9F74"))
            result = vlpAuthCode;
        else if (tagName.equalsIgnoreCase("9F63")) {
            result = productCode;
        }

        // The returned array is the stored one, not a copy.
        return result;
    }

    //填充EMV值
    private void fillDefaultTags() {
        // Clearing first makes each build reflect only the current fields.
        if (buffer.size() > 0)
            buffer.reset();

        // This call order fixes the order of entries in the output string.
        appendTag("9F26");
        appendTag("9F27");
        appendTag("9F10");
        appendTag("9F37");
        appendTag("9F36");
        appendTag("95");
        appendTag("9A");
        appendTag("9C");
        appendTag("9F02");
        appendTag("5F2A");
        appendTag("82");
        appendTag("9F1A");
        appendTag("9F03");
        appendTag("9F33");
        appendTag("9F34");
        appendTag("9F35");
        appendTag("9F1E");
        appendTag("84");
        appendTag("9F09");
        appendTag("9F41");
        appendTag("DF31");
        appendTag("9F74");
        appendTag("9F63");
    }


    /**
     * 赋EMV值
     *
     * @param tagName 标签(Tag)
     * @param value   值
     */
    public void putTag(String tagName, byte[] value) {
        // Empty tag names and null or empty values are ignored, which leaves any earlier value for
        // that tag in place.
        if (TextUtils.isEmpty(tagName))
            return;
        if (value == null || value.length < 1)
            return;

        // Tags outside the requirement table are ignored; M and O tags are stored the same way.
        String req = (String) tagRequirements.get(tagName);
        if (TextUtils.isEmpty(req))
            return;

        if (req.equals("M")) {
            storeTagValue(tagName, value);
        } else if (req.equals("O")) {
            storeTagValue(tagName, value);
        }
    }

    //填充EMV数据
    public String buildHex() {
        // Example: after putTag("9F36", {0x00, 0x01}) on a new builder, the output is the hex of
        // 9F 36 02 00 01 followed by the defaulted 95, 9F02, 5F2A, 82, 9F1A, 9F03 and 9F33
        // entries.
        fillDefaultTags();

        if (buffer.size() <= 0)
            return "";

        return HexUtil.bytesToHex(buffer.toByteArray());
    }


    /**
     * Assigns the array by reference, so a caller that later changes it alters what the next
     * buildHex writes. Matching ignores case, but putTag only reaches here with the exact table
     * key.
     */
    private void storeTagValue(String tagName, byte[] value) {
        if (tagName.equalsIgnoreCase("9F26"))
            cryptogram = value;
        else if (tagName.equalsIgnoreCase("9F27"))
            cryptogramInfo = value;
        else if (tagName.equalsIgnoreCase("9F10"))
            issuerAppData = value;
        else if (tagName.equalsIgnoreCase("9F37"))
            unpredictableNumber = value;
        else if (tagName.equalsIgnoreCase("9F36"))
            atc = value;
        else if (tagName.equalsIgnoreCase("95"))
            tvr = value;
        else if (tagName.equalsIgnoreCase("9A"))
            transactionDate = value;
        else if (tagName.equalsIgnoreCase("9C"))
            transactionType = value;
        else if (tagName.equalsIgnoreCase("9F02"))
            amountAuthorized = value;
        else if (tagName.equalsIgnoreCase("5F2A"))
            currencyCodeTag = value;
        else if (tagName.equalsIgnoreCase("82"))
            aip = value;
        else if (tagName.equalsIgnoreCase("9F1A"))
            terminalCountry = value;
        else if (tagName.equalsIgnoreCase("9F03"))
            amountOther = value;
        else if (tagName.equalsIgnoreCase("9F33"))
            terminalCapabilities = value;
        else if (tagName.equalsIgnoreCase("9F34"))
            cvmResults = value;
        else if (tagName.equalsIgnoreCase("9F35"))
            terminalType = value;
        else if (tagName.equalsIgnoreCase("9F1E"))
            ifdSerial = value;
        else if (tagName.equalsIgnoreCase("84"))
            dfName = value;
        else if (tagName.equalsIgnoreCase("9F09"))
            appVersion = value;
        else if (tagName.equalsIgnoreCase("9F41"))
            txnCounter = value;
        else if (tagName.equalsIgnoreCase("DF31"))
            issuerScript = value;
        else if (tagName.equalsIgnoreCase("9F74"))
            vlpAuthCode = value;
        else if (tagName.equalsIgnoreCase("9F63"))
            productCode = value;
    }
}
