/*
 * keyof over a referenced type: the operator base keeps the referenced type and the "keyof" text.
 * The copies here rebuild a keyof only when the referenced type changes, or, for
 * copyWithNewSource, around a new source.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.util.Function;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * keyof T: the union of the keys of T. Mapped types over it map the properties of T.
 */
public final class JSKeyofType extends TypeScriptTypeOperatorJSTypeImpl {
  public JSKeyofType(@NotNull JSType referencedType, @NotNull JSTypeSource source) {
    super(referencedType, "keyof", source);
  }

  public JSKeyofType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    JSType newType = JSTypeUtils.transformTypeHierarchySafe(getReferencedType(), childTransform);
    // The check is by identity; an unchanged referenced type keeps this instance, and newSource is
    // then not used.
    return newType == getReferencedType() ? this : new JSKeyofType(newType, newSource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // The referenced type is kept as it is; only the source is replaced.
    return new JSKeyofType(getReferencedType(), source);
  }
}
