/*
 * Simple type for the intrinsic keyword, printed as intrinsic in any format. Equality is by class
 * alone: isEquivalentToWithSameClass answers true and the hash is the class hash.
 */
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSSimpleTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The intrinsic keyword of the built-in TypeScript declarations, whose meaning the compiler supplies; all are one.
 */
public final class TypeScriptIntrinsicJSTypeImpl extends JSSimpleTypeBaseImpl {
  public TypeScriptIntrinsicJSTypeImpl(@NotNull JSTypeSource source) {
    super(source);
  }

  public TypeScriptIntrinsicJSTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    // The character iterator is left unread: the type has no state beyond its source, so there is
    // nothing to take from it.
    super(source);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("intrinsic");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return true;
  }

  @Override
  protected int hashCodeImpl() {
    // Every instance gets the same hash, matching the always-true equivalence.
    return getClass().hashCode();
  }
}
