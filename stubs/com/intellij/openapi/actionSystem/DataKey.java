// Stand-in for the IDE platform's DataKey: only what this project calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataKey<T> {
  private final String myName;

  private DataKey(String name) {
    myName = name;
  }

  /**
   * Each call makes a new key, where the platform reuses the key already made for a name.
   */
  public static <T> @NotNull DataKey<T> create(@NotNull String name) {
    return new DataKey<>(name);
  }

  public boolean is(String dataId) {
    return myName.equals(dataId);
  }

  public @NotNull String getName() {
    return myName;
  }

  @SuppressWarnings("unchecked")
  public @Nullable T getData(@NotNull DataProvider provider) {
    return (T)provider.getData(myName);
  }

  @SuppressWarnings("unchecked")
  public @Nullable T getData(@NotNull DataContext dataContext) {
    return (T)dataContext.getData(myName);
  }
}
