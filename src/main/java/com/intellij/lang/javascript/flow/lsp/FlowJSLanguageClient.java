package com.intellij.lang.javascript.flow.lsp;

import com.intellij.lang.javascript.service.JSLanguageServiceQueue;

import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.MessageActionItem;
import org.eclipse.lsp4j.MessageParams;
import org.eclipse.lsp4j.PublishDiagnosticsParams;
import org.eclipse.lsp4j.ShowMessageRequestParams;
import org.eclipse.lsp4j.services.LanguageClient;
import org.jetbrains.annotations.NotNull;

/**
 * The IDE's side of the Flow language server connection: the problems the server publishes go to the highlighting
 * cache, its messages to the log.
 */
public final class FlowJSLanguageClient implements LanguageClient {
  private final @NotNull FlowJSHighlightingCache myHighlightingCache;

  FlowJSLanguageClient(@NotNull FlowJSHighlightingCache highlightingCache) {
    myHighlightingCache = highlightingCache;
  }

  /**
   * Telemetry from the server is dropped.
   */
  @Override
  public void telemetryEvent(Object object) {
  }

  @Override
  public void publishDiagnostics(PublishDiagnosticsParams diagnostics) {
    // Each publish replaces that file's list whole; nothing is merged with earlier problems.
    myHighlightingCache.diagnosticsPublished(diagnostics);
  }

  @Override
  public void showMessage(MessageParams messageParams) {
    // Shown messages are only logged at info level, the same way as log messages.
    JSLanguageServiceQueue.LOGGER.info("Flow LSP: " + messageParams.getMessage());
  }

  /**
   * No action is chosen: the answer is null.
   */
  @Override
  public CompletableFuture<MessageActionItem> showMessageRequest(ShowMessageRequestParams requestParams) {
    JSLanguageServiceQueue.LOGGER.info("Flow LSP: " + requestParams.getMessage());
    // Completed at once with no choice, so the server is never left waiting for an answer.
    return CompletableFuture.completedFuture(null);
  }

  @Override
  public void logMessage(MessageParams message) {
    JSLanguageServiceQueue.LOGGER.info("Flow LSP: " + message.getMessage());
  }
}
