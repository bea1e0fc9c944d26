// Stand-in for the IDE platform's VirtualFileFilter: only what this project calls.
package com.intellij.openapi.vfs;

@FunctionalInterface
public interface VirtualFileFilter {
  boolean accept(VirtualFile file);
}
