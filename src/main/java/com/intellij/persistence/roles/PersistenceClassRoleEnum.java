package com.intellij.persistence.roles;

/**
 * What a class is in a persistence unit.
 */
public enum PersistenceClassRoleEnum {
  /**
   * The first three carry a PersistentObject in their role, and ENTITY_LISTENER carries a
   * PersistenceListener.
   */
  ENTITY, MAPPED_SUPERCLASS, EMBEDDABLE, ENTITY_LISTENER
}
