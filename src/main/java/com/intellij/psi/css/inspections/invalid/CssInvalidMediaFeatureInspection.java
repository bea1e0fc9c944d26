/*
 * Checks media features inside media queries, reporting an unknown name and then narrowing the
 * feature's descriptors before the value check. The checks run in order: no descriptors means an
 * unknown-feature problem. Otherwise the descriptors are filtered by context and then by media
 * type, and each helper may itself report through the holder. Only a non-empty survivor set
 * reaches the value check.
 */
package com.intellij.psi.css.inspections.invalid;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssMediaFeature;
import com.intellij.psi.css.CssMediaFeatureDescriptor;
import com.intellij.psi.css.inspections.CssBaseInspection;
import com.intellij.psi.css.inspections.CssInspectionsUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class CssInvalidMediaFeatureInspection extends CssBaseInspection {

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new CssElementVisitor() {

      @Override
      public void visitMediaFeature(@NotNull CssMediaFeature mediaFeature) {
        String name = mediaFeature.getName();
        final PsiElement nameIdentifier = mediaFeature.getNameIdentifier();

        // Features without a name or a name element are skipped, since any problem is anchored on
        // the name element.
        if (name.isEmpty() || nameIdentifier == null) {
          return;
        }

        final Collection<? extends CssMediaFeatureDescriptor> descriptors = mediaFeature.getDescriptors();

        // No known descriptor means the feature name is unknown. The value is not checked then.
        if (descriptors.isEmpty()) {
          holder.registerProblem(nameIdentifier,
                                 CssBundle.message("css.inspections.invalid.media.feature.unknown.message"),
                                 ProblemHighlightType.GENERIC_ERROR_OR_WARNING, LocalQuickFix.EMPTY_ARRAY);
          return;
        }

        Collection<? extends CssMediaFeatureDescriptor> filteredDescriptors =
          CssInspectionsUtil.filterDescriptorsByContextAndCheck(descriptors, nameIdentifier, holder);

        // The media-type filter works on the context-filtered descriptor set, and runs only
        // when the context filter left something.
        if (!filteredDescriptors.isEmpty()) {
          filteredDescriptors = CssInspectionsUtil.filterDescriptorsByMediaTypeAndCheck(filteredDescriptors, nameIdentifier, holder);
        }

        // An empty set after filtering ends the visit, on the basis that the filter helpers have
        // already reported any problem.
        if (filteredDescriptors.isEmpty()) {
          return;
        }

        // Values are matched against only the descriptors that survived both filters.
        CssInspectionsUtil.checkDescriptorValue(filteredDescriptors, mediaFeature, holder, "css.inspections.media.feature.mismatched.values");
      }
    };
  }
}
