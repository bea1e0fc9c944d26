package com.intellij.persistence.model.helpers;

/**
 * The model helper of an entity or mapped superclass.
 */
public interface PersistentEntityBaseModelHelper extends PersistentObjectModelHelper {
}
