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
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.EventStreamChangeType;
import com.intellij.javascript.trace.execution.common.EventStreamCommand;
import com.intellij.javascript.trace.execution.common.FileLoadedHandler;
import com.intellij.javascript.trace.execution.common.OriginalTraceVirtualFile;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.StackEntryBase;
import com.intellij.javascript.trace.execution.common.SourceFile;
import com.intellij.javascript.trace.execution.common.TraceSession;
import com.intellij.javascript.trace.execution.common.TraceVirtualFile;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationRequest;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationResult;
import com.intellij.javascript.trace.execution.search.TraceSearchRequest;
import com.intellij.javascript.trace.execution.search.TraceSearchResult;
import com.intellij.javascript.trace.settings.TraceSettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * The trace session of one run: the trace server's process, started from the configuration's command line, and the
 * session's connection to that server. The configuration is told when the process starts and when it ends; an exit
 * code other than 0 is reported as an error before the session's stop listeners run. Disposing the session stops a
 * process that still runs.
 * <p>
 * Once the process has started, the session connects to the trace server on the configuration's proxy port, at the
 * host the {@link #HOST_PROPERTY} system property names (this machine when it is not set), trying again until the
 * server listens or the run ends. Both sides send one JSON object a line: {@code {"type": ..., "id": ..., "data": ...}}.
 * On connecting, the session sends the run's config ({@code config}) and its settings ({@code settings}, again each
 * time they are applied). The server tells of code elements ({@code codeElements}: id to entry), event streams
 * ({@code streamAdded}, {@code streamChanged}) and events ({@code event}); the session asks for an event's stack
 * ({@code getEvent}), a traced file ({@code getFile}), a search ({@code search}) or an evaluation ({@code evaluate})
 * under a request id, and the server answers with a {@code reply} of that id (a stack may come with {@code progress}
 * first); browser commands go as {@code command}. The data is in the forms {@link JsonSerialization} reads and writes.
 * Requests made before the connection are sent once it is made.
 */
public class TraceSessionImpl implements TraceSession, Disposable {
  /** The system property naming the trace server's host; this machine when it is not set. */
  public static final String HOST_PROPERTY = "trace.server.host";
  private static final Logger LOG = Logger.getInstance(TraceSessionImpl.class);

  private final TraceRunConfiguration myConfiguration;
  private final Project myProject;
  private final ProcessHandler myProcessHandler;
  private final List<Consumer<String>> myErrorListeners = new CopyOnWriteArrayList<>();
  private final List<Runnable> myStopListeners = new CopyOnWriteArrayList<>();
  private final List<Consumer<VirtualFile>> myFileChangedListeners = new CopyOnWriteArrayList<>();
  private final List<EventMetadataReceivedHandler> myEventHandlers = new CopyOnWriteArrayList<>();
  private final List<EventStreamAddedHandler> myStreamAddedHandlers = new CopyOnWriteArrayList<>();
  private final List<EventStreamChangedHandler> myStreamChangedHandlers = new CopyOnWriteArrayList<>();
  private final TraceSessionCache myCache = new TraceSessionCache();
  private final Map<String, ContextMetadata> myStreams = new ConcurrentHashMap<>();
  /** The stream each traced file was reported in, by the file's URL. */
  private final Map<String, String> myStreamByFile = new ConcurrentHashMap<>();
  /** The traced files loaded so far, by stream and URL. */
  private final Map<String, Map<String, OriginalTraceVirtualFile>> myLoadedFiles = new ConcurrentHashMap<>();
  /**
   * Pending requests by id. A reply or a cancel removes one; progress messages keep it.
   */
  private final Map<Long, Consumer<JSONObject>> myRequests = new ConcurrentHashMap<>();
  /**
   * Ids start at 1 and are unique within the session.
   */
  private final AtomicLong myRequestIds = new AtomicLong();
  /**
   * Messages waiting for a connection, in send order. Also the lock that guards mySocket, myWriter
   * and the hand-off of settings.
   */
  private final List<String> myUnsent = new ArrayList<>();
  /**
   * Volatile: set by process listener threads and read by the connection thread's retry loop.
   */
  private volatile boolean myRunning;
  private volatile TraceSettings mySettings;
  /**
   * Both are guarded by myUnsent and are null whenever the session is not connected.
   */
  private Socket mySocket;
  private PrintWriter myWriter;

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
        // Set before the thread starts, so the connect loop does not exit at once.
        myRunning = true;
        myConfiguration.configurationStarted(myProcessHandler);
        Thread connection = new Thread(TraceSessionImpl.this::readTraceServer, "Trace server connection");
        // Daemon, so a connection that is still retrying does not keep the JVM alive.
        connection.setDaemon(true);
        connection.start();
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        // Cleared before disconnecting, so the reader stops and the IOException from the closed
        // socket is not logged.
        myRunning = false;
        // Closing the socket makes the reader's blocking readLine end with an exception.
        disconnect();
        myConfiguration.configurationStopped();
        // Errors are reported before the stop listeners run, so those listeners see the error
        // first.
        if (event.getExitCode() != 0) {
          String message = TraceBundle.message("session.error.exitCode", event.getExitCode());
          myErrorListeners.forEach(listener -> listener.accept(message));
        }
        myStopListeners.forEach(Runnable::run);
      }
    });
  }

  /** Connects to the trace server (again and again until it listens or the run ends) and reads it until it closes. */
  private void readTraceServer() {
    String host = System.getProperty(HOST_PROPERTY);
    Socket connected = null;
    // Retries every 200 ms until a socket connects or the run ends.
    while (myRunning && connected == null) {
      try {
        // Connects to loopback when the property is unset.
        connected = host == null ? new Socket(InetAddress.getLoopbackAddress(), myConfiguration.getProxyPort())
                              : new Socket(host, myConfiguration.getProxyPort());
      }
      catch (IOException e) {
        try {
          Thread.sleep(200);
        }
        catch (InterruptedException interrupted) {
          // When interrupted, gives up without connecting.
          return;
        }
      }
    }
    // The run ended before the server listened.
    if (connected == null) {
      return;
    }
    // A final copy, because try-with-resources takes only an effectively final variable and
    // connected is reassigned in the loop.
    Socket socket = connected;
    try (socket; BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
      synchronized (myUnsent) {
        // Checked under the lock: if the process ended in the meantime, disconnect found no socket
        // to close, so this one must not be published.
        if (!myRunning) {
          return;
        }
        mySocket = socket;
        myWriter = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        // Config always goes first, then settings, then queued messages in order. Holding the lock
        // keeps any other send from slipping in between.
        myWriter.println(message("config", null, myConfiguration.getConfigJson()));
        if (mySettings != null) {
          myWriter.println(message("settings", null, JsonSerialization.serializeConfig(mySettings)));
        }
        myUnsent.forEach(myWriter::println);
        // Cleared so that nothing queued is sent twice.
        myUnsent.clear();
      }
      String line;
      // Reads until the server closes the stream; each line is one JSON message.
      while ((line = reader.readLine()) != null) {
        received(line);
      }
    }
    catch (IOException e) {
      // An error after the run has ended comes from the socket closed by disconnect, so it is not
      // logged.
      if (myRunning) {
        LOG.warn(e);
      }
    }
    finally {
      synchronized (myUnsent) {
        // From here on, sends queue in myUnsent again.
        myWriter = null;
        mySocket = null;
      }
    }
  }

  private void disconnect() {
    synchronized (myUnsent) {
      if (mySocket != null) {
        try {
          mySocket.close();
        }
        catch (IOException e) {
          LOG.warn(e);
        }
      }
    }
  }

  private static @NotNull String message(@NotNull String type, @Nullable Long id, @NotNull Object data) {
    JSONObject message = new JSONObject().put("type", type).put("data", data);
    // The id is left out of messages that belong to no request.
    if (id != null) {
      message.put("id", id);
    }
    return message.toString();
  }

  private void send(@NotNull String type, @Nullable Long id, @NotNull Object data) {
    String message = message(type, id, data);
    synchronized (myUnsent) {
      // Not connected yet, so the message is queued and sent by readTraceServer on connecting.
      if (myWriter != null) {
        myWriter.println(message);
      }
      else {
        myUnsent.add(message);
      }
    }
  }

  /** Sends a request; the server's progress and reply messages of its id go to the handler. Returns the id. */
  private long request(@NotNull String type, @NotNull Object data, @NotNull Consumer<JSONObject> handler) {
    long id = myRequestIds.incrementAndGet();
    // The handler is registered before sending, so a reply that arrives at once finds it.
    myRequests.put(id, handler);
    send(type, id, data);
    return id;
  }

  /** Handles one message of the trace server; one it cannot read is logged and skipped. */
  private void received(@NotNull String line) {
    try {
      JSONObject message = new JSONObject(line);
      String type = message.getString("type");
      switch (type) {
        case "codeElements" -> {
          JSONObject elements = message.getJSONObject("data");
          for (String id : elements.keySet()) {
            myCache.putCodeElement(id, elements.getString(id));
          }
        }
        case "streamAdded" -> {
          JSONObject data = message.getJSONObject("data");
          ContextMetadata context = new ContextMetadata(data.getString("streamId"), data.getString("name"));
          myStreams.put(context.getStreamId(), context);
          invokeLater(() -> myStreamAddedHandlers.forEach(handler -> handler.newEventStreamAdded(context)));
        }
        case "streamChanged" -> {
          JSONObject data = message.getJSONObject("data");
          String streamId = data.getString("streamId");
          // An unknown change name throws, and the whole message is skipped.
          EventStreamChangeType change = EventStreamChangeType.valueOf(data.getString("change"));
          invokeLater(() -> myStreamChangedHandlers.forEach(handler -> handler.eventStreamChanged(streamId, change)));
        }
        case "event" -> {
          EventMetadataExtended event = JsonSerialization.deserializeEventMetadataExtended(message.getJSONObject("data"), myCache);
          for (String file : event.getFiles()) {
            // Recorded so getTracedSourceFile knows which stream to ask for a file. A file named
            // again in another stream is mapped to the later one.
            myStreamByFile.put(file, event.getStreamId());
          }
          invokeLater(() -> myEventHandlers.forEach(handler -> handler.eventMetadataReceived(event)));
        }
        case "progress" -> {
          // Uses get, not remove, because progress comes before the reply, which still needs the
          // handler.
          Consumer<JSONObject> request = myRequests.get(message.getLong("id"));
          if (request != null) {
            request.accept(message);
          }
        }
        case "reply" -> {
          // Removed, because a reply ends the request. Replies to unknown or cancelled ids are
          // dropped.
          Consumer<JSONObject> request = myRequests.remove(message.getLong("id"));
          if (request != null) {
            request.accept(message);
          }
        }
        default -> LOG.warn("Unknown message of the trace server: " + type);
      }
    }
    catch (RuntimeException e) {
      // Malformed JSON, missing fields and exceptions thrown by request handlers all end here, and
      // reading goes on.
      LOG.warn("Cannot read the trace server's message: " + line, e);
    }
  }

  private static void invokeLater(@NotNull Runnable runnable) {
    // Listeners and handlers passed here run on the UI thread instead of the connection thread.
    ApplicationManager.getApplication().invokeLater(runnable);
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

  /** Told of the project file whose traced file was loaded anew. */
  @Override
  public void onTraceFileChanged(@NotNull Consumer<VirtualFile> listener) {
    myFileChangedListeners.add(listener);
  }

  @Override
  public @Nullable TraceSettings getSettings() {
    return mySettings;
  }

  /** Keeps the settings and sends them to the trace server (on connecting, when it is not connected yet). */
  @Override
  public void applySettings(@NotNull TraceSettings settings) {
    synchronized (myUnsent) {
      // Set under the lock, so a connection being set up either sends these settings itself or
      // already has its writer here.
      mySettings = settings;
      if (myWriter != null) {
        myWriter.println(message("settings", null, JsonSerialization.serializeConfig(settings)));
      }
    }
  }

  /** A run that is not a browser one traces a Node.js process. */
  @Override
  public boolean isNodeJsSession() {
    return !(myConfiguration instanceof TraceBrowserConfiguration);
  }

  @Override
  public void onNewEvent(@NotNull EventMetadataReceivedHandler handler) {
    myEventHandlers.add(handler);
  }

  @Override
  public void onNewContext(@NotNull EventStreamAddedHandler handler) {
    myStreamAddedHandlers.add(handler);
  }

  @Override
  public void onContextChanged(@NotNull EventStreamChangedHandler handler) {
    myStreamChangedHandlers.add(handler);
  }

  /** Asks the trace server for the event's stack; cancelling forgets the request, so a late answer is dropped. */
  @Override
  public @NotNull Runnable getEvent(@NotNull EventMetadata event, @NotNull EventDataReceivingHandler receivingHandler,
                                    @NotNull EventDataReceivedHandler receivedHandler) {
    long id = request("getEvent", JsonSerialization.serializeEventMetadata(event), message -> {
      // Progress data is a number passed on as is; any other message here is the reply.
      if (message.getString("type").equals("progress")) {
        receivingHandler.eventDataReceiving(message.getDouble("data"));
      }
      else {
        receivedHandler.eventDataReceived(JsonSerialization.deserializeStackBaseEntries(message.getJSONObject("data"), myCache));
      }
    });
    // Cancelling only forgets the handler; the server is not told.
    return () -> myRequests.remove(id);
  }

  /**
   * Hands the traced file the scope ran in to the handler: a file the stream has loaded at once, else once the trace
   * server has sent it. A file no event of the session named is not asked for.
   */
  @Override
  public void getTracedSourceFile(@NotNull RuntimeFunctionScope functionScope, @NotNull FileLoadedHandler handler,
                                  boolean useMappedSourceIfAvailable) {
    String url = functionScope.getFile();
    // A scope with no file, or a file no event named, gets no answer: the handler is never called.
    String streamId = url == null ? null : myStreamByFile.get(url);
    if (streamId == null) {
      return;
    }
    // Created up front so the reply can store the file in the same map.
    Map<String, OriginalTraceVirtualFile> files = myLoadedFiles.computeIfAbsent(streamId, id -> new ConcurrentHashMap<>());
    OriginalTraceVirtualFile loaded = files.get(url);
    if (loaded != null) {
      // The handler is always called later on the UI thread, even when the file is already loaded.
      invokeLater(() -> handler.fileLoaded(loaded, functionScope, useMappedSourceIfAvailable));
      return;
    }
    request("getFile", new JSONObject().put("file", url).put("streamId", streamId), message -> {
      SourceFile source = JsonSerialization.deserializeSourceFile(message.getJSONObject("data"));
      OriginalTraceVirtualFile file = new OriginalTraceVirtualFile(source.getFile(), source.getExecutedCode(),
                                                                   VirtualFileManager.getInstance().findFileByUrl(source.getFile()), streamId);
      file.setMappedSourceFiles(source.getMappedSourceFiles());
      // A later reply for the same URL replaces the stored file.
      files.put(url, file);
      VirtualFile projectFile = file.getProjectFile();
      if (projectFile != null) {
        // File-changed listeners run on the connection thread, unlike the handler.
        myFileChangedListeners.forEach(listener -> listener.accept(projectFile));
      }
      invokeLater(() -> handler.fileLoaded(file, functionScope, useMappedSourceIfAvailable));
    });
  }

  @Override
  public void executeInBrowser(@NotNull EventStreamCommand command) {
    send("command", null, JsonSerialization.serializeEventStreamCommand(command));
  }

  /** Asks the trace server in which events the function ran; an answer it cannot read is dropped. */
  @Override
  public void searchFunction(@NotNull TraceSearchRequest request, @NotNull Consumer<TraceSearchResult> callback) {
    request("search", JsonSerialization.serializeFunctionSearchRequest(request), message -> {
      TraceSearchResult result = JsonSerialization.deserializeFunctionSearchResult(message.optJSONObject("data"));
      // When no result is read, the callback is never called.
      if (result != null) {
        invokeLater(() -> callback.accept(result));
      }
    });
  }

  @Override
  public @Nullable ContextMetadata getContextMetadata(String streamId) {
    return streamId == null ? null : myStreams.get(streamId);
  }

  @Override
  public TraceVirtualFile @NotNull [] getLoadedTracedSourceFiles(@NotNull String streamId) {
    Map<String, OriginalTraceVirtualFile> files = myLoadedFiles.get(streamId);
    // A stream with no file loaded yet gives an empty array.
    return files == null ? new TraceVirtualFile[0] : files.values().toArray(new TraceVirtualFile[0]);
  }

  /** The URL of the loaded traced file the project file was matched to; null when none was. */
  @Override
  public @Nullable String getRemoteTracedFile(@NotNull VirtualFile file) {
    for (Map<String, OriginalTraceVirtualFile> files : myLoadedFiles.values()) {
      for (OriginalTraceVirtualFile traced : files.values()) {
        if (file.equals(traced.getProjectFile())) {
          return traced.getPath();
        }
      }
    }
    return null;
  }

  /** Asks the trace server for the value recorded for the expression. */
  @Override
  public void evaluateExpression(@NotNull ExpressionEvaluationRequest request, @NotNull Consumer<ExpressionEvaluationResult> callback) {
    request("evaluate", JsonSerialization.serializeExpressionEvaluationRequest(request),
            message -> callback.accept(JsonSerialization.deserializeExpressionEvaluationResult(message.getJSONObject("data"))));
  }

  @Override
  public void dispose() {
    // Only a live process is destroyed; its end then runs processTerminated above, which
    // disconnects.
    if (!myProcessHandler.isProcessTerminated()) {
      myProcessHandler.destroyProcess();
    }
  }
}
