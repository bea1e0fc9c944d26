package com.intellij.psi.css.resolve;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.StylesheetFile;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.psi.css.resolve.CssFileTree.*;
import static org.junit.jupiter.api.Assertions.*;

class StylesheetFileReferenceSetTest {
  private static final FileType CSS = type("CSS");
  private static final FileType PNG = type("PNG");

  private static final class Sheet extends File implements StylesheetFile {
    Sheet(Dir dir, String name) {
      super(dir, name, CSS);
    }

    @Override
    public CssStylesheet getStylesheet() {
      return null;
    }
  }

  private static StylesheetFileReferenceSet set(String path, Sheet host, boolean image, FileType... types) {
    return new StylesheetFileReferenceSet(host, path, new TextRange(0, path.length()), image, types);
  }

  @Test
  void importPathsResolveSegmentBySegmentFromTheFilesDirectory() {
    Dir root = new Dir("styles", null);
    Sheet host = new Sheet(root, "main.css");
    Dir base = new Dir("base", root);
    Sheet print = new Sheet(base, "print.css");

    StylesheetFileReferenceSet set = set("base/print.css", host, false);
    assertEquals(List.of(root), List.copyOf(set.computeDefaultContexts()));
    assertEquals(2, set.getAllReferences().length);
    assertInstanceOf(StylesheetFileReference.class, set.getLastReference());
    assertSame(print, set.getLastReference().resolve());

    // an empty last segment resolves to nothing, the directory before it still does
    StylesheetFileReferenceSet open = set("base/", host, false);
    ResolveResult[] last = open.getLastReference().multiResolve(false);
    assertEquals(0, last.length);
    assertSame(base, open.getAllReferences()[0].resolve());
  }

  @Test
  void firstSegmentAlsoResolvesInTheNodeModulesDirectoriesAbove() {
    Dir root = new Dir("project", null);
    Dir modules = new Dir("node_modules", root);
    Dir pkg = new Dir("pkg", modules);
    Sheet pkgSheet = new Sheet(pkg, "index.css");
    Dir src = new Dir("src", root);
    Dir nearModules = new Dir("node_modules", src);
    Dir nearPkg = new Dir("pkg", nearModules);
    Sheet host = new Sheet(src, "app.css");

    ResolveResult[] results = set("pkg/index.css", host, false).getLastReference().multiResolve(false);
    assertEquals(List.of(pkgSheet), List.of(results).stream().map(ResolveResult::getElement).toList());
    // the nearest node_modules comes first
    assertEquals(List.of(nearPkg, pkg),
                 List.of(set("pkg", host, false).getLastReference().multiResolve(false)).stream().map(ResolveResult::getElement).toList());
  }

  @Test
  void completionOffersDirectoriesAndFilesOfTheSuitableTypesButNotTheFileItself() {
    Dir root = new Dir("styles", null);
    Sheet host = new Sheet(root, "main.css");
    Sheet other = new Sheet(root, "other.css");
    File png = new File(root, "a.png", PNG);
    File svg = new File(root, "b.svg", XmlFileType.INSTANCE);
    Dir dir = new Dir("img", root);

    Condition<PsiFileSystemItem> stylesheets = set("x", host, false).getReferenceCompletionFilter();
    assertTrue(stylesheets.value(dir));
    assertTrue(stylesheets.value(other));
    assertFalse(stylesheets.value(host));
    assertFalse(stylesheets.value(png));

    Condition<PsiFileSystemItem> images = set("x", host, true, PNG).getReferenceCompletionFilter();
    assertTrue(images.value(png));
    assertTrue(images.value(svg));
    assertFalse(images.value(other));
    assertFalse(set("x", host, false, PNG).getReferenceCompletionFilter().value(svg));
  }
}
