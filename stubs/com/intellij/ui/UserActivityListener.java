// Stand-in for the IDE platform's UserActivityListener: only what this project calls.
package com.intellij.ui;

@FunctionalInterface
public interface UserActivityListener extends java.util.EventListener {
  void stateChanged();
}
