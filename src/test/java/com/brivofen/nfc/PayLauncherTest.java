/*
 * Drives the payment SDK's screens through PayLauncher under Robolectric, with NFC switched on,
 * the CardIsoDep shadow and a contactless card from stubs.card. The gateway is pointed at
 * AppHost's backend through the brivofen.test.url property. Each test starts a flow on a plain
 * caller activity; screen then builds the activity PayLauncher asked for from its recorded intent
 * and checks the request code. tap delivers a card's Tag as a tech-discovered intent, enterPin
 * fills in the PIN dialog, and result reads back the finished screen's intent with its code,
 * result and JSON data. await idles the main looper while the background work finishes.
 */
package com.brivofen.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivofen.nfc.ui.PayResultActivity;
import com.brivofen.nfc.ui.PayStartActivity;
import com.brivofen.nfc.ui.SwiperCardActivity;
import com.brivofen.nfc.ui.widget.PayPassDialog;
import com.brivofen.nfcstd.BrivoFen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.nordezo.AppHost;
import stubs.card.CardIsoDep;
import stubs.card.ContactlessCard;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardIsoDep.class)
public class PayLauncherTest {
    /**
     * The card number every flow expects; masked results keep its first six and last four digits,
     * giving 622202******0123.
     */
    static final String PAN = "6222021234567890123";
    @Rule
    public final AppHost host = new AppHost();
    private Activity caller;

    @Before
    public void setUp() {
        // Set before any screen starts and cleared in tearDown, so later tests in the same JVM do
        // not inherit the address.
        System.setProperty("brivofen.test.url", host.backend.url());
        // Both the NFC feature and an enabled adapter are set, so the screens see a usable reader.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        caller = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("brivofen.test.url");
    }

    private static ContactlessCard card(String pan) {
        return ContactlessCard.qpboc(pan, "281231").application("A000000333010101", 1);
    }

    /** The screen PayLauncher started, with the intent and request code it was started with. */
    private <T extends Activity> ActivityController<T> screen(Class<T> type, int requestCode) {
        // Consumes the caller's next for-result start, so each call checks one launch; with
        // nothing started, started is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    private static void tap(ActivityController<?> screen, Tag tag) {
        // newIntent runs the screen's onNewIntent, the way a card tap reaches a running foreground
        // activity.
        screen.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void enterPin(String pin) throws InterruptedException {
        // The PIN dialog appears only after the card has been read, so it is awaited rather than
        // taken at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof PayPassDialog && ShadowDialog.getLatestDialog().isShowing());
        // The PIN field is the first child of the dialog's custom view.
        PayPassDialog dialog = (PayPassDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(pin);
        // The positive button submits the PIN.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** The message of the alert the screen shows once the gateway has answered. */
    private static String failure() throws InterruptedException {
        // Waits for an alert whose class is exactly AlertDialog, so a subclass of it does not
        // count.
        await(() -> ShadowAlertDialog.getLatestAlertDialog().getClass() == AlertDialog.class);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Intent result(Activity screen) {
        // The screen must have finished with RESULT_OK; its data intent holds the code, the result
        // and the data.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void cardNoReadReturnsTheNumberAndBackCancels() throws Exception {
        PayLauncher launcher = new PayLauncher(caller);
        launcher.startCardNoRead();
        ActivityController<SwiperCardActivity> swiper = screen(SwiperCardActivity.class, BrivoFen.cardNoCod);
        tap(swiper, card(PAN).tag());
        await(() -> swiper.get().isFinishing());
        Intent data = result(swiper.get());
        // Code 25 with "success" marks a finished read, and code 24 with "cancel" marks the back
        // key, as the two halves of this test show.
        assertEquals(25, data.getIntExtra("code", 0));
        assertEquals("success", data.getStringExtra("result"));
        assertEquals(PAN, new JSONObject(data.getStringExtra("data")).getString("cardNo"));

        launcher.startCardNoRead();
        ActivityController<SwiperCardActivity> again = screen(SwiperCardActivity.class, BrivoFen.cardNoCod);
        // Back during the read cancels it, yet the screen still finishes with RESULT_OK and puts
        // the cancel code in the data.
        again.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        data = result(again.get());
        assertEquals(24, data.getIntExtra("code", 0));
        assertEquals("cancel", data.getStringExtra("result"));
    }

    /**
     * totalAmount is in hundredths: 1500 is shown as 金额：15.00元 on the result screen and comes back
     * as the string "1500".
     */
    static final String PAY = "{\"merchantCode\":\"M0001\",\"orderId\":\"P1\",\"totalAmount\":1500,\"memberId\":\"m1\"}";
    /**
     * outOrderId Q1 is echoed in the balance answer.
     */
    static final String QUERY = "{\"merchantCode\":\"M0001\",\"outOrderId\":\"Q1\",\"nonceStr\":\"n1\","
            + "\"noticeUrl\":\"http://127.0.0.1/notice\",\"sign\":\"s1\"}";

    @Test
    public void payAsksThePinPaysShowsTheResultAndHandsItBack() throws Exception {
        // Passing PAN ties the payment to that card, which
        // payTurnsAwayAnUnreadableTagAndAnotherCard relies on.
        new PayLauncher(caller).startPay(PAY, PAN, true);
        ActivityController<PayStartActivity> start = screen(PayStartActivity.class, BrivoFen.reqCod);
        tap(start, card(PAN).tag());
        enterPin("123456");
        // A successful payment starts PayResultActivity for a result instead of finishing; peek
        // leaves that start queued for the next line.
        await(() -> shadowOf(start.get()).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult shown = shadowOf(start.get()).getNextStartedActivityForResult();
        // On the way to the result screen the system parcels the extras, the PayResult among them.
        Parcel parcel = Parcel.obtain();
        shown.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The result screen is built from the parcelled copy, so it sees only what survives
        // writeToParcel and createFromParcel.
        PayResultActivity paid = Robolectric.buildActivity(PayResultActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The first child of the content root holds the amount text at index 0 and, at index 1,
        // the view whose click finishes the screen.
        ViewGroup content = (ViewGroup) ((ViewGroup) paid.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("金额：15.00元"));
        content.getChildAt(1).performClick();
        // Handing the result screen's result back to PayStartActivity makes it finish with the
        // payment data for the caller.
        shadowOf(start.get()).receiveResult(shown.intent, Activity.RESULT_OK, result(paid));

        Intent data = result(start.get());
        assertEquals(25, data.getIntExtra("code", 0));
        assertTrue(data.getBooleanExtra("isPay", false));
        JSONObject payment = new JSONObject(data.getStringExtra("data"));
        assertEquals("P1", payment.getString("orderId"));
        assertEquals("1500", payment.getString("totalAmount"));
        // The returned card number is masked, keeping only the first six and the last four digits.
        assertEquals("622202******0123", payment.getString("cardNo"));
        // Only the length of transTime is checked, because the time varies.
        assertEquals(14, payment.getString("transTime").length());
    }

    @Test
    public void queryAsksThePinAndReturnsBalanceCardAndTime() throws Exception {
        new PayLauncher(caller).startQuery(QUERY, true);
        ActivityController<PayStartActivity> start = screen(PayStartActivity.class, BrivoFen.reqCod);
        tap(start, card(PAN).tag());
        enterPin("123456");
        await(() -> start.get().isFinishing());
        Intent data = result(start.get());
        assertEquals(25, data.getIntExtra("code", 0));
        assertFalse(data.getBooleanExtra("isPay", true));
        JSONObject balance = new JSONObject(data.getStringExtra("data"));
        // A query finishes straight after the PIN, with isPay false and the balance the backend
        // reports.
        assertEquals("1000.00", balance.getString("balance"));
        assertEquals("622202******0123", balance.getString("cardNo"));
        assertEquals("Q1", balance.getString("outOrderId"));
        assertEquals(14, balance.getString("transTime").length());
    }

    @Test
    public void gatewayRefusalIsShownWithItsCodeAndNothingReturns() throws Exception {
        // This overload takes no card number.
        new PayLauncher(caller).startPay(PAY, true);
        ActivityController<PayStartActivity> pay = screen(PayStartActivity.class, BrivoFen.reqCod);
        tap(pay, card(PAN).tag());
        enterPin("654321");
        // The backend refuses PIN 654321; the alert shows its message with the code in 【】, and the
        // screen neither starts the result screen nor finishes.
        assertEquals("密码错误【55】", failure());
        assertNull(shadowOf(pay.get()).peekNextStartedActivityForResult());
        assertFalse(pay.get().isFinishing());
    }

    @Test
    public void payTurnsAwayAnUnreadableTagAndAnotherCard() throws Exception {
        new PayLauncher(caller).startPay(PAY, PAN, true);
        ActivityController<PayStartActivity> start = screen(PayStartActivity.class, BrivoFen.reqCod);
        // A mock tag with only NfcA offers no IsoDep to read, so the read-failure toast is already
        // shown when tap returns.
        tap(start, Tag.createMockTag(new byte[]{9}, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 0));
        assertEquals("读卡失败，请重新刷卡", ShadowToast.getTextOfLatestToast());
        // A readable card whose number differs from PAN is refused by a toast naming PAN's last
        // four digits, and no PIN dialog is shown.
        tap(start, card("6222020000000004321").tag());
        await(() -> "请使用尾号为0123的银行卡刷卡".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayPassDialog);
    }
}
