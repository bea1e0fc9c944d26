// Stand-in for the IDE platform's UserDataHolderBase: only what this project calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserDataHolderBase implements UserDataHolder, Cloneable {
  private Map<Key<?>, Object> myData = new ConcurrentHashMap<>();

  /** A copy that has no user data yet. */
  @Override
  protected Object clone() {
    try {
      UserDataHolderBase copy = (UserDataHolderBase)super.clone();
      copy.myData = new ConcurrentHashMap<>();
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(@NotNull Key<T> key) {
    return (T)myData.get(key);
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, T value) {
    if (value == null) myData.remove(key);
    else myData.put(key, value);
  }
}
