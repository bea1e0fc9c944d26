// Stand-in for the IDE platform's ObjectStubBase: only what this project calls.
package com.intellij.psi.stubs;

public abstract class ObjectStubBase<T> {
  public abstract IStubElementType<?, ?> getStubType();

  public abstract int getStubId();
}
