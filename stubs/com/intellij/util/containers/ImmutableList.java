// Stand-in for the IDE platform's ImmutableList: only what this project calls.
package com.intellij.util.containers;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ImmutableList<E> extends AbstractList<E> {
  private final List<E> myElements;

  private ImmutableList(List<E> elements) {
    myElements = elements;
  }

  public static <E> ImmutableList<E> copyOf(List<? extends E> list) {
    return new ImmutableList<>(new ArrayList<>(list));
  }

  @Override
  public E get(int index) {
    return myElements.get(index);
  }

  @Override
  public int size() {
    return myElements.size();
  }
}
