package com.intellij.javascript.trace.execution.context;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.code.StaticFunctionParameter;
import com.intellij.javascript.trace.execution.code.StaticReturn;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.RuntimeStatement;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The values of one stack frame: under the function, each parameter with the value it was called with, then the
 * value the function returned when it returned one.
 */
public class ContextTree extends JTree implements Disposable {
  public ContextTree(@NotNull Project project) {
    // Starts with no root, so nothing is shown until updateContext.
    super(new DefaultTreeModel(null));
  }

  public void updateContext(@NotNull StackFrameContext context) {
    RuntimeFunctionScope scope = context.getStackFrame();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(context.getStackNode().toString());
    StaticFunctionParameter[] parameters = scope.getParameters();
    // The index is passed along with the name so that arguments recorded as an array can be
    // matched by position.
    for (int i = 0; i < parameters.length; i++) {
      String name = parameters[i].getName();
      root.add(new DefaultMutableTreeNode(name + " = " + getArgument(scope.getArguments(), name, i)));
    }
    RuntimeStatement[] statements = scope.getStatements();
    // Scans from the last statement back, so only the latest return with a recorded value is
    // shown; returns without a value are skipped.
    for (int i = statements.length - 1; i >= 0; i--) {
      if (statements[i].getCodeElement() instanceof StaticReturn && statements[i].getValue() != null) {
        root.add(new DefaultMutableTreeNode(TraceBundle.message("console.trace.context.returned", statements[i].getValue())));
        break;
      }
    }
    // A new model each time, so the previous frame's nodes are dropped rather than merged.
    setModel(new DefaultTreeModel(root));
  }

  /** The recorded arguments are an object by parameter name or an array by position; what is missing is undefined. */
  private static @NotNull String getArgument(@Nullable Object arguments, @NotNull String name, int index) {
    // For {"a":1} and parameter a the value is 1; for [1,2] and index 1 it is 2. Any other shape,
    // including null, gives undefined, while an explicit JSON null shows as "null".
    Object value = arguments instanceof JSONObject object ? object.opt(name)
                   : arguments instanceof JSONArray array ? array.opt(index) : null;
    return value == null ? "undefined" : String.valueOf(value);
  }

  @Override
  public void dispose() {
    // Drops the root so that the tree no longer holds the frame's values.
    setModel(new DefaultTreeModel(null));
  }
}
