// Stand-in for the IDE platform's MergedValueContainer: the values of several containers as one.
package com.intellij.util.indexing.impl;

import com.intellij.util.indexing.ValueContainer;

import java.util.List;

public class MergedValueContainer<Value> extends ValueContainer<Value> {
  private final List<ValueContainer<Value>> myContainers;

  public MergedValueContainer(List<ValueContainer<Value>> containers) {
    myContainers = containers;
  }

  @Override
  public int size() {
    return myContainers.stream().mapToInt(ValueContainer::size).sum();
  }

  @Override
  public boolean forEach(ContainerAction<? super Value> action) {
    for (ValueContainer<Value> container : myContainers) {
      if (!container.forEach(action)) return false;
    }
    return true;
  }
}
