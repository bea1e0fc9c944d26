package com.intellij.persistence.model;

/**
 * A parameter of a persistence query: {@code :name} or {@code ?1}.
 */
public interface PersistenceQueryParam {
}
