// Stand-in for the IDE platform's TextFieldWithAutoCompletionListProvider: only what this project calls.
package com.intellij.ui;

import com.intellij.codeInsight.completion.CompletionParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TextFieldWithAutoCompletionListProvider<T> {
  private final List<T> myItems = new ArrayList<>();

  protected TextFieldWithAutoCompletionListProvider(Collection<T> items) {
    setItems(items);
  }

  public void setItems(Collection<T> items) {
    myItems.clear();
    if (items != null) myItems.addAll(items);
  }

  /** The items whose lookup string starts with the prefix, ignoring case. */
  public Collection<T> getItems(String prefix, boolean cached, CompletionParameters parameters) {
    List<T> res = new ArrayList<>();
    for (T item : myItems) {
      if (prefix == null || getLookupString(item).regionMatches(true, 0, prefix, 0, prefix.length())) res.add(item);
    }
    return res;
  }

  public abstract String getLookupString(T item);

  public javax.swing.Icon getIcon(T item) {
    return null;
  }
}
