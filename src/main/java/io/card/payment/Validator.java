/*
 * Joins an input filter and a text watcher in one type, so a single object can be passed to both
 * setFilters and addTextChangedListener of a field.
 */
package io.card.payment;

import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * An entry field's watcher and filter: isValid() tells whether the value is valid, getValue() gives
 * the value, hasFullLength() tells whether the entry is complete.
 */
interface Validator extends TextWatcher, InputFilter {

  boolean isValid();

  String getValue();

  boolean hasFullLength();
}
