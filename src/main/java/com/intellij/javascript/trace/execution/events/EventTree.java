/*
 * Shows trace event streams as a single-selection tree whose model is an EventTreeStructure rooted
 * at an EventRootNode, refreshed through a SimpleTreeBuilder. Each notification about streams,
 * events, interruptions, labels or expiry first changes the root node and then queues a builder
 * update. After such an update, a viewport correction keeps the selected row at the same place on
 * screen. Listener lists let other components react to special-node selection, browser commands
 * and close requests. The tree also acts as an occurrence navigator that steps between the
 * top-level nodes directly under the root.
 */
package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.OccurenceNavigator;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.ContextMetadata;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.EventStreamCommand;
import com.intellij.javascript.trace.execution.common.SessionRunning;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.javascript.trace.settings.TraceSettings;
import com.intellij.javascript.trace.settings.TraceSettingsManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Disposer;
import com.intellij.pom.Navigatable;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.ui.treeStructure.SimpleTree;
import com.intellij.ui.treeStructure.SimpleTreeBuilder;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EventTree extends SimpleTree implements Disposable, OccurenceNavigator {
  private final EventTreeStructure myEventTreeStructure;
  private final SimpleTreeBuilder myEventTreeBuilder;
  /**
   * Handlers run in registration order, and since none are ever removed they stay for the life of
   * the tree.
   */
  private final List<Consumer<EventStreamNode>> myTraceClosedHandlers = new ArrayList<>();
  private final List<Runnable> myInterruptedNodeSelectionHandlers = new ArrayList<>();
  private final List<Runnable> myLabelNodeSelectionHandlers = new ArrayList<>();
  private final List<Consumer<EventStreamCommand>> myBrowserCommandHandlers = new ArrayList<>();
  /**
   * Last filter delivered by the settings manager, starting as NULL_FILTER. It is read when event
   * metadata arrives and when an interruption is reported.
   */
  private TraceProjectSettings.EventFilterState myActiveFilter = TraceProjectSettings.EventFilterState.NULL_FILTER;
  /**
   * Set just before a programmatic expand so that the expansion listener skips its usual selection
   * of the expanded path; the listener clears it on the next expansion event.
   */
  private boolean myIsAutoExpanding;
  private final TraceSettingsManager myTraceSettingsManager;
  private final SessionRunning myIsSessionRunning;
  private final boolean myIsNodeJsSession;
  private final TraceContext myTraceContext;

  public EventTree(@NotNull TraceContext traceContext, SessionRunning isSessionRunning, boolean isNodeJsSession) {
    myTraceContext = traceContext;
    myTraceSettingsManager = traceContext.getTraceSettingsManager();
    myIsSessionRunning = isSessionRunning;
    myIsNodeJsSession = isNodeJsSession;

    // Keeps myActiveFilter current with each settings object the manager delivers.
    myTraceSettingsManager.addSettingsConsumer(settings -> {
      myActiveFilter = settings.getFilter();
    });

    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    setRootVisible(false);
    setShowsRootHandles(true);

    PopupHandler.installPopupMenu(this, "Spy-js.Event.Tree", "Spy-js.Event.Tree");

    // A user expansion selects the expanded node, while an expansion started by
    // eventMetadataReceived is skipped once so auto-expansion does not take the selection.
    addTreeExpansionListener(new TreeExpansionListener() {
      public void treeExpanded(final TreeExpansionEvent event) {
        if (myIsAutoExpanding) {
          myIsAutoExpanding = false;
          return;
        }

        setSelectionPath(event.getPath());
      }

      public void treeCollapsed(final TreeExpansionEvent event) {

      }
    });

    myEventTreeStructure = new EventTreeStructure();
    myEventTreeBuilder = new SimpleTreeBuilder(this, getBuilderModel(), myEventTreeStructure, null) {};
    // initRootNode and updateFromRoot build the initial view from the structure's root before any
    // stream is added.
    myEventTreeBuilder.initRootNode();
    myEventTreeBuilder.updateFromRoot();
    // When the root reports a capped node that is the current selection, selection moves to that
    // node's parent.
    getRootElement().addCappedHandler(cappedNode -> {
      if (cappedNode.equals(getSelectedNode())) {
        myEventTreeBuilder.select(cappedNode.getParent());
      }
    });
  }

  public boolean isSessionRunning() {
    return myIsSessionRunning.isRunning();
  }

  public void eventStreamInterruptedNodeSelected() {
    for (Runnable handler : myInterruptedNodeSelectionHandlers) {
      handler.run();
    }
  }

  public void eventStreamLabelNodeSelected() {
    for (Runnable handler : myLabelNodeSelectionHandlers) {
      handler.run();
    }
  }

  public void browserCommandExecutionRequested(@NotNull final EventStreamCommand command) {
    for (Consumer<EventStreamCommand> handler : myBrowserCommandHandlers) {
      handler.consume(command);
    }
  }

  private void eventStreamCloseRequested(final EventStreamNode eventStreamNodeNode) {
    for (Consumer<EventStreamNode> handler : myTraceClosedHandlers) {
      handler.consume(eventStreamNodeNode);
    }
  }

  public void update(final NodeWithRemovableChildren node) {
    final ActionCallback result = myEventTreeBuilder.queueUpdateFrom(node, true, true);
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(result);
  }

  public void addEventStreamInterruptedNodeSelectionHandler(final Runnable interruptedNodeSelectionHandler) {
    myInterruptedNodeSelectionHandlers.add(interruptedNodeSelectionHandler);
  }

  public void addEventStreamLabelNodeSelectionHandler(final Runnable labelNodeSelectionHandler) {
    myLabelNodeSelectionHandlers.add(labelNodeSelectionHandler);
  }

  public void addTraceCloseRequestedHandler(final Consumer<EventStreamNode> traceClosedHandler) {
    myTraceClosedHandlers.add(traceClosedHandler);
  }

  public void addBrowserCommandHandler(final Consumer<EventStreamCommand> handler) {
    myBrowserCommandHandlers.add(handler);
  }

  /**
   * With onlyInactive false every top-level child is removed; with true only expired
   * EventStreamNodes go, so message nodes and live streams stay. clearCache also empties the
   * root's removed-elements cache. A full update is queued either way, even if nothing was
   * removed.
   */
  public void clear(final boolean onlyInactive, final boolean clearCache) {
    final EventRootNode root = getRootElement();
    for (SimpleNode node : root.getChildren()) {
      final EventTreeNode eventTreeNode = (EventTreeNode) node;
      if (!onlyInactive || (eventTreeNode instanceof EventStreamNode && ((EventStreamNode) eventTreeNode).isExpired())) {
        root.removeChild(eventTreeNode);
      }
    }
    if (clearCache) {
      root.clearRemovedElementsCache();
    }
    myEventTreeBuilder.queueUpdate();
  }

  public void addEventStream(final ContextMetadata context) {
    getRootElement().addEventStream(context);
    final ActionCallback result = myEventTreeBuilder.queueUpdate();
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(result);
  }

  public EventNode @NotNull [] getAllEventNodesOrderedByOccurenceTimeDesc() {
    return getRootElement().getAllEventNodesOrderedByOccurenceTimeDesc();
  }

  /**
   * An empty root, or one whose first child is an EventMessageNode, counts as having no documents.
   * For example, children [EventMessageNode] give false and [EventStreamNode] give true.
   */
  public boolean hasDocuments() {
    SimpleNode[] children = getRootElement().getChildren();
    return children.length > 0 && !(children[0] instanceof EventMessageNode);
  }

  public boolean hasExpiredDocuments() {
    final SimpleNode[] children = getRootElement().getChildren();
    return ContainerUtil.find(children, node -> node instanceof EventStreamNode && ((EventStreamNode)node).isExpired()) != null;
  }

  private EventRootNode getRootElement() {
    return (EventRootNode)myEventTreeStructure.getRootElement();
  }

  public void dispose() {
    Disposer.dispose(myEventTreeBuilder);
  }

  /**
   * When the active filter matches the interruption node's text, the interruption is dropped
   * before it reaches the root node and no update is queued.
   */
  public void interruptEventStream(final String streamId) {
    if (myActiveFilter.matchesEventName(EventStreamInterruptedNode.getNodeText())) {
      return;
    }

    final EventStreamNode streamNode = getRootElement().eventStreamInterrupted(streamId);
    final ActionCallback result = myEventTreeBuilder.queueUpdateFrom(streamNode, true, true);
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(result);
  }

  public void addLabel(@NotNull final EventStreamNode node) {
    node.labelled();
    final ActionCallback result = myEventTreeBuilder.queueUpdateFrom(node, true, true);
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(result);
  }

  /**
   * With exactly one top-level child that is a stream, that stream is returned whatever is
   * selected. Otherwise the result is the top-level ancestor of the selection, or null when
   * nothing suitable is selected or that ancestor is not a stream.
   */
  @Nullable
  public EventStreamNode getCurrentStreamNode() {
    if (getRootElement().getChildren().length == 1 && getRootElement().getChildren()[0] instanceof EventStreamNode) {
      return (EventStreamNode)getRootElement().getChildren()[0];
    } else {
      SimpleNode contextNode = getCurrentContextNode();
      if (contextNode instanceof EventStreamNode) {
        return (EventStreamNode)contextNode;
      }
    }
    return null;
  }

  public void expireEventStream(@NotNull final String streamId) {
    getRootElement().eventStreamExpired(streamId);
    final ActionCallback result = myEventTreeBuilder.queueUpdate(false);
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(result);
  }

  public void activateEventStream(@NotNull final String streamId) {
    getRootElement().eventStreamActivated(streamId);
    final ActionCallback result = myEventTreeBuilder.queueUpdate(false);
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(result);
  }

  /**
   * If the root reports no addition, only a whole-tree update is queued. Otherwise the owning
   * stream's subtree is refreshed and, when the stream asks for it, expanded once that update is
   * done.
   */
  public void eventMetadataReceived(final EventMetadataExtended metadata) {
    final EventRootNode root = getRootElement();
    final boolean added = root.addOrUpdateEvent(metadata, myActiveFilter);
    if (!added) {
      final ActionCallback result = myEventTreeBuilder.queueUpdate(false);
      syncViewportRelativeToSelectedNodeAfterTreeUpdate(result);
      return;
    }
    final EventStreamNode streamNode = root.getEventStream(metadata.getStreamId());
    // A stream id with no matching stream node stops here without queuing any update.
    if (streamNode == null) {
      return;
    }

    final ActionCallback result = myEventTreeBuilder.queueUpdateFrom(streamNode, true, true);
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(result);
    if (streamNode.shouldBeExpanded()) {
      // Expansion waits for the queued update so that the new children exist. myIsAutoExpanding is
      // set first so the listener does not select the stream, and expanded() records on the node
      // that the expansion happened.
      result.doWhenDone(() -> {
        myIsAutoExpanding = true;
        myEventTreeBuilder.expand(streamNode, null);
        streamNode.expanded();
      });
    }
  }

  /**
   * Records the selected row's y and the viewport's y now, and once the update is done shifts the
   * viewport by however far the row moved. Example: the row is at y=200 with the viewport at
   * y=100, and three 20px rows are inserted above it. The row ends at y=260, so diff=60 and the
   * viewport moves to y=160.
   */
  private void syncViewportRelativeToSelectedNodeAfterTreeUpdate(final ActionCallback result) {
    final TreePath originalPath = getSelectionPath();

    // With no selection, or a row that has no bounds, there is nothing to anchor to, so no
    // correction is scheduled.
    if (originalPath == null) {
      return;
    }

    final Rectangle originalSelectedBounds = getPathBounds(originalPath);
    final Rectangle originalViewportBounds = getVisibleRect();

    if (originalSelectedBounds == null) {
      return;
    }

    final int originalSelectedBoundsY = getPathBounds(originalPath).y;
    final int originalViewportBoundsY = originalViewportBounds.y;

    result.doWhenDone(() -> {
      final TreePath newPath = getSelectionPath();
      // If the selection changed during the update, the old offset no longer applies.
      if (newPath == null || !newPath.equals(originalPath)) {
        return;
      }

      final Rectangle newSelectedBounds = getPathBounds(newPath);

      if (newSelectedBounds == null) {
        return;
      }

      final int newSelectedBoundsY = newSelectedBounds.y;

      final int diff = newSelectedBoundsY - originalSelectedBoundsY;
      final Rectangle viewportBounds = getVisibleRect();

      // The correction is made only when the viewport has not moved since capture, so a scroll
      // made during the update is kept.
      if (diff != 0 && viewportBounds.y == originalViewportBoundsY) {
        viewportBounds.y += diff;
        revalidate();
        scrollRectToVisible(viewportBounds);
      }
    });
  }

  public void closeTrace(final EventStreamNode streamNode) {
    eventStreamCloseRequested(streamNode);
  }

  /**
   * Occurrences are the root's children, and the current one is the top-level ancestor of the
   * selection.
   */
  public boolean hasNextOccurence() {
    final SimpleNode selectedNode = getCurrentContextNode();
    if (selectedNode == null) {
      return false;
    }

    return !isLastContext(selectedNode);
  }

  public boolean hasPreviousOccurence() {
    final SimpleNode selectedNode = getCurrentContextNode();
    if (selectedNode == null) {
      return false;
    }

    return !isFirstContext(selectedNode);
  }

  public OccurenceInfo goNextOccurence() {
    return goTo(false);
  }

  public OccurenceInfo goPreviousOccurence() {
    return goTo(true);
  }

  public @NotNull String getNextOccurenceActionName() {
    return TraceBundle.message("console.trace.toolbar.next");
  }

  public @NotNull String getPreviousOccurenceActionName() {
    return TraceBundle.message("console.trace.toolbar.prev");
  }

  /**
   * Moves one sibling back or forward from the selection's top-level ancestor. The returned info
   * carries a 1-based position: moving forward from index 1 of 4 contexts gives position 3 of 4.
   * The target index is used as computed, so this relies on hasNextOccurence or
   * hasPreviousOccurence having been checked.
   */
  private OccurenceInfo goTo(final boolean back) {
    final SimpleNode selectedNode = getCurrentContextNode();
    if (selectedNode == null) {
      return null;
    }

    final SimpleNode[] contexts = selectedNode.getParent().getChildren();
    final int index = getContextNodeIndex(selectedNode) + (back ? -1 : 1);
    return new OccurenceInfo(new MyContextNodeNavigatable(this, myEventTreeBuilder, contexts[index]), index + 1, contexts.length);
  }

  private static int getContextNodeIndex(final @NotNull SimpleNode node) {
    final SimpleNode[] contexts = node.getParent().getChildren();
    // indexOf matches with equals and gives -1 if the node is not among its parent's children.
    return Arrays.asList(contexts).indexOf(node);
  }

  /**
   * A node without a parent counts as neither first nor last, so hasNextOccurence and
   * hasPreviousOccurence both report true for it.
   */
  private static boolean isLastContext(final @NotNull SimpleNode node) {
    final SimpleNode parent = node.getParent();
    if (parent == null) {
      return false;
    }
    final SimpleNode[] contexts = parent.getChildren();
    return Arrays.asList(contexts).indexOf(node) == contexts.length - 1;
  }

  private static boolean isFirstContext(final @NotNull SimpleNode node) {
    final SimpleNode parent = node.getParent();
    if (parent == null) {
      return false;
    }
    final SimpleNode[] contexts = parent.getChildren();
    return Arrays.asList(contexts).indexOf(node) == 0;
  }

  /**
   * Returns the top-level node that contains the selection, or null when the selection is not an
   * EventTreeNode. Example: an event selected under a stream, which sits under the root, yields
   * that stream.
   */
  private SimpleNode getCurrentContextNode() {
    SimpleNode selectedNode = getSelectedNode();
    if (!(selectedNode instanceof EventTreeNode)) {
      return null;
    }

    // climb up to the ancestor that sits directly under the root node
    for (SimpleNode parent = selectedNode; !(parent instanceof EventRootNode); parent = selectedNode.getParent()) {
      selectedNode = parent;
    }
    return selectedNode;
  }

  public TraceSettingsManager getTraceSettingsManager() {
    return myTraceSettingsManager;
  }

  public boolean isNodeJsSession() {
    return myIsNodeJsSession;
  }

  /**
   * A null node leaves the current selection as it is; otherwise selection goes through the
   * builder.
   */
  public void setSelected(@Nullable final EventNode node) {
    if (node == null) {
      return;
    }

    setSelectedNode(myEventTreeBuilder, node, true);
  }

  @Nullable
  public EventNode getSelectedEventNode() {
    SimpleNode selectedNode = getSelectedNode();
    return selectedNode instanceof EventNode ? (EventNode) selectedNode : null;
  }

  public TraceContext getTraceContext() {
    return myTraceContext;
  }

  @Nullable
  public EventNode getEventNodeByEventId(@NotNull String streamId, long eventId) {

    return getRootElement().getEventNodeByEventId(streamId, eventId);
  }

  /**
   * Handed out inside OccurenceInfo; navigating only selects the target node through the builder,
   * and it never offers source navigation.
   */
  private static final class MyContextNodeNavigatable implements Navigatable {
    private final SimpleTree myTree;
    private final SimpleTreeBuilder myBuilder;
    private final SimpleNode myNode;

    private MyContextNodeNavigatable(final SimpleTree tree, final SimpleTreeBuilder builder, final SimpleNode node) {
      myTree = tree;
      myBuilder = builder;
      myNode = node;
    }

    public void navigate(boolean requestFocus) {
      myTree.setSelectedNode(myBuilder, myNode, true);
    }

    public boolean canNavigate() {
      return true;
    }

    public boolean canNavigateToSource() {
      return false;
    }
  }
}
