package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * An attribute that refers to other entities: one-to-one, one-to-many, many-to-one or many-to-many.
 */
public interface PersistentRelationshipAttribute extends PersistentAttribute {
  /** The entity class the relationship leads to. */
  GenericValue<PsiClass> getTargetEntityClass();

  /** The mapping details of the relationship: its owning side. */
  PersistentRelationshipAttributeModelHelper getAttributeModelHelper();
}
