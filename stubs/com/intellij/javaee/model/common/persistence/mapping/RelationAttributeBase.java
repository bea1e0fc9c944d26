// Stand-in for the Java EE plug-in's RelationAttributeBase: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface RelationAttributeBase extends AttributeBase {
  /** A to-one relationship: many-to-one or one-to-one. */
  interface AnyToOneBase extends RelationAttributeBase {
  }

  /** A relationship that may name mappedBy: every kind but many-to-one. */
  interface NonManyToOneBase extends RelationAttributeBase {
    default com.intellij.util.xml.GenericValue<com.intellij.persistence.model.PersistentAttribute> getMappedBy() { return null; }
  }

  /** A to-many relationship: one-to-many or many-to-many. */
  interface AnyToManyBase extends RelationAttributeBase {
    default MapKey getMapKey() { return null; }
  }
}
