// Stand-in for the IDE platform's UElementPattern: only what this project calls; it accepts what its condition accepts.
package com.intellij.patterns.uast;

import com.intellij.patterns.ElementPattern;

import java.util.function.Predicate;

import org.jetbrains.uast.UElement;

public class UElementPattern<T extends UElement, Self extends UElementPattern<T, Self>> implements ElementPattern<T> {
  private final Predicate<Object> myCondition;

  public UElementPattern(Predicate<Object> condition) { myCondition = condition; }

  @Override
  public boolean accepts(Object o) { return myCondition.test(o); }

  protected Predicate<Object> getCondition() { return myCondition; }

  /** A pattern of the UAST class that filters can narrow. */
  public static class Capture<T extends UElement> extends UElementPattern<T, Capture<T>> {
    public Capture(Predicate<Object> condition) { super(condition); }

    @SuppressWarnings("unchecked")
    public Capture<T> filter(Predicate<? super T> filter) {
      return new Capture<>(getCondition().and(o -> filter.test((T)o)));
    }
  }
}
