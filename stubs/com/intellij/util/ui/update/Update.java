// Stand-in for the IDE platform's Update: a task of a MergingUpdateQueue; tasks of equal identity are merged.
package com.intellij.util.ui.update;

import java.util.Objects;

public abstract class Update implements Runnable {
  private final Object myIdentity;

  public Update(Object identity) {
    this(identity, 999);
  }

  /** The priority is not kept: the queue runs updates in the order they come. */
  public Update(Object identity, int priority) {
    myIdentity = identity;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Update && Objects.equals(myIdentity, ((Update)o).myIdentity);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myIdentity);
  }
}
