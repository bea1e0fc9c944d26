// Stand-in for the IDE platform's PsiJavaPatterns: only what this project calls.
package com.intellij.patterns;

public class PsiJavaPatterns extends StandardPatterns {
  public static PsiMethodPattern psiMethod() { return new PsiMethodPattern(method -> true); }

  public static PsiClassPattern psiClass() { return new PsiClassPattern(aClass -> true); }

  public static PsiParameterPattern psiParameter() { return new PsiParameterPattern(parameter -> true); }

  public static PsiElementPattern.Capture<com.intellij.psi.PsiLiteralExpression> literalExpression() {
    return new PsiElementPattern.Capture<>(o -> o instanceof com.intellij.psi.PsiLiteralExpression);
  }

  public static PsiExpressionPattern<com.intellij.psi.PsiExpression> psiExpression() {
    return new PsiExpressionPattern<>(o -> o instanceof com.intellij.psi.PsiExpression);
  }
}
