// Stand-in for the IDE platform's SearchScope: only what this project calls.
package com.intellij.psi.search;

public abstract class SearchScope {
  public String getDisplayName() {
    return "";
  }
}
