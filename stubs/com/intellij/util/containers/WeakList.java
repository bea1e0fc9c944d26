// Stand-in for the IDE platform's WeakList: only what this project calls.
package com.intellij.util.containers;

import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class WeakList<T> extends AbstractCollection<T> {
  private final List<WeakReference<T>> myRefs = new ArrayList<>();

  @Override
  public synchronized boolean add(T t) {
    return myRefs.add(new WeakReference<>(t));
  }

  @Override
  public synchronized Iterator<T> iterator() {
    // Iterates a fixed copy, so removing through it throws UnsupportedOperationException, unlike
    // the platform's WeakList.
    return myRefs.stream().map(WeakReference::get).filter(Objects::nonNull).toList().iterator();
  }

  @Override
  public synchronized int size() {
    return (int)myRefs.stream().filter(r -> r.get() != null).count();
  }
}
