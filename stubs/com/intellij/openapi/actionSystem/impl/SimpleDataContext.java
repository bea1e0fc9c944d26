// Stand-in for the IDE platform's SimpleDataContext: only what this project calls.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;

import java.util.HashMap;
import java.util.Map;

public final class SimpleDataContext {
  private SimpleDataContext() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private final Map<String, Object> myData = new HashMap<>();
    private DataContext myParent;

    /**
     * A null value is stored and hides the parent's value, where the platform's builder skips a
     * null value.
     */
    public <T> Builder add(DataKey<T> key, T value) {
      myData.put(key.getName(), value);
      return this;
    }

    public Builder setParent(DataContext parent) {
      myParent = parent;
      return this;
    }

    /** The values added, then those of the parent. */
    public DataContext build() {
      Map<String, Object> data = new HashMap<>(myData);
      DataContext parent = myParent;
      return dataId -> data.containsKey(dataId) ? data.get(dataId) : parent == null ? null : parent.getData(dataId);
    }
  }
}
