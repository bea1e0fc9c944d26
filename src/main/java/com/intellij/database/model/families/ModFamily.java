package com.intellij.database.model.families;

/** A family whose children may be added and removed. */
public interface ModFamily<E> extends Family<E> {
  /** Marks every child as waiting to be synchronized; a child not renewed before {@link #removeSyncPendingChildren()} goes. */
  void markChildrenAsSyncPending();

  /** Removes the children still waiting to be synchronized. */
  void removeSyncPendingChildren();

  /** A new child at the end of the family, or null when the family can make none. */
  default @org.jetbrains.annotations.Nullable com.intellij.database.model.basic.BasicModElement createNewOne() { return null; }

  /** Puts the children in their natural order. */
  void sort();
}
