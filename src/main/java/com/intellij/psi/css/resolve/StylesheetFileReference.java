/*
 * Resolves one segment of a stylesheet path. The first segment also looks inside each node_modules
 * directory found by walking up from the containing file while still inside a project content
 * root. An empty last segment resolves to nothing. Binding the first segment to an element reuses
 * these widened contexts unless the segment is "." or "..".
 */
package com.intellij.psi.css.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class StylesheetFileReference extends FileReference {
  public StylesheetFileReference(@NotNull FileReferenceSet fileReferenceSet,
                                 @NotNull TextRange range,
                                 int index,
                                 @NotNull String text) {
    super(fileReferenceSet, range, index, text);
  }

  @Override
  @NotNull
  protected Collection<PsiFileSystemItem> getContexts() {
    // Only the first segment (index 0) gets extra contexts; later segments keep the base contexts.
    if (getIndex() != 0) {
      return super.getContexts();
    }

    Collection<PsiFileSystemItem> superResult = super.getContexts();
    // Works from the original file's virtual file. When there is none, nothing is added and the
    // base contexts are returned.
    VirtualFile vFile = getElement().getContainingFile().getOriginalFile().getVirtualFile();
    if (vFile != null) {
      Collection<VirtualFile> nodeModulesDirectories = getNodeModulesDirs(getElement().getProject(), vFile);
      if (!nodeModulesDirectories.isEmpty()) {
        // Base contexts come first, then node_modules directories in the order they were
        // collected, nearest first.
        ArrayList<PsiFileSystemItem> result = new ArrayList<>(superResult.size() + nodeModulesDirectories.size());
        result.addAll(superResult);
        for (VirtualFile directory : nodeModulesDirectories) {
          // A directory with no PSI counterpart yields null and is skipped.
          ContainerUtil.addIfNotNull(result, getElement().getManager().findDirectory(directory));
        }
        return result;
      }
    }

    return superResult;
  }

  @Override
  protected ResolveResult @NotNull [] innerResolve(boolean caseSensitive, @NotNull PsiFile containingFile) {
    if (getText().isEmpty() && isLast()) {
      return ResolveResult.EMPTY_ARRAY; // an empty last segment resolves to nothing
    }
    return super.innerResolve(caseSensitive, containingFile);
  }

  @Override
  protected Collection<PsiFileSystemItem> getContextsForBindToElement(VirtualFile curVFile,
                                                                      Project project,
                                                                      FileReferenceHelper helper) {
    Collection<PsiFileSystemItem> contexts;
    // A leading "." or ".." is relative to the current location, so it goes to the base behaviour.
    // Any other first segment is bound against the same contexts it resolves from, node_modules
    // included.
    if (getIndex() == 0 && !".".equals(getCanonicalText()) && !"..".equals(getCanonicalText())) {
      contexts = getContexts();
    }
    else {
      contexts = super.getContextsForBindToElement(curVFile, project, helper);
    }
    return contexts;
  }

  @NotNull
  private static Collection<VirtualFile> getNodeModulesDirs(@NotNull Project project, @NotNull VirtualFile context) {
    Collection<VirtualFile> result = new SmartList();
    // For a file, the search starts at its parent directory.
    VirtualFile currentContext = context.isDirectory() ? context : context.getParent();
    ProjectFileIndex fileIndex = ProjectFileIndex.getInstance(project);
    // Stops at the first ancestor that has no content root. For example, for root/src/a.css with
    // root/node_modules, it checks src, then root (collecting root/node_modules), then stops at
    // root's parent.
    while (currentContext != null && fileIndex.getContentRootForFile(currentContext, false) != null) {
      VirtualFile directory = currentContext.findChild("node_modules");
      // A plain file named node_modules is not collected.
      if (directory != null && directory.isDirectory()) {
        result.add(directory);
      }
      currentContext = currentContext.getParent();
    }
    return result;
  }
}
