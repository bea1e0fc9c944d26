// Stand-in for the IDE platform's PomService: only what this project calls.
package com.intellij.pom.references;

import com.intellij.openapi.project.Project;
import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiTarget;

public class PomService {
  /** The PSI element of the target: the element itself, or the one a PSI target leads to. */
  public static PsiElement convertToPsi(Project project, PomTarget target) {
    if (target instanceof PsiElement element) return element;
    return target instanceof PsiTarget psiTarget ? psiTarget.getNavigationElement() : null;
  }
}
