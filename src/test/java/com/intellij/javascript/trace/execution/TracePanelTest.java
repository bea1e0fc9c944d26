package com.intellij.javascript.trace.execution;

import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.javascript.trace.execution.common.*;
import com.intellij.javascript.trace.execution.context.ContextTree;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.search.TraceSearchResult;
import com.intellij.javascript.trace.execution.session.TraceSessionCache;
import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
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
  private final FileEditorManager myEditors = new FileEditorManager();
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      Object service = serviceClass == TraceProjectSettings.class ? mySettings : serviceClass == FileEditorManager.class ? myEditors : null;
      return serviceClass.cast(service);
    }
  };
  private final Map<String, Object> myHandlers = new HashMap<>();
  private final TraceSessionCache myCache = new TraceSessionCache();
  private final OriginalTraceVirtualFile myFile =
    new OriginalTraceVirtualFile("http://localhost/app.js", "foo(5);\nfunction foo(a) { return a + 1; }\n", null, "page");

  /** A running session that answers with the stack of the test's one event, the traced app.js and a search result. */
  private final TraceSession mySession = (TraceSession)Proxy.newProxyInstance(
    getClass().getClassLoader(), new Class<?>[]{TraceSession.class}, (proxy, method, args) -> {
      switch (method.getName()) {
        case "isRunning": return true;
        case "onNewEvent", "onNewContext", "onContextChanged": myHandlers.put(method.getName(), args[0]); return null;
        case "getEvent":
          ((EventDataReceivedHandler)args[2]).eventDataReceived(stack());
          return (Runnable)() -> {};
        case "getTracedSourceFile":
          ((FileLoadedHandler)args[1]).fileLoaded(myFile, (RuntimeFunctionScope)args[0], (Boolean)args[2]);
          return null;
        case "searchFunction":
          ((Consumer<TraceSearchResult>)args[1]).accept(new TraceSearchResult(Map.of("page", Set.of(1L)), 1));
          return null;
        default: return method.getReturnType() == boolean.class ? false : null;
      }
    });

  private StackEntryBase[] stack() {
    myCache.putRemoteUrlFileId("f1", "http://localhost/app.js");
    return new StackEntryBase[]{
      new StackEntryBase(myCache.putCodeElement("1", "1,2,0,0,PS,,f1_1"), 1, null),
      new StackEntryBase(myCache.putCodeElement("2", "1,1,0,7,ST,,f1_1"), 1, null),
      new StackEntryBase(myCache.putCodeElement("3", "2,2,0,35,FS,foo,f1_2;2,2,13,14,a"), 2, new JSONObject().put("a", 5)),
      new StackEntryBase(myCache.putCodeElement("4", "2,2,18,30,R,foo,f1_2"), 3, 6),
      new StackEntryBase(myCache.putCodeElement("5", "2,2,34,35,FE,foo,f1_2"), 3, null),
      new StackEntryBase(myCache.putCodeElement("6", "2,2,35,35,PE,,f1_1"), 4, null)};
  }

  private static <T extends Component> T find(Component component, Class<T> type) {
    if (type.isInstance(component)) return type.cast(component);
    for (Component child : component instanceof Container container ? container.getComponents() : new Component[0]) {
      T found = find(child, type);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  void anEventOfTheSessionShowsItsStackThenAFrameItsValuesAndTrace() throws Exception {
    TraceBrowserConfiguration configuration = new TraceBrowserConfiguration(myProject, null, "trace");
    TracePanel panel = new TracePanel(configuration,
                                      new ExecutionEnvironmentBuilder(myProject, DefaultRunExecutor.getRunExecutorInstance()).runProfile(configuration).build(),
                                      mySession, new TraceConsoleProperties(myProject, configuration), new ConsoleViewImpl());
    panel.initUI();
    ((EventStreamAddedHandler)myHandlers.get("onNewContext")).newEventStreamAdded(new ContextMetadata("page", "index.html"));
    StackEntry entry = new StackEntry(null, new JSONObject().put("type", "click"), false, false, false, 1, null);
    ((EventMetadataReceivedHandler)myHandlers.get("onNewEvent")).eventMetadataReceived(
      new EventMetadataExtended("page", 1, "window", new String[]{"http://localhost/app.js"}, new String[]{"f1"}, entry, entry));
    EventNode event = panel.getCurrentEventTree().getEventNodeByEventId("page", 1);

    panel.select(event, nodes -> nodes[0]);
    for (int i = 0; i < 100 && panel.getCurrentStackTree() == null; i++) Thread.sleep(50);
    StackNode[] frames = panel.getCurrentStackTree().getAllNodes();
    assertEquals("[script (app.js), foo (app.js)]", Arrays.toString(frames));
    assertSame(frames[0], frames[1].getParentStackNode());
    assertSame(frames[0], panel.getCurrentStackTree().getSelectedNode(), "the selector picked the frame once the stack came");

    panel.select(event, nodes -> nodes[1]);
    TreeNode values = (TreeNode)find(panel, ContextTree.class).getModel().getRoot();
    assertEquals("foo (app.js)", values.toString());
    assertEquals("a = 5", values.getChildAt(0).toString());
    assertEquals("returned 6", values.getChildAt(1).toString());
    assertArrayEquals(new Object[]{myFile}, myEditors.getOpenFiles(), "selecting a frame follows it in its trace");
    assertEquals("return a + 1", myFile.getStatementRange(() -> new DocumentImpl(myFile.getContent().toString()), frames[1].getScope(), frames[1].getScope().getStatements()[0].getCodeElement())
      .substring(myFile.getContent().toString()));
  }
}
