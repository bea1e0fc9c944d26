// Stand-in for the IDE platform's UElementPattern: only what this project calls; it accepts what its condition accepts.
package com.intellij.patterns.uast;

import java.util.function.Predicate;

import org.jetbrains.uast.UElement;

public class UElementPattern<T extends UElement, Self extends UElementPattern<T, Self>> {
  private final Predicate<Object> myCondition;

  public UElementPattern(Predicate<Object> condition) { myCondition = condition; }

  public boolean accepts(Object o) { return myCondition.test(o); }
}
