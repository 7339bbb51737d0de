/*
 * Runs one card transaction over the shared commander and returns the card data plus an EMV field
 * string in a TransactionResult. loadFciData picks an application: it tries the directory listing
 * first and falls back to fixed AIDs. processTransaction then builds PDOL data and sends GPO. A
 * format-80 reply leads to reading AFL records, building CDOL1 data and requesting GENERATE AC; a
 * template-77 reply has its cryptogram and card data read straight from the GPO response. Tags
 * flow into both TagValueStore and an EmvDataBuilder, and cardLock keeps a run from overlapping
 * another.
 */
package com.melvomex.apdu;

import android.text.TextUtils;

import com.melvomex.CardException;
import com.melvomex.tlv.TlvException;
import com.melvomex.tlv.TlvNode;
import com.melvomex.tlv.TlvParser;
import com.melvomex.tlv.TlvSearch;
import com.android.common.support.common.Logger;
import com.android.common.support.common.util.CommonUtils;
import com.android.common.support.common.util.HexUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * EMV 卡片处理类。负责ADF选择、后续数据生成、EMV交易流程的执行等。
 */
public class EmvCardProcessor {

    /**
     * Set in getInstance rather than in the constructor, so it is re-read from IcCardCommander
     * each time the singleton is fetched; every card call in this class goes through it.
     */
    private static IcCardCommander commander; // 硬件卡片操作器
    // EMV 卡片公共AID
    private static final byte[] unionPayAid = {(byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x03,
            (byte) 0x33, (byte) 0x01, (byte) 0x01, (byte) 0x01};
    private static final byte[] unionPayAidAlt = {(byte) 0xB0, (byte) 0x00, (byte) 0x00, (byte) 0x03,
            (byte) 0x33, (byte) 0x01, (byte) 0x01, (byte) 0x01};
    private static final byte[] unionPayAidDebit = {(byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x03,
            (byte) 0x33, (byte) 0x01, (byte) 0x01, (byte) 0x02};
    private static final byte[] unionPayAidCredit = {(byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x03,
            (byte) 0x33, (byte) 0x01, (byte) 0x01, (byte) 0x06};
    private static final byte[] unionPayAidQuasi = {(byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x03,
            (byte) 0x33, (byte) 0x01, (byte) 0x01, (byte) 0x03};

    private static final byte[] pdolTemplate = {(byte) 0x83, (byte) 9, (byte) 0, (byte) 0, (byte) 0, (byte) 0
            , (byte) 0, (byte) 1, (byte) 32, (byte) 1, (byte) 86};

    private static final byte[] sfiHeader = {(byte) 0x83, (byte) 0};

    private static final byte[] defaultDolData = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x01, (byte) 0x56, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x08, (byte) 0x00,
            (byte) 0x01, (byte) 0x56, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x60,
            (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00};

    private static final byte[] defaultDolDataWithCode = {
            (byte) 0x30, (byte) 0x30,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x01, (byte) 0x56, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x08, (byte) 0x00,
            (byte) 0x01, (byte) 0x56, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x60,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

    // 默认的交易数据TLV
    private static final byte[] defaultFieldTlv = {
            (byte) 0x9F, (byte) 0x26, (byte) 0x08,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x9F, (byte) 0x27, (byte) 0x01, (byte) 0x00,
            (byte) 0x9F, (byte) 0x10, (byte) 0x13,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x9F, (byte) 0x36, (byte) 0x02, (byte) 0x00, (byte) 0x00,
            (byte) 0x9F, (byte) 0x37, (byte) 0x04, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x95, (byte) 0x05, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x08, (byte) 0x00,
            (byte) 0x9A, (byte) 0x03, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x9C, (byte) 0x01, (byte) 0x60,
            (byte) 0x9F, (byte) 0x02, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00,
            (byte) 0x5F, (byte) 0x2A, (byte) 0x02, (byte) 0x01, (byte) 0x56,
            (byte) 0x9F, (byte) 0x1A, (byte) 0x02, (byte) 0x01, (byte) 0x56,
            (byte) 0x9F, (byte) 0x03, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00,
            (byte) 0x82, (byte) 0x02, (byte) 0x7C, (byte) 0x00,
            (byte) 0x9F, (byte) 0x33, (byte) 0x03, (byte) 0xA0, (byte) 0x40, (byte) 0x00};

    // 默认的终端数据TLV
    private static final byte[] defaultTerminalTlv = {
            (byte) 0x9F, (byte) 0x33, (byte) 0x03, (byte) 0xA0, (byte) 0x40, (byte) 0x00,
            (byte) 0x9F, (byte) 0x37, (byte) 0x04, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x9F, (byte) 0x1E, (byte) 0x08, (byte) 0x31, (byte) 0x32, (byte) 0x33, (byte) 0x34,
            (byte) 0x35, (byte) 0x36, (byte) 0x37, (byte) 0x38,
            (byte) 0x82, (byte) 0x02, (byte) 0x7C, (byte) 0x00,
            (byte) 0x9F, (byte) 0x1A, (byte) 0x02, (byte) 0x01, (byte) 0x56};

    private static final byte[] scriptResult00 = {(byte) 0xDF, (byte) 0x31, (byte) 0x05, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
    private static final byte[] scriptResult10 = {(byte) 0xDF, (byte) 0x31, (byte) 0x05, (byte) 0x10,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
    private static final byte[] scriptResult20 = {(byte) 0xDF, (byte) 0x31, (byte) 0x05, (byte) 0x20,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

    // 95 TVR 取值
    private static final byte[] tvrValue00 = {(byte) 0x95, (byte) 0x05, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x08, (byte) 0x00};
    private static final byte[] tvrValue40 = {(byte) 0x95, (byte) 0x05, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x08, (byte) 0x40};
    private static final byte[] tvrValue20 = {(byte) 0x95, (byte) 0x05, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x08, (byte) 0x20};
    private static final byte[] tvrValue10 = {(byte) 0x95, (byte) 0x05, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x08, (byte) 0x10};

    /**
     * Created eagerly with the private constructor; getInstance is the only way out of the class,
     * so commander is assigned before any instance method can run.
     */
    private static EmvCardProcessor instance = new EmvCardProcessor();

    /**
     * Holds the response from the last successful select in loadFciData; processTransaction parses
     * it right after loadFciData returns true, so the two must run in that order.
     */
    byte[] fciData;
    private byte[] cachedAid = null;
    private int selectedIndex = 0;
    /**
     * Rebuilt on every run as 0x83, one length byte, then the concatenated PDOL values; this is
     * what getProcessingOptions receives.
     */
    private byte[] pdolData = null;
    /**
     * Raw CDOL1 values from the format-80 path, sent to generateAc without the 0x83 wrapper that
     * PDOL data gets.
     */
    private byte[] cdolData = null;
    private byte[] gacResponse = null;
    /**
     * Held for a whole processTransaction call, so only one card run is in progress per instance
     * at a time.
     */
    private Lock cardLock = new ReentrantLock();


    private EmvCardProcessor() {
    }

    /**
     * 处理交易
     *
     * @param transactionType 交易类型(9C)
     */
    private TransactionResult processTransaction(String amount, byte[] transactionType)
            throws CardException, IOException {
        // The outer try/finally resets the card and releases the lock on every exit, including
        // each CardException thrown below.
        try {
            cardLock.lock();
            // Cleared first so tags from an earlier card cannot reach this result through
            // getHexValue or the 8C lookup.
            TagValueStore.clear();
            // The card is reset and its serial and type read before any application is selected.
            commander.reset();// 复位卡片
            commander.readCardData(); // 读取卡片序列号和类型

            // False means neither the directory nor any fixed AID could be selected, so fciData is
            // not usable.
            if (!loadFciData()) {
                throw new CardException("IC卡条件不支持qPBOC，交易终止");
            }


            TransactionResult result = new TransactionResult();
            EmvDataBuilder emvDataBuilder = new EmvDataBuilder();

            // The zero-padded decimal amount is decoded as hex digits, so each byte carries two
            // decimal digits; the same bytes feed PDOL, CDOL1 and the field data.
            byte[] amountData = HexUtil.hexToBytes(CommonUtils.padWithZeros(amount));// 交易金额
            byte[] dateData = HexUtil.hexToBytes(HexUtil.currentDate());// 交易日期
            // Drawn once per run and reused wherever 9F37 is asked for, so PDOL, CDOL1 and the
            // field data all carry the same value.
            byte[] unpredictableNumber = HexUtil.hexToBytes(HexUtil.randomHex(8));// 不可预知数
                /* ****** 获取数据后构造GPO指令，并发送给IC卡 ****** */
            try {

                // 解析FCI数据
                ByteArrayInputStream fciInputStream = new ByteArrayInputStream(fciData);
                // Every top-level FCI node is stored so that 84 and 9F38 can be looked up by tag
                // on the next lines.
                TlvParser fciParser = new TlvParser(fciInputStream);
                Vector fciNodes = fciParser.parseAll();

                for (int i = 0; i < fciNodes.size(); i++) {
                    TagValueStore.storeNode((TlvNode) fciNodes.elementAt(i));
                }
                // fci 84 添加至fieldData
                emvDataBuilder.putTag("84", TagValueStore.getValue("84"));
                // 处理PDOL

                byte[] rawPdolData = TagValueStore.getValue("9F38");

                // Without a PDOL (9F38) no GPO data can be built, so the run stops here.
                if (rawPdolData == null) {
                    throw new CardException("IC卡片不满足条件，请尝试其他界面");
                }
                ByteArrayInputStream pdolInputStream = new ByteArrayInputStream(rawPdolData);
                TlvParser pdolParser = new TlvParser(pdolInputStream);
                // parseDol yields tag and length entries only; the loop below supplies the values
                // in the same order, because the card reads the concatenation by position.
                Vector pdolNodes = pdolParser.parseDol();
                ByteArrayOutputStream pdolRawDataBytes = new ByteArrayOutputStream();
                ArrayList pdolTags = new ArrayList();
                // 构造PDOL 数据

                for (int i = 0; i < pdolNodes.size(); i++) {
                    TlvNode tlvNode = (TlvNode) pdolNodes.elementAt(i);
                    pdolTags.add(tlvNode.getTag());
                    // 9F66 is written from a constant without checking it against the requested
                    // length, so the constant must already match it or every later field shifts.
                    if ("9F66".equalsIgnoreCase(tlvNode.getTag())) { // 终端交易属性
                        pdolRawDataBytes.write(EmvConstants.limitF100);
                    } else if ("9F02".equalsIgnoreCase(tlvNode.getTag())) {// 授权金额
                        pdolRawDataBytes.write(amountData);
                        emvDataBuilder.putTag("9F02", amountData);
                    } else if ("9A".equalsIgnoreCase(tlvNode.getTag())) { // 交易日期
                        pdolRawDataBytes.write(dateData);
                        emvDataBuilder.putTag("9A", dateData);
                    } else if ("9F21".equalsIgnoreCase(tlvNode.getTag())) { //交易时间
                        String time = HexUtil.currentTime();//交易发起时的时间
                        pdolRawDataBytes.write(HexUtil.hexToBytes(time));
                    } else if ("9C".equalsIgnoreCase(tlvNode.getTag())) { // 交易类型
                        pdolRawDataBytes.write(transactionType);
                        emvDataBuilder.putTag("9C", transactionType);
                    } else if ("9F37".equalsIgnoreCase(tlvNode.getTag())) { // 不可预知数
                        pdolRawDataBytes.write(unpredictableNumber);
                        emvDataBuilder.putTag("9F37", unpredictableNumber);
                    } else { // 其他数据项填默认值
                        // Any other requested tag is filled with a default padded to exactly the
                        // length the DOL entry asks for, which keeps the positions aligned.
                        pdolRawDataBytes.write(EmvConstants.paddedDefault(tlvNode.getTag(), tlvNode.getLength()));
                        emvDataBuilder.putTag(tlvNode.getTag(), EmvConstants.paddedDefault(tlvNode.getTag(),
                                tlvNode.getLength()));
                    }
                }

                // Example: DOL entries of 4, 6 and 2 bytes give 12 raw bytes here, so pdolData
                // becomes 83 0C followed by those 12 bytes.
                byte[] rawPdolBytes = pdolRawDataBytes.toByteArray();// DOL 原始数据
                // 添加PDOL包头
                ByteArrayOutputStream pdolBaos = new ByteArrayOutputStream();
                pdolBaos.write((byte) 0x83);
                // The length is a single byte, which holds for PDOL data up to 255 bytes.
                pdolBaos.write(rawPdolBytes.length);
                pdolBaos.write(rawPdolBytes);

                pdolData = pdolBaos.toByteArray();

                // 检查必须数据
                if (!pdolTags.contains("9F02")) {
                    emvDataBuilder.putTag("9F02", amountData);
                }
                if (!pdolTags.contains("9A")) {
                    emvDataBuilder.putTag("9A", dateData);
                }
                if (!pdolTags.contains("9F21")) {
                    String time = HexUtil.currentTime();
                    emvDataBuilder.putTag("9F21", HexUtil.hexToBytes(time));
                }
                if (!pdolTags.contains("9C")) {
                    emvDataBuilder.putTag("9C", transactionType);
                }
                if (!pdolTags.contains("9F37")) {
                    emvDataBuilder.putTag("9F37", unpredictableNumber);
                }
                // 9F66 is required; this check runs after pdolData is built but before GPO, so a
                // card without it never receives the command.
                if (!pdolTags.contains("9F66")) {
                    throw new CardException("IC卡片不满足条件，请尝试其他界面");
                }

                // ========更新终端数据=========================
                TagValueStore.setTermTvr(dateData);
                TagValueStore.setTermTsi(amountData);
                TagValueStore.setTermCid(transactionType);
                TagValueStore.setTermAtc(unpredictableNumber);
                TagValueStore.setTermTvr(dateData);


                // === GPO ===
                byte[] rawGpoResp = commander.getProcessingOptions(pdolData);

                ByteArrayInputStream gpoInputStream = new ByteArrayInputStream(rawGpoResp);
                TlvParser gpoParser = new TlvParser(gpoInputStream);
                // Only the first top-level node of the GPO reply is parsed; its tag picks the
                // path.
                TlvNode gpoTlvNode = gpoParser.parse();

                // Tag 77 skips this block and continues to the template path below; tag 80 is
                // handled here; any other tag ends the run.
                if (!gpoTlvNode.getTag().equals("77")) {

                    if (gpoTlvNode.getTag().equals("80")) { // GPO 返回80格式

                        byte[] gpoRespData = gpoTlvNode.getValue();
                        // At least two bytes are needed for the AIP; exactly two leaves an empty
                        // AFL and no records are read.
                        if (gpoRespData == null || gpoRespData.length < 2) {
                            throw new CardException("IC卡片返回数据有误，交易终止");
                        }
                        // 保存AIP和AFL
                        byte[] aip = new byte[2];
                        // Example: a 6-byte value splits into a 2-byte AIP and a 4-byte AFL.
                        byte[] aflData = new byte[gpoRespData.length - 2];

                        System.arraycopy(gpoRespData, 0, aip, 0, aip.length);
                        System.arraycopy(gpoRespData, 2, aflData, 0, aflData.length);
                        // 解析AFL
                        emvDataBuilder.putTag("82", aip); // AIP 记录放入DW中
                        AflParser aflParser = new AflParser(aflData);
                        ArrayList aflList = aflParser.parse();

                        // 需要保存的记录字段
                        ArrayList collectTags = new ArrayList();
                        // Records are kept only if they carry one of these tags; 8C among them is
                        // required a few lines below.
                        collectTags.add("5A");
                        collectTags.add("5F24");
                        collectTags.add("5F34");
                        collectTags.add("57");
                        collectTags.add("8C");
                        collectTags.add("8D");
                        collectTags.add("9F09"); // 应用版本号
                        collectTags.add("9F63");


                        // 读取AFL记录
                        for (int i = 0; i < aflList.size(); i++) {
                            // Each AflParser entry names one SFI and an inclusive record range.
                            RecordHeader record = (RecordHeader) aflList.get(i);
                            // Records run from getFirstRecord up to and including getLastRecord
                            // for each SFI.
                            for (int j = record.getFirstRecord(); j <= record.getLastRecord(); j++) {
                                // 读取SFI中的各条记录
                                byte[] recordData = commander.readRecord(record.getSfi(), j);
                                ByteArrayInputStream recordInput = new ByteArrayInputStream(recordData);
                                TlvParser recordParser = new TlvParser(recordInput);
                                // Each record is parsed as a single top-level node and passed
                                // whole to storeNode when it matches any collected tag.
                                TlvNode tlvNode = recordParser.parse();

                                if (TlvSearch.matchesAny(tlvNode, collectTags)) {
                                    TagValueStore.storeNode(tlvNode);
                                }

                            }

                        }

                        // CDOL1 (8C) must have come from a read record, because TagValueStore was
                        // cleared at the start of the run.
                        byte[] terminalCdol = TagValueStore.getValue("8C");

                        if(terminalCdol==null){
                            throw new CardException("IC卡片不满足条件，请尝试其他界面");
                        }

                        ByteArrayInputStream terminalCdolIns = new ByteArrayInputStream(terminalCdol);
                        TlvParser cdolParser = new TlvParser(terminalCdolIns);
                        Vector tlvCdolVector = cdolParser.parseDol();
                        // 构建CDOL1 数据
                        ByteArrayOutputStream cdol1Baos = new ByteArrayOutputStream();
                        // Same positional build as for PDOL, but with no 9F66 case, and other tags
                        // take DefaultTagValues defaults rather than EmvConstants ones.
                        for (int i = 0; i < tlvCdolVector.size(); i++) {
                            TlvNode cdolNode = (TlvNode) tlvCdolVector.elementAt(i);

                            if ("9F02".equalsIgnoreCase(cdolNode.getTag())) {// 授权金额

                                cdol1Baos.write(amountData);
                                emvDataBuilder.putTag("9F02", amountData);

                            } else if ("9A".equalsIgnoreCase(cdolNode.getTag())) { // 交易日期
                                cdol1Baos.write(dateData);
                                emvDataBuilder.putTag("9A", dateData);

                            } else if ("9F21".equalsIgnoreCase(cdolNode.getTag())) { //交易时间
                                String time = HexUtil.currentTime();
                                byte[] timeData = HexUtil.hexToBytes(time);
                                cdol1Baos.write(timeData);
                                emvDataBuilder.putTag("9F21", timeData);

                            } else if ("9C".equalsIgnoreCase(cdolNode.getTag())) { // 交易类型
                                cdol1Baos.write(transactionType);
                                emvDataBuilder.putTag("9C", transactionType);

                            } else if ("9F37".equalsIgnoreCase(cdolNode.getTag())) { // 不可预知数
                                cdol1Baos.write(unpredictableNumber);
                                emvDataBuilder.putTag("9F37", unpredictableNumber);

                            } else { // 其他数据项填默认值
                                cdol1Baos.write(DefaultTagValues.paddedDefault(cdolNode.getTag(), cdolNode.getLength()));
                                emvDataBuilder.putTag(cdolNode.getTag(), DefaultTagValues.paddedDefault(cdolNode.getTag(), cdolNode.getLength()));
                            }
                        }

                        cdolData = cdol1Baos.toByteArray();

                        // 计算GenerateAC
                        byte[] genResp = commander.generateAc((byte) 0x80, cdolData);


                        // GenerateAC 结束，开始更新数据
                        TagValueStore.setTermAid(cdolData);

                        // The reply is read at fixed offsets: [0] tag, [1] length, [2] CID, [3..4]
                        // ATC, [5..12] cryptogram, [13..] issuer data; 19 bytes is the smallest
                        // reply accepted.
                        if (genResp != null && genResp.length >= 19) {
                            byte[] cid = new byte[1];// 保存CID
                            System.arraycopy(genResp, 2, cid, 0, 1);
                            emvDataBuilder.putTag("9F27", cid);

                            byte[] arqc = new byte[8];// 保存arqc
                            System.arraycopy(genResp, 5, arqc, 0, 8);
                            emvDataBuilder.putTag("9F26", arqc);

                            // The issuer data length is the length byte minus the 11 bytes of CID,
                            // ATC and cryptogram; a length byte of 0x80 or above reads as negative
                            // in Java, so dwLength goes negative and the next check rejects it.
                            int dwLength = genResp[1] - 11;
                            // Example: a length byte of 0x1D (29) gives 18 bytes of issuer data,
                            // which needs at least 31 bytes in genResp.
                            if (dwLength < 0 || dwLength > genResp.length - 13) {
                                throw new CardException("IC卡片返回数据有误，交易终止");
                            }
                            byte[] dw = new byte[dwLength];// 发卡行应用数据
                            System.arraycopy(genResp, 13, dw, 0, dwLength);
                            emvDataBuilder.putTag("9F10", dw);

                            byte[] atc = new byte[2];// ATC
                            System.arraycopy(genResp, 3, atc, 0, 2);
                            emvDataBuilder.putTag("9F36", atc);
                            emvDataBuilder.putTag("9F02", amountData);


                            // On this path PAN, sequence number, track 2 and expiry come from the
                            // AFL records stored earlier, not from the GPO reply.
                            result.setPan(TagValueStore.getHexValue("5A"));
                            result.setPanSeq(TagValueStore.getHexValue("5F34"));
                            result.setTrack2(TagValueStore.getHexValue("57"));
                            result.setExpiry(TagValueStore.getHexValue("5F24"));

                            result.setFieldData(emvDataBuilder.buildHex());
                            // "98" marks the GENERATE AC path; the template path below sets "07".
                            result.setCryptogramType("98");
                            return result;
                        } else {
                            throw new CardException("IC卡片返回数据有误，交易终止");
                        }

                    } else {
                        throw new CardException("IC卡片返回数据有误，交易终止");
                    }
                }

                ArrayList aipNodes = new ArrayList();
                // collect searches the GPO template for every 82 node; only the first match is
                // used.
                TlvSearch.collect(gpoTlvNode, "82", aipNodes);

                byte[] aip = null;
                byte[] cryptogram = null;
                byte[] issuerAppData = null;


                // 检查82, AIP
                if (aipNodes != null && aipNodes.size() > 0) {
                    aip = ((TlvNode) aipNodes.get(0)).getValue();
                } else {
                    throw new CardException("IC卡返回缺少必填项，交易终止");
                }


                ArrayList cryptogramNodes = new ArrayList();
                TlvSearch.collect(gpoTlvNode, "9F26", cryptogramNodes);

                if (cryptogramNodes != null && cryptogramNodes.size() > 0) {
                    cryptogram = ((TlvNode) cryptogramNodes.get(0)).getValue();
                } else {
                    throw new CardException("IC卡返回缺少必填项，交易终止");
                }


                // Catches present but empty values, which the size checks above let through.
                if (aip == null || aip.length == 0 || cryptogram == null || cryptogram.length == 0) {
                    throw new CardException("IC卡返回缺少必填项，交易终止");
                }

                // AIP 首字节最高位必须为0
                byte headerAip = aip[0];
                // ORing with 0x7F sets the low seven bits, so the result equals 0x7F only when the
                // top bit is clear: 0x20 gives 0x7F and passes, 0x80 gives 0xFF (-1 as a byte) and
                // fails.
                headerAip |= (0xff >> 1);
                if (headerAip != 0x7f) {
                    throw new CardException("IC卡返回缺少必填项，交易终止");
                }

                // 检查9F26
                if (cryptogram == null || cryptogram.length == 0) {
                    throw new CardException("IC卡条件不支持qPBOC，交易终止");
                }

                // Values are written to both TagValueStore and the builder, since the result reads
                // some of them back from the store.
                TagValueStore.putValue("82", aip);
                TagValueStore.putValue("9F26", cryptogram);
                // 1、保存AIP
                emvDataBuilder.putTag("82", aip);
                // 2、保存应用密文
                emvDataBuilder.putTag("9F26", cryptogram);
                // 检查9F10
                ArrayList issuerAppDataNodes = new ArrayList();
                TlvSearch.collect(gpoTlvNode, "9F10", issuerAppDataNodes);

                if (issuerAppDataNodes != null && issuerAppDataNodes.size() > 0) {
                    issuerAppData = ((TlvNode) issuerAppDataNodes.get(0)).getValue();

                } else {
                    throw new CardException("IC卡返回缺少必填项，交易终止");

                }

                // Bytes 4 to 6 are copied below, so fewer than 7 bytes would overrun.
                if (issuerAppData == null || issuerAppData.length < 7) {
                    throw new CardException("IC卡返回缺少必填项，交易终止");
                }
                byte cvmResults[] = new byte[3];
                // Example: 9F10 value 07 01 01 03 A0 00 00 gives A0 00 00 as the 9F34 value.
                System.arraycopy(issuerAppData, 4, cvmResults, 0, 3);
                TagValueStore.putValue("9F34", cvmResults);
                // 保存9F34
                emvDataBuilder.putTag("9F34", cvmResults);
                // 根据9F10中的数据确定CID
                byte cid[] = null;
                // ORing with 0xCF forces all bits except 0x30 to 1, so head can only be CF, DF, EF
                // or FF. Example: A0 | CF = EF, which maps to CID 80; when both 0x10 and 0x20 are
                // set, FF falls to default.
                byte head = (byte) ((cvmResults[0] | 0xcf) & 0xff);
                switch (head) {
                    case (byte) 0xDF: // TC（脱机批准）
                        cid = new byte[1];
                        cid[0] = (byte) 0x40;
                        break;
                    case (byte) 0xEF: // ARQC（联机）
                        cid = new byte[1];

                        cid[0] = (byte) 0x80;
                        break;
                    // Both CF and the default case throw, so only the DF and EF results reach the
                    // code after the switch.
                    case (byte) 0xCF: // AAC（拒绝）
                        cid = new byte[1];
                        cid[0] = (byte) 0x00;
                        throw new CardException("IC卡不支持该交易，交易终止");
                    default:
                        throw new CardException("IC卡不支持该交易，交易终止");

                }
                if (cid != null && cid.length != 0) {
                    TagValueStore.putValue("9F27", cid);
                    emvDataBuilder.putTag("9F27", cid);
                }

                // 保存9F10
                TagValueStore.putValue("9F10", issuerAppData);
                emvDataBuilder.putTag("9F10", issuerAppData);

                // 从二磁道等效数据中取卡号和有效期
                ArrayList track2Nodes = new ArrayList();
                TlvSearch.collect(gpoTlvNode, "57", track2Nodes);

                // Replaced below by the card's 57 value; the empty array is never used because a
                // missing 57 throws.
                byte[] track2 = new byte[0];

                if (track2Nodes != null && track2Nodes.size() > 0) {
                    track2 = ((TlvNode) track2Nodes.get(0)).getValue();
                } else {
                    throw new CardException("IC卡返回缺少必填项，交易终止");
                }


                String track2Hex = HexUtil.bytesToHex(track2);
                // Track 2 is read as hex digits: PAN, separator D, then four expiry digits.
                // Example: "123456789012345D2812..." gives PAN "123456789012345" and expiry
                // "2812".
                String[] track2Parts = track2Hex.split("D");
                // Requires a separator and at least four digits after it, so substring(0, 4)
                // cannot fail.
                if (track2Parts.length < 2 || track2Parts[1].length() < 4) {
                    throw new CardException("IC卡片返回数据有误，交易终止");
                }
                String pan = track2Parts[0];
                String expiry = track2Parts[1].substring(0, 4);

                // 卡号长度为奇数时补F
                byte[] panBytes = null;
                // An odd digit count is padded with F to fill the last byte: the 15 digits above
                // become 8 bytes ending in 5F.
                if (pan.length() % 2 != 0) {
                    panBytes = HexUtil.hexToBytes(pan + "F");
                } else {
                    panBytes = HexUtil.hexToBytes(pan);
                }
                byte[] expiryBytes = HexUtil.hexToBytes(expiry);

                int panLength = panBytes.length;

                // Four hex digits always decode to 2 bytes, so this copy size always matches
                // expiryBytes.
                int expiryLength = 2;

                byte panValue[] = new byte[panLength];
                byte expiryValue[] = new byte[expiryLength];

                System.arraycopy(panBytes, 0, panValue, 0, panLength);
                System.arraycopy(expiryBytes, 0, expiryValue, 0, 2);

                // These overwrite any 5A, 5F24 or 57 stored earlier, so the result uses values
                // taken from this GPO track 2.
                TagValueStore.putValue("5A", panValue);
                TagValueStore.putValue("5F24", expiryValue);
                TagValueStore.putValue("57", track2);

                // 保存5A,5F24,57
                emvDataBuilder.putTag("5A", panValue);
                emvDataBuilder.putTag("5F24", expiryValue);
                emvDataBuilder.putTag("57", track2);

                //9F36
                ArrayList  atcNodes = new ArrayList();
                // 9F36 is required on this path, while 9F63 and 5F34 below are added only when
                // present.
                TlvSearch.collect(gpoTlvNode, "9F36", atcNodes);
                byte[] data9F36;
                if(atcNodes != null && atcNodes.size()>0){
                    data9F36 = ((TlvNode) atcNodes.get(0)).getValue();

                    TagValueStore.putValue("9F36", data9F36);
                    emvDataBuilder.putTag("9F36", data9F36);
                } else {
                    throw new CardException("IC卡返回缺少必填项，交易终止");
                }

                //9F63
                ArrayList productCodeNodes = new ArrayList();
                TlvSearch.collect(gpoTlvNode, "9F63", productCodeNodes);
                if(productCodeNodes != null && productCodeNodes.size()>0){
                    byte[] data9F63 = ((TlvNode) productCodeNodes.get(0)).getValue();
                    TagValueStore.putValue("9F63", data9F63);
                    emvDataBuilder.putTag("9F63", data9F63);
                }
                //5F34
                ArrayList panSeqNodes = new ArrayList();
                TlvSearch.collect(gpoTlvNode, "5F34", panSeqNodes);
                if(panSeqNodes != null && panSeqNodes.size()>0){
                    byte[] data5F34 = ((TlvNode) panSeqNodes.get(0)).getValue();
                    TagValueStore.putValue("5F34", data5F34);
                    emvDataBuilder.putTag("5F34", data5F34);
                }



                result.setPan(TagValueStore.getHexValue("5A"));
                // 5F34 reaches the store only if the GPO template carried it, because the store
                // was cleared at the start.
                result.setPanSeq(TagValueStore.getHexValue("5F34"));
                result.setTrack2(TagValueStore.getHexValue("57"));
                result.setExpiry(TagValueStore.getHexValue("5F24"));

                result.setFieldData(emvDataBuilder.buildHex());
                result.setCryptogramType("07");

                return result;
            } catch (TlvException e) {
                e.printStackTrace();
                // Any TLV parse failure in FCI, PDOL, GPO, records or CDOL is reported as a card
                // data error.
                throw new CardException("IC卡片返回数据有误，交易终止");
            } finally {
                // The outer finally resets again, so each exit from this block resets the card
                // twice before the lock is released.
                commander.reset();
            }
        } finally {
            commander.reset();
            cardLock.unlock();
        }

    }

    public static EmvCardProcessor getInstance() {
        // Reassigns the static commander on every call, so each caller gets the singleton with the
        // current commander.
        commander = IcCardCommander.getInstance();
        return instance;
    }


    /**
     * Reads the directory reply as TLV and turns each non-empty 61 entry into an EmvTagState built
     * from its primitive children. One entry is returned alone. With several, all are returned in
     * card order if the first entry's getValid is false; otherwise only the lowest-priority entry
     * is returned. An empty list comes back when no usable 61 exists.
     */
    private ArrayList parseAidList(byte[] ddfData) throws CardException {
        ArrayList aidList = new ArrayList();

        try {
            // 解析结果
            ByteArrayInputStream ddfInputStream = new ByteArrayInputStream(ddfData);
            TlvParser parser = new TlvParser(ddfInputStream);
            TlvNode ddfTlvData = parser.parse();
            ArrayList tagList = new ArrayList();
            // collect finds 61 entries anywhere in the parsed tree, not only directly under the
            // root.
            TlvSearch.collect(ddfTlvData, "61", tagList);

            if (tagList.size() > 0) {
                // 开始处理DDF 数据

                ArrayList aidDataList = new ArrayList();
                for (int i = 0; i < tagList.size(); i++) { // 所有找到的Tag 61
                    String currTag = ((TlvNode) tagList.get(i)).getTag();
                    // A 61 with no children adds nothing, so aidDataList can end up empty and an
                    // empty list is returned.
                    if (((TlvNode) tagList.get(i)).getChildren() == null || ((TlvNode) tagList.get(i)).getChildren()
                            .isEmpty()) {

                    } else { // 61 下有子数据，构造AID Data数据
                        ArrayList childTagList = ((TlvNode) tagList.get(i)).getChildren(); // 每一个61下包含的子数据列
                        EmvTagState emvTagState = new EmvTagState();
                        for (int j = 0; j < childTagList.size(); j++) {
                            TlvNode tlvNode = (TlvNode)
                                    childTagList.get(j);
                            // Nested templates under a 61 are skipped; only primitive, non-empty
                            // values reach parseTag.
                            if (tlvNode.isConstructed()) {
                                // 嵌套的数据不处理
                            } else {
                                byte[] aidData = tlvNode.getValue();
                                String aidKey = tlvNode.getTag();
                                if (aidData != null && aidData.length > 0) {
                                    emvTagState.parseTag(aidKey, aidData);
                                }
                            }
                        }
                        aidDataList.add(emvTagState);
                    }
                }
                // 多个AID时，除非需要用户选择，否则按优先级选出唯一的AID
                if (aidDataList != null && aidDataList.size() > 0) {
                    int aidCount = aidDataList.size();
                    if (aidDataList.size() == 1) { //只有一个AID,默认选这一个
                        Logger.d("TAG", "DDF[0]:[4F]" + HexUtil.bytesToHex(((EmvTagState) aidDataList.get(0)).getAidData
                                ()));
                        aidList.add(((EmvTagState) aidDataList.get(0)).getAidData());

                    } else { // 如果存在多个AID
                        // Only the first entry's validity decides between offering the whole list
                        // and picking one entry.
                        if (!((EmvTagState) aidDataList.get(0)).getValid()) {
                            // 返回全部AID 供用户选择
                            Logger.d("TAG", "需要返回AID列表供用户选择");
                            for (int i = 0; i < aidCount; i++) {
                                Logger.d("TAG", "DDF[" + i + "]:[4F]" + HexUtil.bytesToHex(((EmvTagState) aidDataList.get(i)).getAidData()));
                                aidList.add(((EmvTagState) aidDataList.get(i)).getAidData());
                            }
                            return aidList;
                        }

                        byte priority = ((EmvTagState) aidDataList.get(0)).getPriority();
                        int select = 0;
                        for (int i = 0; i < aidCount; i++) {
                            byte entryPriority = ((EmvTagState) aidDataList.get(i)).getPriority();
                            // The comparison is strict and on signed bytes, so ties keep the
                            // earliest entry and 0x80 or above sorts before 0x01. Example:
                            // priorities 02, 01, 03 select index 1.
                            if (entryPriority < priority) {
                                priority = entryPriority;
                                select = i;
                                continue;
                            }
                        }
                        Logger.d("TAG", "DDF[" + select + "]:[4F]" + HexUtil.bytesToHex(((EmvTagState) aidDataList.get
                                (select)).getAidData()));
                        aidList.add(((EmvTagState) aidDataList.get(select)).getAidData());
                    }
                }

            }

        } catch (TlvException e) {
            e.printStackTrace();
            Logger.d("TAG", "TLV解析失败,异常");
            // Parse errors become CardException, which loadFciData catches to fall back to fixed
            // AIDs.
            throw new CardException("TLV解析失败");
        }

        return aidList;
    }


    private byte[] selectPaymentDirectory() throws CardException {
        try {
            // The directory is selected by name, and the name's characters are sent as bytes; the
            // reply goes straight to parseAidList.
            ArrayList aidList = parseAidList(commander.selectFile("2PAY.SYS.DDF01".getBytes()));
            if (aidList != null && aidList.size() != 0) {

                // 选择对应的AID
                return (byte[]) aidList.get(
                        0);
            } else {
                // An empty list is reported as CardException so that loadFciData moves on to its
                // fixed AID fallback.
                throw new CardException("文件操作失败");
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new CardException("文件操作失败");
        }


    }

    public TransactionResult startTransaction(String amount) throws CardException, IOException {

        // Null or empty amounts are rejected before parsing.
        if (TextUtils.isEmpty(amount))
            throw new CardException("交易金额无效");

        // A non-numeric string throws NumberFormatException from parseLong, which is not caught
        // here.
        Long fen = Long.parseLong(amount);
        // The valid range is 1 to 99999999 inclusive: "100" passes, "0" and "100000000" are
        // rejected.
        boolean min = fen < 1;
        boolean max = fen > 99999999;
        if (min || max) {
            throw new CardException("交易金额无效");
        }

        // Purchases use transType50; checkBalance passes transType31 instead.
        return processTransaction(amount, EmvConstants.transType50);
    }


    /**
     * 加载ADF文件，获取FCI数据。
     *
     * @return 是否成功选择应用
     */
    public boolean loadFciData() throws IOException {
        byte[] selectedAid;

        try {
            // 先通过支付系统目录选择AID
            selectedAid = selectPaymentDirectory();
            // selectPaymentDirectory either returns an element or throws, so this false is reached
            // only if the list held a null entry.
            if (selectedAid == null) {
                return false;
            }
            // A CardException from this select is caught below too, so failing to select the
            // chosen AID also starts the fallback.
            fciData = commander.selectFile(selectedAid);
        } catch (CardException e) { // 目录选择失败时，逐个直接选择AID
            try {
                // Fallback order is unionPayAidDebit, then unionPayAidCredit, then
                // unionPayAidQuasi, then unionPayAid; the first that selects fills fciData.
                fciData = commander.selectFile(unionPayAidDebit);
            } catch (CardException e1) {
                try {
                    fciData = commander.selectFile(unionPayAidCredit);
                } catch (CardException e1e) {
                    try {
                        fciData = commander.selectFile(unionPayAidQuasi);
                    } catch (CardException e2) {
                        // Last, the debit AID (...01 01 01), which unionPayAid holds, not unionPayAidDebit.
                        try {
                            fciData = commander.selectFile(unionPayAid);
                        } catch (CardException e3) {
                            e3.printStackTrace();
                            // False makes processTransaction stop with the "condition not
                            // supported" error.
                            return false;
                        }
                    }
                }
            }

        }
        // Reached after any successful select; fciData then holds that select's response.
        return true;
    }

    /**
     * 查询余额的实现。
     */
    public TransactionResult checkBalance() throws CardException, IOException {
        // Calls processTransaction directly with "0000", so the 1 to 99999999 amount check in
        // startTransaction does not apply.
        return processTransaction("0000", EmvConstants.transType31);
    }

}
