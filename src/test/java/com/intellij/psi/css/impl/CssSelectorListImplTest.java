package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.SelectorSpecificity;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class CssSelectorListImplTest {
  private static final class Selector extends CompositePsiElement implements CssSelector {
    Selector(String text) {
      super(CSS_SELECTOR);
      rawAddChildren(new LeafPsiElement(CSS_IDENT, text));
    }

    @Override
    public @NotNull SelectorSpecificity getSpecificity() {
      return new SelectorSpecificity(0, 0, 1);
    }
  }

  @Test
  void selectorsAreReadFromTheTreeAndVisitedAsAList() {
    Selector h1 = new Selector("h1");
    Selector h2 = new Selector("h2");
    CompositePsiElement node = new CompositePsiElement(new IElementType("CSS_SELECTOR_LIST", null));
    node.rawAddChildren(h1, new LeafPsiElement(CSS_COMMA, ","), new LeafPsiElement(CSS_WHITE_SPACE, " "), h2);

    CssSelectorListImpl list = new CssSelectorListImpl(node);
    assertArrayEquals(new CssSelector[]{h1, h2}, list.getSelectors());

    List<CssSelectorList> visited = new ArrayList<>();
    list.accept(new CssElementVisitor() {
      @Override
      public void visitCssSelectorList(CssSelectorList selectorList) {
        visited.add(selectorList);
      }
    });
    assertEquals(List.of(list), visited);
  }
}
