/*
 * Supplies the context of a file: folders come from the web context manager and the context file
 * from the JSP context manager. The JSP manager is fetched once per project in the constructor,
 * while the web manager is fetched on each call from the file's own project.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.javaee.web.WebContextManager;
import com.intellij.jsp.JspContextManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileContextProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class WebContextProvider extends FileContextProvider {
  private final JspContextManager myJspContextManager;

  WebContextProvider(final Project project) {
    myJspContextManager = JspContextManager.getInstance(project);
  }

  @Override
  protected boolean isAvailable(final PsiFile place) {
    // Available for every file, so the two lookups below alone decide what is returned.
    return true;
  }

  @Override
  public @NotNull Collection<PsiFileSystemItem> getContextFolders(final PsiFile place) {
    WebContextManager contextManager = WebContextManager.getInstance(place.getProject());
    final PsiFileSystemItem contextFolder = contextManager.getContextFolder(place);
    // Yields at most one folder: a singleton when the web context manager finds one, otherwise an
    // empty list, never null.
    if (contextFolder != null) {
      return Collections.singleton(contextFolder);
    }
    return Collections.emptyList();
  }

  @Override
  public @Nullable PsiFile getContextFile(final PsiFile file) {
    return myJspContextManager.getContextFile(file);
  }
}
