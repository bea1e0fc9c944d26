package com.intellij.psi.css.resolve;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.read;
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

  /** The references the registered contributor gives the address of the stylesheet's first @import. */
  private static PsiReference[] importReferences(Path path, String address) throws IOException {
    PsiFile sheet = read(Files.writeString(path, "@import \"" + address + "\";"));
    return PsiTreeUtil.findChildOfType(sheet, CssString.class).getReferences();
  }

  @Test
  void importPathsResolveSegmentBySegmentFromTheFilesDirectory(@TempDir Path dir) throws IOException {
    Files.createDirectories(dir.resolve("base"));
    PsiFile print = read(Files.writeString(dir.resolve("base/print.css"), ""));

    PsiReference[] references = importReferences(dir.resolve("main.css"), "base/print.css");
    assertEquals(2, references.length);
    StylesheetFileReference last = assertInstanceOf(StylesheetFileReference.class, references[1]);
    assertEquals(List.of(dir.toString()), last.getFileReferenceSet().computeDefaultContexts().stream()
      .map(context -> context.getVirtualFile().getPath()).toList());
    assertSame(print, last.resolve());

    // an empty last segment resolves to nothing, the directory before it still does
    PsiReference[] open = importReferences(dir.resolve("open.css"), "base/");
    assertEquals(0, ((StylesheetFileReference)open[1]).multiResolve(false).length);
    assertEquals(dir.resolve("base").toString(), ((PsiFileSystemItem)open[0].resolve()).getVirtualFile().getPath());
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
