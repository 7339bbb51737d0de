/*
 * Builds the entry screen in code: the card picture the scanner kept, if there is one, a number
 * field and an expiry field, each driven by its own validator, and a Done button. The scanned
 * number is put into the number field. Done returns both values only when both validators accept
 * them.
 */
package io.card.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The card-entry screen the scanner hands on to: the card number (filled from the scan result)
 * and the expiry date. Done returns the number under "io.card.payment.scanResult" and the expiry
 * "MM/YY" under "io.card.payment.expiry".
 */
public final class DataEntryActivity extends Activity {

  static final String EXTRA_SCAN_RESULT = "io.card.payment.scanResult";
  static final String EXTRA_EXPIRY = "io.card.payment.expiry";

  /**
   * Each validator serves as both the filter and the text watcher of its field, so its state
   * follows the text the user edits.
   */
  private final CardNumberValidator numberEntry = new CardNumberValidator();
  private final ExpiryValidator expiryEntry = new ExpiryValidator();
  EditText number;
  EditText expiry;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    // Static image that DataEntryLauncher sets only when the scanner has an overlay.
    if (CardIOActivity.cardImage != null) {
      ImageView card = new ImageView(this);
      card.setImageBitmap(CardIOActivity.cardImage);
      root.addView(card);
    }
    number = field(root, numberEntry, "卡号");
    expiry = field(root, expiryEntry, "MM/YY");
    // Set after the filter and watcher are installed, so the scanned number passes through the
    // number validator as typed text would.
    number.setText(getIntent().getStringExtra(EXTRA_SCAN_RESULT));
    Button done = new Button(this);
    done.setText("完成");
    done.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        done();
      }
    });
    root.addView(done);
    setContentView(root);
  }

  /**
   * Installs one validator as the field's only input filter and also as its text watcher.
   */
  private EditText field(LinearLayout root, Validator entry, String hint) {
    EditText field = new EditText(this);
    field.setHint(hint);
    field.setInputType(InputType.TYPE_CLASS_PHONE);
    field.setFilters(new InputFilter[] {entry});
    field.addTextChangedListener(entry);
    root.addView(field);
    return field;
  }

  private void done() {
    // The number is checked first, so at most one field shows an error at a time. The result
    // carries each validator's value, not the raw field text.
    if (!numberEntry.isValid()) {
      number.setError("卡号无效");
    } else if (!expiryEntry.isValid()) {
      expiry.setError("有效期无效");
    } else {
      setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, numberEntry.getValue())
          .putExtra(EXTRA_EXPIRY, expiryEntry.getValue()));
      finish();
    }
  }
}
