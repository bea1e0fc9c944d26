// Stand-in for the IDE platform's IdeActions: only what this project calls.
package com.intellij.openapi.actionSystem;

public interface IdeActions {
  String ACTION_CODE_COMPLETION = "CodeCompletion";
}
