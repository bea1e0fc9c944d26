package com.intellij.persistence.model;

/**
 * A mapped attribute (field or property) of a persistent object.
 */
public interface PersistentAttribute {
}
