/*
 * Exercises the scheme-based descriptor provider on parsed CSS: property lookup and value
 * matching, the context type taken from the rule around an element, the simple selectors offered
 * inside @keyframes and @font-face, and the function descriptors for toggle() and var(). Each
 * element under test comes from parsing a small snippet and taking the first descendant of the
 * wanted class.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssKeyframesSelector;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;
import com.intellij.psi.css.descriptor.value.CssAnyValue;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorProviderImpl;
import org.junit.jupiter.api.Test;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssElementDescriptorProviderImplTest {
  private final CssElementDescriptorProviderImpl provider = new CssElementDescriptorProviderImpl();

  /** The value of a declaration of the words, parted by spaces. */
  private static CssTermList value(String... words) {
    // For ("auto", "auto") this parses "p { x: auto auto }" and returns the first term list, which
    // is the value of x.
    return PsiTreeUtil.findChildOfType(parse("p { x: " + String.join(" ", words) + " }"), CssTermList.class);
  }

  /** The first element of the class in the parsed text. */
  private static <T extends PsiElement> T in(String text, Class<T> aClass) {
    return PsiTreeUtil.findChildOfType(parse(text), aClass);
  }

  @Test
  void valuesAreMatchedAgainstTheSchemeGrammar() {
    // The first descriptor for margin is looked up with no context, and "auto auto" must match its
    // grammar.
    CssPropertyDescriptor margin = provider.findPropertyDescriptors("margin", null).iterator().next();
    assertTrue(value("auto", "auto").matchWithValueDescriptor(margin.getValueDescriptor()).isMatched());

    // A leading hack symbol is dropped when the name itself is unknown.
    CssPropertyDescriptor display = provider.findPropertyDescriptors("*display", null).iterator().next();
    // "flex" matching and "bogus" failing show that the descriptor found for "*display" carries
    // display's own value grammar.
    assertTrue(value("flex").matchWithValueDescriptor(display.getValueDescriptor()).isMatched());
    assertFalse(value("bogus").matchWithValueDescriptor(display.getValueDescriptor()).isMatched());
  }

  @Test
  void contextTypeComesFromTheEnclosingRule() {
    // A declaration in a ruleset inside @media gives NONAME, one directly in @page gives PAGE, the
    // first child of a file parsed from "x" gives NONE, and a null element gives ANY.
    assertSame(CssContextType.NONAME, provider.getCssContextType(in("@media print { a { color: red } }", CssDeclaration.class)));
    assertSame(CssContextType.PAGE, provider.getCssContextType(in("@page { size: auto }", CssDeclaration.class)));
    assertSame(CssContextType.NONE, provider.getCssContextType(parse("x").getFirstChild()));
    assertSame(CssContextType.ANY, provider.getCssContextType(null));
  }

  @Test
  void keyframesTakeOnlyKeyframeSelectors() {
    // Inside @keyframes the offered selectors are "to" then "from" in that order, and a
    // declaration in @font-face gets an empty array.
    assertArrayEquals(new String[]{"to", "from"}, provider.getSimpleSelectors(in("@keyframes k { x {} }", CssKeyframesSelector.class)));
    assertEquals(0, provider.getSimpleSelectors(in("@font-face { y: z }", CssDeclaration.class)).length);
  }

  @Test
  void toggleTakesTheValuesOfItsPropertyAndVarWithoutOneTakesAnyValue() {
    // The function-name element inside display's value is passed as context so the provider can
    // find the property the call belongs to.
    PsiElement inDisplay = in("p { display: toggle(a) }", CssFunction.class).getFunctionNameElement();
    CssFunctionDescriptor toggle = provider.findFunctionDescriptors("toggle", inDisplay).iterator().next();
    assertSame(CssTermTypes.TOGGLE, toggle.getType());
    CssGroupValue toggleValue = (CssGroupValue)((CssValueOwnerDescriptor)toggle).getValueDescriptor();
    assertTrue(toggleValue.isCommaSeparated());
    // The first child of the comma-separated group is the same instance as display's value
    // descriptor, so toggle() accepts exactly display's values.
    assertSame(provider.findPropertyDescriptors("display", null).iterator().next().getValueDescriptor(), toggleValue.getChildren().get(0));

    // var(--x) has no fallback, and its descriptor's value must be CssAnyValue rather than a
    // property-specific grammar.
    PsiElement inVar = in("p { color: var(--x) }", CssFunction.class).getValue();
    CssFunctionDescriptor var = provider.findFunctionDescriptors("var", inVar).iterator().next();
    assertInstanceOf(CssAnyValue.class, ((CssValueOwnerDescriptor)var).getValueDescriptor());
  }
}
