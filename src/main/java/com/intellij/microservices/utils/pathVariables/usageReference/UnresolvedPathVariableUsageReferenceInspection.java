/*
 * Flags path variable usage references that resolve to no definition. buildVisitor gets the
 * subclass pattern once, then turns every visited element into a UInjectionHost and skips elements
 * that cannot be converted. Hosts that the pattern accepts have each of their
 * PathVariableUsageReference instances resolved, and every null result is registered as a problem.
 */
package com.intellij.microservices.utils.pathVariables.usageReference;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.microservices.url.parameters.PathVariableUsageReference;
import com.intellij.patterns.uast.UElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.expressions.UInjectionHost;

/**
 * Reports path variable usage references that don't resolve to any definition.
 */
public abstract class UnresolvedPathVariableUsageReferenceInspection extends LocalInspectionTool {
  /**
   * Pattern for injection hosts whose unresolved path variable usages
   * need to be highlighted.
   */
  protected abstract UElementPattern<?, ?> getPattern();

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // Fetched once per visitor rather than once per visited element.
    UElementPattern<?, ?> elementPattern = getPattern();
    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        super.visitElement(element);
        // Returns null for elements that are not injection hosts, such as non-literal PSI, so
        // those elements are skipped.
        UInjectionHost expression = UastContextKt.toUElement(element, UInjectionHost.class);
        if (expression == null) return;
        // The pattern is matched against the UAST host, not the raw PSI element.
        if (elementPattern.accepts(expression)) {
          for (PsiReference reference : element.getReferences()) {
            // Other kinds of reference on the same host are ignored, even if they are unresolved.
            if (reference instanceof PathVariableUsageReference) {
              PathVariableUsageReference pathVariableReference = (PathVariableUsageReference)reference;
              if (pathVariableReference.resolve() == null) {
                // Registering the reference itself puts the highlight on the reference's range
                // inside the host.
                holder.registerProblem(reference, ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
              }
            }
          }
        }
      }
    };
  }
}
