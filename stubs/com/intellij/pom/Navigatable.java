// Stand-in for the IDE platform's Navigatable: only what this project calls.
package com.intellij.pom;

public interface Navigatable {
  void navigate(boolean requestFocus);
}
