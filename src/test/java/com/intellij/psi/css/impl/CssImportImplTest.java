/*
 * Covers @import: reading addresses from string and url() forms, resolving them against files on
 * disk, the media types assumed when no media list is given, and how an import list keeps and
 * visits its imports. Files are written to a temporary directory and read back as PSI files so
 * resolution has real paths to follow.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssImportList;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.descriptor.CssMediaType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static com.intellij.lang.css.CSSParserDefinitionTest.read;
import static org.junit.jupiter.api.Assertions.*;

class CssImportImplTest {
  private static CssImportImpl importOf(String text) {
    // Takes the first import of the parsed stylesheet as the implementation class.
    return (CssImportImpl)parse(text).getStylesheet().getImports().get(0);
  }

  @Test
  void addressesAreReadFromStringsAndUrls() {
    CssImportImpl cssImport = importOf("@import url( a.css );");
    // The spaces inside "url( a.css )" are dropped from both the address string and the URI
    // element's text, and a parsed import with no file behind it resolves to an empty array.
    assertArrayEquals(new String[]{"a.css"}, cssImport.getUriStrings());
    assertEquals(List.of("a.css"), List.of(cssImport.getUriElements()).stream().map(PsiElement::getText).toList());
    assertEquals(0, cssImport.resolve().length);
    assertArrayEquals(new String[]{"b.css"}, importOf("@import 'b.css';").getUriStrings());
  }

  @Test
  void importsResolveToTheStylesheetsNextToTheFileOnDisk(@TempDir Path dir) throws IOException {
    Files.createDirectories(dir.resolve("sub"));
    // b.css and sub/c.css are written empty and a.css imports both, the second by a path relative
    // to a.css's own directory.
    PsiFile b = read(Files.writeString(dir.resolve("b.css"), ""));
    PsiFile c = read(Files.writeString(dir.resolve("sub/c.css"), ""));
    StylesheetFile a = (StylesheetFile)read(Files.writeString(dir.resolve("a.css"), "@import \"b.css\";\n@import url(sub/c.css);"));
    List<CssImport> imports = a.getStylesheet().getImports();
    // Each import must resolve to exactly the one file read from its path.
    assertArrayEquals(new PsiFile[]{b}, imports.get(0).resolve());
    assertArrayEquals(new PsiFile[]{c}, imports.get(1).resolve());
  }

  @Test
  void anImportWithoutMediaIsForTheScreen() {
    CssImportImpl plain = importOf("@import \"a.css\";");
    // With no media list an import counts as SCREEN only and has no medium list; giving "print"
    // creates a list and makes isScreen false.
    assertEquals(Set.of(CssMediaType.SCREEN), plain.getMediaTypes());
    assertTrue(plain.isScreen());
    assertNull(plain.getMediumList());

    CssImportImpl print = importOf("@import \"a.css\" print;");
    assertNotNull(print.getMediumList());
    assertFalse(print.isScreen());
  }

  @Test
  void importListHoldsItsImportsInOrderAndIsVisitedAsAList() {
    StylesheetFile file = parse("@import 'a.css';\n@import 'b.css';");
    // The import list is the stylesheet's first child.
    CssImportList list = (CssImportList)file.getStylesheet().getFirstChild();
    List<CssImport> imports = list.getImports();
    // Imports come back in source order, "a.css" before "b.css".
    assertEquals(List.of("a.css", "b.css"), imports.stream().map(i -> i.getUriStrings()[0]).toList());

    List<Object> visited = new ArrayList<>();
    CssElementVisitor visitor = new CssElementVisitor() {
      @Override
      public void visitCssImportList(CssImportList importList) {
        visited.add(importList);
      }

      @Override
      public void visitCssImport(CssImport cssImport) {
        visited.add(cssImport);
      }
    };
    // Each accept dispatches only to its own visit method, so visited holds just the list and the
    // first import, with no import visited from inside the list's accept.
    list.accept(visitor);
    imports.get(0).accept(visitor);
    assertEquals(List.of(list, imports.get(0)), visited);
  }
}
