package com.intellij.javascript.trace.execution.session;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.TraceRunConfiguration;
import com.intellij.javascript.trace.execution.TraceBrowserConfiguration;
import com.intellij.javascript.trace.execution.common.ContextMetadata;
import com.intellij.javascript.trace.execution.common.EventDataReceivedHandler;
import com.intellij.javascript.trace.execution.common.EventDataReceivingHandler;
import com.intellij.javascript.trace.execution.common.EventMetadata;
import com.intellij.javascript.trace.execution.common.EventMetadataReceivedHandler;
import com.intellij.javascript.trace.execution.common.EventStreamAddedHandler;
import com.intellij.javascript.trace.execution.common.EventStreamChangedHandler;
import com.intellij.javascript.trace.execution.common.EventStreamCommand;
import com.intellij.javascript.trace.execution.common.FileLoadedHandler;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.StackEntryBase;
import com.intellij.javascript.trace.execution.common.PropertyMetadata;
import com.intellij.javascript.trace.execution.common.TraceSession;
import com.intellij.javascript.trace.execution.common.TraceVirtualFile;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationRequest;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationResult;
import com.intellij.javascript.trace.execution.search.TraceSearchRequest;
import com.intellij.javascript.trace.execution.search.TraceSearchResult;
import com.intellij.javascript.trace.settings.TraceSettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The trace session of one run: the trace server's process, started from the configuration's command line. The
 * configuration is told when the process starts and when it ends; an exit code other than 0 is reported as an error
 * before the session's stop listeners run. Disposing the session stops a process that still runs. The trace server's
 * events and values are not read here, so the session knows no streams, events or traced files and records no values:
 * it calls no event, stream or file handler, a stack comes back empty, a search finds nothing. It keeps the settings
 * it was last given.
 */
public class TraceSessionImpl implements TraceSession, Disposable {
  private final TraceRunConfiguration myConfiguration;
  private final Project myProject;
  private final ProcessHandler myProcessHandler;
  private final List<Consumer<String>> myErrorListeners = new CopyOnWriteArrayList<>();
  private final List<Runnable> myStopListeners = new CopyOnWriteArrayList<>();
  private volatile boolean myRunning;
  private volatile TraceSettings mySettings;

  public TraceSessionImpl(@NotNull TraceRunConfiguration configuration, @NotNull Project project) throws ExecutionException {
    this(configuration, project, new OSProcessHandler(configuration.createCommandLine()));
  }

  TraceSessionImpl(@NotNull TraceRunConfiguration configuration, @NotNull Project project, @NotNull ProcessHandler processHandler) {
    myConfiguration = configuration;
    myProject = project;
    myProcessHandler = processHandler;
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void startNotified(@NotNull ProcessEvent event) {
        myRunning = true;
        myConfiguration.configurationStarted(myProcessHandler);
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        myRunning = false;
        myConfiguration.configurationStopped();
        if (event.getExitCode() != 0) {
          String message = TraceBundle.message("session.error.exitCode", event.getExitCode());
          myErrorListeners.forEach(listener -> listener.accept(message));
        }
        myStopListeners.forEach(Runnable::run);
      }
    });
  }

  public @NotNull ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  @Override
  public boolean isRunning() {
    return myRunning;
  }

  @Override
  public void onError(@NotNull Consumer<String> listener) {
    myErrorListeners.add(listener);
  }

  @Override
  public void onSessionStopped(@NotNull Runnable listener) {
    myStopListeners.add(listener);
  }

  @Override
  public boolean isLoaded() {
    return false;
  }

  @Override
  public void onTraceFileChanged(@NotNull Consumer<VirtualFile> listener) {
  }

  @Override
  public @Nullable TraceSettings getSettings() {
    return mySettings;
  }

  @Override
  public void applySettings(@NotNull TraceSettings settings) {
    mySettings = settings;
  }

  /** A run that is not a browser one traces a Node.js process. */
  @Override
  public boolean isNodeJsSession() {
    return !(myConfiguration instanceof TraceBrowserConfiguration);
  }

  /** No event is read here, so the handler is never called. */
  @Override
  public void onNewEvent(@NotNull EventMetadataReceivedHandler handler) {
  }

  /** No event stream is read here, so the handler is never called. */
  @Override
  public void onNewContext(@NotNull EventStreamAddedHandler handler) {
  }

  /** No event stream is read here, so the handler is never called. */
  @Override
  public void onContextChanged(@NotNull EventStreamChangedHandler handler) {
  }

  /** No stack is recorded here, so the entries come back empty at once; there is nothing to cancel. */
  @Override
  public @NotNull Runnable getEvent(@NotNull EventMetadata event, @NotNull EventDataReceivingHandler receivingHandler,
                                    @NotNull EventDataReceivedHandler receivedHandler) {
    receivingHandler.eventDataReceiving(1);
    receivedHandler.eventDataReceived(new StackEntryBase[0]);
    return () -> {
    };
  }

  /** No traced file is loaded here, so the handler is not called. */
  @Override
  public void getTracedSourceFile(@NotNull RuntimeFunctionScope functionScope, @NotNull FileLoadedHandler handler,
                                  boolean useMappedSourceIfAvailable) {
  }

  /** There is no browser connection here, so the command goes nowhere. */
  @Override
  public void executeInBrowser(@NotNull EventStreamCommand command) {
  }

  /** Nothing is recorded here, so the function ran in no event. */
  @Override
  public void searchFunction(@NotNull TraceSearchRequest request, @NotNull Consumer<TraceSearchResult> callback) {
    callback.accept(new TraceSearchResult(Map.of(), 0));
  }

  @Override
  public @Nullable ContextMetadata getContextMetadata(String streamId) {
    return null;
  }

  @Override
  public TraceVirtualFile @NotNull [] getLoadedTracedSourceFiles(@NotNull String streamId) {
    return new TraceVirtualFile[0];
  }

  @Override
  public @Nullable String getRemoteTracedFile(@NotNull VirtualFile file) {
    return null;
  }

  /** Nothing is recorded here (the trace server's events are not read), so every answer is "no value". */
  @Override
  public void evaluateExpression(@NotNull ExpressionEvaluationRequest request, @NotNull Consumer<ExpressionEvaluationResult> callback) {
    callback.accept(new ExpressionEvaluationResult(null, new PropertyMetadata[0], false, false));
  }

  @Override
  public void dispose() {
    if (!myProcessHandler.isProcessTerminated()) {
      myProcessHandler.destroyProcess();
    }
  }
}
