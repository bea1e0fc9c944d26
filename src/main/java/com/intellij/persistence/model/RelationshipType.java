package com.intellij.persistence.model;

/**
 * The multiplicity of a relationship attribute, this side first.
 */
public enum RelationshipType {
  ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY;

  /** Whether this side (or the other side, when inverse) holds many objects of the other: a collection. */
  public boolean isMany(final boolean inverse) {
    return this == MANY_TO_MANY || this == (inverse ? MANY_TO_ONE : ONE_TO_MANY);
  }
}
