package com.intellij.persistence.model;

/**
 * A persistence unit: the set of mapped classes and mapping files one persistence context works on.
 */
public interface PersistencePackage {
}
