package com.intellij.database.model.families;

/** A modifiable family that holds at most one child, such as the root of a model. */
public interface ModSingletonFamily<E> extends ModFamily<E> {
}
