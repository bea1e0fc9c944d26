package com.intellij.psi.css.resolve;

import com.intellij.javaee.ExternalResourceManager;
import com.intellij.javaee.ExternalResourceManagerEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static com.intellij.psi.css.resolve.CssFileTree.*;
import static org.junit.jupiter.api.Assertions.*;

class UrlReferenceTest {
  private static final FileType PNG = type("PNG");
  private static final FileType CSS = type("CSS");

  private static PsiElement url(String text, PsiFile file) {
    return new LeafPsiElement(CssElementTypes.CSS_URL, text) {
      @Override
      public PsiFile getContainingFile() {
        return file;
      }
    };
  }

  @Test
  void relativePathsResolveFromTheStylesheetsDirectory() {
    Dir root = new Dir("site", null);
    Dir css = new Dir("css", root);
    Dir img = new Dir("img", root);
    File sheet = new File(css, "site.css", CSS);
    File logo = new File(img, "logo.png", PNG);

    assertSame(logo, new UrlReference(url("../img/logo.png", sheet), PNG, false).resolve());
    assertSame(logo, new UrlReference(url("./../img/logo.png", sheet), null, false).resolve());

    UrlReference missing = new UrlReference(url("../img/none.png", sheet), null, false);
    assertNull(missing.resolve());
    assertEquals("Cannot resolve file", missing.getUnresolvedMessagePattern());

    UrlReference wrongType = new UrlReference(url("site.css", sheet), PNG, false);
    assertNull(wrongType.resolve());
    assertEquals("File is not of type PNG", wrongType.getUnresolvedMessagePattern());
  }

  @Test
  void externalUrlsGoThroughTheResourceRegistry() {
    Dir root = new Dir("site", null);
    File sheet = new File(root, "site.css", CSS);
    File local = new File(root, "local.css", CSS);
    ExternalResourceManager.getInstance().addResource("https://cdn.test/mapped.css", "local.css");
    ExternalResourceManagerEx.getInstanceEx().addIgnoredResources(List.of("//cdn.test/ignored.css"), null);

    assertSame(local, new UrlReference(url("https://cdn.test/mapped.css", sheet), null, false).resolve());

    PsiElement ignored = url("//cdn.test/ignored.css", sheet);
    assertSame(ignored, new UrlReference(ignored, null, false).resolve());

    UrlReference unknown = new UrlReference(url("https://cdn.test/unknown.css", sheet), null, false);
    assertNull(unknown.resolve());
    assertEquals("URI is not registered", unknown.getUnresolvedMessagePattern());
    PsiElement soft = url("https://cdn.test/unknown.css", sheet);
    assertSame(soft, new UrlReference(soft, null, true).resolve());

    assertTrue(Arrays.asList(unknown.getVariants()).contains("https://cdn.test/mapped.css"));
    assertEquals(0, new UrlReference(url("img/a.png", sheet), null, false).getVariants().length);
  }
}
