package com.intellij.persistence.model;

/**
 * An embeddable class of a persistence model, whose attributes are stored with the entity that holds it.
 */
public interface PersistentEmbeddable extends PersistentObject {
}
