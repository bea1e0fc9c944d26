/*
 * Parses one-term CSS values and checks the type CssTermImpl gives each term: numbers by unit and
 * sign, colours by hash length, name or function, and also strings and unicode ranges. term wraps
 * the value in a rule for a property named x and takes the first term of the first term list, and
 * typeOf reads that term's type. One test shows that the type is cached: it survives a swap of the
 * term's token until clearCaches runs. The lookup of unit suffixes is checked on its own, with
 * mixed case.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static com.intellij.psi.css.impl.CssElementTypes.CSS_HASH;
import static org.junit.jupiter.api.Assertions.*;

class CssTermImplTest {
  /** The first term of the value. */
  private static CssTermImpl term(String value) {
    // findChildOfType returns the first CssTermList in tree order, which here is the one value.
    // The cast expects the parser to build CssTermImpl terms and throws ClassCastException
    // otherwise.
    return (CssTermImpl)PsiTreeUtil.findChildOfType(parse("p { x: " + value + " }"), CssTermList.class).getTerms()[0];
  }

  private static CssTermType typeOf(String value) {
    return term(value).getTermType();
  }

  @Test
  void numbersAreTypedByTheirUnit() {
    assertSame(CssTermTypes.LENGTH, typeOf("12PX"));
    assertSame(CssTermTypes.NUMBER, typeOf("12"));
    assertSame(CssTermTypes.PERCENTAGE, typeOf("50%"));
    assertSame(CssTermTypes.FLEX, typeOf("1fr"));
    // An exponent with no unit still gives a plain NUMBER, not a number with the unit e3.
    assertSame(CssTermTypes.NUMBER, typeOf("2e3"));
    assertSame(CssTermTypes.NUMBER_WITH_UNKNOWN_UNIT, typeOf("12foo"));
    // A leading plus keeps the same type as the unsigned length 12px.
    assertSame(CssTermTypes.LENGTH, typeOf("+12px"));
  }

  @Test
  void negativeNumbersKeepLengthAngleAndPercentApart() {
    assertSame(CssTermTypes.NEGATIVE_LENGTH, typeOf("-12px"));
    assertSame(CssTermTypes.NEGATIVE_ANGLE, typeOf("-90deg"));
    assertSame(CssTermTypes.NEGATIVE_PERCENTAGE, typeOf("-5%"));
    assertSame(CssTermTypes.NEGATIVE_NUMBER, typeOf("-3"));
    // Unlike length, angle, percentage and number, a negative time keeps the plain TIME type.
    assertSame(CssTermTypes.TIME, typeOf("-2s"));
  }

  @Test
  void colorsAreKnownByHashNameOrFunction() {
    assertSame(CssTermTypes.COLOR, typeOf("#FFF"));
    assertSame(CssTermTypes.COLOR, typeOf("#ff000080"));
    // Three and eight hex digits are colours, but five digits are not, so this hash falls back to
    // IDENT.
    assertSame(CssTermTypes.IDENT, typeOf("#abcde"));
    // Colour names match with capitals, as in Red, and system colour names such as WindowText
    // count as colours too.
    assertSame(CssTermTypes.COLOR, typeOf("Red"));
    assertSame(CssTermTypes.COLOR, typeOf("WindowText"));
    assertSame(CssTermTypes.IDENT, typeOf("auto"));
    assertSame(CssTermTypes.COLOR, typeOf("RGB(1, 2, 3)"));
    assertSame(CssTermTypes.RECT, typeOf("rect(1px)"));
  }

  @Test
  void stringsAndRanges() {
    assertSame(CssTermTypes.STRING, typeOf("'a'"));
    assertSame(CssTermTypes.UNICODE_RANGE, typeOf("U+0-7F"));
  }

  @Test
  void typeIsKeptUntilTheCachesAreCleared() {
    CssTermImpl term = term("auto");
    assertSame(CssTermTypes.IDENT, term.getTermType());
    // The token is swapped through removeChild and rawAddChildren, which leave the cached IDENT in
    // place. Only clearCaches makes getTermType read the new #fff token.
    term.removeChild(term.getFirstChildNode());
    term.rawAddChildren(new CssTokenImpl(CSS_HASH, "#fff"));
    assertSame(CssTermTypes.IDENT, term.getTermType());
    term.clearCaches();
    assertSame(CssTermTypes.COLOR, term.getTermType());
  }

  @Test
  void unitSuffixesIgnoreCase() {
    assertSame(CssTermTypes.DECIBEL, CssTermImpl.getTypeBySuffix("DB"));
    assertSame(CssTermTypes.SEMITONES, CssTermImpl.getTypeBySuffix("st"));
    assertSame(CssTermTypes.RESOLUTION, CssTermImpl.getTypeBySuffix("dppx"));
    assertSame(CssTermTypes.FREQUENCY, CssTermImpl.getTypeBySuffix("kHz"));
    // e0 gives UNKNOWN, so an exponent is not read as a unit. The unknown zz is compared with
    // equals, not identity.
    assertSame(CssTermType.UNKNOWN, CssTermImpl.getTypeBySuffix("e0"));
    assertEquals(CssTermType.UNKNOWN, CssTermImpl.getTypeBySuffix("zz"));
  }
}
