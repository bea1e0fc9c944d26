// Stand-in for the IDE platform's IconUtilEx: no file type icons are loaded here.
package com.intellij.ide;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public final class IconUtilEx {
  /**
   * Always null here; the platform gives the element's icon.
   */
  public static Icon getIcon(PsiElement element, int flags, Project project) {
    return null;
  }
}
