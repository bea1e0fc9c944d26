package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes types from type text as declarations keep it: names (built-in or named types), arrays (T[]), unions (A|B)
 * and parenthesized types.
 */
public final class JSTypeParser {
  private JSTypeParser() {
  }

  /**
   * The type the text stands for; null for empty text.
   */
  @Nullable
  public static JSType createType(@Nullable Project project, @NotNull String text, @NotNull JSTypeSource source) {
    // Example: " A|B[] " gives the union of A and the array of B.
    String trimmed = text.trim();
    if (trimmed.isEmpty()) return null;
    // The split comes before every other form, so (A|B)[] stays one part while A[]|B becomes a
    // union.
    List<String> alternatives = splitTopLevel(trimmed);
    if (alternatives.size() > 1) {
      List<JSType> types = new ArrayList<>();
      for (String alternative : alternatives) {
        JSType type = createType(project, alternative, source);
        // Empty alternatives, like the blank after a trailing |, give null and are dropped.
        if (type != null) types.add(type);
      }
      return JSCompositeTypeFactory.createUnionType(source, types);
    }
    // JSDoc's variadic ...T: the rest of T, whose collection is T's array
    if (trimmed.startsWith("...")) return new JSRestTypeImpl(source, new JSArrayTypeImpl(createType(project, trimmed.substring(3), source), source));
    if (trimmed.endsWith("[]")) {
      JSType element = createType(project, trimmed.substring(0, trimmed.length() - 2), source);
      return element == null ? null : new JSArrayTypeImpl(element, source);
    }
    // Only reached after the | split, so (A)|(B) is a union rather than the inner text A)|(B.
    if (trimmed.startsWith("(") && trimmed.endsWith(")")) return createType(project, trimmed.substring(1, trimmed.length() - 1), source);
    // Anything else is taken as a name, on the instance side.
    return JSNamedTypeFactory.createType(trimmed, source, JSTypeContext.INSTANCE, source.isExplicitlyDeclared(), true);
  }

  /** The parts of the text between the | that stand outside brackets. */
  private static List<String> splitTopLevel(String text) {
    List<String> parts = new ArrayList<>();
    int depth = 0;
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Every kind of bracket raises the depth, and a | splits only at depth 0. Example:
      // Map<A|B>|C splits into Map<A|B> and C.
      if (c == '(' || c == '<' || c == '[' || c == '{') depth++;
      else if (c == ')' || c == '>' || c == ']' || c == '}') depth--;
      else if (c == '|' && depth == 0) {
        parts.add(text.substring(start, i));
        start = i + 1;
      }
    }
    // The last part is always added, even when empty: A| gives A and an empty string.
    parts.add(text.substring(start));
    return parts;
  }
}
