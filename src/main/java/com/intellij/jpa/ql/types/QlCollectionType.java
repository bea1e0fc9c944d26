package com.intellij.jpa.ql.types;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * A collection of values of the component type (null when the component is not known).
 */
public class QlCollectionType extends QlType {
  private final QlType myComponentType;

  public QlCollectionType(@Nullable QlType componentType) {
    super("collection");
    myComponentType = componentType;
  }

  @Nullable
  public QlType getComponentType() {
    return myComponentType;
  }

  @Override
  public boolean equals(Object o) {
    // The exact class must match, so a plain collection never equals an indexed one with the same
    // component; two null components are equal.
    return o != null && o.getClass() == getClass() && Objects.equals(myComponentType, ((QlCollectionType)o).myComponentType);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myComponentType);
  }
}
