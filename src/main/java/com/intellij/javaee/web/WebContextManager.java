package com.intellij.javaee.web;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

/**
 * Knows for each web file the folder its relative paths start from.
 */
public abstract class WebContextManager {
  public static WebContextManager getInstance(Project project) {
    // One instance per project, obtained as a project service.
    return project.getService(WebContextManager.class);
  }

  public abstract PsiFileSystemItem getContextFolder(PsiFile file);

  /** Makes the folder the one the relative paths of the file (or of the files in the folder) start from. */
  public abstract void setContextFolder(PsiFileSystemItem file, PsiFileSystemItem contextFolder);
}
