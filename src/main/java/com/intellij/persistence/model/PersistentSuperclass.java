package com.intellij.persistence.model;

/**
 * A mapped superclass of a persistence model: its mapped attributes are inherited by the entities below it.
 */
public interface PersistentSuperclass extends PersistentEntityBase {
}
