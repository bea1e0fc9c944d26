// Stand-in for the IDE platform's ProjectTask: only what this project calls.
package com.intellij.task;

public interface ProjectTask {
  String getPresentableName();
}
