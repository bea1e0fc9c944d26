// Stand-in for the IDE platform's Key: only what this project calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class Key<T> {
  private final String myName;

  public Key(@NotNull String name) {
    myName = name;
  }

  public static <T> @NotNull Key<T> create(@NotNull String name) {
    return new Key<>(name);
  }

  public void set(UserDataHolder holder, T value) {
    if (holder != null) holder.putUserData(this, value);
  }

  public T get(UserDataHolder holder) {
    return holder == null ? null : holder.getUserData(this);
  }

  /** Whether the holder has this key set to true. */
  public boolean isIn(UserDataHolder holder) {
    return holder != null && Boolean.TRUE.equals(holder.getUserData(this));
  }

  @Override
  public String toString() {
    return myName;
  }
}
