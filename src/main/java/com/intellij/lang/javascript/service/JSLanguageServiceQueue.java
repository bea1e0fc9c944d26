/*
 * Contract for the queue that sends commands to an external language service process, together
 * with its shared logger, Gson instance and generated-file key. Callers choose between execute,
 * executeWithCache and the callback-based executeNoBlocking. Each of these returns a nullable
 * CompletableFuture. Process output reaches the UI through a ProcessConnector, and start-up
 * problems and progress through a ServiceInfoReporter.
 */
package com.intellij.lang.javascript.service;

import com.google.gson.Gson;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.Consumer;
import com.intellij.util.Functions;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSLanguageServiceQueue extends JSLanguageServiceExecutor, Disposable {
  Logger LOGGER = Logger.getInstance(JSLanguageServiceQueue.class);
  /**
   * Shared Gson built by JSLanguageServiceUtil.createGson, with the identity function passed for
   * both arguments.
   */
  Gson GSON = JSLanguageServiceUtil.createGson(Functions.id(), Functions.id());
  Key<Boolean> GENERATED_FILE_MARKER = new Key<>("JS.Language.External.Compiler.Generated.File");

  /**
   * Attaches and detaches a console view for the service process; disconnecting can also close
   * that console view.
   */
  interface ProcessConnector {
    void connectToProcessHandler(@NotNull ProcessHandler handler);
    void disconnectFromProcessHandler(boolean closeAssociatedConsoleView);
  }

  /**
   * Reports service status to the UI: its presentable name, start-up errors and the current
   * progress text, where null is allowed.
   */
  interface ServiceInfoReporter {
    @NotNull
    String getPresentableServiceName();

    void startingError(@NotNull @Nls String error);

    void setProcess(@NlsContexts.ProgressText @Nullable String process);
  }

  void resetCaches();

  /**
   * Whether the process is running and takes commands.
   */
  boolean isValid();

  <T> @Nullable CompletableFuture<T> executeWithCache(@NotNull JSLanguageServiceCacheableCommand cacheableCommand,
                                                      @NotNull JSLanguageServiceCacheableCommandProcessor<? extends T> commandProcessor);

  <T> @Nullable CompletableFuture<T> execute(@NotNull JSLanguageServiceCommand command,
                                             @NotNull JSLanguageServiceCommandProcessor<T> commandProcessor);

  /**
   * Instead of returning a processed result, this variant hands the answer and service objects to
   * the optional consumers, and its future carries no value.
   */
  @Nullable
  CompletableFuture<Void> executeNoBlocking(@NotNull JSLanguageServiceCommand command,
                                            @Nullable Consumer<? super JSLanguageServiceAnswer> commandProcessed,
                                            @Nullable Consumer<? super JSLanguageServiceObject> objectConsumer);

  /**
   * Overload without an object consumer.
   */
  @Nullable
  CompletableFuture<Void> executeNoBlocking(@NotNull JSLanguageServiceCommand command,
                                            @Nullable Consumer<? super JSLanguageServiceAnswer> commandProcessed);
}
