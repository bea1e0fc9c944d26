// Stand-in for the IDE platform's StringPattern: only what this project calls.
package com.intellij.patterns;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;

public class StringPattern implements ElementPattern<String> {
  private final Predicate<Object> myCondition;

  StringPattern(Predicate<Object> condition) { myCondition = condition; }

  @Override
  public boolean accepts(Object o) { return myCondition.test(o); }

  public StringPattern oneOf(String... values) { return oneOf(Arrays.asList(values)); }

  public StringPattern oneOf(Collection<String> values) { return new StringPattern(myCondition.and(values::contains)); }

  /** A string that holds a character the pattern accepts. */
  public StringPattern contains(ElementPattern<Character> pattern) {
    return new StringPattern(myCondition.and(o -> o.toString().chars().anyMatch(c -> pattern.accepts((char)c))));
  }
}
