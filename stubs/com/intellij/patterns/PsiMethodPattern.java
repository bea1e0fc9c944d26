// Stand-in for the IDE platform's PsiMethodPattern: only what this project calls.
package com.intellij.patterns;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;

import java.util.function.Predicate;

public class PsiMethodPattern implements ElementPattern<PsiMethod> {
  private final Predicate<PsiMethod> myCondition;

  PsiMethodPattern(Predicate<PsiMethod> condition) { myCondition = condition; }

  @Override
  public boolean accepts(Object o) { return o instanceof PsiMethod method && myCondition.test(method); }

  public PsiMethodPattern withAnnotation(String qualifiedName) {
    return new PsiMethodPattern(myCondition.and(method -> method.getAnnotation(qualifiedName) != null));
  }

  public PsiMethodPattern withName(String name) { return withName(StandardPatterns.string().oneOf(name)); }

  public PsiMethodPattern withName(ElementPattern<String> namePattern) {
    return new PsiMethodPattern(myCondition.and(method -> namePattern.accepts(method.getName())));
  }

  public PsiMethodPattern definedInClass(String qualifiedName) {
    return new PsiMethodPattern(myCondition.and(method -> {
      PsiClass aClass = method.getContainingClass();
      return aClass != null && qualifiedName.equals(aClass.getQualifiedName());
    }));
  }
}
