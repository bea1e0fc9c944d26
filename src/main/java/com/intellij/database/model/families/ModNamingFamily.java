package com.intellij.database.model.families;

/** A modifiable family of children found by their name. */
public interface ModNamingFamily<E> extends NamingFamily<E>, ModFamily<E> {
  /** The child of that name, made when there is none; either way it is synchronized. */
  E createOrGet(String name);
}
