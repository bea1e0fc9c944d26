// Stand-in for the IDE platform's Application: only what this project calls.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

public interface Application extends ComponentManager {
  @Override
  <T> T getService(Class<T> serviceClass);

  default boolean isUnitTestMode() { return false; }

  default void invokeLater(Runnable runnable, ModalityState state) {
    runnable.run();
  }

  default void runReadAction(Runnable action) {
    action.run();
  }

  default <T> T runReadAction(com.intellij.openapi.util.Computable<T> computation) {
    return computation.compute();
  }

  default com.intellij.util.messages.MessageBus getMessageBus() {
    return com.intellij.util.messages.MessageBus.of(this);
  }

  default <T> T runWriteAction(com.intellij.openapi.util.Computable<T> computation) {
    return computation.compute();
  }

  default void runWriteAction(Runnable action) {
    action.run();
  }

  default void assertReadAccessAllowed() {
  }

  default void assertWriteAccessAllowed() {
  }
}
