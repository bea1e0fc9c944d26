// Stand-in for the IDE platform's PsiElementPattern: only what this project calls.
package com.intellij.patterns;

import java.util.function.Predicate;

public class PsiElementPattern<T, Self extends PsiElementPattern<T, Self>> implements ElementPattern<T> {
  protected final Predicate<Object> myCondition;

  PsiElementPattern(Predicate<Object> condition) { myCondition = condition; }

  @Override
  public boolean accepts(Object o) { return myCondition.test(o); }

  /** Both this pattern and the other must accept. */
  public PsiElementPattern<T, ?> and(ElementPattern<?> pattern) {
    return new Capture<>(myCondition.and(pattern::accepts));
  }

  /** The element itself or one of its parents is of the class. */
  public PsiElementPattern<T, ?> inside(Class<? extends com.intellij.psi.PsiElement> aClass) {
    return new Capture<>(myCondition.and(o -> {
      for (com.intellij.psi.PsiElement e = (com.intellij.psi.PsiElement)o; e != null; e = e.getParent()) {
        if (aClass.isInstance(e)) return true;
      }
      return false;
    }));
  }

  public static class Capture<T> extends PsiElementPattern<T, Capture<T>> {
    Capture(Predicate<Object> condition) { super(condition); }
  }
}
