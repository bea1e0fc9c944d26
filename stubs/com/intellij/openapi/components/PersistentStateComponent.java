// Stand-in for the IDE platform's PersistentStateComponent: only what this project calls.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
