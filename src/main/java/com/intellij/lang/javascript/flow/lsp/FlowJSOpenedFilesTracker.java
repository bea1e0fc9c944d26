package com.intellij.lang.javascript.flow.lsp;

import org.jetbrains.annotations.NotNull;

/**
 * The files opened in the editor that the Flow language server of a connector is told about.
 */
public final class FlowJSOpenedFilesTracker {
  private final @NotNull FlowJSLanguageServerConnector myConnector;

  /**
   * Each tracker is bound to one connector for its whole life.
   */
  FlowJSOpenedFilesTracker(@NotNull FlowJSLanguageServerConnector connector) {
    myConnector = connector;
  }
}
