/*
 * Writes stylesheets into a temporary project folder and checks the file references built for
 * @import addresses. Each path segment gets its own reference, resolved from the stylesheet's
 * directory. The first segment also resolves in the node_modules directories above that
 * stylesheet. The completion filter decides which directories and files a reference offers.
 */
package com.intellij.psi.css.resolve;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.CssString;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.read;
import static org.junit.jupiter.api.Assertions.*;

class StylesheetFileReferenceSetTest {
  @TempDir Path myDir;

  /** The project whose folder, its one content root, is the test's. */
  private final Project myProject = new Project() {
    @Override
    public String getBasePath() {
      return myDir.toString();
    }
  };

  /** The references the registered contributor gives the address of the first @import of a stylesheet written in the project. */
  private PsiReference[] importReferences(String name, String address) throws IOException {
    // The sheet holds only the @import of the address, so the first CssString is the address and
    // its references are the path segments.
    PsiFile sheet = read(myProject, Files.writeString(myDir.resolve(name), "@import \"" + address + "\";"));
    return PsiTreeUtil.findChildOfType(sheet, CssString.class).getReferences();
  }

  private static List<String> paths(ResolveResult[] results) {
    // Maps each result to the path of its file or directory and keeps the results' order.
    return List.of(results).stream().map(result -> ((PsiFileSystemItem)result.getElement()).getVirtualFile().getPath()).toList();
  }

  @Test
  void importPathsResolveSegmentBySegmentFromTheFilesDirectory() throws IOException {
    Files.createDirectories(myDir.resolve("base"));
    PsiFile print = read(myProject, Files.writeString(myDir.resolve("base/print.css"), ""));

    PsiReference[] references = importReferences("main.css", "base/print.css");
    // "base/print.css" has two segments and so two references; the second one names the file.
    assertEquals(2, references.length);
    StylesheetFileReference last = assertInstanceOf(StylesheetFileReference.class, references[1]);
    // The only default context is the folder that holds main.css.
    assertEquals(List.of(myDir.toString()), last.getFileReferenceSet().computeDefaultContexts().stream()
      .map(context -> context.getVirtualFile().getPath()).toList());
    // Resolving returns the same PSI file that was read above.
    assertSame(print, last.resolve());

    // an empty last segment resolves to nothing, the directory before it still does
    PsiReference[] open = importReferences("open.css", "base/");
    // The empty segment after the trailing slash resolves to nothing.
    assertEquals(0, ((StylesheetFileReference)open[1]).multiResolve(false).length);
    // The first segment still finds the "base" directory.
    assertEquals(myDir.resolve("base").toString(), ((PsiFileSystemItem)open[0].resolve()).getVirtualFile().getPath());
  }

  @Test
  void firstSegmentAlsoResolvesInTheNodeModulesDirectoriesAbove() throws IOException {
    Files.createDirectories(myDir.resolve("src/node_modules/pkg"));
    // Both node_modules directories hold a "pkg" folder, but only the outer one holds index.css.
    Files.createDirectories(myDir.resolve("node_modules/pkg"));
    PsiFile pkgSheet = read(myProject, Files.writeString(myDir.resolve("node_modules/pkg/index.css"), ""));

    PsiReference[] references = importReferences("src/app.css", "pkg/index.css");
    // index.css resolves through the outer node_modules even though the nearer one also has a
    // "pkg" folder.
    assertEquals(List.of(pkgSheet), List.of(((StylesheetFileReference)references[1]).multiResolve(false)).stream()
      .map(ResolveResult::getElement).toList());
    // the nearest node_modules comes first
    assertEquals(List.of(myDir.resolve("src/node_modules/pkg").toString(), myDir.resolve("node_modules/pkg").toString()),
                 paths(((StylesheetFileReference)references[0]).multiResolve(false)));
  }

  @Test
  void completionOffersDirectoriesAndFilesOfTheSuitableTypesButNotTheFileItself() throws IOException {
    PsiFile other = read(myProject, Files.writeString(myDir.resolve("other.css"), ""));
    PsiFile png = read(myProject, Files.write(myDir.resolve("a.png"), new byte[]{1}));
    PsiFileSystemItem dir = PsiManager.getInstance(myProject)
      .findDirectory(LocalFileSystem.getInstance().findFileByPath(Files.createDirectories(myDir.resolve("img")).toString()));
    // "x" does not need to exist, because only the reference set and its element are used.
    PsiReference[] references = importReferences("main.css", "x");
    PsiElement address = references[0].getElement();

    Condition<PsiFileSystemItem> stylesheets = ((StylesheetFileReferenceSet)((StylesheetFileReference)references[0]).getFileReferenceSet())
      .getReferenceCompletionFilter();
    // Directories and other stylesheets pass the filter; the file holding the reference and the
    // png fail it.
    assertTrue(stylesheets.value(dir));
    assertTrue(stylesheets.value(other));
    assertFalse(stylesheets.value(address.getContainingFile()));
    assertFalse(stylesheets.value(png));

    // with suitable types, a file's type is the one registered for its extension
    FileType image = FileTypeRegistry.getInstance().getFileTypeByExtension("png");
    Condition<PsiFileSystemItem> images =
      new StylesheetFileReferenceSet(address, "x", new TextRange(0, 1), true, image).getReferenceCompletionFilter();
    assertTrue(images.value(png));
    assertFalse(images.value(other));
    // Without the boolean argument, a set typed as CSS still offers other.css.
    assertTrue(new StylesheetFileReferenceSet(address, "x", new TextRange(0, 1), CssFileType.INSTANCE).getReferenceCompletionFilter().value(other));
  }
}
