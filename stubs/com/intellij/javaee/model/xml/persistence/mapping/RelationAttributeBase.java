// Stand-in for the Java EE plug-in's RelationAttributeBase of orm.xml mappings (a relationship tag): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.util.xml.GenericAttributeValue;

public interface RelationAttributeBase extends AttributeBase, com.intellij.javaee.model.common.persistence.mapping.RelationAttributeBase,
                                               com.intellij.persistence.model.PersistentRelationshipAttribute {
  GenericAttributeValue<String> getTargetEntity();

  /** The mapped-by attribute; one-to-one, one-to-many and many-to-many have it. */
  default GenericAttributeValue<String> getMappedBy() { return null; }

  GenericAttributeValue<FetchType> getFetch();

  /** The optional attribute; to-one relationships have it. */
  default GenericAttributeValue<Boolean> getOptional() { return null; }

  /** The map-key tag; to-many relationships have it. */
  default MapKey getMapKey() { return null; }

  JoinTable getJoinTable();

  JoinColumn addJoinColumn();
}
