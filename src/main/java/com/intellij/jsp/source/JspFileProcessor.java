package com.intellij.jsp.source;

import com.intellij.psi.jsp.BaseJspFile;

/**
 * Is told of JSP files met in the include graph; returning false stops the walk.
 */
public interface JspFileProcessor {
  /**
   * @param includeDirectiveOffset where in the including file the inclusion is
   * @param isInclude whether the file comes through an include (rather than a prelude or coda)
   */
  boolean process(BaseJspFile file, int includeDirectiveOffset, boolean isInclude);
}
