// Stand-in for the IDE platform's UserDataHolder: only what this project calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public interface UserDataHolder {
  <T> T getUserData(@NotNull Key<T> key);

  <T> void putUserData(@NotNull Key<T> key, T value);
}
