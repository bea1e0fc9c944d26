// Stand-in for the IDE platform's CollectionComboBoxModel: only what this project calls.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultComboBoxModel;

public class CollectionComboBoxModel<T> extends DefaultComboBoxModel<T> {
  public CollectionComboBoxModel(List<T> items) {
    super(new java.util.Vector<>(items));
  }

  public CollectionComboBoxModel(List<T> items, T selection) {
    this(items);
    setSelectedItem(selection);
  }

  public CollectionComboBoxModel() {
  }

  @SuppressWarnings("unchecked")
  public T getSelected() {
    return (T)getSelectedItem();
  }

  public void add(T item) {
    addElement(item);
  }

  public void add(List<? extends T> items) {
    for (T item : items) addElement(item);
  }

  /** Removes the items; the selection stays. */
  public void removeAll() {
    Object selected = getSelectedItem();
    removeAllElements();
    setSelectedItem(selected);
  }

  public boolean isEmpty() {
    return getSize() == 0;
  }

  public List<T> getItems() {
    List<T> items = new ArrayList<>();
    for (int i = 0; i < getSize(); i++) items.add(getElementAt(i));
    return items;
  }
}
