// Stand-in for the IDE platform's Factory: only what this project calls.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Factory<T> {
  T create();
}
