package com.intellij.persistence.model.helpers;

/**
 * The mapping of a relationship attribute.
 */
public interface PersistentRelationshipAttributeModelHelper {
  /** Whether this is the side that names the owning side in its mappedBy. */
  boolean isInverseSide();

  /** The attribute of the target entity named in mappedBy, null when none is named. */
  String getMappedByAttributeName();
}
