package com.intellij.lang.javascript.psi.types;

import org.jetbrains.annotations.NotNull;

import java.text.CharacterIterator;

/**
 * A string literal written as a key in a string literal type; its source element is that literal type, which mapped
 * types take as the source of the property the key makes.
 */
public final class JSTaggedLiteralKeyTypeImpl extends JSStringLiteralTypeImpl {
  /**
   * Equivalence requires the same class, so this type is never equivalent to a plain string
   * literal with the same text.
   */
  public JSTaggedLiteralKeyTypeImpl(@NotNull String literal, boolean allowWidening, @NotNull JSTypeSource source) {
    super(literal, allowWidening, source);
  }

  public JSTaggedLiteralKeyTypeImpl(@NotNull JSTypeSource typeSource, @NotNull CharacterIterator inputStream) {
    // The stored state is that of a string literal; only the reader chosen for this class brings
    // back the subclass.
    super(typeSource, inputStream);
  }
}
