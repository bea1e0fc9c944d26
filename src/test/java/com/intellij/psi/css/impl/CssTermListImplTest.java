package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssTermListImplTest {
  /** The value of the first declaration of the parsed text matched with the grammar the registered descriptor provider gives its property. */
  private static CssValueMatchData match(String text) {
    CssDeclaration declaration = PsiTreeUtil.findChildOfType(parse(text), CssDeclaration.class);
    // Uses the first descriptor found, so the property must have at least one.
    return declaration.getValue().matchWithValueDescriptor(declaration.getDescriptors().iterator().next().getValueDescriptor());
  }

  @Test
  void anyOrderGroupTakesItsChildrenOnceEach() {
    // border: <length> || [ none | solid | ... ] || <color>
    CssValueMatchData data = match("p{border:red solid}");
    assertTrue(data.isMatched());
    // Order inside the group is free: red before solid still matches, and solid is the last
    // element matched.
    assertEquals("solid", data.getLastMatchedElement().getText());

    // Each child is taken once: the second "solid" is left over.
    CssValueMatchData twice = match("p{border:solid solid}");
    // In "p{border:solid solid}" the first solid spans 9 to 14, so matching stops there.
    assertEquals(14, twice.getLastMatchedElement().getTextRange().getEndOffset());
  }

  @Test
  void sequenceFailsOnAMissingRequiredChildAndSkipsOptionalOnes() {
    // src: [ <url> format()? ]#
    assertTrue(match("@font-face{src:url(a.woff)}").isMatched());
    assertTrue(match("@font-face{src:url(a.woff) format('woff')}").isMatched());
    // format() alone fails because the url before it is required.
    assertFalse(match("@font-face{src:format('woff')}").isMatched());
  }

  @Test
  void commaSeparatedRepeatsNeedTheirSeparatorAndTheMinimum() {
    // transition-duration: <time>#
    CssValueMatchData three = match("p{transition-duration:1s,2s,3s}");
    assertTrue(three.isMatched());
    // Three times and two commas give five children.
    assertEquals(5, three.getChildren().size());

    // rgb(): <number>#{3}
    CssFunction rgb = PsiTreeUtil.findChildOfType(parse("p{color:rgb(1,2)}"), CssFunction.class);
    CssValueOwnerDescriptor descriptor = (CssValueOwnerDescriptor)rgb.getDescriptors().iterator().next();
    // Two numbers fall short of the three required.
    assertFalse(rgb.getValue().matchWithValueDescriptor(descriptor.getValueDescriptor()).isMatched());
  }
}
