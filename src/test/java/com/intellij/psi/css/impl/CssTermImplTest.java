package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class CssTermImplTest {
  private static final class Function extends CompositePsiElement implements CssFunction {
    Function(TreeElement... children) {
      super(CSS_FUNCTION);
      rawAddChildren(children);
    }

    @Override
    public CssTermType getType() {
      return CssTermTypes.LENGTH;
    }

    @Override
    public String getName() {
      return "calc";
    }
  }

  private static LeafPsiElement leaf(IElementType type, String text) {
    return new LeafPsiElement(type, text);
  }

  private static CompositePsiElement number(String number, IElementType unitType, String unit) {
    CompositePsiElement term = new CompositePsiElement(CSS_NUMBER_TERM);
    term.rawAddChildren(leaf(CSS_NUMBER, number));
    if (unitType != null) term.rawAddChildren(leaf(unitType, unit));
    return term;
  }

  private static CssTermImpl term(TreeElement... children) {
    CssTermImpl term = new CssTermImpl();
    term.rawAddChildren(children);
    return term;
  }

  private static CssTermType typeOf(TreeElement... children) {
    return term(children).getTermType();
  }

  @Test
  void numbersAreTypedByTheirUnit() {
    assertSame(CssTermTypes.LENGTH, typeOf(number("12", CSS_IDENT, "PX")));
    assertSame(CssTermTypes.NUMBER, typeOf(number("12", null, null)));
    assertSame(CssTermTypes.PERCENTAGE, typeOf(number("50", CSS_PERCENT, "%")));
    assertSame(CssTermTypes.FLEX, typeOf(number("1", CSS_IDENT, "fr")));
    assertSame(CssTermTypes.NUMBER, typeOf(number("2", CSS_IDENT, "e3")));
    assertSame(CssTermTypes.NUMBER_WITH_UNKNOWN_UNIT, typeOf(number("12", CSS_IDENT, "foo")));
    assertSame(CssTermTypes.LENGTH, typeOf(leaf(CSS_PLUS, "+"), number("12", CSS_IDENT, "px")));
  }

  @Test
  void negativeNumbersKeepLengthAngleAndPercentApart() {
    assertSame(CssTermTypes.NEGATIVE_LENGTH, typeOf(leaf(CSS_MINUS, "-"), number("12", CSS_IDENT, "px")));
    assertSame(CssTermTypes.NEGATIVE_ANGLE, typeOf(leaf(CSS_MINUS, "-"), number("90", CSS_IDENT, "deg")));
    assertSame(CssTermTypes.NEGATIVE_PERCENTAGE, typeOf(leaf(CSS_MINUS, "-"), number("5", CSS_PERCENT, "%")));
    assertSame(CssTermTypes.NEGATIVE_NUMBER, typeOf(leaf(CSS_MINUS, "-"), number("3", null, null)));
    assertSame(CssTermTypes.TIME, typeOf(leaf(CSS_MINUS, "-"), number("2", CSS_IDENT, "s")));

    CssTermImpl inner = term(number("4", CSS_IDENT, "em"));
    term(leaf(CSS_MINUS, "-"), inner);
    assertSame(CssTermTypes.NEGATIVE_LENGTH, inner.getTermType());
  }

  @Test
  void colorsAreKnownByHashNameOrFunction() {
    assertSame(CssTermTypes.COLOR, typeOf(leaf(CSS_HASH, "#FFF")));
    assertSame(CssTermTypes.COLOR, typeOf(leaf(CSS_HASH, "#ff000080")));
    assertSame(CssTermTypes.IDENT, typeOf(leaf(CSS_HASH, "#abcde")));
    assertSame(CssTermTypes.COLOR, typeOf(leaf(CSS_IDENT, "Red")));
    assertSame(CssTermTypes.COLOR, typeOf(leaf(CSS_IDENT, "WindowText")));
    assertSame(CssTermTypes.IDENT, typeOf(leaf(CSS_IDENT, "auto")));
    assertSame(CssTermTypes.COLOR, typeOf(new Function(leaf(CSS_FUNCTION_TOKEN, "RGB"), leaf(CSS_LPAREN, "("))));
    assertSame(CssTermTypes.RECT, typeOf(new Function(leaf(CSS_FUNCTION_TOKEN, "rect"))));
    assertSame(CssTermTypes.LENGTH, typeOf(new Function(leaf(CSS_FUNCTION_TOKEN, "calc"))));
  }

  @Test
  void stringsAndEmptyTerms() {
    assertSame(CssTermTypes.STRING, typeOf(leaf(CSS_STRING, "'a'")));
    assertSame(CssTermTypes.UNICODE_RANGE, typeOf(leaf(CSS_UNICODE_RANGE, "U+0-7F")));
    assertSame(CssTermTypes.IDENT, typeOf());
  }

  @Test
  void typeIsKeptUntilTheCachesAreCleared() {
    CssTermImpl term = term(leaf(CSS_IDENT, "auto"));
    assertSame(CssTermTypes.IDENT, term.getTermType());
    term.removeChild(term.getFirstChildNode());
    term.rawAddChildren(leaf(CSS_HASH, "#fff"));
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
    assertSame(CssTermType.UNKNOWN, CssTermImpl.getTypeBySuffix("e0"));
    assertEquals(CssTermType.UNKNOWN, CssTermImpl.getTypeBySuffix("zz"));
  }
}
