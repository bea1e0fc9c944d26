// Stand-in for the IDE platform's IndexPattern (a to-do pattern): only what this project calls.
package com.intellij.psi.search;

import java.util.regex.Pattern;

public final class IndexPattern {
  private final String myPatternString;
  private final Pattern myPattern;

  public IndexPattern(String patternString, boolean caseSensitive) {
    myPatternString = patternString;
    // A pattern that does not compile throws here; the platform keeps a null pattern instead.
    myPattern = Pattern.compile(patternString, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
  }

  public String getPatternString() {
    return myPatternString;
  }

  public Pattern getPattern() {
    return myPattern;
  }

  @Override
  public String toString() {
    return myPatternString;
  }
}
