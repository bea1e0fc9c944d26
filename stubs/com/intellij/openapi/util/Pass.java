// Stand-in for the IDE platform's Pass: only what this project calls.
package com.intellij.openapi.util;

public abstract class Pass<T> {
  public abstract void pass(T t);
}
