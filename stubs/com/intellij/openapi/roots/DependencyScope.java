// Stand-in for the IDE platform's DependencyScope: only what this project calls.
package com.intellij.openapi.roots;

public enum DependencyScope {
  COMPILE, TEST, RUNTIME, PROVIDED
}
