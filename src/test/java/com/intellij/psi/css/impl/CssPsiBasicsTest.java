/*
 * Checks three small PSI behaviours: a string literal's value without its quotes, a hand-built
 * expression() whose parameter text is injected as written, and the token manipulator replacing
 * part of a url token in place.
 */
package com.intellij.psi.css.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssPsiBasicsTest {
  @Test
  void stringValueIsTheTextBetweenTheQuotes() {
    CssStringImpl string = PsiTreeUtil.findChildOfType(parse("p { content: 'a b' }"), CssStringImpl.class);
    // The value drops the quotes while the value element keeps them, and a string has no
    // reference.
    assertEquals("a b", string.getValue());
    assertEquals("'a b'", string.getValueElement().getText());
    assertNull(string.getReference());
  }

  @Test
  void expressionTextIsInjectedAsItStands() {
    CssExpressionImpl expression = new CssExpressionImpl();
    // The built text is "expression(a+b)": "expression" 0 to 9, "(" 10, the parameter "a+b" 11 to
    // 13, ")" 14, and getValueNode must return the parameter.
    CompositePsiElement parameter = new CssElementImpl(CSS_EXPRESSION_PARAMETER);
    parameter.rawAddChildren(new LeafPsiElement(CSS_IDENT, "a+b"));
    expression.rawAddChildren(new LeafPsiElement(CSS_FUNCTION_TOKEN, "expression"), new LeafPsiElement(CSS_LPAREN, "("),
                              parameter, new LeafPsiElement(CSS_RPAREN, ")"));
    assertSame(parameter, expression.getValueNode());

    LiteralTextEscaper<CssExpressionImpl> escaper = expression.createLiteralTextEscaper();
    // The range 11..14 is exactly "a+b", which decodes unchanged.
    TextRange inside = new TextRange(11, 14);
    StringBuilder decoded = new StringBuilder();
    assertTrue(escaper.decode(inside, decoded));
    assertEquals("a+b", decoded.toString());
    // Offsets map directly: decoded offset 1 is 11 + 1 = 12 in the host, offset 3 is the end at
    // 14, and offset 4 lies past the three chars, so -1.
    assertEquals(12, escaper.getOffsetInHost(1, inside));
    assertEquals(14, escaper.getOffsetInHost(3, inside));
    assertEquals(-1, escaper.getOffsetInHost(4, inside));
    assertTrue(escaper.isOneLine());
  }

  @Test
  void tokenManipulatorReplacesPartOfTheToken() {
    CssUriImpl uri = PsiTreeUtil.findChildOfType(parse("p { background: url(a.png) }"), CssUriImpl.class);
    CssTokenImpl token = (CssTokenImpl)uri.getValueElement();
    // Replacing range 0..1, the "a", with "b" gives "b.png"; the result is the element uri now
    // holds and keeps the CSS_URL type.
    CssTokenImpl changed = new CssTokenImpl.Manipulator().handleContentChange(token, new TextRange(0, 1), "b");
    assertEquals("b.png", changed.getText());
    assertSame(changed, uri.getValueElement());
    assertSame(CSS_URL, changed.getElementType());
  }
}
