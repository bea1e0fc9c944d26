// Stand-in for the IDE platform's PsiParameterPattern: only what this project calls.
package com.intellij.patterns;

import com.intellij.psi.PsiParameter;

import java.util.function.Predicate;

public class PsiParameterPattern implements ElementPattern<PsiParameter> {
  private final Predicate<PsiParameter> myCondition;

  PsiParameterPattern(Predicate<PsiParameter> condition) { myCondition = condition; }

  @Override
  public boolean accepts(Object o) { return o instanceof PsiParameter parameter && myCondition.test(parameter); }

  public PsiParameterPattern withAnnotation(String qualifiedName) {
    return new PsiParameterPattern(myCondition.and(parameter -> parameter.getAnnotation(qualifiedName) != null));
  }
}
