// Stand-in for the IDE platform's QuickFixFactory: only what this project calls.
package com.intellij.codeInsight.intention;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;

public class QuickFixFactory {
  public static QuickFixFactory getInstance() {
    // A new factory each call; the platform returns one shared service.
    return new QuickFixFactory();
  }

  public LocalQuickFix createRemoveUnusedParameterFix(PsiParameter parameter) {
    return new Fix("Remove parameter");
  }

  public LocalQuickFix createMethodReturnFix(PsiMethod method, PsiType toReturn, boolean fixWholeHierarchy) {
    return new Fix("Make method return " + (toReturn == null ? "" : toReturn.getCanonicalText()));
  }

  /** A fix that names what it would do; the host's editing is not available here. */
  private static final class Fix implements LocalQuickFix {
    private final String myName;

    Fix(String name) {
      myName = name;
    }

    @Override
    public String getFamilyName() {
      return myName;
    }

    @Override
    public void applyFix(com.intellij.openapi.project.Project project, com.intellij.codeInspection.ProblemDescriptor descriptor) {
    }
  }
}
