// Stand-in for the performance testing plug-in's ErrorCollector: only what this project calls.
package com.jetbrains.performancePlugin.utils.errors;

public interface ErrorCollector {
  void addError(Throwable error);

  int getNumberOfErrors();
}
