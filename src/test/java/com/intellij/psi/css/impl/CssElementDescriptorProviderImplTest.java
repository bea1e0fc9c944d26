package com.intellij.psi.css.impl;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.TestCssTree.AtRule;
import com.intellij.psi.css.TestCssTree.Declaration;
import com.intellij.psi.css.TestCssTree.N;
import com.intellij.psi.css.TestCssTree.Ruleset;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;
import com.intellij.psi.css.descriptor.value.CssAnyValue;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorProviderImpl;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.psi.css.impl.CssElementTypes.CSS_IDENT;
import static org.junit.jupiter.api.Assertions.*;

class CssElementDescriptorProviderImplTest {
  private final CssElementDescriptorProviderImpl provider = new CssElementDescriptorProviderImpl();

  private static final PsiFile FILE = new PsiFile() {
    @Override
    public PsiManager getManager() {
      return new PsiManager() {
        @Override
        public @NotNull Project getProject() {
          return new Project() {};
        }
      };
    }
  };

  /** Identifier terms of the words, parted by spaces. */
  private static CssTermListImpl value(String... words) {
    CssTermListImpl list = new CssTermListImpl();
    for (String word : words) {
      if (list.getFirstChild() != null) list.rawAddChildren(new PsiWhiteSpaceImpl(" "));
      CssTermImpl term = new CssTermImpl();
      term.rawAddChildren(new CssTokenImpl(CSS_IDENT, word));
      list.rawAddChildren(term);
    }
    new CompositeElement(new IElementType("FILE", CSSLanguage.INSTANCE), node -> FILE).rawAddChildren(list);
    return list;
  }

  @Test
  void valuesAreMatchedAgainstTheSchemeGrammar() {
    List<CssElementDescriptorProvider> providers = CssElementDescriptorProvider.EP_NAME.getExtensionList();
    providers.add(0, provider);
    try {
      CssPropertyDescriptor margin = provider.findPropertyDescriptors("margin", null).iterator().next();
      assertTrue(value("auto", "auto").matchWithValueDescriptor(margin.getValueDescriptor()).isMatched());

      // A leading hack symbol is dropped when the name itself is unknown.
      CssPropertyDescriptor display = provider.findPropertyDescriptors("*display", null).iterator().next();
      assertTrue(value("flex").matchWithValueDescriptor(display.getValueDescriptor()).isMatched());
      assertFalse(value("bogus").matchWithValueDescriptor(display.getValueDescriptor()).isMatched());
    }
    finally {
      providers.remove(provider);
    }
  }

  @Test
  void contextTypeComesFromTheEnclosingRule() {
    N inMediaRuleset = new N("color");
    new AtRule("media", new Ruleset(new N("a"), inMediaRuleset));
    assertSame(CssContextType.NONAME, provider.getCssContextType(inMediaRuleset));

    N inPage = new N("size");
    new AtRule("page", inPage);
    assertSame(CssContextType.PAGE, provider.getCssContextType(inPage));
    assertSame(CssContextType.NONE, provider.getCssContextType(new N("x")));
    assertSame(CssContextType.ANY, provider.getCssContextType(null));
  }

  @Test
  void keyframesTakeOnlyKeyframeSelectors() {
    N inKeyframes = new N("x");
    new AtRule("keyframes", inKeyframes);
    assertArrayEquals(new String[]{"to", "from"}, provider.getSimpleSelectors(inKeyframes));
    assertEquals(0, provider.getSimpleSelectors(new AtRule("font-face", new N("y")).children.get(0)).length);
  }

  private static class Function extends N implements CssFunction {
    Function(Object... parts) { super(parts); }

    @Override
    public CssTermType getType() {
      return CssTermTypes.VAR;
    }

    @Override
    public String getName() {
      return "var";
    }
  }

  @Test
  void toggleTakesTheValuesOfItsPropertyAndVarWithoutOneTakesAnyValue() {
    List<CssElementDescriptorProvider> providers = CssElementDescriptorProvider.EP_NAME.getExtensionList();
    providers.add(0, provider);
    try {
      N inDisplay = new N("toggle");
      new Declaration("display:", inDisplay);
      CssFunctionDescriptor toggle = provider.findFunctionDescriptors("toggle", inDisplay).iterator().next();
      assertSame(CssTermTypes.TOGGLE, toggle.getType());
      CssGroupValue toggleValue = (CssGroupValue)((CssValueOwnerDescriptor)toggle).getValueDescriptor();
      assertTrue(toggleValue.isCommaSeparated());
      assertSame(provider.findPropertyDescriptors("display", null).iterator().next().getValueDescriptor(), toggleValue.getChildren().get(0));

      N inVar = new N("--x");
      new Function(inVar);
      CssFunctionDescriptor var = provider.findFunctionDescriptors("var", inVar).iterator().next();
      assertInstanceOf(CssAnyValue.class, ((CssValueOwnerDescriptor)var).getValueDescriptor());
    }
    finally {
      providers.remove(provider);
    }
  }
}
