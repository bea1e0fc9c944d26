package com.intellij.persistence.model;

/**
 * The multiplicity of a relationship attribute, this side first.
 */
public enum RelationshipType {
  ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY;

  /** The type of a side that holds many of the other (a collection) or one, as the other side holds many or one. */
  public static RelationshipType getRelationshipType(final boolean many, final boolean otherMany) {
    // Example: many=true with otherMany=false gives ONE_TO_MANY; both false give ONE_TO_ONE.
    return many ? otherMany ? MANY_TO_MANY : ONE_TO_MANY : otherMany ? MANY_TO_ONE : ONE_TO_ONE;
  }

  /** Whether this side (or the other side, when inverse) holds many objects of the other: a collection. */
  public boolean isMany(final boolean inverse) {
    // ONE_TO_MANY holds a collection on this side, MANY_TO_ONE on the other, so isMany(true) is
    // true for MANY_TO_ONE and MANY_TO_MANY.
    return this == MANY_TO_MANY || this == (inverse ? MANY_TO_ONE : ONE_TO_MANY);
  }
}
