package com.intellij.persistence.model;

/**
 * How the entities of one hierarchy are laid out in tables.
 */
public enum PersistenceInheritanceType {
  /**
   * Declaration order fixes each constant's ordinal; reordering changes ordinal().
   */
  SINGLE_TABLE, JOINED, TABLE_PER_CLASS
}
