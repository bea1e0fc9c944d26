// Stand-in for the IDE platform's PsiJavaPatterns: only what this project calls.
package com.intellij.patterns;

public class PsiJavaPatterns extends StandardPatterns {
  public static PsiMethodPattern psiMethod() { return new PsiMethodPattern(method -> true); }

  public static PsiClassPattern psiClass() { return new PsiClassPattern(aClass -> true); }
}
