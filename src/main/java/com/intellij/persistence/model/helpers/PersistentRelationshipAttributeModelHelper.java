package com.intellij.persistence.model.helpers;

/**
 * The mapping of a relationship attribute.
 */
public interface PersistentRelationshipAttributeModelHelper extends PersistentAttributeModelHelper {
  /** The attribute of the target that keys the map, a value with nothing when none is named. */
  default com.intellij.util.xml.GenericValue<com.intellij.persistence.model.PersistentAttribute> getMapKey() {
    // The wrapper is never null; a null value means no map key attribute is named.
    return () -> null;
  }

  /** The multiplicity of the relationship; null when it is not known. */
  default com.intellij.persistence.model.RelationshipType getRelationshipType() {
    // Null rather than a guess, so callers must not assume a multiplicity.
    return null;
  }

  /** The join table of the relationship; null when it has none. */
  default com.intellij.persistence.model.TableInfoProvider getTableInfoProvider() {
    // Callers must check for null before reading the table's name, catalog or schema.
    return null;
  }

  /** Whether this is the side that names the owning side in its mappedBy. */
  boolean isInverseSide();

  /** The attribute of the target entity named in mappedBy, null when none is named. */
  String getMappedByAttributeName();
}
