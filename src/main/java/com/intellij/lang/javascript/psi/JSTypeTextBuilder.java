package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the text of a type while it is built.
 */
public class JSTypeTextBuilder {
  private final StringBuilder myBuilder = new StringBuilder();

  public JSTypeTextBuilder append(String text) {
    myBuilder.append(text);
    return this;
  }

  public JSTypeTextBuilder append(@NotNull JSType type, @NotNull JSType.TypeTextFormat format) {
    // The type writes itself into this builder, so nested types can append in turn.
    type.buildTypeText(format, this);
    return this;
  }

  /**
   * Appends the type, in parentheses when it is one of the given kinds.
   */
  public JSTypeTextBuilder appendWithParentheses(@NotNull JSType type, @NotNull JSType.TypeTextFormat format, Class<?> @NotNull ... toParenthesize) {
    boolean wrap = false;
    // Wraps when the type is an instance of any listed class; an empty list never wraps.
    for (Class<?> aClass : toParenthesize) wrap |= aClass.isInstance(type);
    if (wrap) append("(");
    append(type, format);
    if (wrap) append(")");
    return this;
  }

  @Override
  public String toString() {
    return myBuilder.toString();
  }
}
