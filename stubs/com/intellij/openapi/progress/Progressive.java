// Stand-in for the IDE platform's Progressive: only what this project calls.
package com.intellij.openapi.progress;

public interface Progressive {
  void run(ProgressIndicator indicator);
}
