/*
 * Checks CSS escaping and unescaping: special characters get a backslash, control characters get a
 * six-digit hex escape, and unescaping reverses both while following the CSS hex-escape rules.
 */
package com.intellij.psi.css.impl;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CssEscapeUtilTest {
  @Test
  void escapedNameReadsBackAsWritten() {
    String name = "a.b#c\n";
    String escaped = CssEscapeUtil.escapeSpecialCssChars(name);
    // "." and "#" each get a backslash, and the newline 0x0a becomes \00000a, a full six digits so
    // no following character can extend the escape.
    assertEquals("a\\.b\\#c\\00000a", escaped);
    assertEquals(name, CssEscapeUtil.unescapeCssString(escaped));
  }

  @Test
  void hexEscapeSwallowsOneSpaceAndStopsAtSixDigits() {
    // "\41 b" gives "A" and the one space after the escape is consumed, so "Ab"; with two spaces
    // the second stays; "\0000411" stops after the six digits 000041, leaving "1" as text.
    assertEquals("Ab", CssEscapeUtil.unescapeCssString("\\41 b"));
    assertEquals("A b", CssEscapeUtil.unescapeCssString("\\41  b"));
    assertEquals("\u00411", CssEscapeUtil.unescapeCssString("\\0000411"));
  }

  @Test
  void backslashBeforeLineBreakOrAtTheEndStays() {
    // A backslash before a line break or at the end is kept as written, while one before a quote
    // is dropped.
    assertEquals("a\\\nb", CssEscapeUtil.unescapeCssString("a\\\nb"));
    assertEquals("a\\", CssEscapeUtil.unescapeCssString("a\\"));
    assertEquals("a\"b", CssEscapeUtil.unescapeCssString("a\\\"b"));
  }

  @Test
  void codePointAboveTheBasicPlaneIsKept() {
    // 0x1F600 lies above 0xFFFF, so the result must be the two-char surrogate pair for that code
    // point.
    assertEquals(new String(Character.toChars(0x1F600)), CssEscapeUtil.unescapeCssString("\\1F600"));
  }

  @Test
  void controlCharactersBelowSpaceTakeSixHexDigits() {
    assertEquals("\\00001b", CssEscapeUtil.escapeSpecialCssChars("\u001b"));
    // "-", "_" and the non-ASCII "é" are left as they are.
    assertEquals("-_\u00e9", CssEscapeUtil.escapeSpecialCssChars("-_\u00e9"));
  }
}
