package com.intellij.lang.javascript.frameworks.modules;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/**
 * A module path mapping (tsconfig "paths", webpack aliases): a pattern written in imports and the paths it stands for,
 * relative to a base URL. Example: "@app/*" stands for "src/app/*".
 */
public interface JSModulePathSubstitution {
  /** The pattern written in imports, as "@app/*". */
  @NotNull
  String getPattern();

  /** The paths the pattern stands for, as "src/app/*". */
  @NotNull
  Collection<String> getMappings();

  /** Whether the pattern names one module only (has no *). */
  default boolean isExact() {
    // A pattern with a * anywhere, even "*" alone, is not exact.
    return !getPattern().contains("*");
  }

  /** Whether the mapping also names a file of its own, tried before the paths under it. */
  default boolean includeExactMapping() {
    return false;
  }

  /** Whether the pattern also matches names that start with it. */
  default boolean canStartWith() {
    return false;
  }

  /** The folder part of a mapping before its *, as "src/app" of "src/app/*"; null when there is none. */
  @Nullable
  default String getPathPrefix(@NotNull String mapping) {
    int star = mapping.indexOf('*');
    if (star < 0) return null;
    String prefix = mapping.substring(0, star);
    while (prefix.endsWith("/")) prefix = prefix.substring(0, prefix.length() - 1);
    return prefix.isEmpty() || ".".equals(prefix) ? null : prefix;
  }

  /** The part of a mapping that a path under the prefix is matched with, as "/*" of "src/app/*". */
  @NotNull
  default String getMappedString(@NotNull String mapping) {
    String prefix = getPathPrefix(mapping);
    if (prefix == null) return mapping.startsWith("./") ? mapping.substring(2) : mapping;
    return mapping.substring(mapping.indexOf(prefix) + prefix.length());
  }

  /** The import name for what the * matched, as "@app/x" for "x". */
  @NotNull
  default String applyPattern(@NotNull String starText) {
    // Every * in the pattern is replaced, not just the first.
    return getPattern().replace("*", starText);
  }
}
