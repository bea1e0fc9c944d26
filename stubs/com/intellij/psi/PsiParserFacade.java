// Stand-in for the IDE platform's PsiParserFacade: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;

public interface PsiParserFacade {
  final class SERVICE {
    private SERVICE() {
    }

    public static PsiParserFacade getInstance(Project project) {
      return new PsiParserFacade() {};
    }
  }

  default PsiElement createWhiteSpaceFromText(String text) {
    return new PsiWhiteSpaceImpl(text);
  }
}
