// Stand-in for the IDE platform's Application: only what this project calls.
package com.intellij.openapi.application;

public interface Application {
  <T> T getService(Class<T> serviceClass);
}
