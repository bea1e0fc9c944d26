package com.intellij.jsp.source;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;

/**
 * The project's JSP include graph: a page's includes are read from the page itself (preludes, codas, include
 * directives, JSTL imports); no index of including pages is kept, so a page is included by none.
 */
public final class JspFileIndexImpl extends JspFileIndexEx {
  public JspFileIndexImpl(Project project) {
    super(project);
  }

  @Override
  public boolean processIncludedFiles(BaseJspFile file, JspFileProcessor processor) {
    for (JspIncludeInfo info : findIncludedFilesWithOffsets(file)) {
      if (info.getFile() instanceof BaseJspFile included && !processor.process(included, info.getOffset(), true)) return false;
    }
    return true;
  }
}
