package com.intellij.database.model.families;

/** A family of a family whose children may be added and removed. */
public interface ModFamily<E> extends Family<E> {
}
