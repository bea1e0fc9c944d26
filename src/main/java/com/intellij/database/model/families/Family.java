package com.intellij.database.model.families;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicNode;
import org.jetbrains.annotations.NotNull;

/** The children of one kind that an element holds, such as the columns of a table. */
public interface Family<E> extends BasicNode, Iterable<E> {
  @NotNull ObjectKind getKind();

  /**
   * Reads only the first child, while size walks all of them on every call.
   */
  default boolean isEmpty() { return !iterator().hasNext(); }

  default boolean isNotEmpty() { return !isEmpty(); }

  default int size() {
    int n = 0;
    for (E ignored : this) n++;
    return n;
  }
}
