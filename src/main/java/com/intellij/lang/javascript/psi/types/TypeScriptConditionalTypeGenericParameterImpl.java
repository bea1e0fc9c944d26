package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type parameter brought in by infer in the test type of a conditional type: T extends Array<infer U> ? U : never.
 */
public final class TypeScriptConditionalTypeGenericParameterImpl extends JSGenericParameterImpl {
  public TypeScriptConditionalTypeGenericParameterImpl(@NotNull JSTypeSubstitutor.JSTypeGenericId genericId, @NotNull JSTypeSource source,
            @NotNull JSGenericState applying, @Nullable JSType constraintType) {
    super(genericId, source, applying, constraintType);
  }

  public TypeScriptConditionalTypeGenericParameterImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    // All reading is left to the generic parameter base class.
    super(source, inputStream);
  }

  @Override
  @NotNull
  public JSGenericParameterImpl copyWithSourceAndApplying(@NotNull JSTypeSource source, @NotNull JSGenericState state) {
    // Keeps the id, the constraint and the concrete class, so an infer parameter stays one after
    // its source or state changes.
    return new TypeScriptConditionalTypeGenericParameterImpl(getGenericId(), source, state, myConstraintType);
  }
}
