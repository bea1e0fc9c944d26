package com.intellij.persistence.model;

/**
 * A listener class of a persistence model, called back on entity lifecycle events.
 */
public interface PersistenceListener {
}
