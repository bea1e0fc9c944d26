// Stand-in for the IDE platform's ArrayListSet: only what this project calls (a set kept in insertion order in a list).
package com.intellij.util.containers;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArrayListSet<E> extends AbstractSet<E> {
  private final List<E> myList = new ArrayList<>();

  @Override
  public Iterator<E> iterator() {
    return myList.iterator();
  }

  @Override
  public int size() {
    return myList.size();
  }

  @Override
  public boolean contains(Object o) {
    return myList.contains(o);
  }

  @Override
  public boolean add(E e) {
    if (myList.contains(e)) return false;
    return myList.add(e);
  }

  @Override
  public boolean remove(Object o) {
    return myList.remove(o);
  }

  @Override
  public void clear() {
    myList.clear();
  }
}
