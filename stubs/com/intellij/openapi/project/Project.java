// Stand-in for the IDE platform's Project: only what this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.UserDataHolder;

public interface Project extends UserDataHolder, ComponentManager, com.intellij.openapi.Disposable {
  @Override
  default void dispose() {
  }

  default String getName() {
    return "project";
  }

  default boolean isOpen() {
    return true;
  }

  default boolean isDisposed() {
    return false;
  }

  /** Holds once the project is disposed. */
  default com.intellij.openapi.util.Condition<?> getDisposed() {
    return o -> isDisposed();
  }

  default String getBasePath() {
    return null;
  }

  default com.intellij.openapi.vfs.VirtualFile getBaseDir() {
    String path = getBasePath();
    return path == null ? null : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(path);
  }

  default boolean isDefault() {
    return false;
  }

  @Override
  default <T> T getService(Class<T> serviceClass) {
    return null;
  }

  @Override
  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return null;
  }

  @Override
  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
  }

  /** What tells the project from others of the same name in file paths. */
  default String getLocationHash() {
    return getName();
  }

  default boolean isInitialized() {
    return true;
  }

  default com.intellij.util.messages.MessageBus getMessageBus() {
    return com.intellij.util.messages.MessageBus.of(this);
  }
}
