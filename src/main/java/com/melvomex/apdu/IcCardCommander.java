/*
 * Builds ISO 7816 command APDUs, sends them through the shared NfcCardReader and returns the
 * response data with the 0x9000 status word removed. The public helpers (select, read record,
 * processing options, generate AC) go through sendCommand, then transmit, then sendApdu. sendApdu
 * answers 61xx with GET RESPONSE and 6Cxx by resending with the corrected Le, and throws for any
 * other status. getInstance must run first because it sets the reader.
 */
package com.melvomex.apdu;

import com.android.common.support.common.util.HexUtil;
import com.melvomex.nfc.card.CardException;
import com.melvomex.nfc.card.CardStatusException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IcCardCommander {
	private static IcCardCommander instance;
	/**
	 * Static and refetched on every getInstance call, so commands use the reader obtained by the
	 * most recent call.
	 */
	private static NfcCardReader nfcCardReader;
	private final boolean secured;
	/**
	 * ORed into every CLA byte built by transmit and sent as the CLA of GET RESPONSE; reset()
	 * returns it to 0.
	 */
	private byte logicalChannel;

	private IcCardCommander() {
		secured = false;
		logicalChannel = 0;
	}

	public static IcCardCommander getInstance() {
		if (instance == null) {
			instance = new IcCardCommander();
		}
		nfcCardReader = NfcCardReader.getInstance();
		return instance;
	}

	/**
	 * Renders the status as "0x" plus its two bytes in hex; for example, 0x6A82 is split into 0x6A
	 * and 0x82.
	 */
	private String formatStatusWord(int status) {
		byte[] data = new byte[2];
		data[0] = (byte) ((status >> 8) & 0xff);
		data[1] = (byte) (status & 0xff);
		return "0x" + HexUtil.toHexString(data);
	}

	/**
	 * Sends GET RESPONSE (INS 0xC0) asking for the byte count that the card reported in a 61xx
	 * reply.
	 */
	private byte[] getResponse(byte length) throws CardException, IOException {
		byte[] command = new byte[5];
		command[0] = logicalChannel;
		command[1] = (byte) 0xc0;
		command[2] = (byte) 0x00;
		command[3] = (byte) 0x00;
		command[4] = length;
		byte[] result = nfcCardReader.transceive(command);
		if (result.length < 2) {
			throw new CardException("IC卡返回数据长度不正确！");
		}
		int status = HexUtil.readUnsignedShort(result, result.length - 2);
		if (0x9000 != status) {
			throw new CardException("IC卡执行命令错误，错误状态字：" + formatStatusWord(status));
		}
		byte[] data = new byte[result.length - 2];
		System.arraycopy(result, 0, data, 0, data.length);
		return data;
	}

	private byte[] transmit(byte CLA, byte INS, byte p1, byte p2, byte[] data,
			int le, boolean exceptionFlag) throws CardException, IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte cla = CLA;
		cla |= logicalChannel;
		// 报文头
		baos.write(cla);
		baos.write(INS);
		baos.write(p1);
		baos.write(p2);
		// 报文体
		if (data != null) {
			// Lc is written as a single byte, so data is expected to be at most 255 bytes.
			baos.write(data.length);
			baos.write(data);
		}
		// 报文尾
		if (le >= 0) {
			baos.write(le);
		}

		return sendApdu(baos.toByteArray(), exceptionFlag);
	}

	private byte[] sendApdu(byte[] command, boolean exceptionFlag)
			throws CardException, IOException {
		byte[] result = nfcCardReader.transceive(command);
		// 如果返回数据等于2，则表示需要重新发起请求。
		// 如果P3为0；指令的响应数据不可用或者不需要数据，程序发送6Cxx重新发起请求，xx为指令所需数据的准确长度
		// 如果P3不为0；指令的响应数据可用，程序发送61xx重新发起请求，xx为可读取数据的长度。
		if (2 == result.length) {
			if (0x61 == result[0]) {
				return getResponse(result[1]);
			} else if (0x6c == result[0]) {
				if (exceptionFlag) {
					// With exceptionFlag set, a 6Cxx reply is reported as status 0x63C0 combined
					// with the low two bits of xx.
					int status = 0x63c0 | (0x03 & result[1]);
					throw new CardStatusException("IC卡执行命令" + HexUtil.toHexString(command).substring(0, 8) + "错误，错误状态字：" + formatStatusWord(status));
				} else {
					byte[] retry = null;
					// A 4- or 5-byte command has no body, so the corrected Le is placed at index
					// 4.
					if (4 == command.length || 5 == command.length) {
						retry = new byte[5];
						System.arraycopy(command, 0,
								retry, 0, command.length);
						retry[4] = result[1];
					} else {
						int lc = command[4] & 0xff;// 获取原报文的Lc值
						// 报文L=头部4字节+报文体第一字节LC+LC字节长度 +报文尾部le字节
						retry = new byte[4 + 1 + lc + 1];
						System.arraycopy(command, 0,
								retry, 0, 4 + 1 + lc);
						retry[4 + 1 + lc] = result[1];
					}
					return sendApdu(retry, exceptionFlag);
				}
			}
		}
		if (result.length < 2) {
			throw new CardException("IC卡返回数据长度不正确！");
		}
		int status = HexUtil.readUnsignedShort(result, result.length - 2);
		if (0x9000 != status) {
			throw new CardStatusException("IC卡执行命令" + HexUtil.toHexString(command).substring(0, 8) + "错误，错误状态字：" + formatStatusWord(status));
		}
		byte[] data = new byte[result.length - 2];
		System.arraycopy(result, 0, data, 0, data.length);
		// 去除状态字
		return data;
	}

	public byte[] sendCommand(byte cla, byte ins, byte p1, byte p2,
			byte[] data, int le) throws CardException, IOException {
		return transmit(cla, ins, p1, p2, data, le, false);
	}

	public byte[] generateAc(byte type, byte[] data) throws CardException,
			IOException {
		return sendCommand((byte) 0x80, (byte) 0xae, type, (byte) 0,
				data, 0);
	}

	public byte[] readRecord(int sfi, int recordNumber) throws CardException,
			IOException {
		// P2 puts the SFI in the upper five bits and sets bit 3; for example, SFI 1 gives P2 =
		// 0x0C.
		return sendCommand((byte) 0, (byte) 0xb2, (byte)recordNumber,
				(byte) ((sfi << 3) + 4), null, 0);
	}

	public byte[] selectFile(byte[] aid) throws CardException, IOException {
		return sendCommand((byte) 0, (byte) 0xa4, (byte) 4, (byte) 0, aid, 0);
	}

	public byte[] readCardData() {
		// onDestroy is called on the reader before its ATR is read.
		nfcCardReader.onDestroy();
		return nfcCardReader.getAtr();
	}

	public byte[] getProcessingOptions(byte[] cmdData) throws CardException,
			IOException {
		return sendCommand((byte) 0x80, (byte) 0xa8, (byte) 0, (byte) 0,
				cmdData, 0);
	}

	public void reset() {
		logicalChannel = 0;
		nfcCardReader.clearIsoDep();
	}
}
