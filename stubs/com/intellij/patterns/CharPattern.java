// Stand-in for the IDE platform's CharPattern: only what this project calls.
package com.intellij.patterns;

import java.util.function.Predicate;

public class CharPattern implements ElementPattern<Character> {
  private final Predicate<Character> myCondition;

  private CharPattern(Predicate<Character> condition) {
    myCondition = condition;
  }

  @Override
  public boolean accepts(Object o) {
    return o instanceof Character c && myCondition.test(c);
  }

  public static CharPattern whitespaceCharacter() {
    return new CharPattern(Character::isWhitespace);
  }
}
