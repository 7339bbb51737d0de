/*
 * Builds its layout in code and sets its result before showing anything: the PayResult from the
 * intent is copied into a JSON string returned with code 25. Since the result is set in onCreate,
 * back, the done button and any other finish all return the same answer.
 */
package com.brivofen.nfc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.nfc.model.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Shows the payment the gateway accepted. However it is left, it answers code 25 with the
 * payment, which PayStartActivity hands on to the caller.
 */
public class PayResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a PayResult; without it pay is null and the reads below throw.
        PayResult pay = (PayResult) getIntent().getSerializableExtra("PAYRESULT_KEY");
        JSONObject data = new JSONObject();
        try {
            // The same four field names as the gateway's data, so the caller reads this JSON like
            // the gateway's own.
            data.put("orderId", pay.orderId).put("totalAmount", pay.totalAmount)
                    .put("cardNo", pay.cardNo).put("transTime", pay.transTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent result = new Intent();
        result.putExtra("isPay", true);
        // Code 25 marks a completed payment; PayStartActivity's cancelPay sends 24.
        result.putExtra("code", 25);
        result.putExtra("result", "success");
        result.putExtra("data", data.toString());
        setResult(RESULT_OK, result);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        // Locale.US keeps a dot as the decimal mark; fen are divided by 100.0, so "1250" shows
        // 12.50, and an empty or non-numeric amount throws NumberFormatException.
        text.setText(String.format(Locale.US, "%s\n金额：%.2f元\n订单号：%s\n卡号：%s\n时间：%s", pay.getMessage(),
                Long.parseLong(pay.totalAmount) / 100.0, pay.orderId, pay.cardNo, pay.transTime));
        root.addView(text);
        Button done = new Button(this);
        done.setText("完成");
        // finish returns the result already set above.
        done.setOnClickListener(v -> finish());
        root.addView(done);
        setContentView(root);
    }
}
