package io.card.payment;

import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * An entry field's watcher and filter: a() tells whether the value is valid, b() gives the value,
 * c() tells whether the entry is complete.
 */
interface aa extends TextWatcher, InputFilter {

  boolean a();

  String b();

  boolean c();
}
