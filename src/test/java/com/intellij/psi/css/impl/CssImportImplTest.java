package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssImportList;
import com.intellij.psi.css.CssMediumList;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class CssImportImplTest {
  private static final class Media extends CssElementImpl implements CssMediumList {
    private final Set<CssMediaType> myTypes;

    Media(Set<CssMediaType> types) {
      super(new IElementType("CSS_MEDIUM_LIST", null));
      myTypes = types;
      rawAddChildren(new CssTokenImpl(CSS_IDENT, "print"));
    }

    @Override
    public @NotNull Set<CssMediaType> getTypes() {
      return myTypes;
    }
  }

  private static CssUriImpl uri(TreeElement value) {
    CssUriImpl uri = new CssUriImpl();
    uri.rawAddChildren(new CssTokenImpl(CSS_FUNCTION_TOKEN, "url("), new CssTokenImpl(CSS_WHITE_SPACE, " "), value,
                       new CssTokenImpl(CSS_RPAREN, ")"));
    return uri;
  }

  private static CssStringImpl string(String text) {
    CssStringImpl string = new CssStringImpl();
    string.rawAddChildren(new CssTokenImpl(CSS_STRING_TOKEN, text));
    return string;
  }

  private static CssImportImpl importOf(TreeElement... parts) {
    CompositeElement node = new CompositeElement(CSS_IMPORT, CssImportImpl::new);
    node.rawAddChildren(new CssTokenImpl(CSS_ATKEYWORD, "@import"));
    for (TreeElement part : parts) node.rawAddChildren(new CssTokenImpl(CSS_WHITE_SPACE, " "), part);
    return (CssImportImpl)node.getPsi();
  }

  @Test
  void addressesAreReadFromStringsFirstThenUrls() {
    CssImportImpl cssImport = importOf(uri(new CssTokenImpl(CSS_URL, "a.css")), string("'b.css'"),
                                       uri(new PsiErrorElementImpl("bad url")));
    assertArrayEquals(new String[]{"b.css", "a.css"}, cssImport.getUriStrings());
    PsiElement[] elements = cssImport.getUriElements();
    assertEquals(List.of("'b.css'", "a.css"), List.of(elements).stream().map(PsiElement::getText).toList());
    assertEquals(0, cssImport.resolve().length);
  }

  @Test
  void anImportWithoutMediaIsForTheScreen() {
    CssImportImpl plain = importOf(string("\"a.css\""));
    assertEquals(Set.of(CssMediaType.SCREEN), plain.getMediaTypes());
    assertTrue(plain.isScreen());
    assertNull(plain.getMediumList());

    CssImportImpl print = importOf(string("\"a.css\""), new Media(Set.of()));
    assertNotNull(print.getMediumList());
    assertFalse(print.isScreen());
  }

  @Test
  void importListHoldsItsImportsInOrderAndIsVisitedAsAList() {
    CssImportImpl first = importOf(string("'a.css'"));
    CssImportImpl second = importOf(string("'b.css'"));
    CssImportListImpl list = new CssImportListImpl();
    list.rawAddChildren((TreeElement)first.getNode(), new CssTokenImpl(CSS_WHITE_SPACE, "\n"), (TreeElement)second.getNode());
    assertEquals(List.of(first, second), list.getImports());

    List<Object> visited = new ArrayList<>();
    list.accept(new CssElementVisitor() {
      @Override
      public void visitCssImportList(CssImportList importList) {
        visited.add(importList);
      }
    });
    assertEquals(List.of(list), visited);

    List<CssImport> imports = new ArrayList<>();
    first.accept(new CssElementVisitor() {
      @Override
      public void visitCssImport(CssImport cssImport) {
        imports.add(cssImport);
      }
    });
    assertEquals(List.of(first), imports);
  }
}
