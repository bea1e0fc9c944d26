// Stand-in for the IDE platform's GlobalSearchScope: only what this project calls.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class GlobalSearchScope extends SearchScope {
  public static final GlobalSearchScope EMPTY_SCOPE = new GlobalSearchScope() {
    @Override
    public boolean contains(VirtualFile file) {
      return false;
    }
  };

  public abstract boolean contains(VirtualFile file);
}
