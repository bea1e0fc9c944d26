package com.intellij.lang.javascript.psi;

/**
 * A literal: a string, a number, true, null.
 */
public interface JSLiteralExpression extends JSExpression {
  /**
   * Whether the literal is a string in single or double quotes.
   */
  default boolean isQuotedLiteral() {
    String text = getText();
    return text != null && com.intellij.openapi.util.text.StringUtil.isQuotedString(text);
  }

  /**
   * What the literal is written as, read from its text.
   */
  @org.jetbrains.annotations.NotNull
  default JSLiteralExpressionKind getExpressionKind(boolean resolveConstants) {
    String text = getText();
    // Missing or empty text gives OTHER rather than an error.
    if (text == null || text.isEmpty()) return JSLiteralExpressionKind.OTHER;
    switch (text) {
      case "null": return JSLiteralExpressionKind.NULL;
      case "true": return JSLiteralExpressionKind.TRUE;
      case "false": return JSLiteralExpressionKind.FALSE;
      default: break;
    }
    char first = text.charAt(0);
    if (first == '"' || first == '\'') return JSLiteralExpressionKind.QUOTED;
    if (first == '`') return text.contains("${") ? JSLiteralExpressionKind.TEMPLATE_WITH_ARGS : JSLiteralExpressionKind.TEMPLATE_NO_ARGS;
    // Decided by the first character: a lone / is OTHER, while /a/ is REGEXP.
    if (first == '/' && text.length() > 1) return JSLiteralExpressionKind.REGEXP;
    // && binds tighter than ||. Any leading digit counts, or a dot with more after it (.5); a lone
    // dot is OTHER. A trailing n marks a bigint: 10n.
    if (Character.isDigit(first) || first == '.' && text.length() > 1) {
      return text.endsWith("n") ? JSLiteralExpressionKind.BIGINT : JSLiteralExpressionKind.NUMERIC;
    }
    return JSLiteralExpressionKind.OTHER;
  }

  default boolean isNumericLiteral() {
    return getExpressionKind(false).isNumeric();
  }

  /**
   * The string a quoted literal or a template without arguments stands for; null for other literals.
   */
  @org.jetbrains.annotations.Nullable
  default String getStringValue() {
    JSLiteralExpressionKind kind = getExpressionKind(false);
    if (kind != JSLiteralExpressionKind.QUOTED && kind != JSLiteralExpressionKind.TEMPLATE_NO_ARGS) return null;
    String text = getText();
    // Strips the first and last characters and unescapes the rest. Text shorter than 2 characters
    // gives null.
    return text.length() >= 2 ? com.intellij.openapi.util.text.StringUtil.unescapeStringCharacters(text.substring(1, text.length() - 1))
                              : null;
  }

  /**
   * The value: a String, a Boolean, a number (Long for an integer that fits, BigInteger for a bigint or a larger
   * integer, Double otherwise); null for null and what cannot be read.
   */
  @org.jetbrains.annotations.Nullable
  default Object getValue() {
    JSLiteralExpressionKind kind = getExpressionKind(false);
    String text = getText();
    switch (kind) {
      case TRUE: return Boolean.TRUE;
      case FALSE: return Boolean.FALSE;
      case QUOTED: case TEMPLATE_NO_ARGS: return getStringValue();
      case BIGINT: {
        try {
          // The n suffix and _ separators are removed: 1_000n gives 1000, and 0xFFn gives 255.
          String digits = text.substring(0, text.length() - 1).replace("_", "");
          if (digits.startsWith("0x") || digits.startsWith("0X")) return new java.math.BigInteger(digits.substring(2), 16);
          return new java.math.BigInteger(digits);
        }
        catch (NumberFormatException e) {
          return null;
        }
      }
      case NUMERIC: {
        // Separators are removed before parsing, so 1_000 reads as 1000.
        String number = text.replace("_", "");
        try {
          if (number.startsWith("0x") || number.startsWith("0X")) return Long.parseLong(number.substring(2), 16);
          // Binary and octal prefixes set the radix: 0b101 gives 5, and 0o17 gives 15.
          if (number.matches("0[bBoO].+")) return Long.parseLong(number.substring(2), Character.toLowerCase(number.charAt(1)) == 'b' ? 2 : 8);
          if (number.matches("\\d+")) {
            java.math.BigInteger value = new java.math.BigInteger(number);
            // Decimal integers below 2^63 become Long. 9223372036854775807 is a Long; one more is
            // a BigInteger.
            return value.bitLength() < 64 ? (Object)value.longValue() : value;
          }
          // Anything else is parsed as a Double: 1.5, or 1e3, which gives 1000.0.
          return Double.parseDouble(number);
        }
        catch (NumberFormatException e) {
          // Text that does not parse gives null, including a hex value too large for a long.
          return null;
        }
      }
      default: return null;
    }
  }

  /**
   * The property name the literal stands for as a key: a string's value, a number's text.
   */
  @org.jetbrains.annotations.Nullable
  default String getValueAsPropertyName() {
    String value = getStringValue();
    if (value != null) return value;
    // A number key is the text of its value: 0x10 gives 16, and 1.50 gives 1.5.
    return getExpressionKind(false) == JSLiteralExpressionKind.NUMERIC ? String.valueOf(getValue()) : null;
  }
}
