package com.intellij.lang.javascript.linter;

/**
 * The project's settings of one linter; each linter keeps its own, and a linter's actions offer themselves only
 * while it is enabled.
 */
public abstract class JSLinterConfiguration {
  /**
   * Each linter answers from its own project settings; a linter that answers false offers no
   * actions.
   */
  public abstract boolean isEnabled();
}
