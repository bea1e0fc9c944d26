package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A type with nullability marks: written in JSDoc (?T, !T) or inferred by the flow analysis.
 */
public interface JSDecoratedType extends JSDistributedType {
  enum TypeDecoration {
    JSDOC_NULLABLE,
    JSDOC_NOTNULL,
    INFERRED_NULL,
    INFERRED_UNDEFINED,
    INFERRED_NULL_OR_UNDEFINED,
    INFERRED_POSSIBLY_NULL,
    INFERRED_POSSIBLY_UNDEFINED,
    INFERRED_POSSIBLY_NULL_OR_UNDEFINED
  }

  @NotNull
  JSType getOriginalType();

  /**
   * Returned as a set, so a type may carry several marks at once, but never the same mark twice.
   */
  @NotNull
  Set<TypeDecoration> getDecorations();

  boolean hasDecorator(@NotNull TypeDecoration decoration);
}
