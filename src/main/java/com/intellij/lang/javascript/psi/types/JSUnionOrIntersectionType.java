package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A type made of several types: a union (one of them) or an intersection (all of them).
 */
public interface JSUnionOrIntersectionType extends JSType, JSType.CompositeStructure {
  /**
   * The member types, in list order; the list is never null.
   */
  @NotNull
  List<JSType> getTypes();
}
