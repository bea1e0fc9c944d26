// Stand-in for the IDE platform's AbstractBaseJavaLocalInspectionTool: only what this project calls.
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.psi.PsiFile;

public abstract class AbstractBaseJavaLocalInspectionTool extends LocalInspectionTool {
  public String getShortName() {
    return getClass().getSimpleName();
  }

  public String getGroupDisplayName() {
    return "";
  }

  public boolean isEnabledByDefault() {
    return false;
  }

  /**
   * Gives null in this stub, while the platform's default level is WARNING.
   */
  public HighlightDisplayLevel getDefaultLevel() {
    return null;
  }

  public ProblemDescriptor[] checkFile(PsiFile file, InspectionManager manager, boolean isOnTheFly) {
    return null;
  }
}
