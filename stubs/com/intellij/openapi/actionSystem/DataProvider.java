// Stand-in for the IDE platform's DataProvider: only what this project calls.
package com.intellij.openapi.actionSystem;

@FunctionalInterface
public interface DataProvider {
  Object getData(String dataId);
}
