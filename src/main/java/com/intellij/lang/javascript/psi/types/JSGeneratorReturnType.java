/*
 * Wraps the yielded type as the result of a generator function. create rebuilds the same wrapper
 * around another type or source, and getTextPrefix supplies the opening "Generator<".
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * What a generator function returns: a generator of the type it yields.
 */
public final class JSGeneratorReturnType extends JSWrappedTypeBase implements JSEvaluableType {
  public JSGeneratorReturnType(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(type, source);
  }

  /**
   * Rebuilds the wrapper from serialized input, which the base class reads.
   */
  public JSGeneratorReturnType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  @Override
  @NotNull
  protected JSType create(@NotNull JSType type, @NotNull JSTypeSource source) {
    return new JSGeneratorReturnType(type, source);
  }

  @Override
  @NotNull
  protected String getTextPrefix() {
    return "Generator<";
  }
}
