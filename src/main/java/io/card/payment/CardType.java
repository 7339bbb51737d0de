/*
 * Tells a card's brand from the leading digits of a number by checking them against each brand's
 * prefix ranges, and gives the length of that brand's numbers. A number that fits the ranges of
 * two brands gives INSUFFICIENT_DIGITS, and one that fits none gives UNKNOWN.
 */
package io.card.payment;

/**
 * Card brands, told apart by the leading digits of the number (their issuer ranges), with the
 * length of their numbers.
 */
public enum CardType {
  AMEX(15, "34", "34", "37", "37"),
  DINERSCLUB(14, "300", "305", "309", "309", "36", "36", "38", "39"),
  JCB(16, "3528", "3589"),
  DISCOVER(16, "6011", "6011", "622126", "622925", "644", "649", "65", "65"),
  MASTERCARD(16, "2221", "2720", "51", "55"),
  VISA(16, "4", "4"),
  /** No brand starts with these digits. */
  UNKNOWN(-1),
  /** Too few digits to tell the brands apart: room for the longest numbers. */
  INSUFFICIENT_DIGITS(16);

  /**
   * Digit count of the brand's numbers; -1 for UNKNOWN.
   */
  private final int length;
  // pairs of first and last prefix of each range
  private final String[] ranges;

  CardType(int length, String... ranges) {
    this.length = length;
    this.ranges = ranges;
  }

  public int numberLength() {
    return length;
  }

  /** The brand of a digits-only number, or of the numbers it can still grow into. */
  public static CardType fromCardNumber(String number) {
    CardType found = UNKNOWN;
    for (CardType type : values()) {
      // Each prefix is cut to the number's length, so a short number matches every range it could
      // still grow into. "3" matches AMEX and then DINERSCLUB, giving INSUFFICIENT_DIGITS, while
      // "34" matches only AMEX. An empty number matches every range. UNKNOWN and
      // INSUFFICIENT_DIGITS have no ranges and are skipped.
      for (int i = 0; i < type.ranges.length; i += 2) {
        int n = Math.min(number.length(), type.ranges[i].length());
        String head = number.substring(0, n);
        if (head.compareTo(type.ranges[i].substring(0, n)) >= 0
            && head.compareTo(type.ranges[i + 1].substring(0, n)) <= 0) {
          if (found != UNKNOWN && found != type) {
            return INSUFFICIENT_DIGITS;
          }
          found = type;
        }
      }
    }
    return found;
  }
}
