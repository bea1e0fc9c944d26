package com.intellij.persistence.model;

/**
 * An entity of a persistence model: a class stored in its own table.
 */
public interface PersistentEntity extends PersistentEntityBase {
}
