// Stand-in for the IDE platform's ProblemsHolder: only what this project calls; it keeps what is registered.
package com.intellij.codeInspection;

import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final List<Object> myResults = new ArrayList<>();

  public void registerProblem(PsiReference reference, ProblemHighlightType highlightType) {
    myResults.add(reference);
  }

  public int getResultCount() { return myResults.size(); }
}
