/*
 * Runs one TypeScript server process and talks to it line by line. Each command gets a sequence
 * number and is written as one request line. If the protocol expects an answer, the command's
 * handler and future are kept under that number until the matching answer arrives or the process
 * ends. Standard output is cut into whole lines and handed to the protocol, which calls back with
 * the number and the answer. A ready command goes out once, ahead of the first real command.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.lang.javascript.service.JSAsyncLanguageServiceBase;
import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommand;
import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommandProcessor;
import com.intellij.lang.javascript.service.JSLanguageServiceCommandProcessor;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol;
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptLanguageServiceCache;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.util.Consumer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The queue of one running TypeScript server: it starts the process the protocol describes, writes each command as a
 * numbered request line, and completes the command's future when the answer with that number comes back. Results of
 * cacheable commands are kept until a command that may change the server's view of the files is sent.
 */
public class TypeScriptLanguageServiceQueueImpl implements JSLanguageServiceQueue {
  private final @NotNull JSLanguageServiceProtocol myProtocol;
  private final @Nullable ProcessConnector myProcessConnector;
  private final @NotNull TypeScriptLanguageServiceCache myCache;
  private final @NotNull TypeScriptServerState myServerState;
  private final @Nullable ProcessHandler myHandler;
  /**
   * Handlers keyed by sequence number. Entries exist only for commands the protocol says are
   * answered, and each is added and removed together with its future in myFutures.
   */
  private final Map<Integer, Function<JSLanguageServiceAnswer, ?>> myPending = new ConcurrentHashMap<>();
  private final Map<Integer, CompletableFuture<Object>> myFutures = new ConcurrentHashMap<>();
  /**
   * The first command gets number 1, because incrementAndGet runs before the value is used.
   */
  private final AtomicInteger mySeq = new AtomicInteger();
  /**
   * Set on the first send, so the ready command goes out exactly once even when several threads
   * send at the same time.
   */
  private final AtomicBoolean myReadyCommandSent = new AtomicBoolean();
  /**
   * Keeps partial standard output between events: text after the last newline waits here until a
   * later chunk completes its line.
   */
  private final StringBuilder myOutput = new StringBuilder();
  private volatile boolean myDisposed;

  public TypeScriptLanguageServiceQueueImpl(@NotNull Project project,
                                            @NotNull JSLanguageServiceProtocol protocol,
                                            @Nullable ProcessConnector processConnector,
                                            @NotNull JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter reporter,
                                            @NotNull TypeScriptLanguageServiceCache cache,
                                            @NotNull String tsServicePath) {
    myProtocol = protocol;
    myProcessConnector = processConnector;
    myCache = cache;
    myServerState = new TypeScriptServerState(project, protocol, reporter, reporter.getPresentableServiceName());
    // Ties the server state to this queue's lifetime, so disposing the queue disposes the state
    // too.
    Disposer.register(this, myServerState);
    // The process starts only after the protocol and cache are set, since its listener reads them
    // as soon as output arrives.
    myHandler = startProcess(reporter, tsServicePath);
  }

  private @Nullable ProcessHandler startProcess(@NotNull JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter reporter,
                                                @NotNull String tsServicePath) {
    GeneralCommandLine commandLine = myProtocol.createCommandLine();
    // If the protocol builds no command line, the queue is left without a process. isValid is then
    // false and every send returns null.
    if (commandLine == null) {
      reporter.startingError("No TypeScript service at " + tsServicePath);
      return null;
    }
    try {
      OSProcessHandler handler = new OSProcessHandler(commandLine);
      handler.addProcessListener(new ProcessListener() {
        @Override
        public void onTextAvailable(ProcessEvent event, Key outputType) {
          // Only standard output carries answers. All other output is just logged at debug level.
          if (outputType == ProcessOutputTypes.STDOUT) processOutput(event.getText());
          else LOGGER.debug(event.getText());
        }

        @Override
        public void processTerminated(ProcessEvent event) {
          // When the process ends, every waiting future fails with a cancellation, so no caller
          // waits forever.
          cancelPending();
        }
      });
      // The listener is added before startNotify begins reading output, so no early output is
      // missed.
      handler.startNotify();
      if (myProcessConnector != null) myProcessConnector.connectToProcessHandler(handler);
      return handler;
    }
    catch (ExecutionException e) {
      // Some exceptions carry no message, so the exception's own text is reported instead.
      reporter.startingError(e.getMessage() == null ? e.toString() : e.getMessage());
      return null;
    }
  }

  private void processOutput(@NotNull String text) {
    List<String> lines = new ArrayList<>();
    // Appending and splitting happen under one lock, so chunks from separate events join in order.
    // For example, "a\nb" yields the line "a" and keeps "b". The protocol is called after the lock
    // is released.
    synchronized (myOutput) {
      myOutput.append(text);
      int end;
      while ((end = myOutput.indexOf("\n")) >= 0) {
        lines.add(myOutput.substring(0, end));
        myOutput.delete(0, end + 1);
      }
    }
    for (String line : lines) {
      myProtocol.processOutputLine(line, this::answered);
    }
  }

  private void answered(int seq, @NotNull JSLanguageServiceAnswer answer) {
    // Both entries are taken out at once. An answer whose number is unknown, already answered or
    // cancelled is dropped.
    Function<JSLanguageServiceAnswer, ?> handler = myPending.remove(seq);
    CompletableFuture<Object> future = myFutures.remove(seq);
    if (handler == null || future == null) return;
    try {
      // Runs on the thread that reads process output. A handler that throws fails the future
      // instead of leaving it pending.
      future.complete(handler.apply(answer));
    }
    catch (Throwable e) {
      LOGGER.warn("Service answer was not processed: " + e);
      future.completeExceptionally(e);
    }
  }

  private void cancelPending() {
    myPending.clear();
    // The futures are copied and the map is cleared before they are completed. Callbacks that run
    // during completion therefore see an empty map.
    List<CompletableFuture<Object>> futures = new ArrayList<>(myFutures.values());
    myFutures.clear();
    futures.forEach(future -> future.completeExceptionally(new CancellationException("The service stopped")));
  }

  @SuppressWarnings("unchecked")
  private <T> @Nullable CompletableFuture<T> send(@NotNull JSLanguageServiceCommand command, @NotNull Function<JSLanguageServiceAnswer, T> handler) {
    // Nothing is sent when the queue is disposed or the process is gone or missing.
    if (!isValid()) return null;
    // The protocol's ready command goes before the first command, so its answer finds the queue made and known.
    synchronized (myReadyCommandSent) {
      if (!myReadyCommandSent.getAndSet(true)) {
        JSLanguageServiceCommand readyCommand = myProtocol.createReadyCommand();
        // The nested send finds the flag already set, so it does not try again; the lock is
        // reentrant. On the very first send, the ready command takes number 1, ahead of the
        // caller's command.
        if (readyCommand != null) send(readyCommand, answer -> {
          myProtocol.ready(answer);
          return null;
        });
      }
    }
    // Any command that is not cacheable drops every cached result before it goes out.
    if (!(command instanceof JSLanguageServiceCacheableCommand)) myCache.reset();
    int seq = mySeq.incrementAndGet();
    CompletableFuture<Object> future = new CompletableFuture<>();
    boolean answered = myProtocol.isAnswered(command);
    // Handlers are registered before the line is written, so an answer that comes back at once
    // still finds them.
    if (answered) {
      myPending.put(seq, handler);
      myFutures.put(seq, future);
    }
    // Each request is one newline-terminated line. Write and flush share a lock on the queue, so
    // lines from different threads never interleave.
    String line = myProtocol.toRequestLine(seq, command) + "\n";
    try {
      OutputStream input = myHandler.getProcessInput();
      synchronized (this) {
        input.write(line.getBytes(StandardCharsets.UTF_8));
        input.flush();
      }
    }
    catch (IOException e) {
      // On a write failure the registrations are undone and null is returned, the same as for an
      // invalid queue.
      myPending.remove(seq);
      myFutures.remove(seq);
      LOGGER.warn("Cannot send to the service: " + e.getMessage());
      return null;
    }
    // A command with no answer is complete as soon as its line is written, with a null result.
    if (!answered) future.complete(null);
    return (CompletableFuture<T>)future;
  }

  public @NotNull TypeScriptServerState getServerState() {
    return myServerState;
  }

  @Override
  public void resetCaches() {
    myCache.reset();
  }

  @Override
  public boolean isValid() {
    // The queue is valid only while it is not disposed and its process exists and is neither ended
    // nor ending.
    return !myDisposed && myHandler != null && !myHandler.isProcessTerminated() && !myHandler.isProcessTerminating();
  }

  @Override
  public <T> @Nullable CompletableFuture<T> executeWithCache(@NotNull JSLanguageServiceCacheableCommand cacheableCommand,
                                                             @NotNull JSLanguageServiceCacheableCommandProcessor<? extends T> commandProcessor) {
    @SuppressWarnings("unchecked")
    JSLanguageServiceCacheableCommandProcessor<T> processor = (JSLanguageServiceCacheableCommandProcessor<T>)commandProcessor;
    @SuppressWarnings("unchecked")
    T cached = (T)myCache.get(cacheableCommand);
    // A cache hit completes at once without contacting the server. processFromCache builds the
    // result from the stored value.
    if (cached != null) return CompletableFuture.completedFuture(processor.processFromCache(cacheableCommand, cached));
    return send(cacheableCommand, answer -> {
      T result = processor.process(cacheableCommand, answer, answer);
      // Only non-null results are stored, so a null result is asked for again next time.
      if (result != null) myCache.put(cacheableCommand, result);
      return result;
    });
  }

  @Override
  public <T> @Nullable CompletableFuture<T> execute(@NotNull JSLanguageServiceCommand command,
                                                    @NotNull JSLanguageServiceCommandProcessor<T> commandProcessor) {
    return send(command, answer -> commandProcessor.process(answer, answer));
  }

  @Override
  public @Nullable CompletableFuture<Void> executeNoBlocking(@NotNull JSLanguageServiceCommand command,
                                                             @Nullable Consumer<? super JSLanguageServiceAnswer> commandProcessed,
                                                             @Nullable Consumer<? super JSLanguageServiceObject> objectConsumer) {
    CompletableFuture<Void> future = send(command, answer -> {
      // For an answered command, both consumers get the answer, in this order.
      if (commandProcessed != null) commandProcessed.consume(answer);
      if (objectConsumer != null) objectConsumer.consume(answer);
      return null;
    });
    // A command the service does not answer is done once sent; its consumers are told at once.
    if (future != null && !myProtocol.isAnswered(command) && objectConsumer != null) {
      // The future is already complete here, so this runs at once. The object consumer gets the
      // command itself if it is a service object, otherwise an empty one.
      future.thenRun(() -> objectConsumer.consume(command instanceof JSLanguageServiceObject o ? o : new JSLanguageServiceObject() {}));
    }
    return future;
  }

  @Override
  public @Nullable CompletableFuture<Void> executeNoBlocking(@NotNull JSLanguageServiceCommand command,
                                                             @Nullable Consumer<? super JSLanguageServiceAnswer> commandProcessed) {
    return executeNoBlocking(command, commandProcessed, null);
  }

  @Override
  public void dispose() {
    // The flag is set first, so isValid is already false while pending commands are being
    // cancelled.
    myDisposed = true;
    cancelPending();
    if (myProcessConnector != null) myProcessConnector.disconnectFromProcessHandler(false);
    // The process is destroyed only if it is still running.
    if (myHandler != null && !myHandler.isProcessTerminated()) myHandler.destroyProcess();
  }
}
