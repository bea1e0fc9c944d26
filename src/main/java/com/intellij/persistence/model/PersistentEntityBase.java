package com.intellij.persistence.model;

/**
 * A persistent class that holds mapped attributes of an entity: an entity or a mapped superclass.
 */
public interface PersistentEntityBase extends PersistentObject {
}
