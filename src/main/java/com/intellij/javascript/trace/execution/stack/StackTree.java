/*
 * Shows one event's stack as a Swing tree and passes frame actions on to handlers. The constructor
 * copies the structure's StackNode hierarchy into DefaultMutableTreeNodes once and maps each
 * StackNode to its tree node, so setSelected can find a frame's path. The tree does not change
 * after that. Each request method passes the node to every handler in its own list, in the order
 * the handlers were added. After dispose, no handler is called.
 */
package com.intellij.javascript.trace.execution.stack;

import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.openapi.Disposable;
import com.intellij.ui.treeStructure.SimpleTree;
import com.intellij.util.Consumer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stack of the selected event, fully expanded. A double click on a frame asks for its trace; the stack toolbar
 * asks for the trace, the mapped trace, the caller's trace or the project source of the selected frame. Each request
 * goes to the handlers added for it.
 */
public class StackTree extends SimpleTree implements Disposable {
  private final StackTreeStructure myStructure;
  /**
   * Filled only in the constructor, with every node below the root; a node missing from it cannot
   * be selected.
   */
  private final Map<StackNode, DefaultMutableTreeNode> myTreeNodes = new HashMap<>();
  /**
   * Plain lists with no locking: handlers are expected to be added and fired on one thread.
   */
  private final List<Consumer<StackNode>> myTraceRequestHandlers = new ArrayList<>();
  private final List<Consumer<StackNode>> myMappedTraceRequestHandlers = new ArrayList<>();
  private final List<Consumer<StackNode>> mySelectedHandlers = new ArrayList<>();
  private final List<Consumer<StackNode>> myCallerTraceRequestHandlers = new ArrayList<>();
  private final List<Consumer<StackNode>> mySourceRequestHandlers = new ArrayList<>();

  public StackTree(@NotNull StackTreeStructure structure, @NotNull TraceContext traceContext) {
    myStructure = structure;
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(structure.getRootElement());
    addTreeNodes(root, structure.getRootElement());
    setModel(new DefaultTreeModel(root));
    // The root element is hidden, so its children show as the top rows.
    setRootVisible(false);
    setShowsRootHandles(true);
    // getRowCount is read again on each pass, and each expansion adds rows below the current one,
    // so nested rows are reached too. For example, if a child appears at row 1 after row 0
    // expands, the loop then expands it as well.
    for (int row = 0; row < getRowCount(); row++) {
      expandRow(row);
    }
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        StackNode node = (StackNode)getSelectedNode();
        // Only a double click with a node selected asks for a trace; a single click does nothing
        // here.
        if (e.getClickCount() == 2 && node != null) {
          fire(myTraceRequestHandlers, node);
        }
      }
    });
  }

  /**
   * Depth first: each child is mapped and attached before its own children are added below it.
   */
  private void addTreeNodes(@NotNull DefaultMutableTreeNode parent, @NotNull StackNode node) {
    for (StackNode child : node.getChildren()) {
      DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(child);
      myTreeNodes.put(child, treeNode);
      parent.add(treeNode);
      addTreeNodes(treeNode, child);
    }
  }

  public StackNode @NotNull [] getAllNodes() {
    return myStructure.getAllNodes();
  }

  /** Selects the node; null (or a node of another stack) clears the selection. */
  public void setSelected(@Nullable StackNode node) {
    DefaultMutableTreeNode treeNode = node == null ? null : myTreeNodes.get(node);
    if (treeNode == null) {
      clearSelection();
      return;
    }
    // getPath runs from the root tree node down to this one, which setSelectionPath needs.
    TreePath path = new TreePath(treeNode.getPath());
    setSelectionPath(path);
    scrollPathToVisible(path);
  }

  /** Tells the handlers the node was selected (to follow it in its trace). */
  public void stackNodeSelected(@NotNull StackNode node) {
    fire(mySelectedHandlers, node);
  }

  public void traceRequested(@NotNull StackNode node) {
    fire(myTraceRequestHandlers, node);
  }

  public void mappedTraceRequested(@NotNull StackNode node) {
    fire(myMappedTraceRequestHandlers, node);
  }

  public void callerTraceRequested(@NotNull StackNode node) {
    fire(myCallerTraceRequestHandlers, node);
  }

  public void sourceRequested(@NotNull StackNode node) {
    fire(mySourceRequestHandlers, node);
  }

  /**
   * Runs in the order the handlers were added; if one throws, the ones after it are not called.
   */
  private static void fire(@NotNull List<Consumer<StackNode>> handlers, @NotNull StackNode node) {
    for (Consumer<StackNode> handler : handlers) {
      handler.consume(node);
    }
  }

  public void addStackNodeTraceRequestHandler(@NotNull Consumer<StackNode> handler) {
    myTraceRequestHandlers.add(handler);
  }

  public void addStackNodeMappedTraceRequestedHandler(@NotNull Consumer<StackNode> handler) {
    myMappedTraceRequestHandlers.add(handler);
  }

  public void addStackNodeSelectedHandler(@NotNull Consumer<StackNode> handler) {
    mySelectedHandlers.add(handler);
  }

  public void addStackNodeCallerTraceRequestHandler(@NotNull Consumer<StackNode> handler) {
    myCallerTraceRequestHandlers.add(handler);
  }

  public void addSourceRequestedHandler(@NotNull Consumer<StackNode> handler) {
    mySourceRequestHandlers.add(handler);
  }

  @Override
  public void dispose() {
    // The tree stays in place but its requests no longer reach anyone.
    myTraceRequestHandlers.clear();
    myMappedTraceRequestHandlers.clear();
    mySelectedHandlers.clear();
    myCallerTraceRequestHandlers.clear();
    mySourceRequestHandlers.clear();
  }
}
