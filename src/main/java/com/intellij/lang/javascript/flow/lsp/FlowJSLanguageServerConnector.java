/*
 * Starts Flow in LSP mode as a child process and connects it to an lsp4j JSON-RPC endpoint that
 * serves the IDE's language-service queue. connect builds the command line and process handler.
 * awaitReadyNotification then builds the server proxy, starts the handler's output notifications,
 * sends initialize and waits for the reply. Outgoing messages go to the process stdin and are also
 * passed to subscribers of the handler. Stdout text is pumped through a pipe into a message
 * producer on its own thread, which dispatches replies and server calls to the language client.
 */
package com.intellij.lang.javascript.flow.lsp;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.flow.FlowJSSettings;
import com.intellij.lang.javascript.flow.FlowJSSettingsManager;
import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfig;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceConnector;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.ConcurrencyUtil;
import com.intellij.util.io.BaseDataReader;
import com.intellij.util.io.BaseOutputReader;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.eclipse.lsp4j.InitializeParams;
import org.eclipse.lsp4j.InitializeResult;
import org.eclipse.lsp4j.InitializedParams;
import org.eclipse.lsp4j.jsonrpc.MessageConsumer;
import org.eclipse.lsp4j.jsonrpc.RemoteEndpoint;
import org.eclipse.lsp4j.jsonrpc.json.JsonRpcMethod;
import org.eclipse.lsp4j.jsonrpc.json.MessageJsonHandler;
import org.eclipse.lsp4j.jsonrpc.json.StreamMessageConsumer;
import org.eclipse.lsp4j.jsonrpc.json.StreamMessageProducer;
import org.eclipse.lsp4j.jsonrpc.messages.Message;
import org.eclipse.lsp4j.jsonrpc.services.ServiceEndpoints;
import org.eclipse.lsp4j.services.LanguageServer;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowJSLanguageServerConnector implements JSLanguageServiceConnector, Disposable {

  protected final @NotNull Project myProject;
  private final @NotNull FlowJSConfig myConfig;
  private final @NotNull FlowJSLanguageClient myLanguageClient;
  /**
   * Set only when no Flow executable is configured, so getInitializeError can report why startup
   * failed.
   */
  private @Nullable @Nls String myInitializeError;
  /**
   * Null until awaitReadyNotification has built the proxy.
   */
  private @Nullable LanguageServer myServer;

  final @NotNull FlowJSHighlightingCache myHighlightingCache;
  final @NotNull FlowJSOpenedFilesTracker myOpenedFilesTracker;

  /**
   * Names the thread that runs each server's message producer loop, one thread per
   * createLanguageServer call.
   */
  private static final ThreadFactory ourThreadFactory = ConcurrencyUtil.newNamedThreadFactory("LSP messages reader");

  public FlowJSLanguageServerConnector(@NotNull Project project, @NotNull FlowJSConfig config) {
    myProject = project;
    myConfig = config;
    myHighlightingCache = new FlowJSHighlightingCache(project, config, this);
    myOpenedFilesTracker = new FlowJSOpenedFilesTracker(this);
    // Created last because the client needs the highlighting cache built just above.
    myLanguageClient = new FlowJSLanguageClient(myHighlightingCache);
  }

  /**
   * Runs the configured Flow executable with the "lsp" argument, using the directory that holds
   * the Flow config as its working directory.
   */
  private @NotNull GeneralCommandLine createCommandLine() {
    FlowJSSettings.FlowJSExecutable executable = getFlowExecutable();
    if (executable == null) {
      myInitializeError = JavaScriptBundle.message("can.t.find.flow.executable");
      // The message is stored before throwing so the queue can read it through getInitializeError.
      throw new RuntimeException(myInitializeError);
    }
    GeneralCommandLine result = executable.createCommandLine(myProject);
    result.addParameter("lsp");
    result.setWorkDirectory(myConfig.getConfigDirectory().getPath());
    return result;
  }

  @Override
  public @Nullable ProcessHandler connect() throws Exception {
    GeneralCommandLine command = createCommandLine();
    return new FlowJSLspProcessHandler(command);
  }

  @Override
  public boolean awaitReadyNotification(@NotNull ProcessHandler _processHandler) throws InterruptedException {
    // The cast relies on the handler being the OSProcessHandler subclass that connect returns.
    OSProcessHandler processHandler = (OSProcessHandler)_processHandler;
    LanguageServer server = createLanguageServer(processHandler);
    myServer = server;
    // Output notifications start only after createLanguageServer has added the stdout listener, so
    // no early server output bypasses the pipe.
    processHandler.startNotify();
    CountDownLatch latch = new CountDownLatch(1);
    InitializeParams params = new InitializeParams();
    params.setRootUri(FlowJSLspServiceKt.toURI(myConfig.getConfigDirectory()));
    CompletableFuture<InitializeResult> initFuture = server.initialize(params);
    // The latch is released only when initialize completes normally and the initialized
    // notification has been sent.
    initFuture.thenAccept(result -> {
      server.initialized(new InitializedParams());
      latch.countDown();
    });
    // Returns false if the initialize reply has not been handled within 30 seconds, including when
    // the future fails.
    return latch.await(30, TimeUnit.SECONDS);
  }

  @NotNull
  private LanguageServer createLanguageServer(OSProcessHandler processHandler) {
    // Server and client method tables are merged so one JSON handler can parse both the requests
    // it sends and the ones the server sends back; client entries replace server entries with the
    // same name.
    Map<String, JsonRpcMethod> methods = new LinkedHashMap<>(ServiceEndpoints.getSupportedMethods(LanguageServer.class));
    methods.putAll(ServiceEndpoints.getSupportedMethods(myLanguageClient.getClass()));
    MessageJsonHandler jsonHandler = new MessageJsonHandler(methods);
    MessageConsumer baseStream = new StreamMessageConsumer(processHandler.getProcessInput(), jsonHandler);
    // Each outgoing message is serialized once for the handler's input listeners and then written
    // to the process stdin by the stream consumer.
    MessageConsumer outGoingMessageStream = new MessageConsumer() {
      @Override
      public void consume(Message message) {
        if (processHandler instanceof FlowJSLspProcessHandler) {
          ((FlowJSLspProcessHandler)processHandler).processInputMessage(jsonHandler.serialize(message));
        }
        baseStream.consume(message);
      }
    };
    RemoteEndpoint serverEndpoint = new RemoteEndpoint(outGoingMessageStream, ServiceEndpoints.toEndpoint(myLanguageClient));
    // Lets the JSON handler ask the endpoint which method a pending request id belongs to, so it
    // can parse the matching response.
    jsonHandler.setMethodProvider(serverEndpoint);
    LanguageServer server = ServiceEndpoints.toServiceObject(serverEndpoint, LanguageServer.class);
    // message producer API accepts only InputStream input, so...
    PipedOutputStream pipedOutputStream = new PipedOutputStream();
    // Stdout text is written into this pipe on the process reader thread and read back on the
    // producer thread.
    OutputStreamWriter writer = new OutputStreamWriter(pipedOutputStream, StandardCharsets.UTF_8);
    PipedInputStream pipedInputStream;
    try {
      pipedInputStream = new PipedInputStream(pipedOutputStream);
    }
    catch (IOException e) {
      // A newly created output stream is not yet connected, so this failure is treated as
      // impossible.
      throw new AssertionError(e);
    }
    StreamMessageProducer messageProducer = new StreamMessageProducer(pipedInputStream, jsonHandler);
    // listen blocks, reading and dispatching messages until the piped stream is closed.
    ourThreadFactory.newThread(() -> messageProducer.listen(serverEndpoint)).start();
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        String text = event.getText();
        // Stdout arrives in raw chunks rather than lines, so one chunk may hold part of a message
        // or several messages; the producer reassembles them from their headers.
        if (ProcessOutputType.isStdout(outputType)) {
          try {
            writer.write(text);
            writer.flush();
          }
          catch (IOException e) {
            JSLanguageServiceQueue.LOGGER.error(e);
          }
        }
        else if (ProcessOutputType.isStderr(outputType)) {
          JSLanguageServiceQueue.LOGGER.warn("Flow LSP stderr: " + text);
        }
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        // Closing the producer and both pipe ends ends the listen loop once the process exits.
        try {
          messageProducer.close();
          pipedInputStream.close();
          pipedOutputStream.close();
        }
        catch (IOException e) {
          JSLanguageServiceQueue.LOGGER.error(e);
        }
      }
    });
    return server;
  }

  @Override
  public @Nullable String getInitializeError() {
    return myInitializeError;
  }

  @Nullable
  LanguageServer getServer() {
    return myServer;
  }

  private @Nullable FlowJSSettings.FlowJSExecutable getFlowExecutable() {
    return FlowJSSettingsManager.getInstance(myProject).getRawSettings().getFlowExecutable();
  }

  @Override
  public void dispose() {

  }

  /**
   * Reader options that pass raw, unsplit chunks and use blocking reads, so the LSP byte framing
   * reaches the pipe unchanged.
   */
  private static final BaseOutputReader.Options LSP_READER_OPTIONS = new BaseOutputReader.Options() {
    @Override
    public boolean splitToLines() {
      return false;
    }

    @Override
    public BaseDataReader.SleepingPolicy policy() {
      return BaseDataReader.SleepingPolicy.BLOCKING;
    }
  };

  public static class FlowJSLspProcessHandler extends OSProcessHandler {

    /**
     * A concurrent queue, so listeners can subscribe while messages are being sent from other
     * threads.
     */
    private final @NotNull Collection<Consumer<String>> myInputListeners = new ConcurrentLinkedQueue<>();

    public FlowJSLspProcessHandler(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
      super(commandLine);
    }

    @Override
    protected @NotNull BaseOutputReader.Options readerOptions() {
      return LSP_READER_OPTIONS;
    }

    public void subscribeToInputStream(@NotNull final Consumer<String> listener) {
      myInputListeners.add(listener);
    }

    /**
     * Called once for each outgoing message with its serialized JSON, passing it to every
     * subscribed listener in subscription order.
     */
    public void processInputMessage(String message) {
      for (Consumer<String> listener : myInputListeners) {
        listener.accept(message);
      }
    }
  }
}
