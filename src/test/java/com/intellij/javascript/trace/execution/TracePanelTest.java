/*
 * Drives a trace panel against a proxied running session. It checks that selecting an event shows
 * its call stack and that selecting a frame fills the value tree and opens the traced file. It
 * also checks that a function search steps to another event while a file filter hides library
 * frames. The session proxy stores the handlers the panel registers, and the test then calls them
 * to feed a context and event metadata as if the tracer had sent them. Stack entries are built
 * from a shared cache, and tests poll for the stack tree because it may appear only after the
 * selection call returns.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.javascript.trace.execution.common.*;
import com.intellij.javascript.trace.execution.context.ContextTree;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.search.TraceNavigator;
import com.intellij.javascript.trace.execution.search.TraceSearchResult;
import com.intellij.javascript.trace.execution.session.TraceSessionCache;
import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import javax.swing.tree.TreeNode;

import static org.junit.jupiter.api.Assertions.*;

class TracePanelTest {
  private final TraceProjectSettings mySettings = new TraceProjectSettings();
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      // Only the settings service is replaced; other services go to the default lookup, so the
      // file editor manager below is a working one.
      return serviceClass == TraceProjectSettings.class ? serviceClass.cast(mySettings) : Project.super.getService(serviceClass);
    }
  };
  /**
   * The editor manager belongs to this project, so the open files checked later are the ones the
   * panel opened here.
   */
  private final FileEditorManager myEditors = FileEditorManager.getInstance(myProject);
  /**
   * Callbacks the panel registers with the session, keyed by the name of the subscribing method; a
   * later registration under the same name replaces the earlier one.
   */
  private final Map<String, Object> myHandlers = new HashMap<>();
  private final TraceSessionCache myCache = new TraceSessionCache();
  /**
   * The stack that getEvent hands out; each test sets it before it selects an event.
   */
  private StackEntryBase[] myStack;
  private final OriginalTraceVirtualFile myFile =
    new OriginalTraceVirtualFile("http://localhost/app.js", "foo(5);\nfunction foo(a) { return a + 1; }\n", null, "page");

  /** A running session that answers with the stack of the test's one event, the traced app.js and a search result. */
  private final TraceSession mySession = (TraceSession)Proxy.newProxyInstance(
    getClass().getClassLoader(), new Class<?>[]{TraceSession.class}, (proxy, method, args) -> {
      switch (method.getName()) {
        case "isRunning": return true;
        // Subscriptions store their callback instead of calling it, so the test decides when the
        // panel receives a new context or event.
        case "onNewEvent", "onNewContext", "onContextChanged": myHandlers.put(method.getName(), args[0]); return null;
        // Delivers the current myStack at once through the callback passed as the third argument,
        // and returns a no-op Runnable.
        case "getEvent":
          ((EventDataReceivedHandler)args[2]).eventDataReceived(myStack);
          return (Runnable)() -> {};
        case "getTracedSourceFile":
          ((FileLoadedHandler)args[1]).fileLoaded(myFile, (RuntimeFunctionScope)args[0], (Boolean)args[2]);
          return null;
        case "searchFunction":
          ((Consumer<TraceSearchResult>)args[1]).accept(new TraceSearchResult(Map.of("page", Set.of(1L, 2L)), 2));
          return null;
        // Unlisted methods answer false when they return boolean and null otherwise, so no
        // primitive return fails its unboxing.
        default: return method.getReturnType() == boolean.class ? false : null;
      }
    });

  /** A stack entry of the code element the tracer reports as the text. */
  private StackEntryBase entry(String codeElement, Object value) {
    // Maps the ids f1 and f2 used inside the code-element strings to app.js and lib.js on every
    // call, so frames resolve to those files.
    myCache.putRemoteUrlFileId("f1", "http://localhost/app.js");
    myCache.putRemoteUrlFileId("f2", "http://localhost/lib.js");
    // The code-element string serves as both the key and the text stored in the cache, and the
    // returned element becomes the entry's code element.
    return new StackEntryBase(myCache.putCodeElement(codeElement, codeElement), 1, value);
  }

  /**
   * Builds the panel and runs initUI, then announces context page through the stored onNewContext
   * handler, which the panel has registered by that point. Every event and search result in these
   * tests uses the context page.
   */
  private TracePanel panel(TraceConsoleProperties properties) {
    TraceRunConfiguration configuration = properties.getConfiguration();
    TracePanel panel = new TracePanel(configuration,
                                      new ExecutionEnvironmentBuilder(myProject, DefaultRunExecutor.getRunExecutorInstance()).runProfile(configuration).build(),
                                      mySession, properties, new ConsoleViewImpl());
    panel.initUI();
    ((EventStreamAddedHandler)myHandlers.get("onNewContext")).newEventStreamAdded(new ContextMetadata("page", "index.html"));
    return panel;
  }

  private EventNode event(TracePanel panel, long id) {
    // A click event with the given id, sent to the panel through the stored onNewEvent handler in
    // context page with app.js as its file. The event node the panel built for it is then looked
    // up.
    StackEntry entry = new StackEntry(null, new JSONObject().put("type", "click"), false, false, false, id, null);
    ((EventMetadataReceivedHandler)myHandlers.get("onNewEvent")).eventMetadataReceived(
      new EventMetadataExtended("page", id, "window", new String[]{"http://localhost/app.js"}, new String[]{"f1"}, entry, entry));
    return panel.getCurrentEventTree().getEventNodeByEventId("page", id);
  }

  private static StackTree waitForStack(TracePanel panel, StackTree old) throws InterruptedException {
    // Polls up to 100 times at 50 ms, about five seconds, until the current stack tree is non-null
    // and differs from old. It returns whatever is current by then, which may still be old or
    // null, and the caller's assertions then fail.
    for (int i = 0; i < 100 && (panel.getCurrentStackTree() == old || panel.getCurrentStackTree() == null); i++) Thread.sleep(50);
    return panel.getCurrentStackTree();
  }

  private static <T extends Component> T find(Component component, Class<T> type) {
    if (type.isInstance(component)) return type.cast(component);
    // Non-containers add an empty child array, so the loop simply ends for them.
    for (Component child : component instanceof Container container ? container.getComponents() : new Component[0]) {
      T found = find(child, type);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  void anEventOfTheSessionShowsItsStackThenAFrameItsValuesAndTrace() throws Exception {
    // The script calls foo; foo's start carries the argument object with a set to 5, and its
    // return carries 6, which the value tree shows below.
    myStack = new StackEntryBase[]{entry("1,2,0,0,PS,,f1_1", null), entry("1,1,0,7,ST,,f1_1", null),
      entry("2,2,0,35,FS,foo,f1_2;2,2,13,14,a", new JSONObject().put("a", 5)), entry("2,2,18,30,R,foo,f1_2", 6),
      entry("2,2,34,35,FE,foo,f1_2", null), entry("2,2,35,35,PE,,f1_1", null)};
    TracePanel panel = panel(new TraceConsoleProperties(myProject, new TraceBrowserConfiguration(myProject, null, "trace")));
    EventNode event = event(panel, 1);

    panel.select(event, nodes -> nodes[0]);
    // Passing null as the old tree means any stack that appears ends the wait.
    StackNode[] frames = waitForStack(panel, null).getAllNodes();
    assertEquals("[script (app.js), foo (app.js)]", Arrays.toString(frames));
    assertSame(frames[0], frames[1].getParentStackNode());
    // The selector ran only once the stack had arrived, so the frame it returned is the selected
    // node.
    assertSame(frames[0], panel.getCurrentStackTree().getSelectedNode(), "the selector picked the frame once the stack came");

    // Selecting the same event again with the second node picks the foo frame; its value tree and
    // editor follow below.
    panel.select(event, nodes -> nodes[1]);
    TreeNode values = (TreeNode)find(panel, ContextTree.class).getModel().getRoot();
    assertEquals("foo (app.js)", values.toString());
    assertEquals("a = 5", values.getChildAt(0).toString());
    assertEquals("returned 6", values.getChildAt(1).toString());
    assertArrayEquals(new Object[]{myFile}, myEditors.getOpenFiles(), "selecting a frame follows it in its trace");
    // Resolves foo's first statement against a document built from the file's content, and expects
    // the text return a + 1 without its semicolon.
    assertEquals("return a + 1", myFile.getStatementRange(() -> new DocumentImpl(myFile.getContent().toString()), frames[1].getScope(), frames[1].getScope().getStatements()[0].getCodeElement())
      .substring(myFile.getContent().toString()));
  }

  @Test
  void theSearchGoesThroughTheEventsThatCalledTheFunctionPastFramesTheFilterHides() throws Exception {
    EventFilterState filter = new EventFilterState("no libraries", true);
    EventFilterConditionState condition = new EventFilterConditionState();
    condition.setType(EventFilterConditionState.FILE_TYPE);
    condition.setValue("*lib.js");
    filter.addEventFilterCondition(condition);
    mySettings.getState().addEventFilter(filter);
    TraceConsoleProperties properties = new TraceConsoleProperties(myProject, new TraceBrowserConfiguration(myProject, null, "trace"));
    // The filter name is set on the properties before the panel is built from them.
    properties.setEventFilterName("no libraries");
    // Here the script calls run in lib.js, and run calls foo in app.js, so the filter has a frame
    // to hide between them.
    myStack = new StackEntryBase[]{entry("1,3,0,0,PS,,f1_1", null), entry("1,1,0,7,ST,,f1_1", null),
      entry("1,1,0,9,FS,run,f2_1", null), entry("2,2,0,35,FS,foo,f1_2", null), entry("2,2,34,35,FE,foo,f1_2", null),
      entry("1,1,8,9,FE,run,f2_1", null), entry("3,3,0,0,PE,,f1_1", null)};
    TracePanel panel = panel(properties);
    EventNode first = event(panel, 1);
    EventNode second = event(panel, 2);

    panel.select(first, nodes -> nodes[1]);
    StackTree stack = waitForStack(panel, null);
    StackNode[] frames = stack.getAllNodes();
    // The run frame in lib.js is dropped, so foo's parent becomes the script frame directly.
    assertEquals("[script (app.js), foo (app.js)]", Arrays.toString(frames), "the frame in lib.js is hidden");
    assertSame(frames[0], frames[1].getParentStackNode());
    // Foo's caller statement inside the script is still found: it is the script's first statement,
    // the call that entered the hidden run frame.
    assertSame(frames[0].getScope().getStatements()[0], frames[1].getScope().getCallerStatement(frames[0].getScope()),
               "the call into the hidden frame");

    // The stubbed search answers with events 1 and 2. The navigator reports no earlier result from
    // the first event, and goNext moves to the second.
    panel.getTraceSearch().search(frames[1]);
    TraceNavigator navigator = panel.getTraceNavigator();
    assertFalse(navigator.hasPrevious());
    navigator.goNext();
    // Waits for a stack tree other than the first event's, which shows that the second event was
    // loaded.
    StackTree next = waitForStack(panel, stack);
    assertSame(second, panel.getCurrentEventTree().getSelectedEventNode());
    assertEquals("foo (app.js)", String.valueOf(next.getSelectedNode()), "the call of the function is selected");
    // Two results were reported, so after stepping to the second one none is left.
    assertFalse(navigator.hasNext());
  }
}
