package com.intellij.database.model.families;

/** A family of children in the order of their position, such as columns and arguments. */
public interface PositioningNamingFamily<E> extends NamingFamily<E> {
}
