package com.intellij.jpa.ql.types;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * A collection whose items are reached by an index: a list (index NUMBER), a map (index of the key type), or the rows
 * of a subquery.
 */
public class QlIndexedCollectionType extends QlCollectionType {
  private final QlType myIndexType;

  public QlIndexedCollectionType(@Nullable QlType componentType, @Nullable QlType indexType) {
    super(componentType);
    myIndexType = indexType;
  }

  @Nullable
  public QlType getIndexType() {
    return myIndexType;
  }

  @Override
  public boolean equals(Object o) {
    // super.equals has already required the same class, so the cast holds; hashCode is inherited
    // and stays consistent because equal objects share a component.
    return super.equals(o) && Objects.equals(myIndexType, ((QlIndexedCollectionType)o).myIndexType);
  }
}
