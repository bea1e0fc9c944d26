package com.intellij.persistence.model;

/**
 * An attribute that holds an embeddable object (embedded or embedded id).
 */
public interface PersistentEmbeddedAttribute extends PersistentAttribute {
  /** The embeddable class the attribute holds. */
  com.intellij.util.xml.GenericValue<com.intellij.psi.PsiClass> getTargetEmbeddableClass();
}
