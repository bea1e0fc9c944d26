/*
 * An intersection type: a composite whose parts are joined by "&" in its text. A type is
 * assignable to it only when each part accepts that type. createType gives the composite base a
 * way to build new intersections.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An intersection: a value of all its types at once. A type fits it when it fits each of them.
 */
public class JSIntersectionTypeImpl extends JSCompositeTypeBaseImpl implements JSIntersectionType {
  public JSIntersectionTypeImpl(@NotNull JSTypeSource source, @NotNull List<? extends JSType> types) {
    super(source, types);
  }

  public JSIntersectionTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  @NotNull
  @Override
  protected String getTypeSeparator() {
    return "&";
  }

  @NotNull
  @Override
  protected JSType createType(@NotNull List<JSType> types, @NotNull JSTypeSource source, boolean strictByDefault) {
    // strictByDefault has no effect here; the new intersection takes only the types and the
    // source.
    return new JSIntersectionTypeImpl(source, types);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // allMatch on an empty list returns true, so an intersection with no types accepts any type.
    return getTypes().stream().allMatch(t -> t.isDirectlyAssignableType(elementType, processingContext));
  }
}
