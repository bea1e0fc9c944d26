package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The key parameter of a mapped type, bound by its key constraint: { [K in keyof T]: T[K] }.
 */
public final class TypeScriptMappedTypeGenericParameterImpl extends JSGenericParameterImpl {
  /**
   * constraintType may be null for a key parameter without a constraint.
   */
  public TypeScriptMappedTypeGenericParameterImpl(@NotNull JSTypeSubstitutor.JSTypeGenericId genericId, @NotNull JSTypeSource source,
            @NotNull JSGenericState applying, @Nullable JSType constraintType) {
    super(genericId, source, applying, constraintType);
  }

  /**
   * The key parameter as a plain (not applying) parameter without a constraint.
   */
  public TypeScriptMappedTypeGenericParameterImpl(@NotNull JSTypeSubstitutor.JSTypeGenericId genericId, @NotNull JSTypeSource source) {
    this(genericId, source, JSGenericState.NON, null);
  }

  public TypeScriptMappedTypeGenericParameterImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    // All decoding is left to the superclass's stream constructor.
    super(source, inputStream);
  }

  @Override
  @NotNull
  public JSGenericParameterImpl copyWithSourceAndApplying(@NotNull JSTypeSource source, @NotNull JSGenericState state) {
    // Keeps the id and constraint and changes only source and state; the copy stays this class,
    // not the superclass.
    return new TypeScriptMappedTypeGenericParameterImpl(getGenericId(), source, state, myConstraintType);
  }
}
