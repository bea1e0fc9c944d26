/*
 * Checks how a parsed CSS function computes its term type, name, value ranges and closing
 * parenthesis, and that a CSS visitor sees it as a function. Types come from three sources: math
 * functions use their first term, attr() uses its fallback or type keyword, and other functions
 * use their descriptors.
 */
package com.intellij.psi.css.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssFunctionImplTest {
  /** The first function of the value "p{x:TEXT}": its text starts at 4. */
  private static CssFunctionImpl call(String text) {
    // "p{x:" is four chars, so the function text starts at offset 4 and the ranges below count
    // from there.
    return PsiTreeUtil.findChildOfType(parse("p{x:" + text + "}"), CssFunctionImpl.class);
  }

  @Test
  void mathFunctionsTakeTheTypeOfTheirFirstTermAndEnvIsAsNeeded() {
    // calc, the -webkit- prefixed calc and uppercase MIN all take the type of their first term,
    // while env() is AS_NEEDED.
    assertEquals(CssTermTypes.LENGTH, call("calc(5px + 1em)").getType());
    assertEquals(CssTermTypes.LENGTH, call("-webkit-calc(5px)").getType());
    assertEquals(CssTermTypes.ANGLE, call("MIN(5deg)").getType());
    assertEquals(CssTermType.AS_NEEDED, call("env(safe-area-inset-top)").getType());
  }

  @Test
  void attrIsTypedByItsFallbackOrItsTypeKeyword() {
    // A 10ms fallback gives TIME, the keyword color gives COLOR, the unit px gives LENGTH, and
    // with neither the type is STRING.
    assertEquals(CssTermTypes.TIME, call("attr(data-w, 10ms)").getType());
    assertEquals(CssTermTypes.COLOR, call("attr(data-c color)").getType());
    assertEquals(CssTermTypes.LENGTH, call("attr(data-w px)").getType());
    assertEquals(CssTermTypes.STRING, call("attr(title)").getType());
  }

  @Test
  void otherFunctionsAreTypedByTheirDescriptors() {
    // The registered descriptor provider's scheme: rgb() gives a color, blur() is not in it.
    CssFunctionImpl rgb = call("rgb(1)");
    assertEquals(CssTermTypes.COLOR, rgb.getType());
    // rgb() must have exactly one descriptor, and that descriptor makes it a color.
    assertEquals(1, rgb.getDescriptors().size());
    assertEquals(CssTermType.UNKNOWN, call("blur(1px)").getType());
  }

  @Test
  void nameParenthesesAndValueRanges() {
    CssFunctionImpl calc = call("calc(1px)");
    assertEquals("calc", calc.getName());
    assertEquals("1px", calc.getValue().getText());
    // For "calc(1px)" at offset 4, "calc" takes 4 to 7, "(" 8, "1px" 9 to 11 and ")" 12, so the
    // trimmed range 9..12 is "1px" and the value range 9..13 also takes in the ")".
    assertEquals(new TextRange(9, 12), calc.getTrimmedValueTextRange());
    assertEquals(new TextRange(9, 13), calc.getValueTextRange());
    assertEquals(")", calc.getRParenthesis().getText());

    CssFunctionImpl empty = call("f()");
    assertNull(empty.getValue());
    // For "f()", "(" is at 5 and ")" at 6; there is no value, the trimmed range 5..7 covers both
    // parentheses and the value range 6..7 covers only ")".
    assertEquals(new TextRange(5, 7), empty.getTrimmedValueTextRange());
    assertEquals(new TextRange(6, 7), empty.getValueTextRange());

    CssFunctionImpl open = call("calc(1px");
    assertNull(open.getRParenthesis());
    // Without ")" there is no right parenthesis and the value range ends at 12, the end of "1px".
    assertEquals(new TextRange(9, 12), open.getValueTextRange());

    List<CssFunction> visited = new ArrayList<>();
    calc.accept(new CssElementVisitor() {
      @Override
      public void visitCssFunction(CssFunction function) {
        visited.add(function);
      }
    });
    // accept calls visitCssFunction exactly once, with the function itself.
    assertEquals(List.of(calc), visited);
  }
}
