package com.intellij.psi.css.impl;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.browse.ColorDeclarationType;
import com.intellij.psi.css.impl.util.CssPsiColorUtil;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.awt.Color;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class CssPsiColorUtilTest {
  private static final class TermList extends CompositePsiElement implements CssTermList {
    TermList(TreeElement... children) {
      super(new IElementType("CSS_TERM_LIST", CSSLanguage.INSTANCE));
      rawAddChildren(children);
    }
  }

  private static TreeElement text(String text) {
    return new CssTokenImpl(CSS_IDENT, text);
  }

  private static CssTermImpl term(TreeElement child) {
    CssTermImpl term = new CssTermImpl();
    term.rawAddChildren(child);
    return term;
  }

  /** name(arguments), where each argument is a term and the spaces between them whitespace. */
  private static CssFunctionImpl call(String name, TreeElement... arguments) {
    CssFunctionImpl function = new CssFunctionImpl();
    TermList list = new TermList();
    for (int i = 0; i < arguments.length; i++) {
      if (i > 0) list.rawAddChildren(new CssTokenImpl(CSS_WHITE_SPACE, " "));
      list.rawAddChildren(arguments[i]);
    }
    function.rawAddChildren(new CssTokenImpl(CSS_FUNCTION_TOKEN, name), new CssTokenImpl(CSS_LPAREN, "("), list,
                            new CssTokenImpl(CSS_RPAREN, ")"));
    return function;
  }

  @Test
  void hexNamedAndFunctionColorsAreRead() {
    assertEquals(new Color(255, 0, 0, 128), CssPsiColorUtil.getColorInClassicCss(term(text("#ff000080"))));
    assertEquals(new Color(255, 0, 0, 0x88), CssPsiColorUtil.getColorInClassicCss(term(text("#f008"))));
    assertEquals(new Color(0, 128, 0), CssPsiColorUtil.getColorInClassicCss(term(text("green"))));
    assertNull(CssPsiColorUtil.getColorInClassicCss(term(text("nocolor"))));

    assertEquals(new Color(255, 0, 0), CssPsiColorUtil.getColorInClassicCss(call("rgb", text("255,0,0"))));
    assertEquals(new Color(0, 255, 0), CssPsiColorUtil.getColorInClassicCss(term(call("hsl", text("120,100%,50%")))));
    assertNull(CssPsiColorUtil.getColorInClassicCss(call("blur", text("2px"))));
  }

  @Test
  void colorFunctionAppliesItsAdjustersInOrder() {
    Color halfRed = CssPsiColorUtil.getColorInClassicCss(call("color", term(text("red")), term(call("alpha", text("50%")))));
    assertEquals(new Color(255, 0, 0, 128), halfRed);

    Color tinted = CssPsiColorUtil.getColorInClassicCss(call("color", term(text("#000000")), term(call("tint", text("50%")))));
    assertEquals(new Color(128, 128, 128), tinted);

    Color lighter = CssPsiColorUtil.getColorInClassicCss(call("color", term(text("red")), term(call("lightness", text("+ 25%"))),
                                                              term(call("unknown", text("1")))));
    assertEquals(new Color(255, 128, 128), lighter);

    // a bare hue as the base color
    assertEquals(new Color(0, 0, 255), CssPsiColorUtil.getColorInClassicCss(call("color", term(text("240deg")))));
  }

  @Test
  void colorsAreWrittenInEachNotation() {
    Color translucent = new Color(255, 0, 0, 128);
    assertEquals("#ff0000", CssPsiColorUtil.toHexColor(translucent));
    assertEquals("rgba(255,0,0,0.5)", CssPsiColorUtil.toRgbColor(translucent));
    assertEquals("hsl(120,100%,50%)", CssPsiColorUtil.toHslColor(new Color(0, 255, 0)));
    assertEquals("rgba(255,0,0,0.5)", CssPsiColorUtil.convertTo(ColorDeclarationType.HWB, translucent));
    assertEquals("#0a0b0c", CssPsiColorUtil.convertTo(ColorDeclarationType.GRAY, new Color(10, 11, 12)));
    assertEquals("#abc", CssPsiColorUtil.toShortHexColor("aabbcc"));
    assertEquals("#aabbcd", CssPsiColorUtil.toShortHexColor("#aabbcd"));
    assertEquals("#ffffff", CssPsiColorUtil.normalizeHexColor("#f"));
    assertEquals("#abcdab", CssPsiColorUtil.normalizeHexColor("abcd"));
    assertEquals(ColorDeclarationType.RGBA, ColorDeclarationType.fromColorTerm(new CssTokenImpl(CSS_FUNCTION_TOKEN, "RGBA(")));
    assertNull(ColorDeclarationType.fromColorTerm(new CssTokenImpl(CSS_FUNCTION_TOKEN, "blur")));
  }
}
