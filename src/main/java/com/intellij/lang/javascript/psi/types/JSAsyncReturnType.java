/*
 * Wraps the type a body returns so that it reads as a promise of that type. The base class holds
 * the wrapped type and its serialization. create rebuilds this class around a new type, and
 * getTextPrefix gives the opening of its text.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * What an async function returns: a promise of the type its body returns.
 */
public final class JSAsyncReturnType extends JSWrappedTypeBase implements JSEvaluableType {
  public JSAsyncReturnType(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(type, source);
  }

  public JSAsyncReturnType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  @Override
  @NotNull
  protected JSType create(@NotNull JSType type, @NotNull JSTypeSource source) {
    return new JSAsyncReturnType(type, source);
  }

  @Override
  @NotNull
  protected String getTextPrefix() {
    return "Promise<";
  }
}
