package com.intellij.jpa.model.annotations.mapping;

import com.intellij.javaee.model.common.persistence.mapping.RelationAttributeBase;
import com.intellij.persistence.model.PersistentRelationshipAttribute;

/**
 * A relationship attribute of the annotation model: one-to-one, one-to-many, many-to-one or many-to-many.
 */
public interface JamRelationAttributeBase extends JamAttributeBase, RelationAttributeBase, PersistentRelationshipAttribute {
}
