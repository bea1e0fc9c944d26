package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.javaee.model.common.persistence.mapping.AttributeBase;
import com.intellij.persistence.model.PersistentAttribute;

/**
 * An attribute of the annotation model: a persistent attribute read from the mapping annotation on a field or getter.
 */
public interface JamAttributeBase extends AttributeBase, PersistentAttribute, JamElement {
  /** The entity, embeddable or mapped superclass whose class declares the attribute; null when there is none. */
  com.intellij.persistence.model.PersistentObject getPersistentObject();
}
