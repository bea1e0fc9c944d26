package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A union: a value of one of its types. A type fits it when it fits one of them; a union fits it when each of its
 * types does.
 */
public class JSUnionTypeImpl extends JSCompositeTypeBaseImpl implements JSUnionType {
  public JSUnionTypeImpl(@NotNull JSTypeSource source, @NotNull List<? extends JSType> types) {
    super(source, types);
  }

  public JSUnionTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  @NotNull
  @Override
  protected String getTypeSeparator() {
    return "|";
  }

  @NotNull
  @Override
  protected JSType createType(@NotNull List<JSType> types, @NotNull JSTypeSource source, boolean strictByDefault) {
    // Keeps the union kind when the base class rebuilds this type from new parts.
    return new JSUnionTypeImpl(source, types);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // A union is assigned part by part: string|number fits string|number|boolean, but
    // string|object does not.
    if (elementType instanceof JSUnionType union) {
      return union.getTypes().stream().allMatch(t -> isDirectlyAssignableTypeImpl(t, processingContext));
    }
    // A single type fits when any one part accepts it.
    return getTypes().stream().anyMatch(t -> t.isDirectlyAssignableType(elementType, processingContext));
  }
}
