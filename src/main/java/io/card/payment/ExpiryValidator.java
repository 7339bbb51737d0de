/*
 * Keeps the expiry field in MM/YY form as the user types and tracks the month and year it stands
 * for. filter() reshapes each edit before it lands in the field. beforeTextChanged clears the
 * parsed values and afterTextChanged parses the new text, so month and year stay 0 until the text
 * is a whole date. isValid then checks that date against the current month.
 */
package io.card.payment;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.Date;

/**
 * Expiry date field in MM/YY form. The filter pads the month, inserts the slash and rejects
 * impossible months.
 */
final class ExpiryValidator implements Validator {

  /**
   * Month 1 to 12 and four-digit year once parsed; 0 while the text is not a complete date.
   */
  public int month;
  public int year;
  private boolean fullLength;
  
  public ExpiryValidator() {
  }

  public ExpiryValidator(int month, int year) {
    this.month = month;
    this.year = year;
    // Only true when both month and year are positive. After typing, it means at least five
    // characters are present.
    fullLength = this.month > 0 && this.year > 0;
  }

  @Override
  public final boolean isValid() {
    // The month must be 1 to 12. The year may be at most 15 past the current one, and not before
    // the current month. Date.getYear counts from 1900, hence the +1900.
    if (month <= 0 || 12 < month) {
      return false;
    }
    Date now = new Date();

    // at most 15 years in the future
    boolean tooOld = (year > now.getYear() + 1900 + 15);
    // With current year Y, year Y+15 passes and Y+16 is refused. In year Y, a month before the
    // current one counts as expired.
    boolean notExpired = (year > now.getYear() + 1900 
        || (year == now.getYear() + 1900 && month >= (now.getMonth() + 1)));

    return !tooOld && notExpired;

  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Reset here so that text which no longer parses, such as "05/" after a deletion, leaves month
    // and year at 0 rather than at the last date.
    month = 0;
    year = 0;
    fullLength = false;
  }

  @Override
  public final void afterTextChanged(Editable s) {
    // Five characters is the full MM/YY length that filter() lets through.
    fullLength = s.length() >= 5;
    String inputtedDate = s.toString();
    if (inputtedDate != null) {
      Date date = EntryUtils.parseExpiry(inputtedDate);
      if (date != null) {
        month = date.getMonth() + 1;
        year = date.getYear();
        // Date.getYear counts from 1900, so values below 1900 get 1900 added, and 130 becomes
        // 2030.
        if (year < 1900) {
          year = 1900 + year;
        }
      }
    }
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public final String getValue() {
    // Two-digit month and year, so month 7 of 2031 gives "07/31".
    return String.format("%02d/%02d", month, year % 100);
  }

  @Override
  public final boolean hasFullLength() {
    return fullLength;
  }

  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, 
      int dstart, int dend) {
    // Copy that takes the inserted 0 and slash; end is kept pointing past its last character.
    SpannableStringBuilder policedSource = new SpannableStringBuilder(source);
    
    // Prepend with 0 if it makes sense
    if (dstart == 0 && policedSource.length() > 0) {
      // A first digit of 2 to 9 can only be a one-digit month. Typing "5" becomes "05", and the
      // slash step then makes it "05/".
      if ('1' < policedSource.charAt(0) && policedSource.charAt(0) <= '9') {
        policedSource.insert(0, "0");
        end++;
      }
    }
    
    // Slash logic
    int originalFirstPart = dend - dstart;
    // The slash goes in when the edit reaches position 2. Typing "2" after "1" (dstart 1, end 1)
    // gives pos 1 == end, so "2/" is inserted and the field reads "12/". Deleting the slash of
    // "05/" (dstart 2, dend 3, empty source) fails the second test, so the slash is not put back.
    if (dstart - originalFirstPart <= 2 && dstart + end - originalFirstPart >= 2) {
      int pos = 2 - dstart;
      if (pos == end || (pos >= 0 && pos < end && policedSource.charAt(pos) != '/')) {
        policedSource.insert(pos, "/");
        end++;
      }
    }    
    
    // Validation
    SpannableStringBuilder nextInput = new SpannableStringBuilder(dest);
    // The edit is tried on a copy of the current text so the checks below see the whole result. An
    // empty replacement drops the edit entirely.
    nextInput.replace(dstart, dend, policedSource, start, end);
    String nextString = nextInput.toString();
    
    // The first character must be 0 or 1. After 1 the second may be at most 2, "00" is refused,
    // and MM/YY caps the length at five.
    if (nextString.length() > 0 && !('0' <= nextString.charAt(0) && '1' >= nextString.charAt(0))) {
      return "";
    }

    if (nextString.length() >= 2) {
      // In "13/" the 3 follows a 1, so the edit is refused.
      if (nextString.charAt(0) != '0' && nextString.charAt(1) > '2') {
        return "";
      } else if (nextString.charAt(0) == '0' && nextString.charAt(1) == '0') {
        return "";
      }
    }
    if (!(nextString.length() <= 5)) {
      return "";
    }      
    
    // Typing "5" into an empty field returns "05/".
    return policedSource;
  }

}
