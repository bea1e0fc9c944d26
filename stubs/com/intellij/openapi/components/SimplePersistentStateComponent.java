// Stand-in for the IDE platform's SimplePersistentStateComponent: keeps its state object.
package com.intellij.openapi.components;

public abstract class SimplePersistentStateComponent<T extends BaseState> implements PersistentStateComponent<T> {
  private T myState;

  protected SimplePersistentStateComponent(T initialState) {
    myState = initialState;
  }

  @Override
  public final T getState() {
    return myState;
  }

  @Override
  public void loadState(T state) {
    myState = state;
  }
}
