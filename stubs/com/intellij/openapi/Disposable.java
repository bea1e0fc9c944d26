// Stand-in for the IDE platform's Disposable: only what this project calls.
package com.intellij.openapi;

@FunctionalInterface
public interface Disposable {

  void dispose();
}
