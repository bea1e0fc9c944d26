// Stand-in for the IDE platform's GlobalSearchScope: only what this project calls.
package com.intellij.psi.search;

public abstract class GlobalSearchScope {
  public static final GlobalSearchScope EMPTY_SCOPE = new GlobalSearchScope() {};
}
