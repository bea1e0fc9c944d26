// Stand-in for the IDE platform's Content (a tab of a tool window): only what this project calls.
package com.intellij.ui.content;

public interface Content extends com.intellij.openapi.util.UserDataHolder {
  /** The user data of each content, kept beside it since an interface holds no fields. */
  java.util.Map<Content, java.util.Map<com.intellij.openapi.util.Key<?>, Object>> USER_DATA =
    java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  @Override
  @SuppressWarnings("unchecked")
  default <T> T getUserData(@org.jetbrains.annotations.NotNull com.intellij.openapi.util.Key<T> key) {
    java.util.Map<com.intellij.openapi.util.Key<?>, Object> data = USER_DATA.get(this);
    return data == null ? null : (T)data.get(key);
  }

  @Override
  default <T> void putUserData(@org.jetbrains.annotations.NotNull com.intellij.openapi.util.Key<T> key, T value) {
    java.util.Map<com.intellij.openapi.util.Key<?>, Object> data = USER_DATA.computeIfAbsent(this, c -> new java.util.concurrent.ConcurrentHashMap<>());
    if (value == null) data.remove(key);
    else data.put(key, value);
  }

  default javax.swing.JComponent getComponent() {
    return null;
  }

  default String getDisplayName() {
    return null;
  }

  default boolean isCloseable() {
    return true;
  }

  /**
   * Ignored unless overridden, unlike the platform's contents.
   */
  default void setCloseable(boolean closeable) {
  }
}
