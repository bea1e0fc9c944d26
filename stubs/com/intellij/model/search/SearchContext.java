// Stand-in for the IDE platform's SearchContext: only what this project calls.
package com.intellij.model.search;

public enum SearchContext {
  IN_CODE
}
