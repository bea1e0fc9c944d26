package com.intellij.javaee.model.common.persistence;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * Classes of the persistence API, under their javax and jakarta names.
 */
public final class JavaeePersistenceConstants {
  public static final JavaeeClass ENTITY_ANNO = new JavaeeClass("javax.persistence.Entity");
  /** The persistence context's type: what a persistence-context injection point holds. */
  public static final JavaeeClass PERSISTENCE_CONTEXT_CLASS = new JavaeeClass("javax.persistence.EntityManager");

  private JavaeePersistenceConstants() {
  }
}
