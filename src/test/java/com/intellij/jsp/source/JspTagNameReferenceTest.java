package com.intellij.jsp.source;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.javaee.web.WebFacetFixture;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.jsp.JspFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class JspTagNameReferenceTest {
  @TempDir Path myDir;
  private final WebFacetFixture myFixture = new WebFacetFixture();

  /** The references of the tag on a page of a web root whose taglib directive binds my to the tag folder /WEB-INF/tags/my. */
  private PsiReference[] references(String tagName) throws IOException {
    Files.createDirectories(myDir.resolve("WEB-INF/tags/my"));
    Path page = Files.writeString(myDir.resolve("index.jsp"),
                                  "<%@ taglib prefix=\"my\" tagdir=\"/WEB-INF/tags/my\" %><" + tagName + "></" + tagName + ">");
    myFixture.facet.addWebRootNoFire(WebFacetFixture.file(myDir).getUrl(), "/");
    return ((JspFile)myFixture.psi(page)).getRootTag().getSubTags()[1].getReferences();
  }

  @Test
  void undefinedTagOfATagDirectoryOffersToCreateItsTagFile() throws IOException {
    PsiReference[] references = references("my:card");
    assertEquals(2, references.length);
    assertNull(references[0].resolve());
    LocalQuickFix[] fixes = ((JspTagNameReference)references[0]).getQuickFixes();
    assertEquals(1, fixes.length);
    assertEquals("Create tag file card.tag in /WEB-INF/tags/my", fixes[0].getName());
    fixes[0].applyFix(myFixture.project, null);
    assertTrue(Files.exists(myDir.resolve("WEB-INF/tags/my/card.tag")));
  }

  @Test
  void tagOfAnExistingTagFileResolvesToTheTagFile() throws IOException {
    Path tag = Files.writeString(Files.createDirectories(myDir.resolve("WEB-INF/tags/my")).resolve("card.tag"), "<%@ tag %>");
    assertEquals(tag.toString(), ((PsiFile)references("my:card")[0].resolve()).getVirtualFile().getPath());
  }

  @Test
  void tagOfAnUnknownPrefixGetsNoFix() throws IOException {
    assertArrayEquals(LocalQuickFix.EMPTY_ARRAY, ((JspTagNameReference)references("other:card")[0]).getQuickFixes());
  }
}
