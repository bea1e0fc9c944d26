/*
 * Tests TraceSessionImpl through its console view and panel, with the test acting as the trace
 * server. The test listens on a loopback socket and puts that socket's port in the run
 * configuration. It then exchanges one-line JSON messages that each carry a type, an id and data.
 * Requests from the session are answered with a reply under the same id, while pushed messages
 * such as streamAdded or event carry a null id. Results reach the panel, editors and callbacks
 * later, so each check polls with waitFor. One test runs a real Node.js trace server instead and
 * is skipped when no node executable is on PATH.
 */
package com.intellij.javascript.trace.execution.session;

import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.trace.execution.TraceBrowserConfiguration;
import com.intellij.javascript.trace.execution.TraceBrowserRunConfigurationSettings;
import com.intellij.javascript.trace.execution.TraceConsoleProperties;
import com.intellij.javascript.trace.execution.TraceConsoleView;
import com.intellij.javascript.trace.execution.TracePanel;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationRequest;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationResult;
import com.intellij.javascript.trace.execution.events.EventStreamNode;
import com.intellij.javascript.trace.execution.search.TraceSearchRequest;
import com.intellij.javascript.trace.execution.search.TraceSearchResult;
import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.intellij.testFramework.LightVirtualFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/** The test plays the trace server on this machine: it talks to the session of a browser trace run, whose panel shows what it sends. */
class TraceSessionImplTest {
  /**
   * Used as the file URL in events, in the getFile reply and in search requests.
   */
  private static final String APP = "http://localhost/app.js";
  private final TraceProjectSettings mySettings = new TraceProjectSettings();
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      // Services other than the trace settings go to Project's default getService, because the
      // console, panel and editor manager need more than the settings.
      return serviceClass == TraceProjectSettings.class ? serviceClass.cast(mySettings) : Project.super.getService(serviceClass);
    }
  };
  /**
   * Used to see which traced files the panel opened.
   */
  private final FileEditorManager myEditors = FileEditorManager.getInstance(myProject);
  private final ProcessHandler myProcess = new ProcessHandler() {
    @Override
    protected void destroyProcessImpl() {
      // There is no real process; destroying the handler only reports termination with exit code
      // 0, and the third test expects the session to stop running after that.
      notifyProcessTerminated(0);
    }
  };
  private BufferedReader myIn;
  /**
   * Created with autoflush, so each println sends a whole message at once.
   */
  private PrintWriter myOut;

  /** The next message of the session of the type; others (such as settings sent again) are skipped. */
  private JSONObject expect(String type) throws Exception {
    JSONObject message;
    do {
      // One message per line; the 10-second socket read timeout makes a missing message fail the
      // test instead of hanging it.
      message = new JSONObject(myIn.readLine());
    }
    while (!message.getString("type").equals(type));
    return message;
  }

  private void send(String type, Object id, Object data) {
    // A null id is sent as JSON null so the id key stays present; org.json's put with a Java null
    // would remove the key instead.
    myOut.println(new JSONObject().put("type", type).put("id", id == null ? JSONObject.NULL : id).put("data", data));
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls up to 100 times at 50 ms, about 5 seconds, then asserts once more so a condition that
    // is still false fails the test.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(condition.getAsBoolean());
  }

  /** A browser trace run whose trace server is the test's. */
  private TraceBrowserConfiguration configuration(ServerSocket server) {
    TraceBrowserConfiguration configuration = new TraceBrowserConfiguration(myProject, null, "trace");
    // The trace server port is the test socket's, so the session's connection is the one that
    // accept below receives.
    configuration.setTraceSettings(new TraceBrowserRunConfigurationSettings(server.getLocalPort(), false, false, "http://localhost/",
                                                                            NodeJsInterpreterRef.createProjectRef(), false, null, null));
    return configuration;
  }

  private Socket accept(ServerSocket server) throws Exception {
    // The first timeout limits the wait for the session to connect; the second limits each read in
    // expect.
    server.setSoTimeout(10_000);
    Socket socket = server.accept();
    socket.setSoTimeout(10_000);
    myIn = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    myOut = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
    return socket;
  }

  @Test
  void theTraceServersStreamsEventsStacksFilesSearchesAndStreamChangesReachThePanel() throws Exception {
    // Port 0 picks any free port; a backlog of 1 on loopback is enough for the single session.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      TraceBrowserConfiguration configuration = configuration(server);
      TraceSessionImpl session = new TraceSessionImpl(configuration, myProject, myProcess);
      TraceConsoleView console = new TraceConsoleView(new TraceConsoleProperties(myProject, configuration), session,
        new ExecutionEnvironmentBuilder(myProject, DefaultRunExecutor.getRunExecutorInstance()).runProfile(configuration).build());
      console.initUI();
      TracePanel panel = console.getTracePanel();
      // accept below waits up to 10 seconds for the session's connection once the process has
      // started.
      myProcess.startNotify();

      try (Socket socket = accept(server)) {
        // On connecting the session sends its config, whose url is the configured page, and then
        // the panel's settings.
        assertEquals("http://localhost/", expect("config").getJSONObject("data").getString("url"));
        assertTrue(expect("settings").getJSONObject("data").has("filter"), "the panel's settings were sent on connecting");

        // The stream must exist before its event arrives, or the tree drops the event.
        send("streamAdded", null, new JSONObject().put("streamId", "page").put("name", "index.html"));
        JSONObject first = new JSONObject().put("isFromSetTimeout", false).put("isFromSetInterval", false).put("pageEvent", new JSONObject().put("type", "click"));
        send("event", null, new JSONObject().put("streamId", "page").put("eventId", 1).put("files", new JSONObject().put("f1", APP))
          .put("firstEntry", first).put("lastEntry", first));
        // Ids 1 to 6 are the keys that the stack reply's callData refers to. Id 3 is foo's
        // function start, with parameter a and function id 2; ids 4 and 5 are its return and end,
        // and ids 1 and 6 are the program start and end.
        send("codeElements", null, new JSONObject().put("1", "1,2,0,0,PS,,f1_1").put("2", "1,1,0,7,ST,,f1_1")
          .put("3", "2,2,0,35,FS,foo,f1_2;2,2,13,14,a").put("4", "2,2,18,30,R,foo,f1_2").put("5", "2,2,34,35,FE,foo,f1_2").put("6", "2,2,35,35,PE,,f1_1"));
        waitFor(() -> panel.getCurrentEventTree().getEventNodeByEventId("page", 1) != null);
        EventNode event = panel.getCurrentEventTree().getEventNodeByEventId("page", 1);
        assertEquals("click", event.getEvent().getEventName());

        // Choosing the first node makes the session ask for the event's stack with a getEvent
        // request carrying the event id.
        panel.select(event, nodes -> nodes[0]);
        JSONObject request = expect("getEvent");
        assertEquals(1, request.getJSONObject("data").getLong("eventId"));
        // A progress message under the request's id comes before the reply, and the stack must
        // still come from the reply that follows.
        send("progress", request.get("id"), 0.5);
        // Lists the six elements in run order; objDump carries foo's argument 5 and the return
        // value 6. The test expects two frames: the script and the one call of foo.
        send("reply", request.get("id"), new JSONObject().put("data", new JSONArray()
          .put(new JSONObject().put("callData", "1")).put(new JSONObject().put("callData", "2"))
          .put(new JSONObject().put("callData", "3").put("objDump", new JSONObject().put("a", 5))).put(new JSONObject().put("callData", "4").put("objDump", 6))
          .put(new JSONObject().put("callData", "5")).put(new JSONObject().put("callData", "6"))));
        waitFor(() -> panel.getCurrentStackTree() != null);
        StackTree stack = panel.getCurrentStackTree();
        StackNode[] frames = stack.getAllNodes();
        assertEquals("[script (app.js), foo (app.js)]", Arrays.toString(frames));

        // Choosing the second node, foo's frame, makes the session ask for foo's file with a
        // getFile request.
        panel.select(event, nodes -> nodes[1]);
        JSONObject fileRequest = expect("getFile");
        assertEquals(APP, fileRequest.getJSONObject("data").getString("file"));
        // The reply carries the executed code; the test expects it opened in an editor under the
        // file's URL.
        send("reply", fileRequest.get("id"), new JSONObject().put("file", APP).put("code", new JSONObject().put("executed", "foo(5);\nfunction foo(a) { return a + 1; }\n")));
        waitFor(() -> myEditors.getOpenFiles().length == 1);
        assertEquals(APP, myEditors.getOpenFiles()[0].getPath(), "selecting a frame opens its traced file");
        // The session must report that same file as loaded for stream page.
        assertArrayEquals(myEditors.getOpenFiles(), session.getLoadedTracedSourceFiles("page"));

        // Searching from foo's frame sends function id 2, taken from the f1_2 reference.
        panel.getTraceSearch().search(frames[1]);
        JSONObject search = expect("search");
        assertEquals(2, search.getJSONObject("data").getInt("function"));
        // Under stream page, the keys are event ids, so the result must contain event 1.
        send("reply", search.get("id"), new JSONObject().put("page", new JSONObject().put("1", 1)));
        waitFor(() -> panel.getTraceSearch().getResult() != null);
        assertTrue(panel.getTraceSearch().getResult().contains("page", 1));

        // A streamChanged message with the change EXPIRED must mark the event's stream node as
        // expired.
        send("streamChanged", null, new JSONObject().put("streamId", "page").put("change", "EXPIRED"));
        waitFor(((EventStreamNode)event.getParent())::isExpired);
      }
      finally {
        // Destroying the stub process reports termination, even when an assertion failed.
        myProcess.destroyProcess();
      }
    }
  }

  @Test
  void aBrowserTraceRunStartsTheTraceServerWhichTracesTheConfiguredPage(@TempDir Path dir) throws Exception {
    // Looks for an executable file named node in each PATH directory and takes the first one
    // found.
    String node = Arrays.stream(System.getenv("PATH").split(File.pathSeparator)).map(path -> new File(path, "node"))
      .filter(File::canExecute).map(File::getPath).findFirst().orElse(null);
    assumeTrue(node != null, "no Node.js");
    // The script calls foo three times and never calls bar; the frame list and evaluated values
    // below depend on these exact lines.
    Path page = Files.writeString(dir.resolve("app.js"), "foo(1);\nfoo(2);\nfoo(3);\nfunction foo(a) { return a + 1; }\nfunction bar() {}\n");
    int port;
    // Opens and closes a socket to get a free port number for the run's trace server.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    TraceBrowserConfiguration configuration = new TraceBrowserConfiguration(myProject, null, "trace");
    configuration.setTraceSettings(new TraceBrowserRunConfigurationSettings(port, false, false, page.toUri().toString(),
                                                                            NodeJsInterpreterRef.create(node), false, null, null));
    // No stub process is passed here, so the test starts the handler the session returns from
    // getProcessHandler.
    TraceSessionImpl session = new TraceSessionImpl(configuration, myProject);
    TraceConsoleView console = new TraceConsoleView(new TraceConsoleProperties(myProject, configuration), session,
      new ExecutionEnvironmentBuilder(myProject, DefaultRunExecutor.getRunExecutorInstance()).runProfile(configuration).build());
    console.initUI();
    TracePanel panel = console.getTracePanel();
    session.getProcessHandler().startNotify();
    try {
      // The test expects the real server to name its first stream 1 and to give the page's load
      // event id 1.
      waitFor(() -> panel.getCurrentEventTree().getEventNodeByEventId("1", 1) != null);
      EventNode event = panel.getCurrentEventTree().getEventNodeByEventId("1", 1);
      assertEquals("load", event.getEvent().getEventName());
      panel.select(event, nodes -> nodes[0]);
      waitFor(() -> panel.getCurrentStackTree() != null);
      StackNode[] frames = panel.getCurrentStackTree().getAllNodes();
      // One script frame followed by one frame for each of foo's three calls.
      assertEquals("[script (app.js), foo (app.js), foo (app.js), foo (app.js)]", Arrays.toString(frames));
      List<LightVirtualFile> loaded = new CopyOnWriteArrayList<>();
      // The callback collects the traced source for the script frame's scope, and that source must
      // equal the file on disk.
      session.getTracedSourceFile(frames[0].getScope(), (file, scope, mapped) -> loaded.add(file), false);
      waitFor(() -> loaded.size() == 1);
      assertEquals(Files.readString(page), loaded.get(0).getContent().toString());

      panel.getTraceSearch().search(frames[1]);
      waitFor(() -> panel.getTraceSearch().getResult() != null);
      assertTrue(panel.getTraceSearch().getResult().contains("1", 1), "the load event called foo");
      List<ExpressionEvaluationResult> values = new CopyOnWriteArrayList<>();
      // The test takes function id 2 as foo and 3 as bar, the file's two functions in order.
      for (int function : new int[]{2, 3}) {
        ExpressionEvaluationRequest request = ExpressionEvaluationRequest.createObjectRequest(null, "a");
        request.setFile(page.toUri().toString());
        request.setFunctionId(function);
        session.evaluateExpression(request, values::add);
      }
      waitFor(() -> values.size() == 2);
      // Results are read in request order: a from foo's last call, foo(3), and then bar, which
      // never ran.
      assertEquals("3", values.get(0).getValue().getPrimitiveValue(), "a of foo's last call");
      assertTrue(values.get(1).isFunctionNotFound(), "bar never ran");
    }
    finally {
      // Runs whether or not an assertion failed.
      session.dispose();
    }
  }

  @Test
  void aRequestMadeBeforeTheServerListensIsSentOnConnectingAndAnUnreadableMessageIsSkipped() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      TraceSessionImpl session = new TraceSessionImpl(configuration(server), myProject, myProcess);
      List<TraceSearchResult> results = new CopyOnWriteArrayList<>();
      // The search is asked for before the process starts and before any connection exists; expect
      // then checks that it is sent once the session connects.
      session.searchFunction(new TraceSearchRequest(APP, 2), results::add);
      myProcess.startNotify();
      try (Socket socket = accept(server)) {
        JSONObject search = expect("search");
        // A line that is not JSON, sent before the reply; the session must skip it and still
        // handle the reply.
        myOut.println("not a message");
        // Stream page lists events 1 and 3 by id, and the test checks that event 3 is in the
        // result.
        send("reply", search.get("id"), new JSONObject().put("page", new JSONObject().put("1", 2).put("3", 1)));
        waitFor(() -> results.size() == 1);
        assertTrue(results.get(0).contains("page", 3));
      }
      finally {
        myProcess.destroyProcess();
      }
      // After the stub reports termination, the session no longer counts as running.
      assertFalse(session.isRunning());
    }
  }
}
