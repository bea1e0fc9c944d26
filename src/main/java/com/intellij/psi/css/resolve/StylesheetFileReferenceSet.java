/*
 * Builds stylesheet path references, with one StylesheetFileReference per segment. Default
 * contexts are ordered with the containing directory first, followed by the base defaults and,
 * only in IDEA Ultimate, the module's Java resource roots. A completion filter limits suggestions
 * to directories and to files of the accepted types, and a file is never suggested to itself.
 */
package com.intellij.psi.css.resolve;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.PlatformUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaResourceRootType;

public class StylesheetFileReferenceSet extends FileReferenceSet {

  /**
   * An instance field, not a static one, because it reads getElement(), getSuitableFileTypes() and
   * myIsImageReference of this set each time it runs.
   */
  private final Condition<PsiFileSystemItem> COMPLETION_FILTER = new Condition<PsiFileSystemItem>() {
    @Override
    public boolean value(PsiFileSystemItem element) {
      // Directories always pass, so completion can step into them.
      if (element.isDirectory()) {
        return true;
      }

      PsiElement position = getElement();
      // Rejects everything once the element is invalid, and never offers the file being edited as
      // a target.
      if (!position.isValid() ||
          element.equals(position.getContainingFile().getOriginalFile())) {
        return false;
      }

      FileType[] suitable = getSuitableFileTypes();
      // With no suitable types given, only stylesheet files pass.
      if (suitable.length == 0) {
        return element instanceof StylesheetFile;
      }

      final VirtualFile virtualFile = element.getVirtualFile();
      final FileType type = virtualFile.getFileType();
      for (FileType clazz : suitable) {
        if (type == clazz) {
          return true;
        }
        // For image references, an SVG file whose type is XML is accepted. This check sits inside
        // the loop, so it only applies when at least one suitable type was given.
        if (myIsImageReference && type == XmlFileType.INSTANCE && "svg".equals(virtualFile.getExtension())) {
          return true;
        }
      }
      return false;
    }
  };
  /**
   * Set only by the second constructor; the first one passes false.
   */
  private final boolean myIsImageReference;

  public StylesheetFileReferenceSet(@NotNull PsiElement element,
                                    @NotNull String referenceText,
                                    @NotNull TextRange textRange,
                                    FileType @Nullable ... suitableFileTypes) {
    this(element, referenceText, textRange, false, suitableFileTypes);
  }

  public StylesheetFileReferenceSet(@NotNull PsiElement element,
                                    @NotNull String referenceText,
                                    @NotNull TextRange textRange,
                                    boolean isImageReference,
                                    FileType @Nullable ... suitableFileTypes) {
    // Case sensitivity of matching follows the host file system.
    super(referenceText, element, textRange.getStartOffset(), null, SystemInfo.isFileSystemCaseSensitive, true, suitableFileTypes);
    myIsImageReference = isImageReference;
  }

  @Override
  @NotNull
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    // Insertion order is kept and duplicates are dropped, so the same-directory context stays
    // first even when addAll below adds it again.
    final LinkedHashSet<PsiFileSystemItem> result = new LinkedHashSet<>();
    Collection<PsiFileSystemItem> defaultContexts = super.computeDefaultContexts();
    PsiFileSystemItem contextWithTheSameDirectory = ContainerUtil.getFirstItem(getParentDirectoryContext());
    if (contextWithTheSameDirectory != null) {
      boolean taken = false;
      // Prefers the default context that points at the same directory, so that instance is used.
      // For example, defaults [A, B], where B is the containing directory, give [B, A].
      for (PsiFileSystemItem context : defaultContexts) {
        if (Comparing.equal(context.getVirtualFile(), contextWithTheSameDirectory.getVirtualFile())) {
          result.add(context);
          taken = true;
        }
      }
      if (!taken) result.add(contextWithTheSameDirectory);
    }

    result.addAll(defaultContexts);

    // Resource roots that map to no PSI item are skipped.
    ContainerUtil.addAllNotNull(result, getJavaResourceRoots());
    return result;
  }

  @NotNull
  private Collection<PsiFileSystemItem> getJavaResourceRoots() {
    // Outside IDEA Ultimate, or for an invalid element or one with no module, no resource roots
    // are added.
    if (!PlatformUtils.isIdeaUltimate()) return Collections.emptyList();
    final PsiElement element = getElement();
    if (!element.isValid()) return Collections.emptyList();

    final Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) return Collections.emptyList();

    ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);

    // Only resource roots of the element's own module are used.
    List<VirtualFile> virtualFiles = moduleRootManager.getSourceRoots(JavaResourceRootType.RESOURCE);
    return ContainerUtil.map(virtualFiles, virtualFile -> FileReferenceHelper.getPsiFileSystemItem(element.getManager(), virtualFile));
  }

  @Override
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return COMPLETION_FILTER;
  }

  @Override
  public FileReference createFileReference(TextRange range, int index, String text) {
    return new StylesheetFileReference(this, range, index, text);
  }

  @Override
  protected boolean useIncludingFileAsContext() {
    return false;
  }
}
