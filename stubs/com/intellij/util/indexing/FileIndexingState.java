// Stand-in for the IDE platform's FileIndexingState: only what this project calls.
package com.intellij.util.indexing;

public enum FileIndexingState {
  NOT_INDEXED, OUT_DATED, UP_TO_DATE
}
