// Stand-in for the IDE platform's ApplicationListener: only what this project calls.
package com.intellij.openapi.application;

public interface ApplicationListener {
  default void writeActionStarted(Object action) {
  }
}
