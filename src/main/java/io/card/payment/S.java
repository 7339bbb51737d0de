package io.card.payment;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.Date;

/**
 * Expiry date field in MM/YY form. The filter pads the month, inserts the slash and rejects
 * impossible months.
 */
final class S implements aa {

  public int a;
  public int b;
  private boolean c;
  
  public S() {
    getClass().getName();
  }

  public S(int month, int year) {
    getClass().getName();
    this.a = month;
    this.b = year;
    // Only true when both month and year are positive. After typing, c() means at least five
    // characters are present.
    c = this.a > 0 && this.b > 0;
  }

  @Override
  public final boolean a() {
    // The month must be 1 to 12. The year may be at most 15 past the current one, and not before
    // the current month. Date.getYear counts from 1900, hence the +1900.
    if (a <= 0 || 12 < a) {
      return false;
    }
    Date now = new Date();

    // at most 15 years in the future
    boolean tooOld = (b > now.getYear() + 1900 + 15);
    boolean is_valid = (b > now.getYear() + 1900 
        || (b == now.getYear() + 1900 && a >= (now.getMonth() + 1)));

    return !tooOld && is_valid;

  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    a = 0;
    b = 0;
    c = false;
  }

  @Override
  public final void afterTextChanged(Editable s) {
    c = s.length() >= 5;
    String inputtedDate = s.toString();
    if (inputtedDate != null) {
      Date date = O.b(inputtedDate);
      if (date != null) {
        a = date.getMonth() + 1;
        b = date.getYear();
        // Date.getYear counts from 1900, so values below 1900 get 1900 added, and 130 becomes
        // 2030.
        if (b < 1900) {
          b = 1900 + b;
        }
      }
    }
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public final String b() {
    // Two-digit month and year, so month 7 of 2031 gives "07/31".
    return String.format("%02d/%02d", a, b % 100);
  }

  @Override
  public final boolean c() {
    return c;
  }

  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, 
      int dstart, int dend) {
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
    if (dstart - originalFirstPart <= 2 && dstart + end - originalFirstPart >= 2) {
      int pos = 2 - dstart;
      if (pos == end || (pos >= 0 && pos < end && policedSource.charAt(pos) != '/')) {
        policedSource.insert(pos, "/");
        end++;
      }
    }    
    
    // Validation
    SpannableStringBuilder nextInput = new SpannableStringBuilder(dest);
    nextInput.replace(dstart, dend, policedSource, start, end);
    String nextString = nextInput.toString();
    
    // The first character must be 0 or 1. After 1 the second may be at most 2, "00" is refused,
    // and MM/YY caps the length at five.
    if (nextString.length() > 0 && !('0' <= nextString.charAt(0) && '1' >= nextString.charAt(0))) {
      return "";
    }

    if (nextString.length() >= 2) {
      if (nextString.charAt(0) != '0' && nextString.charAt(1) > '2') {
        return "";
      } else if (nextString.charAt(0) == '0' && nextString.charAt(1) == '0') {
        return "";
      }
    }
    if (!(nextString.length() <= 5)) {
      return "";
    }      
    
    return policedSource;
  }

}
