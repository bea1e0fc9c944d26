/*
 * Checks color reading from parsed CSS terms and functions (hex, named, rgb, hsl and color() with
 * adjusters) and writing colors back as hex, rgb, hsl and short hex, plus finding the declaration
 * type from a function name.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.browse.ColorDeclarationType;
import com.intellij.psi.css.impl.util.CssPsiColorUtil;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.awt.Color;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssPsiColorUtilTest {
  private static CssTerm term(String value) {
    return PsiTreeUtil.findChildOfType(parse("p{x:" + value + "}"), CssTerm.class);
  }

  private static CssFunctionImpl call(String value) {
    return PsiTreeUtil.findChildOfType(parse("p{x:" + value + "}"), CssFunctionImpl.class);
  }

  @Test
  void hexNamedAndFunctionColorsAreRead() {
    // In eight-digit hex the last pair 80 is alpha 128, four-digit hex doubles each digit so 8
    // becomes 0x88, "green" is (0,128,0), and an unknown word gives null.
    assertEquals(new Color(255, 0, 0, 128), CssPsiColorUtil.getColorInClassicCss(term("#ff000080")));
    assertEquals(new Color(255, 0, 0, 0x88), CssPsiColorUtil.getColorInClassicCss(term("#f008")));
    assertEquals(new Color(0, 128, 0), CssPsiColorUtil.getColorInClassicCss(term("green")));
    assertNull(CssPsiColorUtil.getColorInClassicCss(term("nocolor")));

    assertEquals(new Color(255, 0, 0), CssPsiColorUtil.getColorInClassicCss(call("rgb(255,0,0)")));
    // hsl(120,100%,50%) is pure green and is read through the term holding the call; blur() is not
    // a color and gives null.
    assertEquals(new Color(0, 255, 0), CssPsiColorUtil.getColorInClassicCss(term("hsl(120,100%,50%)")));
    assertNull(CssPsiColorUtil.getColorInClassicCss(call("blur(2px)")));
  }

  @Test
  void colorFunctionAppliesItsAdjustersInOrder() {
    // Adjusters apply left to right: alpha(50%) gives alpha 128, and tint(50%) on black gives gray
    // 128.
    Color halfRed = CssPsiColorUtil.getColorInClassicCss(call("color(red alpha(50%))"));
    assertEquals(new Color(255, 0, 0, 128), halfRed);

    Color tinted = CssPsiColorUtil.getColorInClassicCss(call("color(#000000 tint(50%))"));
    assertEquals(new Color(128, 128, 128), tinted);

    Color lighter = CssPsiColorUtil.getColorInClassicCss(call("color(red lightness(+ 25%) unknown(1))"));
    // lightness(+ 25%) takes red from 50% to 75% lightness, so green and blue become 0.5 × 255 =
    // 127.5, which rounds to 128, and the unknown(1) adjuster leaves the result unchanged.
    assertEquals(new Color(255, 128, 128), lighter);

    // a bare hue as the base color
    assertEquals(new Color(0, 0, 255), CssPsiColorUtil.getColorInClassicCss(call("color(240deg)")));
  }

  @Test
  void colorsAreWrittenInEachNotation() {
    Color translucent = new Color(255, 0, 0, 128);
    // Hex drops the alpha while rgba writes alpha 128 as 0.5, HWB output also uses the rgba form,
    // and GRAY output uses hex.
    assertEquals("#ff0000", CssPsiColorUtil.toHexColor(translucent));
    assertEquals("rgba(255,0,0,0.5)", CssPsiColorUtil.toRgbColor(translucent));
    assertEquals("hsl(120,100%,50%)", CssPsiColorUtil.toHslColor(new Color(0, 255, 0)));
    assertEquals("rgba(255,0,0,0.5)", CssPsiColorUtil.convertTo(ColorDeclarationType.HWB, translucent));
    assertEquals("#0a0b0c", CssPsiColorUtil.convertTo(ColorDeclarationType.GRAY, new Color(10, 11, 12)));
    // "aabbcc" shortens to "#abc" and gains a "#", "#aabbcd" cannot shorten, and normalizing
    // repeats the digits in turn up to six, so "f" gives "ffffff" and "abcd" gives "abcdab".
    assertEquals("#abc", CssPsiColorUtil.toShortHexColor("aabbcc"));
    assertEquals("#aabbcd", CssPsiColorUtil.toShortHexColor("#aabbcd"));
    assertEquals("#ffffff", CssPsiColorUtil.normalizeHexColor("#f"));
    assertEquals("#abcdab", CssPsiColorUtil.normalizeHexColor("abcd"));
    // The function name is read ignoring case, so "RGBA" gives RGBA, and a name that is not a
    // color gives null.
    assertEquals(ColorDeclarationType.RGBA, ColorDeclarationType.fromColorTerm(call("RGBA(1,2,3,1)").getFunctionNameElement()));
    assertNull(ColorDeclarationType.fromColorTerm(call("blur(1px)").getFunctionNameElement()));
  }
}
