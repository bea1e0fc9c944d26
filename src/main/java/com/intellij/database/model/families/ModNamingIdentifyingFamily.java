package com.intellij.database.model.families;

/** A modifiable family of children found by name and kept apart by object id. */
public interface ModNamingIdentifyingFamily<E> extends NamingIdentifyingFamily<E>, ModNamingFamily<E> {
}
