package com.intellij.jsp;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspFile;

/**
 * Knows for each JSP fragment the page it is included into (its context), as set by the user or found.
 */
public abstract class JspContextManager {
  public static JspContextManager getInstance(Project project) {
    // Project-level service, looked up on every call.
    return project.getService(JspContextManager.class);
  }

  /**
   * Pages that can serve as the file's context.
   */
  public abstract BaseJspFile[] getSuitableContextFiles(PsiFile file);

  /**
   * Records contextFile as the page the file is included into.
   */
  public abstract void setContextFile(PsiFile file, BaseJspFile contextFile);

  public abstract BaseJspFile getContextFile(PsiFile file);

  public abstract JspFile getConfiguredContextFile(PsiFile file);
}
