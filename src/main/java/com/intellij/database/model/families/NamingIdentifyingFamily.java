package com.intellij.database.model.families;

/** A family of children found by name and kept apart by object id. */
public interface NamingIdentifyingFamily<E> extends NamingFamily<E> {
}
