/*
 * The Awaited wrapper over one inner type. The base class handles text, serialization, equivalence
 * and copying, and this class supplies only the text prefix and the factory that copies use.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * Awaited&lt;T&gt;: the type a value of T gives when awaited.
 */
public final class TypeScriptAwaitedJSTypeImpl extends JSWrappedTypeBase {
  public TypeScriptAwaitedJSTypeImpl(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(type, source);
  }

  public TypeScriptAwaitedJSTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  @Override
  protected @NotNull JSType create(@NotNull JSType type, @NotNull JSTypeSource source) {
    return new TypeScriptAwaitedJSTypeImpl(type, source);
  }

  @Override
  protected @NotNull String getTextPrefix() {
    // With the base's default suffix, an inner type string shows as Awaited<string>.
    return "Awaited<";
  }
}
