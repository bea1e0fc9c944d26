package com.intellij.sql.psi;

/**
 * A name as written: plain or quoted.
 */
public interface SqlIdentifier extends SqlNameElement {
  /** The name: the text without its quotes, with doubled quotes inside made single. */
  default @org.jetbrains.annotations.NotNull String getName() {
    String text = getText();
    com.intellij.openapi.util.TextRange range = getNameRange();
    String name = range.substring(text);
    // Only a quoted name starts past offset 0. There, the opening quote written twice collapses to
    // one, so "a""b" gives a"b.
    return range.getStartOffset() > 0 ? name.replace(text.substring(0, 1) + text.substring(0, 1), text.substring(0, 1)) : name;
  }

  /** The range of the name within the identifier: the text less its quotes (a T-SQL alias's single quotes too). */
  default @org.jetbrains.annotations.NotNull com.intellij.openapi.util.TextRange getNameRange() {
    String text = getText();
    // A single quote character alone is kept as a plain name, not read as an empty quoted one.
    if (text.length() >= 2) {
      char first = text.charAt(0);
      char last = text.charAt(text.length() - 1);
      if (first == '"' && last == '"' || first == '`' && last == '`' || first == '[' && last == ']' || first == '\'' && last == '\'') {
        return new com.intellij.openapi.util.TextRange(1, text.length() - 1);
      }
    }
    return new com.intellij.openapi.util.TextRange(0, text.length());
  }
}
