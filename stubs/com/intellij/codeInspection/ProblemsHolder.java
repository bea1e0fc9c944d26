// Stand-in for the IDE platform's ProblemsHolder: only what this project calls; it keeps what is registered.
package com.intellij.codeInspection;

import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final List<Object> myResults = new ArrayList<>();

  public void registerProblem(PsiReference reference, ProblemHighlightType highlightType) {
    // The reference is kept as it is, so getResults leaves it out, while the platform builds a
    // problem descriptor from it.
    myResults.add(reference);
  }

  public void registerProblem(com.intellij.psi.PsiElement element, String descriptionTemplate, LocalQuickFix... fixes) {
    myResults.add(new ProblemDescriptorBase(element, descriptionTemplate, fixes, ProblemHighlightType.GENERIC_ERROR_OR_WARNING));
  }

  public void registerProblem(com.intellij.psi.PsiElement element, com.intellij.openapi.util.TextRange rangeInElement, String descriptionTemplate, LocalQuickFix... fixes) {
    myResults.add(new ProblemDescriptorBase(element, descriptionTemplate, fixes, ProblemHighlightType.GENERIC_ERROR_OR_WARNING));
  }

  public void registerProblem(com.intellij.psi.PsiElement element, String descriptionTemplate, ProblemHighlightType highlightType, LocalQuickFix... fixes) {
    myResults.add(new ProblemDescriptorBase(element, descriptionTemplate, fixes, highlightType));
  }

  public void registerProblem(com.intellij.psi.PsiElement element, String descriptionTemplate, ProblemHighlightType highlightType, com.intellij.openapi.util.TextRange rangeInElement, LocalQuickFix... fixes) {
    myResults.add(new ProblemDescriptorBase(element, descriptionTemplate, fixes, highlightType));
  }

  public void registerProblem(ProblemDescriptor problemDescriptor) {
    myResults.add(problemDescriptor);
  }

  public InspectionManager getManager() {
    // Gives a new manager with no project, unlike the platform, which gives its project's manager.
    return InspectionManager.getInstance(null);
  }

  public List<ProblemDescriptor> getResults() {
    List<ProblemDescriptor> descriptors = new ArrayList<>();
    for (Object result : myResults) if (result instanceof ProblemDescriptor descriptor) descriptors.add(descriptor);
    return descriptors;
  }

  public int getResultCount() { return myResults.size(); }

  /** Whether the inspection runs in the editor as the text is typed. */
  public boolean isOnTheFly() {
    // Always true here, while the platform returns the flag the holder was made with.
    return true;
  }
}
