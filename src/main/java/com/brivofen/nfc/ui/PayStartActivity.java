/*
 * The activity owns the presenter and forwards to it every system event the card flow needs: new
 * NFC intents, keys, activity results, configuration changes and destruction. The presenter
 * answers through PayView to update the hint and show dialogs, and cancelPay ends the screen with
 * code 24. Intent extras choose the mode: the title reads isGetCardNo, then ispay, and the gateway
 * choice reads mode.
 */
package com.brivofen.nfc.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.support.common.util.ActivityHelper;
import com.brivofen.nfc.config.PayConfig;
import com.brivofen.nfc.pay.view.PayView;
import com.brivofen.nfc.readcard.NfcPayPresenter;

/**
 * The card screen of a payment or a balance query: it hosts NfcPayPresenter, which reads the card
 * tapped on it, asks the PIN and sends the request.
 */
public class PayStartActivity extends BaseActivity implements PayView {
    NfcPayPresenter presenter;
    TextView hint;

    @Override
    protected View createContentView() {
        Bundle extras = getIntent().getExtras();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setTextSize(22);
        // isGetCardNo wins over ispay, and with neither true the screen is a balance query;
        // getExtras is null for an intent with no extras, which throws here.
        title.setText(extras.getBoolean("isGetCardNo") ? "读取卡号" : extras.getBoolean("ispay") ? "银行卡支付" : "余额查询");
        root.addView(title);
        hint = new TextView(this);
        root.addView(hint);
        return root;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // "mode" is PayLauncher's debug flag: true sends to the test gateway.
        PayConfig.setTestMode(!getIntent().getBooleanExtra("mode", false));
        // Built after setTestMode, so the presenter's requests go to the gateway this intent
        // chose; init runs once, right after construction.
        presenter = new NfcPayPresenter(this, this);
        presenter.init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // NFC tags arrive as new intents while this screen is on top; the presenter reads the card
        // from each one.
        presenter.handleNfcIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter sees each key first; when it returns true, the activity's own handling,
        // such as back, is skipped.
        return presenter.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so the presenter alone handles every result, including the one
        // PayResultActivity returns.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only for changes the activity handles itself, so the presenter rebuilds its
        // dialog for the new layout instead of losing it.
        presenter.recreateDialog(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Presenter cleanup runs before super.onDestroy, while the activity is still whole.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showHint(String text) {
        hint.setText(text);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showError(String msg) {
        // Build errors and refusals look the same to the user.
        showFailure(msg);
    }

    @Override
    public void showFailure(String msg) {
        // The previous dialog is closed first so only one alert shows; keeping the new one in the
        // inherited alertDialog field lets dismissAlertDialog close it later.
        dismissAlertDialog();
        alertDialog = new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).show();
    }

    @Override
    public void cancelPay() {
        Bundle b = new Bundle();
        // isPay repeats the launch's ispay flag, false for queries and card reads.
        b.putBoolean("isPay", getIntent().getBooleanExtra("ispay", false));
        b.putInt("code", 24);
        b.putString("result", "cancel");
        // The result code is RESULT_OK either way; code 24 in the bundle is what tells the caller
        // the user cancelled.
        ActivityHelper.finishWithResult(this, RESULT_OK, b);
    }

    @Override
    public void onNfcNotSupported() {
        // Shown as a failure dialog, so the screen stays open until the user leaves it.
        showFailure("本机不支持NFC，无法读取银行卡");
    }

    @Override
    public void onNfcDisabled() {
        // The user must switch NFC on in system settings; the screen does not open them.
        showFailure("请在系统设置中打开NFC");
    }
}
