// Stand-in for the IDE platform's Module: only what this project calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

/**
 * By default, unlike a platform module, putUserData keeps nothing and getUserData, getName and
 * getProject give null.
 */
public interface Module extends com.intellij.openapi.util.UserDataHolder {
  Module[] EMPTY_ARRAY = new Module[0];

  @Override
  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) { return null; }

  @Override
  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) { }

  default Project getProject() { return null; }

  default boolean isDisposed() { return false; }

  default String getName() { return null; }

  default com.intellij.openapi.vfs.VirtualFile getModuleFile() { return null; }

  default <T> T getService(Class<T> serviceClass) {
    return null;
  }

  /** The module's own content. */
  default com.intellij.psi.search.GlobalSearchScope getModuleContentScope() {
    return com.intellij.psi.search.GlobalSearchScope.moduleScope(this);
  }

  default com.intellij.psi.search.GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
    return com.intellij.psi.search.GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(this);
  }
}
