package com.intellij.javascript.trace.execution.stack;

import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.ui.treeStructure.SimpleNode;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A function scope of an event's stack, under the scope that called it; the root of a stack has no scope.
 */
public class StackNode extends SimpleNode {
  private final RuntimeFunctionScope myScope;
  private final List<StackNode> myChildren = new ArrayList<>();

  /**
   * Registers itself with the parent, so children keep the order they were created in; a null
   * parent makes a root.
   */
  StackNode(@Nullable StackNode parent, @Nullable RuntimeFunctionScope scope) {
    super(parent);
    myScope = scope;
    if (parent != null) {
      parent.myChildren.add(this);
    }
  }

  public RuntimeFunctionScope getScope() {
    return myScope;
  }

  /** The node of the calling scope; null for a scope the event started with. */
  public @Nullable StackNode getParentStackNode() {
    StackNode parent = (StackNode)getParent();
    // The root has no scope, so a top-level scope reports no parent.
    return parent == null || parent.myScope == null ? null : parent;
  }

  @Override
  public StackNode @NotNull [] getChildren() {
    return myChildren.toArray(new StackNode[0]);
  }

  /** The function's name (a script shows as "script") and the name of its file. */
  @Override
  public String toString() {
    if (myScope == null) {
      return "";
    }
    // A program is "script" whatever its name; a function with a null or empty name is
    // "anonymous".
    String name = myScope.isProgram() || myScope.getFunctionName() == null || myScope.getFunctionName().isEmpty()
                  ? (myScope.isProgram() ? "script" : "anonymous") : myScope.getFunctionName();
    String file = myScope.getFile();
    // Only the part after the last slash is shown: "src/app.js" gives "app.js", and a name with no
    // slash stays whole.
    return file == null ? name : name + " (" + file.substring(file.lastIndexOf('/') + 1) + ")";
  }
}
