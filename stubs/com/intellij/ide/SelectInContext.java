// Stand-in for the IDE platform's SelectInContext: only what this project calls.
package com.intellij.ide;

import com.intellij.openapi.project.Project;

public interface SelectInContext {
  Project getProject();

  /** The element selected in the file (a PSI element where there is one). */
  Object getSelectorInFile();
}
