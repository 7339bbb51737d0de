/*
 * Serves a card number field both as TextWatcher and as InputFilter. On each edit, filter runs
 * first: it rejects edits that would exceed the detected type's length, inserts spaces into the
 * typed text, and notes when a backspace lands on a space. afterTextChanged then strips the text
 * to digits, deletes the noted space together with the digit before it, and lays out spaces again
 * for the type. numberString keeps the digits from the last change and backs getValue,
 * hasFullLength and isValid.
 */
package io.card.payment;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Card number watcher and filter. Spaces sit at 4 and 11 for 15-digit types and at 4, 9 and 14
 * otherwise, so "4111111111111111" shows as "4111 1111 1111 1111".
 */
final class CardNumberValidator implements Validator {

  // Space positions for American Express:
  private static int[] amexSpacePositions = new int[]{4, 11};
  // Space positions for other cards:
  private static int[] normalSpacePositions = new int[]{4, 9, 14};

  /**
   * Digits from the last change, with spaces removed; null until the first change when built with
   * the empty constructor.
   */
  private String numberString;
  /**
   * Index of a space that a backspace hit; filter sets it and the next afterTextChanged uses it
   * once. 0 means none.
   */
  private int spacerToDelete = 0;

  public CardNumberValidator() {
  }

  public CardNumberValidator(String cardNumber) {
    this.numberString = cardNumber;
  }

  @Override
  public final boolean isValid() {
    // Valid only when the number is complete and passes the Luhn check.
    return hasFullLength() && EntryUtils.passesLuhn(numberString);
  }

  @Override
  public final boolean hasFullLength() {
    if (!TextUtils.isEmpty(numberString)) {
      CardType type = CardType.fromCardNumber(numberString);
      // Complete means the length equals the detected type's number length. A null or empty number
      // is never complete.
      return numberString.length() == type.numberLength();
    }
    return false;
  }

  @Override
  public final void afterTextChanged(Editable s) {
    // Recomputed from the whole field on each change, before the spaces are laid out again.
    numberString = EntryUtils.digitsOnly(s.toString());

    CardType type = CardType.fromCardNumber(numberString);

    // spacerToDelete is set by filter when backspace hits a space at that index. The character
    // before it goes too. For 4, index 3 is deleted and spacerToDelete resets to 0.
    if (spacerToDelete > 1) {
      int start = spacerToDelete;
      int end = spacerToDelete - 1;
      spacerToDelete = 0;
      // a space was deleted: also delete the character before it
      if (start > end) {
        s.delete(end, start);
      }
    }

    // Add space in the right position
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Only lengths 15, 16 and 14 get spaces. Any other type has every space stripped. The i--
      // rechecks the character that shifted into place.
      if (type.numberLength() == 15 && (i == 4 || i == 11)) {
        if (c != ' ') {
          // The insert shifts the rest right, so the next index sees the digit that used to stand
          // at i.
          s.insert(i, " ");
        }
      } else if ((type.numberLength() == 16 || type.numberLength() == 14)
          && (i == 4 || i == 9 || i == 14)) {
        if (c != ' ') {
          s.insert(i, " ");
        }
      } else if (c == ' ') {
        s.delete(i, i + 1);
        i--;
      }
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public final String getValue() {
    return numberString;
  }

  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, 
      int dstart, int dend) {
    // Builds what the field would hold after the edit, so the type and length checks see the
    // result, not only the typed text.
    SpannableStringBuilder replacementSpan = new SpannableStringBuilder(dest);
    replacementSpan.replace(dstart, dend, source, start, end);
    String cn = EntryUtils.digitsOnly(replacementSpan.toString());
    // The type is detected from the digits the field would hold, so typing a prefix that changes
    // the type also changes the limit.
    int requiredNumberlength = CardType.fromCardNumber(cn).numberLength();
    // Returning "" rejects the whole edit once the digits would exceed the length the detected
    // type allows.
    if (cn.length() <= requiredNumberlength) {
      SpannableStringBuilder sb = new SpannableStringBuilder(source);
      int[] spacePositions = normalSpacePositions;
      if (requiredNumberlength == 15) {
        spacePositions = amexSpacePositions;
      }
      // Length of the replaced range; 0 for a plain insert, so the window checked below starts at
      // dstart.
      int originalFirstPart = dend - dstart;
      
      for (int i = 0; i < spacePositions.length; i++) {
        // Check for the backspace being pressed immediately before a space
        if (source.length() == 0 && dstart == spacePositions[i] 
            && dest.charAt(dstart) == ' ') {
          // Deleting the space at 4 records 4; afterTextChanged then also removes index 3.
          spacerToDelete = spacePositions[i];
        }
        // A space is inserted where the typed text crosses a space position, and end grows to
        // match. Typing "1" after "4111" (dstart 4) gives pos 0 and yields " 1".
        if (dstart - originalFirstPart <= spacePositions[i]
            && dstart + end - originalFirstPart >= spacePositions[i]) {
          int pos = spacePositions[i] - dstart;
          // pos == end appends the space after the typed text; elsewhere a space goes in only
          // where sb has none, so pasting text that already has spaces doesn't double them.
          if (pos == end || (pos >= 0 && pos < end && sb.charAt(pos) != ' ')) {
            sb.insert(pos, " ");
            end++;
          }
        }
      }
      return sb;
    }
    return "";
  }

}
