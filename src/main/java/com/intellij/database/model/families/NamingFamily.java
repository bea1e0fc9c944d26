package com.intellij.database.model.families;

/** A family of children found by their name. */
public interface NamingFamily<E> extends Family<E> {
}
