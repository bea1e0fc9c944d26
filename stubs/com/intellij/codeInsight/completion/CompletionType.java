// Stand-in for the IDE platform's CompletionType: only what this project calls.
package com.intellij.codeInsight.completion;

public enum CompletionType {
  BASIC, SMART
}
