// Stand-in for the IDE platform's NullableFactory: only what this project calls.
package com.intellij.openapi.util;

@FunctionalInterface
public interface NullableFactory<T> {
  T create();
}
