/*
 * Builds a horizontal bar for the stack tree with seven actions. Five are NodeAction instances:
 * when pressed, each looks up the current stack tree in the trace context and hands it, with its
 * selected node, to a StackTree method or to the trace search. The last two step through the trace
 * navigator's results. Every action recomputes its enabled state in update from what it fetches at
 * that moment, so no state is kept between presses.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.icons.AllIcons;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.execution.search.TraceNavigator;
import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.awt.BorderLayout;
import java.util.function.BiConsumer;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The toolbar over the stack tree. For the selected frame: open its trace, its mapped trace or its caller's trace,
 * go to its source, and search for the calls of its function; then go to the previous or next event the search found.
 */
public class StackToolbarPanel extends JPanel {
  public StackToolbarPanel(@NotNull TraceContext traceContext) {
    super(new BorderLayout());
    // The navigator is fetched once and kept by the two step actions, while NodeAction asks the
    // context on every call, so it always works on whichever stack tree is current then.
    TraceNavigator navigator = traceContext.getTraceNavigator();
    DefaultActionGroup group = new DefaultActionGroup(
      new NodeAction(traceContext, "console.trace.toolbar.trace", AllIcons.Actions.Show, StackTree::traceRequested),
      new NodeAction(traceContext, "console.trace.toolbar.mappedTrace", AllIcons.Actions.Show, StackTree::mappedTraceRequested),
      new NodeAction(traceContext, "console.trace.toolbar.callerTrace", AllIcons.Actions.Previous, StackTree::callerTraceRequested),
      new NodeAction(traceContext, "console.trace.toolbar.source", AllIcons.Actions.EditSource, StackTree::sourceRequested),
      new NodeAction(traceContext, "console.trace.toolbar.search", AllIcons.Actions.Find, (tree, node) -> traceContext.getTraceSearch().search(node)),
      new AnAction(TraceBundle.message("console.trace.toolbar.prevCall"), null, AllIcons.Actions.Previous) {
        @Override
        public void update(AnActionEvent e) {
          // Enabled only while the navigator has an earlier result, so the button can reach
          // goPrevious only when hasPrevious was true at the last update.
          e.getPresentation().setEnabled(navigator.hasPrevious());
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
          navigator.goPrevious();
        }
      },
      new AnAction(TraceBundle.message("console.trace.toolbar.nextCall"), null, AllIcons.Actions.Next) {
        @Override
        public void update(AnActionEvent e) {
          e.getPresentation().setEnabled(navigator.hasNext());
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
          navigator.goNext();
        }
      });
    add(ActionManager.getInstance().createActionToolbar("TraceStackToolbar", group, true).getComponent(), BorderLayout.WEST);
  }

  /** An action on the selected frame of the current stack; off while no frame is selected. */
  private static final class NodeAction extends AnAction {
    private final TraceContext myTraceContext;
    /**
     * Receives the current tree and its selected node; it is only ever called with a non-null
     * node.
     */
    private final BiConsumer<StackTree, StackNode> myAction;

    NodeAction(@NotNull TraceContext traceContext, @NotNull String textKey, Icon icon, @NotNull BiConsumer<StackTree, StackNode> action) {
      super(TraceBundle.message(textKey), null, icon);
      myTraceContext = traceContext;
      myAction = action;
    }

    @Override
    public void update(AnActionEvent e) {
      // Both the tree and its selection are read here and read again in actionPerformed, since the
      // selection may differ between the last update and the press.
      StackTree tree = myTraceContext.getCurrentStackTree();
      e.getPresentation().setEnabled(tree != null && tree.getSelectedNode() != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      StackTree tree = myTraceContext.getCurrentStackTree();
      // The cast takes the stack tree's selected node to be a StackNode. A null tree or an empty
      // selection ends without calling the action.
      StackNode node = tree == null ? null : (StackNode)tree.getSelectedNode();
      if (node != null) {
        myAction.accept(tree, node);
      }
    }
  }
}
