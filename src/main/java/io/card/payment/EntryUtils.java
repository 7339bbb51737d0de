/*
 * Stateless helpers for the card entry fields: a Luhn checksum, a strict MM/YY parser and a digit
 * filter.
 */
package io.card.payment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Number and date helpers of the entry fields. */
final class EntryUtils {

  /** Luhn check of a digits-only card number. */
  static boolean passesLuhn(String number) {
    int sum = 0;
    boolean twice = false;
    // Walks from the last digit and doubles every second one, taking 9 off doubles above 9. For
    // "18": 8, then 1 doubled to 2, so the sum is 10 and the check passes. An empty text sums to 0
    // and passes, and any non-digit fails.
    for (int i = number.length() - 1; i >= 0; i--) {
      int digit = Character.digit(number.charAt(i), 10);
      if (digit < 0) {
        return false;
      }
      if (twice) {
        digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
      }
      sum += digit;
      twice = !twice;
    }
    return sum % 10 == 0;
  }

  /** The date of an "MM/YY" text, or null when the text is not one. */
  static Date parseExpiry(String text) {
    SimpleDateFormat format = new SimpleDateFormat("MM/yy", Locale.US);
    // Strict parsing refuses impossible values such as month 13 instead of rolling them into the
    // next year.
    format.setLenient(false);
    try {
      return format.parse(text);
    } catch (ParseException e) {
      return null;
    }
  }

  /** The digits of a text, everything else dropped. */
  static String digitsOnly(String text) {
    // "4111 1111-1111" gives "411111111111".
    return text.replaceAll("[^0-9]", "");
  }
}
