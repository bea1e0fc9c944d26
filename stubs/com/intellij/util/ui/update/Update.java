// Stand-in for the IDE platform's Update: a task of a MergingUpdateQueue; tasks of equal identity are merged.
package com.intellij.util.ui.update;

import java.util.Objects;

public abstract class Update implements Runnable {
  private final Object myIdentity;
  private final int myPriority;

  public Update(Object identity) {
    this(identity, 999);
  }

  public Update(Object identity, int priority) {
    myIdentity = identity;
    myPriority = priority;
  }

  public int getPriority() {
    return myPriority;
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
