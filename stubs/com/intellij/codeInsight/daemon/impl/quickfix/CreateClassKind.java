// Stand-in for the IDE platform's CreateClassKind: only what this project calls.
package com.intellij.codeInsight.daemon.impl.quickfix;

public enum CreateClassKind {
  CLASS, INTERFACE, ENUM, RECORD, ANNOTATION
}
