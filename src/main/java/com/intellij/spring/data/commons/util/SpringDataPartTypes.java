/*
 * Pairs each criterion with its argument count and the keywords that select it, read through
 * getKeywords and getNumberOfArguments. Each negated keyword is declared before the shorter
 * keyword it ends with: NotNull before Null, NotLike before Like, NotContaining before Containing,
 * NotIn before In.
 */
package com.intellij.spring.data.commons.util;

import com.intellij.jpa.frameworks.data.util.parser.Part;

import java.util.List;

/**
 * The criterion keywords of Spring Data query method names, with the number of arguments each takes.
 */
public enum SpringDataPartTypes implements Part.Type {
  /**
   * The only criterion with two arguments, as in findByAgeBetween(18, 65).
   */
  BETWEEN(2, "IsBetween", "Between"),
  /**
   * Zero-argument criteria, the null, empty, exists and boolean checks, take no method parameter.
   */
  IS_NOT_NULL(0, "IsNotNull", "NotNull"),
  IS_NULL(0, "IsNull", "Null"),
  LESS_THAN(1, "IsLessThan", "LessThan"),
  LESS_THAN_EQUAL(1, "IsLessThanEqual", "LessThanEqual"),
  GREATER_THAN(1, "IsGreaterThan", "GreaterThan"),
  GREATER_THAN_EQUAL(1, "IsGreaterThanEqual", "GreaterThanEqual"),
  BEFORE(1, "IsBefore", "Before"),
  AFTER(1, "IsAfter", "After"),
  NOT_LIKE(1, "IsNotLike", "NotLike"),
  LIKE(1, "IsLike", "Like"),
  /**
   * A third, verb-form keyword such as StartsWith selects the same criterion as the other two.
   */
  STARTING_WITH(1, "IsStartingWith", "StartingWith", "StartsWith"),
  ENDING_WITH(1, "IsEndingWith", "EndingWith", "EndsWith"),
  IS_NOT_EMPTY(0, "IsNotEmpty", "NotEmpty"),
  IS_EMPTY(0, "IsEmpty", "Empty"),
  NOT_CONTAINING(1, "IsNotContaining", "NotContaining", "NotContains"),
  CONTAINING(1, "IsContaining", "Containing", "Contains"),
  NOT_IN(1, "IsNotIn", "NotIn"),
  IN(1, "IsIn", "In"),
  NEAR(1, "IsNear", "Near"),
  WITHIN(1, "IsWithin", "Within"),
  REGEX(1, "MatchesRegex", "Matches", "Regex"),
  EXISTS(0, "Exists"),
  TRUE(0, "IsTrue", "True"),
  FALSE(0, "IsFalse", "False"),
  NEGATING_SIMPLE_PROPERTY(1, "IsNot", "Not"),
  SIMPLE_PROPERTY(1, "Is", "Equals");

  private final int myArguments;
  private final List<String> myKeywords;

  SpringDataPartTypes(int arguments, String... keywords) {
    myArguments = arguments;
    // List.of keeps the keywords unmodifiable and in the given order.
    myKeywords = List.of(keywords);
  }

  @Override
  public List<String> getKeywords() {
    return myKeywords;
  }

  @Override
  public int getNumberOfArguments() {
    return myArguments;
  }
}
