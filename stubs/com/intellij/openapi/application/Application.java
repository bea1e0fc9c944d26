// Stand-in for the IDE platform's Application: only what this project calls.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

public interface Application extends ComponentManager {
  @Override
  <T> T getService(Class<T> serviceClass);

  default boolean isUnitTestMode() { return false; }

  /** Listeners are not called here: no write actions are reported. */
  default void addApplicationListener(ApplicationListener listener, com.intellij.openapi.Disposable parent) { }

  /**
   * Always false here, even on the Swing event thread.
   */
  default boolean isDispatchThread() { return false; }

  default void assertIsDispatchThread() {
  }

  /** Runs the runnable at once unless the expired condition already holds. */
  default void invokeLater(Runnable runnable, ModalityState state, com.intellij.openapi.util.Condition<?> expired) {
    if (!expired.value(null)) runnable.run();
  }

  default void invokeLater(Runnable runnable) {
    invokeLater(runnable, ModalityState.defaultModalityState());
  }

  default void invokeLater(Runnable runnable, ModalityState state) {
    runnable.run();
  }

  /** Runs the runnable later unless the condition holds by then (the owner is gone). */
  default void invokeLater(Runnable runnable, com.intellij.openapi.util.Condition<?> expired) {
    invokeLater(() -> {
      if (!expired.value(null)) runnable.run();
    });
  }

  default void invokeAndWait(Runnable runnable) {
    runnable.run();
  }

  default void runWriteAction(Runnable action) {
    action.run();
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

  default void assertReadAccessAllowed() {
  }

  /**
   * Always false here, even inside runReadAction, unlike the platform.
   */
  default boolean isReadAccessAllowed() {
    return false;
  }

  default void assertWriteAccessAllowed() {
  }

  default boolean isInternal() {
    return false;
  }

  /** Runs the task on a thread of the pool. */
  default java.util.concurrent.Future<?> executeOnPooledThread(Runnable action) {
    return java.util.concurrent.ForkJoinPool.commonPool().submit(action);
  }
}
