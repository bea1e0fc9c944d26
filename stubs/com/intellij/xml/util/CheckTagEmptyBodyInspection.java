// Stand-in for the IDE platform's CheckTagEmptyBodyInspection: only what this project calls.
package com.intellij.xml.util;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

public class CheckTagEmptyBodyInspection {
  /** Collapses {@code <tag></tag>} to {@code <tag/>}. */
  public static class Fix implements LocalQuickFix {
    private final XmlTag myTag;

    public Fix(XmlTag tag) {
      myTag = tag;
    }

    @Override
    public String getFamilyName() {
      return "Replace empty tag body with empty end";
    }

    /**
     * Unlike the platform fix, changes no tag.
     */
    @Override
    public void applyFix(Project project, ProblemDescriptor descriptor) {
    }
  }
}
