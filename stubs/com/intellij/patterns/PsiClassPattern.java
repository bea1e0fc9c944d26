// Stand-in for the IDE platform's PsiClassPattern: only what this project calls.
package com.intellij.patterns;

import com.intellij.psi.PsiClass;

import java.util.function.Predicate;

public class PsiClassPattern implements ElementPattern<PsiClass> {
  private final Predicate<PsiClass> myCondition;

  PsiClassPattern(Predicate<PsiClass> condition) { myCondition = condition; }

  @Override
  public boolean accepts(Object o) { return o instanceof PsiClass aClass && myCondition.test(aClass); }

  public PsiClassPattern withAnnotation(String qualifiedName) {
    return new PsiClassPattern(myCondition.and(aClass -> aClass.getAnnotation(qualifiedName) != null));
  }

  public PsiClassPattern nonAnnotationType() {
    return new PsiClassPattern(myCondition.and(aClass -> !aClass.isAnnotationType()));
  }

  public PsiClassPattern withoutModifiers(String... modifiers) {
    return new PsiClassPattern(myCondition.and(aClass -> java.util.Arrays.stream(modifiers).noneMatch(aClass::hasModifierProperty)));
  }

  public PsiClassPattern withQualifiedName(ElementPattern<String> qualifiedNamePattern) {
    return new PsiClassPattern(myCondition.and(aClass -> qualifiedNamePattern.accepts(aClass.getQualifiedName())));
  }

  public PsiClassPattern withQualifiedName(String qualifiedName) {
    return new PsiClassPattern(myCondition.and(aClass -> qualifiedName.equals(aClass.getQualifiedName())));
  }
}
