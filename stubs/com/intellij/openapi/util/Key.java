// Stand-in for the IDE platform's Key: only what this project calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public final class Key<T> {
  private final String myName;

  public Key(@NotNull String name) {
    myName = name;
  }

  public static <T> @NotNull Key<T> create(@NotNull String name) {
    return new Key<>(name);
  }

  public T get(UserDataHolder holder) {
    return holder == null ? null : holder.getUserData(this);
  }

public class Key<T> {
  private final String myName;

  public Key(String name) {
    myName = name;
  }

  public static <T> Key<T> create(String name) {
    return new Key<>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
