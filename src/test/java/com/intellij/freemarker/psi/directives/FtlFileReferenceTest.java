/*
 * Tests how the last segment of a FreeMarker template path resolves against an in-memory directory
 * tree. `Dir` builds that tree, `lastReference` splits a path into a `FileReferenceSet` whose
 * segments are `FtlFileReference`s, and `names` turns resolve results into file names for
 * comparison. The first test expects a base name to also match its localized `_xx` variants in the
 * same directory. The second expects names with no usable dot to match only exactly.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FtlFileReferenceTest {
  /**
   * Minimal PSI directory made only of a name, a parent link and the subdirectories and files
   * added to it. It has no virtual file.
   */
  private static final class Dir implements PsiDirectory {
    final String name;
    final Dir parent;
    final List<PsiDirectory> dirs = new ArrayList<>();
    final List<PsiFile> files = new ArrayList<>();

    /**
     * Creating a child adds it to the parent's `dirs`, so the tree is complete as soon as its
     * nodes are constructed.
     */
    Dir(String name, Dir parent) {
      this.name = name;
      this.parent = parent;
      if (parent != null) parent.dirs.add(this);
    }

    PsiFile file(String fileName) {
      // Inside the anonymous `PsiFile`, `this` would be the file itself, so the owning directory
      // is held in a local for `getParent`.
      Dir dir = this;
      PsiFile file = new PsiFile() {
        @Override
        public String getName() {
          return fileName;
        }

        @Override
        public PsiDirectory getParent() {
          return dir;
        }
      };
      files.add(file);
      return file;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public VirtualFile getVirtualFile() {
      return null;
    }

    @Override
    public PsiDirectory getParentDirectory() {
      return parent;
    }

    @Override
    public PsiDirectory[] getSubdirectories() {
      return dirs.toArray(PsiDirectory.EMPTY_ARRAY);
    }

    @Override
    public PsiFile[] getFiles() {
      return files.toArray(PsiFile.EMPTY_ARRAY);
    }
  }

  /**
   * Builds a case-sensitive reference set over the whole path, starting at offset 0 of the host
   * file. The override makes every segment an `FtlFileReference`, and only the reference for the
   * final segment is returned.
   */
  private static FileReference lastReference(String path, PsiFile host) {
    FileReferenceSet set = new FileReferenceSet(path, host, 0, null, true) {
      @Override
      public FileReference createFileReference(TextRange range, int index, String text) {
        return new FtlFileReference(range, index, text, this);
      }
    };
    return set.getLastReference();
  }

  /**
   * Each resolve result is cast to `PsiFileSystemItem`, so every result is expected to be a file
   * or directory.
   */
  private static List<String> names(ResolveResult[] results) {
    return Arrays.stream(results).map(r -> ((PsiFileSystemItem)r.getElement()).getName()).toList();
  }

  @Test
  void lastSegmentResolvesToTheFileAndItsLocalizedVariants() {
    Dir root = new Dir("templates", null);
    PsiFile host = root.file("index.ftl");
    root.file("page.ftl");
    root.file("page_de.ftl");
    root.file("page_de_AT.ftl");
    root.file("page.txt");
    root.file("pages.ftl");
    new Dir("page_dir.ftl", root);
    Dir mail = new Dir("mail", root);
    mail.file("page_fr.ftl");

    // `page.ftl` yields itself and its two `_`-suffixed variants, in creation order. `page.txt`
    // differs in extension, `pages.ftl` has no `_` after the base, the directory `page_dir.ftl` is
    // not a file, and `mail/page_fr.ftl` sits in another directory, so none of them match.
    assertEquals(List.of("page.ftl", "page_de.ftl", "page_de_AT.ftl"), names(lastReference("page.ftl", host).multiResolve(false)));
    // a directory segment resolves by name, then the last one looks for variants inside it
    assertEquals(List.of("page_fr.ftl"), names(lastReference("mail/page.ftl", host).multiResolve(false)));
    // `resolveInContext` gives the single exact match in the given directory, or null when no file
    // has that name.
    FtlFileReference reference = (FtlFileReference)lastReference("page.ftl", host);
    assertEquals("page.ftl", reference.resolveInContext(root).getName());
    assertNull(((FtlFileReference)lastReference("missing.ftl", host)).resolveInContext(root));
  }

  @Test
  void namesWithoutAUsableDotResolveByExactName() {
    Dir root = new Dir("templates", null);
    PsiFile host = root.file("index.ftl");
    root.file(".ftl");
    root.file("_de.ftl");
    root.file("README");
    root.file("README_de");

    // With `.ftl` the dot comes first, so there is no base name to extend, and `_de.ftl` is not
    // taken as its variant.
    assertEquals(List.of(".ftl"), names(lastReference(".ftl", host).multiResolve(false)));
    // `README` has no dot, so `README_de` is not offered as a variant. The single-result `resolve`
    // also returns the exact file.
    assertEquals(List.of("README"), names(lastReference("README", host).multiResolve(false)));
    PsiElement resolved = lastReference("README", host).resolve();
    assertEquals("README", ((PsiFile)resolved).getName());
  }
}
