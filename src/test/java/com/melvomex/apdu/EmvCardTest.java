/*
 * Drives the NFC card reader, the APDU commander and the EMV transaction processor against
 * ContactlessCard, a scripted card reached through its tag; the CardIsoDep shadow sends each
 * IsoDep.transceive to that card. The classes under test are reached through getInstance(). Each
 * test first connects NfcCardReader to a new card through onReader, after which the other classes
 * talk to that card. Assertions then read the card's command log to see what was sent.
 */
package com.melvomex.apdu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.android.common.support.common.AppContext;
import com.melvomex.CardException;
import com.melvomex.nfc.card.CardStatusException;
import com.melvomex.nfc.reader.apdu.ApduReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import stubs.card.CardIsoDep;
import stubs.card.ContactlessCard;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardIsoDep.class)
public class EmvCardTest {
    static final String PAN = "6222021234567890123";
    static final String AID = "A000000333010101";

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private ContactlessCard onReader(ContactlessCard card) throws IOException {
        NfcCardReader.getInstance().connect(card.tag());
        return card;
    }

    @Test
    public void readerDispatchesConnectsAndNoticesALostCard() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcCardReader reader = NfcCardReader.getInstance();
        reader.setup(activity);
        reader.enableForeground(activity);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        assertSame(activity, shadowOf(adapter).getEnabledActivity());
        reader.disableForeground(activity);
        assertSame(activity, shadowOf(adapter).getDisabledActivity());

        Tag nfcA = Tag.createMockTag(new byte[]{1}, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 0);
        // A tag with NfcA only and no IsoDep must be refused with the reader's own message.
        IOException refused = assertThrows(IOException.class, () -> reader.connect(nfcA));
        assertEquals("刷卡错误！", refused.getMessage());

        ContactlessCard card = onReader(ContactlessCard.qpboc(PAN, "251231").application(AID, 1));
        assertTrue(reader.isCardConnected());
        // This card was given no balance, so GET DATA 9F79 comes back as the bare status 6A88.
        assertEquals("6A88", ContactlessCard.hex(reader.transceive(ContactlessCard.hex("80CA9F7900"))));
        card.remove();
        // After remove() the card throws TagLostException, an IOException, and the reader must
        // then report no card.
        assertThrows(IOException.class, () -> reader.transceive(new byte[]{0, (byte) 0xB2, 1, 0x0C, 0}));
        assertFalse(reader.isCardConnected());
    }

    @Test
    public void commanderFollows61xxAnd6CxxAndNamesOtherStatusWords() throws Exception {
        ContactlessCard card = onReader(ContactlessCard.qpboc(PAN, "251231").application(AID, 1).balance(100).t0());
        IcCardCommander commander = IcCardCommander.getInstance();
        // With t0() set, a SELECT carrying data is answered 61xx with the FCI length. The
        // commander has to send GET RESPONSE, logged below as 00C0000033 for the 0x33-byte FCI,
        // before it gets the 6F template.
        byte[] fci = commander.selectFile(ContactlessCard.hex(AID));
        assertEquals(0x6F, fci[0]);
        // The card answers a wrong Le with 6C09, nine being 9F79, 06 and six balance bytes, and
        // the log must show the command resent with Le 09; balance 100 is formatted as
        // 000000000100.
        byte[] balance = commander.sendCommand((byte) 0x80, (byte) 0xCA, (byte) 0x9F, (byte) 0x79, null, 0);
        assertEquals("9F7906000000000100", ContactlessCard.hex(balance));
        assertTrue(card.commands().contains("00C0000033"));
        assertTrue(card.commands().contains("80CA9F7909"));
        CardStatusException e = assertThrows(CardStatusException.class,
                () -> commander.selectFile(ContactlessCard.hex("A000000333010199")));
        assertTrue(e.getMessage(), e.getMessage().endsWith("0x6A82"));
    }

    @Test
    public void qpbocCardTakesThe77Template() throws Exception {
        onReader(ContactlessCard.qpboc(PAN, "251231").application(AID, 1));
        TransactionResult result = EmvCardProcessor.getInstance().startTransaction("12345");
        assertEquals(PAN, result.getPan());
        assertEquals("2512", result.getExpiry());
        assertEquals("01", result.getPanSeq());
        // The card builds track 2 as the PAN, D, the YYMM part of 251231 and a fixed tail, so the
        // result must carry it unchanged.
        assertEquals(PAN + "D25122010000000000", result.getTrack2());
        assertEquals("07", result.getCryptogramType());
        assertTrue(result.getFieldData().contains("9F2701809F1007070101"));
        // Amount 12345 must reach the card as tag 9F02, length 06, value 000000012345.
        assertTrue(result.getFieldData().contains("9F0206000000012345"));
    }

    @Test
    public void pbocCardReadsRecordsAndGeneratesAc() throws Exception {
        ContactlessCard card = onReader(ContactlessCard.pboc(PAN, "251231")
                .application("A000000333010102", 2).application(AID, 1));
        TransactionResult result = EmvCardProcessor.getInstance().checkBalance();
        // Command 0 is the PPSE SELECT; command 1 must select the priority-1 application, though
        // it was listed after a priority-2 one.
        assertTrue(card.commands().get(1).startsWith("00A4040008" + AID));
        // READ RECORD with P1 1 and P2 0C, which the card reads as record 1 of SFI 0x0C >> 3 = 1.
        assertTrue(card.commands().contains("00B2010C00"));
        assertEquals(PAN, result.getPan());
        assertEquals("251231", result.getExpiry());
        assertEquals("98", result.getCryptogramType());
        assertTrue(result.getFieldData().contains("9C0131"));
        assertTrue(result.getFieldData().contains("8408" + AID));
    }

    @Test
    public void directAidsAreTriedWithoutPpse() throws Exception {
        ContactlessCard card = onReader(ContactlessCard.qpboc(PAN, "251231").application("A000000333010106", 1).withoutPpse());
        assertEquals(PAN, EmvCardProcessor.getInstance().startTransaction("1").getPan());
        // Without a PPSE, the SELECT of 2PAY.SYS.DDF01 gets 6A82. The processor must then try AIDs
        // from its own list, starting with A000000333010102 though the card holds only
        // A000000333010106.
        assertTrue(card.commands().get(1).startsWith("00A4040008A000000333010102"));
    }

    @Test
    public void refusingCardsEndInCardException() throws Exception {
        onReader(ContactlessCard.pboc(PAN, "251231").application(AID, 1).withoutCdol());
        assertThrows(CardException.class, () -> EmvCardProcessor.getInstance().startTransaction("1"));
        onReader(ContactlessCard.qpboc(PAN, "251231").application(AID, 1).refuse(0xA8, 0x6985));
        assertThrows(CardStatusException.class, () -> EmvCardProcessor.getInstance().startTransaction("1"));
        assertThrows(CardException.class, () -> EmvCardProcessor.getInstance().startTransaction("0"));
    }

    @Test
    public void apduReaderGivesCardInfoAndForgetsTheLastCard() throws Exception {
        onReader(ContactlessCard.pboc(PAN, "251231").application(AID, 1).holder("ZHANG/SAN ").balance(12345));
        IcCardInfo info = ApduReader.getInstance().getDefaultCardInfo();
        assertEquals(PAN, info.getCardNo());
        // The trailing space in the holder name on the card must be trimmed, and 12345 fen must
        // read as 123.45.
        assertEquals("ZHANG/SAN", info.getHolderName());
        assertEquals("251231", info.getExpiry());
        assertEquals("123.45", info.getBalance());
        onReader(ContactlessCard.qpboc("6228480000000000", "271130").application(AID, 1));
        info = ApduReader.getInstance().getCardInfo("100");
        assertEquals("6228480000000000", info.getCardNo());
        // The second card has no holder and no balance, so these nulls show nothing is kept from
        // the first card.
        assertNull(info.getHolderName());
        assertNull(info.getBalance());
    }
}
