/*
 * Holds an index's items and its unique flag until commit writes them into the index. The items
 * are copied when the model is made, but setItems keeps the caller's list, and neither setter
 * tells the listeners.
 */
package com.intellij.database.view.models;

import com.intellij.database.schemaEditor.model.DeIndex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The editor of an index: its items and uniqueness.
 */
public class IndexEditorModel extends TableChildEditorModel<DeIndex> {
  private List<DeIndex.Item> myItems;
  private boolean myUnique;

  public IndexEditorModel(@NotNull DeIndex index) {
    super(index);
    myItems = new ArrayList<>(index.items);
    myUnique = index.unique;
  }

  @NotNull
  public List<DeIndex.Item> getItems() {
    return myItems;
  }

  public void setItems(@NotNull List<DeIndex.Item> items) {
    myItems = items;
  }

  public boolean isUnique() {
    return myUnique;
  }

  public void setUnique(boolean unique) {
    myUnique = unique;
  }

  @Override
  public void commit() {
    // Clearing first and then adding all replaces the index's items in place.
    myObject.items.clear();
    myObject.items.addAll(myItems);
    myObject.unique = myUnique;
  }
}
