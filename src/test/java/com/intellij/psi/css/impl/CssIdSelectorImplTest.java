/*
 * Checks that an id selector parsed from a hash token exposes its id unescaped, matches a tag only
 * by an exact id attribute, and on rename writes the new id back escaped.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssSelectorSuffixType;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssIdSelectorImplTest {
  /**
   * Attribute lookups are answered from the map, so a missing attribute gives null.
   */
  private record Tag(Map<String, String> attributes) implements XmlTag {
    @Override
    public String getName() {
      return "div";
    }

    @Override
    public String getAttributeValue(String name) {
      return attributes.get(name);
    }
  }

  private static CssIdSelectorImpl idSelector(String hashText) {
    // Appending " {}" makes the hash text parse as the selector of a ruleset.
    return PsiTreeUtil.findChildOfType(parse(hashText + " {}"), CssIdSelectorImpl.class);
  }

  @Test
  void idIsUnescapedAndMatchesTheIdAttribute() {
    CssIdSelectorImpl selector = idSelector("#a\\:b");
    // "\:" unescapes to ":", and the text offset 1 skips the leading "#".
    assertEquals("a:b", selector.getName());
    assertEquals(CssSelectorSuffixType.ID, selector.getType());
    assertEquals("#a:b", selector.getPresentation().getPresentableText());
    assertEquals(1, selector.getTextOffset());
    assertSame(PsiTreeUtil.getParentOfType(selector, com.intellij.psi.css.CssRuleset.class), selector.getRuleset());

    CssResolver resolver = new CssResolver() {};
    // Matching is case-sensitive on the id attribute, and the same value in the class attribute
    // does not count.
    assertTrue(selector.isMatch(new Tag(Map.of("id", "a:b")), resolver));
    assertFalse(selector.isMatch(new Tag(Map.of("id", "A:b")), resolver));
    assertFalse(selector.isMatch(new Tag(Map.of("class", "a:b")), resolver));
  }

  @Test
  void renameWritesAnEscapedHashToken() {
    CssIdSelectorImpl selector = idSelector("#old");
    selector.setName("new:id");
    // The ":" in the new name is escaped in the token text, while getName still returns it
    // unescaped.
    assertEquals("#new\\:id", selector.getText());
    assertEquals("new:id", selector.getName());
  }
}
