// Stand-in for the IDE platform's SortedListModel: a list model kept in the order of its comparator.
package com.intellij.ui;

import javax.swing.AbstractListModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class SortedListModel<T> extends AbstractListModel<T> {
  private final List<T> myItems;

  public SortedListModel(Collection<? extends T> items, Comparator<? super T> comparator) {
    myItems = new ArrayList<>(items);
    myItems.sort(comparator);
  }

  @Override
  public int getSize() {
    return myItems.size();
  }

  @Override
  public T getElementAt(int index) {
    return myItems.get(index);
  }
}
