/*
 * Tests that the file-dependency graph editor provider accepts only dependency-graph files and
 * shows the graph in a splitter. It also checks that the editor falls back to a message label once
 * an event filter hides the graph's files. The fixture has a stub project that serves only the
 * trace settings, and a settings manager built on that project. It also has a session proxy that
 * answers false to every call, and a context proxy that hands out those three objects. The test
 * changes the shared settings, applies a filter through the manager, replaces the file's graph and
 * calls selectNotify, then inspects the rebuilt component tree.
 */
package com.intellij.javascript.trace.editor;

import com.intellij.javascript.trace.execution.TraceBrowserConfiguration;
import com.intellij.javascript.trace.execution.TraceConsoleProperties;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.execution.common.TraceSession;
import com.intellij.javascript.trace.execution.fileDependency.FileDependencyGraph;
import com.intellij.javascript.trace.execution.fileDependency.FileDependencyVirtualFile;
import com.intellij.javascript.trace.execution.fileDependency.FileNode;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.javascript.trace.settings.TraceSettingsManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;

import javax.swing.JLabel;

import static org.junit.jupiter.api.Assertions.*;

class FileDependencyGraphEditorProviderTest {
  private final TraceProjectSettings mySettings = new TraceProjectSettings();
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      // Only the trace settings service is served, and every other service lookup gets null, so
      // the settings the test edits are the ones the manager reads.
      return serviceClass == TraceProjectSettings.class ? serviceClass.cast(mySettings) : null;
    }
  };
  private final TraceSettingsManager myManager =
    new TraceSettingsManager(myProject, new TraceConsoleProperties(myProject, new TraceBrowserConfiguration(myProject, null, "trace")));
  private final TraceSession myStoppedSession = (TraceSession)Proxy.newProxyInstance(
    getClass().getClassLoader(), new Class<?>[]{TraceSession.class}, (proxy, method, args) -> false);
  private final TraceContext myContext = (TraceContext)Proxy.newProxyInstance(
    getClass().getClassLoader(), new Class<?>[]{TraceContext.class}, (proxy, method, args) -> switch (method.getName()) {
      case "getProject" -> myProject;
      case "getTraceSession" -> myStoppedSession;
      case "getTraceSettingsManager" -> myManager;
      default -> null;
    });

  /**
   * Builds a two-node graph in which app.js depends on lib/jquery.js. A fresh graph is built on
   * each call, so the graph handed to the file after filtering is a new instance.
   */
  private static FileDependencyGraph graph() {
    FileDependencyGraph graph = new FileDependencyGraph("page");
    FileNode app = new FileNode("1", "http://localhost/app.js");
    // createEdge gives null when both ends are the same node, so a file never depends on itself
    // and the graph gets only the one real edge below.
    assertNull(graph.createEdge(app, app), "no edge from a file to itself");
    graph.createEdge(app, new FileNode("2", "http://localhost/lib/jquery.js"));
    return graph;
  }

  /**
   * Depth-first search of the Swing tree in pre-order that checks the start component itself
   * first; returns the first component of the given type, or null when there is none.
   */
  private static <T extends Component> T find(Component component, Class<T> type) {
    if (type.isInstance(component)) return type.cast(component);
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) {
        T found = find(child, type);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  void theGraphOfTheDependencyFileIsShownUnlessTheFilterHidesItsFiles() {
    FileDependencyGraphEditorProvider provider = new FileDependencyGraphEditorProvider();
    FileDependencyVirtualFile file = new FileDependencyVirtualFile(myContext, graph());
    // A plain light file is rejected even with a script name, so acceptance goes by the kind of
    // file and not by its name.
    assertFalse(provider.accept(myProject, new LightVirtualFile("app.js", null, "")));
    assertTrue(provider.accept(myProject, file));
    FileEditor editor = provider.createEditor(myProject, file);
    // Before any filter is active, the editor shows the graph and its details side by side in a
    // Splitter.
    assertNotNull(find(editor.getComponent(), Splitter.class), "the graph with its details");

    EventFilterState noLibraries = new EventFilterState("no libraries", true);
    EventFilterConditionState condition = new EventFilterConditionState();
    condition.setType(EventFilterConditionState.FILE_TYPE);
    condition.setValue("*/lib/*");
    noLibraries.addEventFilterCondition(condition);
    mySettings.getState().addEventFilter(noLibraries);
    myManager.setAndApplyFilter("no libraries");
    // The graph is replaced after the filter is applied, and the editor is then told it is
    // selected; the assertions below expect the view to follow the filtered graph by then.
    file.setFileDependencyGraph(graph());
    editor.selectNotify();

    // With jquery.js hidden, only app.js is left, and it has no edge to itself, so no dependency
    // remains. The splitter is gone, and the label's wording is the stopped-session one because
    // the session proxy answers false.
    assertNull(find(editor.getComponent(), Splitter.class));
    assertEquals("The trace session stopped before any dependency between the traced files was recorded",
                 find(editor.getComponent(), JLabel.class).getText());
  }
}
