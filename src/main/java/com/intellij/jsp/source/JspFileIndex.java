package com.intellij.jsp.source;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;

import java.util.HashSet;
import java.util.Set;

/**
 * Which JSP files include which: the include graph of a project's pages.
 */
public abstract class JspFileIndex {
  public static JspFileIndex getInstance(Project project) {
    // There is one instance per project, kept as a project service.
    return project.getService(JspFileIndex.class);
  }

  public abstract BaseJspFile[] getIncludingFiles(PsiFile file);

  public abstract BaseJspFile getFirstIncludingFile(PsiFile file);

  public abstract BaseJspFile[] getIncludedFiles(BaseJspFile file);

  /** The offset in file of its first include of referencedFile, or -1. */
  public abstract int getFirstIncludeElementForFile(BaseJspFile file, BaseJspFile referencedFile);

  /**
   * Hands each file the page includes, directly or through others, to the processor once, depth first, until it
   * returns false.
   */
  public void traverseIncludesGraph(BaseJspFile file, JspFileProcessor processor, boolean includesOnly) {
    // The start page is marked visited first, so a cycle that leads back to it does not hand it to
    // the processor.
    Set<BaseJspFile> visited = new HashSet<>();
    visited.add(file);
    traverse(file, processor, visited);
  }

  private boolean traverse(BaseJspFile file, JspFileProcessor processor, Set<BaseJspFile> visited) {
    for (BaseJspFile included : getIncludedFiles(file)) {
      // A file reached by two paths, or through a cycle, is handed over once only; the first path
      // in depth-first order wins.
      if (!visited.add(included)) continue;
      // The offset is taken in the file that does the include. A false from the processor, here or
      // deeper down, stops the whole walk.
      if (!processor.process(included, getFirstIncludeElementForFile(file, included), true) || !traverse(included, processor, visited)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Hands each file the page includes (directly) to the processor, with the offset of its inclusion, until it returns
   * false; false then. Includes are known from an index of the project; without one, there are none.
   */
  public boolean processIncludedFiles(BaseJspFile file, JspFileProcessor processor) {
    return true;
  }

  /** Hands each file that includes the file (directly) to the processor in the same way. */
  public boolean processIncludingFiles(PsiFile file, JspFileProcessor processor) {
    return true;
  }
}
