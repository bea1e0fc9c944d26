package com.intellij.jsp.source;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;

/**
 * Which JSP files include which: the include graph of a project's pages.
 */
public abstract class JspFileIndex {
  public static JspFileIndex getInstance(Project project) {
    return project.getService(JspFileIndex.class);
  }

  public abstract BaseJspFile[] getIncludingFiles(PsiFile file);

  public abstract BaseJspFile getFirstIncludingFile(PsiFile file);

  public abstract BaseJspFile[] getIncludedFiles(BaseJspFile file);

  /** The offset in file of its first include of referencedFile, or -1. */
  public abstract int getFirstIncludeElementForFile(BaseJspFile file, BaseJspFile referencedFile);
}
