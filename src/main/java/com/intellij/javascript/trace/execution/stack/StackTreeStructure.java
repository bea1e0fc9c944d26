package com.intellij.javascript.trace.execution.stack;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticFuncEnd;
import com.intellij.javascript.trace.execution.code.StaticFuncStart;
import com.intellij.javascript.trace.execution.code.StaticProgramEnd;
import com.intellij.javascript.trace.execution.code.StaticProgramStart;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.RuntimeStatement;
import com.intellij.javascript.trace.execution.common.StackEntryBase;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.ui.treeStructure.SimpleTreeStructure;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The stack of one recorded event as a tree of function scopes. The tracer's entries come in the order they ran: a
 * function or program start opens a scope inside the open one, its end closes it, and any other entry is a statement
 * of the open scope (the event itself only names the stack). Entries standing for left-out ones, and entries outside any scope, are passed over. A scope in a
 * file the event filter matches is hidden; the scopes it called show under its nearest shown caller.
 */
public class StackTreeStructure extends SimpleTreeStructure {
  private final StackNode myRoot = new StackNode(null, null);
  private final List<StackNode> myAllNodes = new ArrayList<>();

  public StackTreeStructure(StackEntryBase @NotNull [] entries, @NotNull EventMetadataExtended event, @NotNull EventFilterState filter) {
    List<RuntimeFunctionScope> roots = new ArrayList<>();
    // Open scopes, innermost at the head; peek gives a new scope's caller, or null at top level.
    Deque<RuntimeFunctionScope> open = new ArrayDeque<>();
    for (StackEntryBase entry : entries) {
      StaticCodeElement element = entry.getCodeElement();
      if (element instanceof StaticFuncStart || element instanceof StaticProgramStart) {
        RuntimeFunctionScope scope = new RuntimeFunctionScope(entry, open.peek());
        // A start with no scope open begins a new top-level scope; one stack may have several.
        if (open.isEmpty()) {
          roots.add(scope);
        }
        open.push(scope);
      }
      else if (element instanceof StaticFuncEnd || element instanceof StaticProgramEnd) {
        // poll, unlike pop, returns null on an empty deque, so an end with no open scope is
        // ignored.
        open.poll();
      }
      else if (element != null && !open.isEmpty()) {
        open.peek().addStatement(new RuntimeStatement(element, entry.getObjDump()));
      }
    }
    for (RuntimeFunctionScope scope : roots) {
      addNodes(myRoot, scope, filter);
    }
  }

  private void addNodes(@NotNull StackNode parent, @NotNull RuntimeFunctionScope scope, @NotNull EventFilterState filter) {
    // A scope with no file is never hidden.
    boolean hidden = scope.getFile() != null && filter.matchesFileName(scope.getFile());
    // A hidden scope passes its parent down, so its calls attach to the nearest shown caller.
    StackNode node = hidden ? parent : new StackNode(parent, scope);
    if (!hidden) {
      // Added before its calls, so the list is in pre-order.
      myAllNodes.add(node);
    }
    for (RuntimeFunctionScope call : scope.getCalls()) {
      addNodes(node, call, filter);
    }
  }

  @Override
  public @NotNull StackNode getRootElement() {
    return myRoot;
  }

  /** The shown nodes, each before the scopes it called. */
  public StackNode @NotNull [] getAllNodes() {
    return myAllNodes.toArray(new StackNode[0]);
  }

  public int getAllNodesCount() {
    return myAllNodes.size();
  }
}
