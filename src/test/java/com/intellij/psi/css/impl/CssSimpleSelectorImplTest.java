package com.intellij.psi.css.impl;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class CssSimpleSelectorImplTest {
  private static final IElementType SIMPLE_SELECTOR = new IElementType("CSS_SIMPLE_SELECTOR", CSSLanguage.INSTANCE);

  /** ".name": matches a tag that has the class. */
  private static final class ClassSuffix extends CompositePsiElement implements CssSelectorSuffix {
    private final String myName;

    ClassSuffix(String name) {
      super(new IElementType("CSS_CLASS", CSSLanguage.INSTANCE));
      myName = name;
      rawAddChildren(new LeafPsiElement(CSS_PERIOD, "."), new LeafPsiElement(CSS_IDENT, name));
    }

    @Override
    public boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
      return tag instanceof Tag && ((Tag)tag).classes.contains(myName);
    }
  }

  private record Tag(String name, Set<String> classes) implements XmlTag {
    @Override
    public String getName() {
      return name;
    }
  }

  private static CssSimpleSelectorImpl selector(String[] nameLeaves, String... classes) {
    CompositePsiElement node = new CompositePsiElement(SIMPLE_SELECTOR);
    for (String leaf : nameLeaves) node.rawAddChildren(new LeafPsiElement("|".equals(leaf) ? CSS_PIPE : CSS_IDENT, leaf));
    if (classes.length > 0) {
      CssSelectorSuffixListImpl suffixes = new CssSelectorSuffixListImpl();
      for (String name : classes) suffixes.rawAddChildren(new ClassSuffix(name));
      node.rawAddChildren(suffixes);
    }
    return new CssSimpleSelectorImpl(node);
  }

  private static final CssResolver RESOLVER = new CssResolver() {};
  private static final CssResolver COMPLETION = new CssResolver() {
    @Override
    public boolean isCollectingCompletionVariants() {
      return true;
    }
  };

  @Test
  void namespacedSelectorWithClassMatchesTagsByNameAndSuffixes() {
    CssSimpleSelectorImpl selector = selector(new String[]{"svg", "|", "circle"}, "big");
    assertEquals("svg", selector.getNamespaceName());
    assertEquals("circle", selector.getElementName());
    assertEquals("circle", selector.getNameIdentifier().getText());
    assertEquals(1, selector.getSelectorSuffixes().length);
    assertEquals("svg|circle.big", selector.getPresentableText());
    assertFalse(selector.isUniversalSelector());

    assertTrue(selector.isMatch(new Tag("CIRCLE", Set.of("big", "red")), RESOLVER));
    assertFalse(selector.isMatch(new Tag("circle", Set.of("red")), RESOLVER));
    assertFalse(selector.isMatch(new Tag("rect", Set.of("big")), RESOLVER));
    // completion asks for the tag name only
    assertTrue(selector.isMatch(new Tag("circle", Set.of()), COMPLETION));
  }

  @Test
  void suffixOnlySelectorIsUniversalAndEmptyNamespaceIsNone() {
    CssSimpleSelectorImpl classOnly = selector(new String[0], "a", "b");
    assertEquals("", classOnly.getElementName());
    assertNull(classOnly.getNameIdentifier());
    assertTrue(classOnly.isUniversalSelector());
    assertTrue(classOnly.isMatch(new Tag("p", Set.of("b", "a")), RESOLVER));
    assertFalse(classOnly.isMatch(new Tag("p", Set.of("a")), RESOLVER));

    CssSimpleSelectorImpl noNamespace = selector(new String[]{"|", "a"});
    assertNull(noNamespace.getNamespaceName());
    assertEquals("a", noNamespace.getElementName());
    assertEquals(0, noNamespace.getSelectorSuffixes().length);

    // a name over several leaves is joined and has no single identifier
    CssSimpleSelectorImpl split = selector(new String[]{"my", "-tag"});
    assertEquals("my-tag", split.getElementName());
    assertNull(split.getNameIdentifier());
  }
}
