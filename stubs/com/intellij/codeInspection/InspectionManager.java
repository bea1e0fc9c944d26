// Stand-in for the IDE platform's InspectionManager: only what this project calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class InspectionManager {
  private final Project myProject;

  public InspectionManager(Project project) {
    myProject = project;
  }

  /**
   * Each call makes a new manager in this stub, while the platform returns the project's one
   * manager.
   */
  public static @NotNull InspectionManager getInstance(Project project) {
    return new InspectionManager(project);
  }

  public Project getProject() {
    return myProject;
  }

  public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, @NotNull String descriptionTemplate, LocalQuickFix fix,
                                                            @NotNull ProblemHighlightType highlightType, boolean onTheFly) {
    return new ProblemDescriptorBase(element, descriptionTemplate, fix == null ? new LocalQuickFix[0] : new LocalQuickFix[]{fix}, highlightType);
  }

  public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, @NotNull String descriptionTemplate, boolean showTooltip,
                                                            @NotNull ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptorBase(element, descriptionTemplate, fixes, highlightType);
  }

  public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, @NotNull String descriptionTemplate, boolean onTheFly,
                                                            LocalQuickFix[] fixes, @NotNull ProblemHighlightType highlightType) {
    return new ProblemDescriptorBase(element, descriptionTemplate, fixes == null ? new LocalQuickFix[0] : fixes, highlightType);
  }

  public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, @NotNull String descriptionTemplate, LocalQuickFix[] fixes,
                                                            @NotNull ProblemHighlightType highlightType, boolean onTheFly, boolean isAfterEndOfLine) {
    return new ProblemDescriptorBase(element, descriptionTemplate, fixes == null ? new LocalQuickFix[0] : fixes, highlightType);
  }

  /** A problem over the elements from the start to the end element. */
  public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement startElement, @NotNull PsiElement endElement,
                                                            @NotNull String descriptionTemplate, @NotNull ProblemHighlightType highlightType,
                                                            boolean onTheFly, LocalQuickFix... fixes) {
    // The end element is ignored here, so the problem covers only the start element, unlike the
    // platform, where it spans both.
    return new ProblemDescriptorBase(startElement, descriptionTemplate, fixes, highlightType);
  }

  /** A problem over the range of the element. */
  public @NotNull ProblemDescriptor createProblemDescriptor(@NotNull PsiElement element, com.intellij.openapi.util.TextRange rangeInElement,
                                                            @NotNull String descriptionTemplate, @NotNull ProblemHighlightType highlightType,
                                                            boolean onTheFly, LocalQuickFix... fixes) {
    // rangeInElement is ignored here, so the problem covers the whole element, unlike the
    // platform.
    return new ProblemDescriptorBase(element, descriptionTemplate, fixes, highlightType);
  }
}
