// Stand-in for the IDE platform's ComponentManager: only what this project calls.
package com.intellij.openapi.components;

public interface ComponentManager {
  default <T> T getService(Class<T> serviceClass) {
    return null;
  }

  default <T> T getServiceIfCreated(Class<T> serviceClass) {
    return null;
  }
}
