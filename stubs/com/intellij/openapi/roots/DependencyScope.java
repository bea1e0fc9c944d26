// Stand-in for the IDE platform's DependencyScope: only what this project calls.
package com.intellij.openapi.roots;

public enum DependencyScope {
  COMPILE(true, true), TEST(false, false), RUNTIME(true, false), PROVIDED(false, true);

  private final boolean myForProductionRuntime;
  private final boolean myForProductionCompile;

  DependencyScope(boolean forProductionRuntime, boolean forProductionCompile) {
    myForProductionRuntime = forProductionRuntime;
    myForProductionCompile = forProductionCompile;
  }

  /** Whether the production code runs with it (compile and runtime scopes). */
  public boolean isForProductionRuntime() {
    return myForProductionRuntime;
  }

  /** Whether the production code compiles against it (compile and provided scopes). */
  public boolean isForProductionCompile() {
    return myForProductionCompile;
  }
}
