/*
 * Shows a trace session's file dependency graph as an editor tab, built from the graph and trace
 * context held by the opened virtual file. The constructor and selectNotify both call renderGraph,
 * which fills myMainPanel in one of two ways. If the graph has no edges it shows a centered
 * message. Otherwise a graph builder draws the graph above a shared toolbar, and a details panel
 * sits beside it in a splitter. Selecting a node or edge in the drawing reaches the details panel
 * through two consumers. The builder is disposed before each rebuild and on dispose, and getData
 * feeds the graph view's actions the project, this editor and the file.
 */
package com.intellij.javascript.trace.editor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.execution.testframework.ui.SameHeightPanel;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.execution.fileDependency.FileDependencyDetailsPanel;
import com.intellij.javascript.trace.execution.fileDependency.FileDependencyGraph;
import com.intellij.javascript.trace.execution.fileDependency.FileDependencyGraphPresentation;
import com.intellij.javascript.trace.execution.fileDependency.FileDependencyVirtualFile;
import com.intellij.javascript.trace.execution.fileDependency.FileNode;
import com.intellij.javascript.trace.execution.fileDependency.RuntimeDependencyEdge;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.NavigatableFileEditor;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.builder.GraphBuilder;
import com.intellij.openapi.graph.builder.GraphBuilderFactory;
import com.intellij.openapi.graph.builder.util.GraphViewUtil;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.pom.Navigatable;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.SideBorder;
import com.intellij.util.Consumer;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileDependencyGraphViewer extends UserDataHolderBase implements NavigatableFileEditor, DataProvider {
  private final JPanel myMainPanel;
  private JComponent myGraphComponent;
  /**
   * Set only when the graph has edges, so it stays null if the first render shows the empty
   * message.
   */
  private GraphBuilder<FileNode, RuntimeDependencyEdge> myBuilder;
  private final Project myProject;
  private final FileDependencyVirtualFile myFile;

  public FileDependencyGraphViewer(@NotNull final Project project, @NotNull FileDependencyVirtualFile file) {
    myProject = project;
    myFile = file;
    myMainPanel = new JPanel(new BorderLayout());
    renderGraph();
  }

  /**
   * Appends to myMainPanel and never clears it, so callers that rebuild must empty the panel
   * first, as selectNotify does.
   */
  private void renderGraph() {
    final FileDependencyGraph dependencyGraph = myFile.getFileDependencyGraph();
    final TraceContext traceContext = myFile.getTraceContext();

    TraceProjectSettings.EventFilterState state = traceContext.getTraceSettingsManager().getActiveFilter();
    // Keeps only non-null nodes whose URL does not match the active event filter's file names. The
    // filter is added to the graph object the file holds, not to a copy made here.
    dependencyGraph.addNodeFilter(input -> input != null && !state.matchesFileName(input.getUrl()));

    // Emptiness is judged by edges alone, so a graph with nodes but no edges still gets the
    // message panel.
    final boolean emptyGraph = dependencyGraph.getEdges().isEmpty();
    if (emptyGraph) {
      JPanel panel = new JPanel(new GridBagLayout());
      // A running session gets the empty-graph message; a stopped one gets the session-stopped
      // message.
      String message = traceContext.getTraceSession().isRunning() ? TraceBundle.message("fileDependency.emptyGraph.message") : TraceBundle.message("fileDependency.sessionStopped.message");
      JLabel label = new JLabel(message);
      label.setBorder(JBUI.Borders.empty(0, 25));
      panel.add(label, new GridBagConstraints());
      myMainPanel.add(panel, BorderLayout.CENTER);
    } else {
      final JPanel detailPanel = new JPanel(new BorderLayout());
      final JPanel graphComponent = new JPanel(new BorderLayout());
      final JPanel contentPanel = new JPanel(new BorderLayout());
      final JPanel graphToolbarPanel = new JPanel(new BorderLayout());
      final JPanel detailToolbarPanel = new JPanel(new BorderLayout());
      FileDependencyDetailsPanel detailsPanel = new FileDependencyDetailsPanel(traceContext, detailPanel, detailToolbarPanel);
      detailsPanel.setBorder(IdeBorderFactory.createBorder(SideBorder.LEFT | SideBorder.TOP));
      // Both consumers pass the graph's stream id along with the selected node or edge, so the
      // details panel knows which stream to look up.
      Consumer<FileNode> nodeSelectedConsumer = node -> detailsPanel.displayNodeDetails(dependencyGraph.getStreamId(), node);
      final Consumer<RuntimeDependencyEdge> edgeSelectedConsumer =
              edge -> detailsPanel.displayEdgeDetails(dependencyGraph.getStreamId(), edge);
      Graph2D graph2D = GraphManager.getGraphManager().createGraph2D();
      final Graph2DView view = GraphManager.getGraphManager().createGraph2DView();
      // Registers this editor as the view's data provider, so graph actions resolve the project,
      // editor and file through getData.
      GraphViewUtil.addDataProvider(view, this);

      FileDependencyGraphPresentation presentation = new FileDependencyGraphPresentation(graph2D, nodeSelectedConsumer, edgeSelectedConsumer);

      final GraphBuilderFactory builderFactory = GraphBuilderFactory.getInstance(myProject);
      myBuilder = builderFactory.createGraphBuilder(graph2D, view, dependencyGraph, presentation);

      // Assigned only on this branch, so getPreferredFocusedComponent returns null when the first
      // render had no edges.
      myGraphComponent = (JComponent) myBuilder.getView().getComponent();
      graphComponent.add(myGraphComponent, BorderLayout.CENTER);
      graphComponent.setBorder(IdeBorderFactory.createBorder(SideBorder.TOP | SideBorder.RIGHT));

      myBuilder.initialize();

      final ActionManager actionManager = ActionManager.getInstance();
      final ActionToolbar toolBar =
              actionManager.createActionToolbar("toolbar", GraphViewUtil.getCommonToolbarActions(), true);
      // Points the common graph actions at the graph component, whose data context comes from this
      // editor via the provider registered above.
      toolBar.setTargetComponent(myGraphComponent);
      graphToolbarPanel.add(toolBar.getComponent(), BorderLayout.CENTER);

      contentPanel.add(graphComponent, BorderLayout.CENTER);
      contentPanel.add(graphToolbarPanel, BorderLayout.NORTH);
      detailPanel.add(detailsPanel, BorderLayout.CENTER);
      // Wraps the details toolbar with the graph toolbar so both header rows get the same height
      // and the two columns line up.
      detailPanel.add(SameHeightPanel.wrap(detailToolbarPanel, graphToolbarPanel), BorderLayout.NORTH);

      final Splitter splitterPanel = new Splitter();
      splitterPanel.setFirstComponent(contentPanel);
      splitterPanel.setSecondComponent(detailPanel);
      // Turning off minimum-size honoring lets the divider be dragged past either panel's minimum
      // size; 0.8 gives the graph about 80% of the width.
      splitterPanel.setHonorComponentsMinimumSize(false);
      splitterPanel.setProportion(0.8f);
      myMainPanel.add(splitterPanel, BorderLayout.CENTER);
    }
  }

  @Override
  public boolean canNavigateTo(@NotNull Navigatable navigatable) {
    // This editor has no navigation target, so no Navigatable is accepted and navigateTo does
    // nothing.
    return false;
  }

  @Override
  public void navigateTo(@NotNull Navigatable navigatable) {

  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myMainPanel;
  }

  @Nullable
  @Override
  public JComponent getPreferredFocusedComponent() {
    return myGraphComponent;
  }

  @NotNull
  @Override
  public String getName() {
    return myFile.getName();
  }

  @NotNull
  @Override
  public FileEditorState getState(@NotNull FileEditorStateLevel level) {
    // The state carries no data and never merges with another; setState ignores what it is given.
    return new FileEditorState() {
      @Override
      public boolean canBeMergedWith(FileEditorState otherState, FileEditorStateLevel level) {
        return false;
      }
    };
  }

  @Override
  public void setState(@NotNull FileEditorState state) {
  }

  @Override
  public boolean isModified() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public void selectNotify() {
    // Rebuilds only when the file reports a change, and clears that flag first. The old builder is
    // disposed before its components are removed, then renderGraph fills the emptied panel again.
    if (myFile.hasChanged()) {
      myFile.setUpdated();
      if (myBuilder != null) {
        Disposer.dispose(myBuilder);
      }
      myMainPanel.removeAll();
      renderGraph();
    }
  }

  @Override
  public void deselectNotify() {
    // nothing to do here
  }

  @Override
  public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {

  }

  @Override
  public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {

  }

  @Nullable
  @Override
  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    return null;
  }

  @Nullable
  @Override
  public FileEditorLocation getCurrentLocation() {
    return null;
  }

  @Override
  public void dispose() {
    // The builder is null when the graph had no edges. Clearing it afterwards makes a second
    // dispose call a no-op.
    if (myBuilder != null) {
      Disposer.dispose(myBuilder);
      myBuilder = null;
    }
  }

  @Nullable
  @Override
  public Object getData(@NotNull @NonNls String dataId) {
    // Answers only the project, file-editor and virtual-file keys. Any other key gets null, so the
    // platform falls back to other providers.
    if (CommonDataKeys.PROJECT.is(dataId)) {
      return myBuilder.getProject();
    } else if (PlatformDataKeys.FILE_EDITOR.is(dataId)) {
      return this;
    } else if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) {
      return myFile;
    }
    return null;
  }
}
