package com.intellij.database.model.families;

/** A modifiable family of children in the order of their position. */
public interface ModPositioningNamingFamily<E> extends PositioningNamingFamily<E>, ModNamingFamily<E> {
}
