package com.intellij.jsp.source;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The project's JSP include graph: a page's includes are read from the page itself (preludes, codas, include
 * directives, JSTL imports); its including pages are the project's pages (under its content roots) whose includes
 * resolve to it, read afresh on each call.
 */
public final class JspFileIndexImpl extends JspFileIndexEx {
  public JspFileIndexImpl(Project project) {
    super(project);
  }

  @Override
  public boolean processIncludedFiles(BaseJspFile file, JspFileProcessor processor) {
    // Only includes that resolve to JSP files are handed on; the others are skipped.
    for (JspIncludeInfo info : findIncludedFilesWithOffsets(file)) {
      if (info.getFile() instanceof BaseJspFile included && !processor.process(included, info.getOffset(), true)) return false;
    }
    return true;
  }

  @Override
  public boolean processIncludingFiles(PsiFile file, JspFileProcessor processor) {
    // Every file under the content roots is read again on each call, so the cost grows with the
    // size of the project.
    Deque<VirtualFile> files = new ArrayDeque<>(List.of(ProjectRootManager.getInstance(myPsiManager.getProject()).getContentRoots()));
    while (!files.isEmpty()) {
      VirtualFile page = files.pop();
      // Children go to the back of the queue, so the pages are visited breadth first.
      if (page.isDirectory()) files.addAll(List.of(page.getChildren()));
      else if (myPsiManager.findFile(page) instanceof BaseJspFile including) {
        for (JspIncludeInfo info : findIncludedFilesWithOffsets(including)) {
          // A page that includes the file twice is handed over once for each include, each time
          // with that include's offset.
          if (file.equals(info.getFile()) && !processor.process(including, info.getOffset(), false)) return false;
        }
      }
    }
    return true;
  }
}
