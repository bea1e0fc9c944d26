/*
 * Checks how a simple selector splits into namespace, element name and suffixes, when it counts as
 * universal, and how it matches tags by name and class, including completion mode, where only the
 * name is checked.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssSimpleSelectorImplTest {
  /**
   * Classes come back as a space-joined class attribute in set order and other attributes give
   * null, so matching must not depend on class order.
   */
  private record Tag(String name, Set<String> classes) implements XmlTag {
    @Override
    public String getName() {
      return name;
    }

    @Override
    public String getAttributeValue(String attribute) {
      return "class".equals(attribute) ? String.join(" ", classes) : null;
    }
  }

  private static CssSimpleSelectorImpl selector(String text) {
    return PsiTreeUtil.findChildOfType(parse(text + " {}"), CssSimpleSelectorImpl.class);
  }

  private static final CssResolver RESOLVER = new CssResolver() {};
  /**
   * This resolver reports that completion variants are being collected.
   */
  private static final CssResolver COMPLETION = new CssResolver() {
    @Override
    public boolean isCollectingCompletionVariants() {
      return true;
    }
  };

  @Test
  void namespacedSelectorWithClassMatchesTagsByNameAndSuffixes() {
    CssSimpleSelectorImpl selector = selector("svg|circle.big");
    assertEquals("svg", selector.getNamespaceName());
    assertEquals("circle", selector.getElementName());
    assertEquals("circle", selector.getNameIdentifier().getText());
    assertEquals(1, selector.getSelectorSuffixes().length);
    assertEquals("svg|circle.big", selector.getPresentableText());
    assertFalse(selector.isUniversalSelector());

    // "CIRCLE" matches "circle" because names compare ignoring case, the .big suffix needs class
    // big with extra classes allowed, and a different tag name fails.
    assertTrue(selector.isMatch(new Tag("CIRCLE", Set.of("big", "red")), RESOLVER));
    assertFalse(selector.isMatch(new Tag("circle", Set.of("red")), RESOLVER));
    assertFalse(selector.isMatch(new Tag("rect", Set.of("big")), RESOLVER));
    // completion asks for the tag name only
    assertTrue(selector.isMatch(new Tag("circle", Set.of()), COMPLETION));
  }

  @Test
  void suffixOnlySelectorIsUniversalAndEmptyNamespaceIsNone() {
    CssSimpleSelectorImpl classOnly = selector(".a.b");
    // ".a.b" has an empty element name and no name identifier, so it is universal and matches any
    // tag holding both classes.
    assertEquals("", classOnly.getElementName());
    assertNull(classOnly.getNameIdentifier());
    assertTrue(classOnly.isUniversalSelector());
    assertTrue(classOnly.isMatch(new Tag("p", Set.of("b", "a")), RESOLVER));
    assertFalse(classOnly.isMatch(new Tag("p", Set.of("a")), RESOLVER));

    // An empty namespace before the bar gives a null namespace, element "a" and no suffixes.
    CssSimpleSelectorImpl noNamespace = selector("|a");
    assertNull(noNamespace.getNamespaceName());
    assertEquals("a", noNamespace.getElementName());
    assertEquals(0, noNamespace.getSelectorSuffixes().length);
  }
}
